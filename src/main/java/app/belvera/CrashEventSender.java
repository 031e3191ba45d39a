/*
 * Implements a two-argument coroutine body that runs one of three fixed actions, picked by
 * stateIndex: mode 0 stores a String preference, mode 1 passes a CrashEvent to
 * PredictionLogger.log, and mode 2 stores a Long preference. The coroutine runtime calls create to
 * bind a fresh instance to a completion, and invoke chains create with invokeSuspend, so each run
 * works on its own copy. invokeSuspend never suspends and always returns Unit.
 */
package app.belvera;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import kotlin.Unit;

import co.belrabex.belvera.data.models.CrashEvent;

public final class CrashEventSender extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the action in create, invoke and invokeSuspend: 0 writes a String, 1 logs a crash,
     * and anything else writes a Long.
     */
    public final int stateIndex;
    public Object receiver;
    public final Object event;
    public final Object context;
    /**
     * Builds the crash-logging mode; receiver already holds the logger, so create does not replace
     * it with the scope.
     */
    public CrashEventSender(PredictionLogger receiver, CrashEvent event, Context context, Continuation continuation) {
        super(2, continuation);
        this.stateIndex = 1;
        this.receiver = receiver;
        this.event = event;
        this.context = context;
    }

    /**
     * Index 0 needs a String value and any other index a Long, or create throws
     * ClassCastException. The receiver stays null until create sets it to the scope object, which
     * must be a MutablePreferences.
     */
    public CrashEventSender(Preferences.Key event, Object value, Continuation continuation, int index) {
        super(2, continuation);
        stateIndex = index;
        this.event = event;
        context = value;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (stateIndex) {
            case 0:
                // Copies the key and value into a new instance and binds the scope, which
                // invokeSuspend later casts to MutablePreferences.
                CrashEventSender grandparentscardinfo$grandparentscardinfoService = new CrashEventSender((Preferences.Key) event, ((String) context), completion, 0);
                grandparentscardinfo$grandparentscardinfoService.receiver = obj;
                return grandparentscardinfo$grandparentscardinfoService;
            case 1:
                // The logger, event and context carry over unchanged, and the scope argument is
                // ignored in this mode.
                return new CrashEventSender((PredictionLogger) receiver, ((CrashEvent) event), ((Context) context), completion);
            default:
                // Same as mode 0 but for a Long value; the copy gets index 2, though any index
                // other than 0 or 1 would select this branch.
                CrashEventSender emitterappearanceService2 = new CrashEventSender((Preferences.Key) event, ((Long) context), completion, 2);
                emitterappearanceService2.receiver = obj;
                return emitterappearanceService2;
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (stateIndex) {
            case 0:
                // Each branch builds a bound copy and runs its body at once with Unit as the
                // resumed value; Unit is returned directly because the body never suspends.
                CrashEventSender grandparentscardinfo$grandparentscardinfoService = (CrashEventSender) create(scope, (Continuation) completion);
                Unit unit = Unit.INSTANCE;
                grandparentscardinfo$grandparentscardinfoService.invokeSuspend(unit);
                return unit;
            case 1:
                CrashEventSender localEvents2 = (CrashEventSender) create(scope, (Continuation) completion);
                Unit unit2 = Unit.INSTANCE;
                localEvents2.invokeSuspend(unit2);
                return unit2;
            default:
                CrashEventSender emitterappearanceService2 = (CrashEventSender) create(scope, (Continuation) completion);
                Unit unit3 = Unit.INSTANCE;
                emitterappearanceService2.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object data) {
        int state = this.stateIndex;
        Object context = this.context;
        Unit unit = Unit.INSTANCE;
        Object event = this.event;
        switch (state) {
            case 0:
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows the exception if data is a failed Result, before any write or log
                // happens.
                kotlin.ResultKt.throwOnFailure(data);
                ((MutablePreferences) receiver).set((Preferences.Key) event, (String) context);
                break;
            case 1:
                suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(data);
                ((PredictionLogger) this.receiver).log((CrashEvent) this.event);
                break;
            default:
                suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.ResultKt.throwOnFailure(data);
                ((MutablePreferences) this.receiver).set((Preferences.Key) this.event, (Long) this.context);
        }
        return unit;
    }
}
