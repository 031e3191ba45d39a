/*
 * Adapts the platform android.adservices MeasurementManager to the coroutine-style androidx
 * MeasurementManager. Each public method hands off to a static helper that takes the instance
 * explicitly. Most helpers wrap the caller's continuation in a CancellableContinuationImpl and
 * pass it to the platform call as an OutcomeReceiver. They then return either COROUTINE_SUSPENDED
 * or the finished result. registerWebSource instead runs FrameEncoderCoroutine inside
 * coroutineScope. The only shared state is the wrapped platform manager.
 */
package app.measurement;

import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest;
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest;
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.media.FrameEncoderCoroutine;
import androidx.core.os.OutcomeReceiverKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Abstract, so a subclass supplies the instance; the helpers below need from it only the wrapped
 * manager.
 */
public abstract class MeasurementBase extends MeasurementManager {
    /**
     * Set once in the constructor and public, so the static helpers can read it from whichever
     * instance they are given.
     */
    public final android.adservices.measurement.MeasurementManager measurementManager;

    public MeasurementBase(android.adservices.measurement.MeasurementManager measurementManager) {
        this.measurementManager = measurementManager;
    }

    @Override
    public Object getMeasurementApiStatus(Continuation<? super Integer> frame) {
        return fetchApiStatus(this, frame);
    }

    @Override
    public Object registerSource(Uri uri, InputEvent inputEvent,
                                 Continuation<? super Unit> continuation) {
        return registerSource(this, uri, inputEvent, continuation);
    }

    @Override
    public Object registerTrigger(Uri trigger,
                                  Continuation<? super Unit> continuation) {
        return registerTrigger(this, trigger, continuation);
    }

    public Object registerAppSource(AppSourceRequest appSourceRequest, Continuation<? super Unit> continuation) {
        return registerSourceImpl(this, appSourceRequest, continuation);
    }

    public Object registerWebSource(WebSourceRegistrationRequest webSourceRequest, Continuation<? super Unit> continuation) {
        return registerWebSource(this, webSourceRequest, continuation);
    }

    public Object registerWebTrigger(WebTriggerRegistrationRequest webTriggerRequest, Continuation<? super Unit> continuation) {
        return registerWebTriggerImpl(this, webTriggerRequest, continuation);
    }

    public Object deleteRegistrations(DeletionRequest deletionRequest, Continuation<? super Unit> continuation) {
        return deleteRegistrationsImpl(this, deletionRequest, continuation);
    }

    public static Object fetchApiStatus(MeasurementBase measurementBase, Continuation<? super Integer> continuation) {
        // Wrapping the intercepted continuation makes the resumption dispatch through the caller's
        // interceptor, not run on the thread that delivers the platform callback.
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        // Must run before the continuation is handed to the platform, so a cancelled caller stops
        // waiting on this result.
        cancellableContinuation.initCancellability();
        // TaskExecutor(0) runs the callback inline on whatever thread delivers it;
        // asOutcomeReceiver resumes the continuation with the value on success or with the error
        // on failure.
        measurementBase.measurementManager.getMeasurementApiStatus(new TaskExecutor(0), OutcomeReceiverKt.asOutcomeReceiver(cancellableContinuation));
        // getResult gives COROUTINE_SUSPENDED while the callback is still pending, the value if it
        // already fired, and throws if it already fired with an error.
        Object object = cancellableContinuation.getResult();
        if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object;
        }
        return object;
    }

    /**
     * Same bridge as fetchApiStatus, but a result that is already available is replaced by
     * Unit.INSTANCE, since the caller expects Unit rather than the platform's value.
     */
    public static Object registerSource(MeasurementBase measurementBase, Uri uri, InputEvent inputEvent, Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        measurementBase.measurementManager.registerSource(uri, inputEvent, new TaskExecutor(0), OutcomeReceiverKt.asOutcomeReceiver(cancellableContinuation));
        Object object = cancellableContinuation.getResult();
        if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object;
        }
        return Unit.INSTANCE;
    }

    /**
     * Same pattern as registerSource, with only the trigger Uri passed to the platform.
     */
    public static Object registerTrigger(MeasurementBase measurementBase, Uri uri, Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        measurementBase.measurementManager.registerTrigger(uri, new TaskExecutor(0), OutcomeReceiverKt.asOutcomeReceiver(cancellableContinuation));
        Object object = cancellableContinuation.getResult();
        if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object;
        }
        return Unit.INSTANCE;
    }

    // Always fails with a NullPointerException.
    public static Object registerSourceImpl(MeasurementBase measurementBase, AppSourceRequest appSourceRequest, Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        android.adservices.measurement.MeasurementManager measurementManager = measurementBase.measurementManager;
        throw null;
    }

    /**
     * Does not bridge a callback itself: it hands this instance and the request to
     * FrameEncoderCoroutine and runs it inside coroutineScope. coroutineScope suspends until that
     * block and any children it launches have finished.
     */
    public static Object registerWebSource(MeasurementBase measurementBase, WebSourceRegistrationRequest webSourceRequest, Continuation<? super Unit> processes) {
        // A failure in the block or in any child it starts is rethrown from coroutineScope to the
        // caller.
        Object object = CoroutineScopeKt.coroutineScope(new FrameEncoderCoroutine(measurementBase, webSourceRequest, null, 3), processes);
        if (object == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return object;
        }
        return Unit.INSTANCE;
    }

    // Always fails with a NullPointerException.
    public static Object registerWebTriggerImpl(MeasurementBase measurementBase, WebTriggerRegistrationRequest webTriggerRequest, Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        android.adservices.measurement.MeasurementManager measurementManager = measurementBase.measurementManager;
        throw null;
    }

    // Always fails with a NullPointerException.
    public static Object deleteRegistrationsImpl(MeasurementBase measurementBase, DeletionRequest deletionRequest, Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuation.initCancellability();
        android.adservices.measurement.MeasurementManager measurementManager = measurementBase.measurementManager;
        throw null;
    }
}
