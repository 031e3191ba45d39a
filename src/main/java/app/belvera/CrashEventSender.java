package app.belvera;

import android.content.Context;

import app.continuation.ContinuationHandle;
import app.coroutines.CoroutineErrorHandler;
import app.functions.SerializerFactory;
import app.intrinsics.CoroutineState;
import app.prefs.MutablePrefs;
import app.prefs.PrefKey;
import app.runtime.UnitResult;

import co.belrabex.belvera.data.models.CrashEvent;

/**
 * One class runs three bodies, chosen by stateIndex: 0 writes a String preference, 1 logs a
 * CrashEvent, and any other index writes a Long preference.
 */
public final class CrashEventSender extends CoroutineErrorHandler implements SerializerFactory {
    public final int stateIndex;
    public Object receiver;
    public final Object event;
    public final Object context;
    /**
     * Always uses body 1, with the logger fixed at construction as the receiver.
     */
    public CrashEventSender(PredictionLogger receiver, CrashEvent event, Context context, ContinuationHandle continuation) {
        super(2, continuation);
        this.stateIndex = 1;
        this.receiver = receiver;
        this.event = event;
        this.context = context;
    }

    /**
     * Index 0 needs a String value and any other index a Long, or create throws
     * ClassCastException. The receiver stays null until create sets it to the scope object, which
     * must be a MutablePrefs.
     */
    public CrashEventSender(PrefKey event, Object value, ContinuationHandle continuation, int index) {
        super(2, continuation);
        stateIndex = index;
        this.event = event;
        context = value;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle completion) {
        switch (stateIndex) {
            case 0:
                CrashEventSender grandparentscardinfo$grandparentscardinfoService = new CrashEventSender((PrefKey) event, ((String) context), completion, 0);
                grandparentscardinfo$grandparentscardinfoService.receiver = obj;
                return grandparentscardinfo$grandparentscardinfoService;
            case 1:
                return new CrashEventSender((PredictionLogger) receiver, ((CrashEvent) event), ((Context) context), completion);
            default:
                CrashEventSender emitterappearanceService2 = new CrashEventSender((PrefKey) event, ((Long) context), completion, 2);
                emitterappearanceService2.receiver = obj;
                return emitterappearanceService2;
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (stateIndex) {
            case 0:
                CrashEventSender grandparentscardinfo$grandparentscardinfoService = (CrashEventSender) create(scope, (ContinuationHandle) completion);
                UnitResult unit = UnitResult.INSTANCE;
                grandparentscardinfo$grandparentscardinfoService.invokeSuspend(unit);
                return unit;
            case 1:
                CrashEventSender localEvents2 = (CrashEventSender) create(scope, (ContinuationHandle) completion);
                UnitResult unit2 = UnitResult.INSTANCE;
                localEvents2.invokeSuspend(unit2);
                return unit2;
            default:
                CrashEventSender emitterappearanceService2 = (CrashEventSender) create(scope, (ContinuationHandle) completion);
                UnitResult unit3 = UnitResult.INSTANCE;
                emitterappearanceService2.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object data) {
        int state = this.stateIndex;
        Object context = this.context;
        UnitResult unit = UnitResult.INSTANCE;
        Object event = this.event;
        switch (state) {
            case 0:
                CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
                com.bumptech.glide.d_2.s(data);
                ((MutablePrefs) receiver).put((PrefKey) event, (String) context);
                break;
            case 1:
                suspended = CoroutineState.COROUTINE_SUSPENDED;
                com.bumptech.glide.d_2.s(data);
                ((PredictionLogger) this.receiver).log((CrashEvent) this.event);
                break;
            default:
                suspended = CoroutineState.COROUTINE_SUSPENDED;
                com.bumptech.glide.d_2.s(data);
                ((MutablePrefs) this.receiver).put((PrefKey) this.event, (Long) this.context);
        }
        return unit;
    }
}
