package app.measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import app.adservices.MeasurementClient;
import app.continuation.Continuation;
import app.core.UnitResult;
import app.coroutines.CancellableContinuation;
import app.coroutines.CoroutineScopes;
import app.intrinsics.CoroutineState;
import app.media.FrameEncoderCoroutine;
import app.outcome.ContinuationOutcomeReceiver;
import app.util.StringUtils;

/**
 * Turns MeasurementManager's callback API into suspending calls. Each method returns either its
 * result or COROUTINE_SUSPENDED, and the caller's continuation is resumed later.
 */
public abstract class MeasurementBase extends MeasurementClient {
    public final MeasurementManager measurementManager;

    public MeasurementBase(MeasurementManager measurementManager) {
        this.measurementManager = measurementManager;
    }

    /**
     * The public methods only forward to static helpers that take the instance explicitly, so all
     * logic lives in one place.
     */
    @Override
    public Object getMeasurementApiStatus(Continuation<? super Integer> frame) {
        return fetchApiStatus(this, frame);
    }

    @Override
    public Object registerSource(Uri uri, InputEvent inputEvent,
                                 Continuation<? super UnitResult> continuation) {
        return registerSource(this, uri, inputEvent, continuation);
    }

    @Override
    public Object registerTrigger(Uri trigger,
                                  Continuation<? super UnitResult> continuation) {
        return registerTrigger(this, trigger, continuation);
    }

    public Object registerAppSource(AppSourceRequest appSourceRequest, Continuation<? super UnitResult> continuation) {
        return registerSourceImpl(this, appSourceRequest, continuation);
    }

    public Object registerWebSource(WebSourceRequest webSourceRequest, Continuation<? super UnitResult> continuation) {
        return registerWebSource(this, webSourceRequest, continuation);
    }

    public Object registerWebTrigger(WebTriggerRequest webTriggerRequest, Continuation<? super UnitResult> continuation) {
        return registerWebTriggerImpl(this, webTriggerRequest, continuation);
    }

    public Object deleteRegistrations(DeletionRequest deletionRequest, Continuation<? super UnitResult> continuation) {
        return deleteRegistrationsImpl(this, deletionRequest, continuation);
    }

    /**
     * Suspends until the status arrives.
     */
    public static Object fetchApiStatus(MeasurementBase measurementBase, Continuation<? super Integer> continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, StringUtils.intercepted(continuation));
        cancellableContinuation.initCancellability();
        // getResult is read only after the request is issued. An outcome already delivered through
        // the mode-0 executor can then be returned without suspending.
        measurementBase.measurementManager.getMeasurementApiStatus(new TaskExecutor(0), new ContinuationOutcomeReceiver(cancellableContinuation));
        Object object = cancellableContinuation.getResult();
        // Both paths hand back the raw object, which is either COROUTINE_SUSPENDED or the Integer
        // status.
        if (object == CoroutineState.COROUTINE_SUSPENDED) {
            return object;
        }
        return object;
    }

    /**
     * Same pattern as fetchApiStatus, but the outcome value is discarded. UnitResult.INSTANCE is
     * returned whenever the call completes without suspending.
     */
    public static Object registerSource(MeasurementBase measurementBase, Uri uri, InputEvent inputEvent, Continuation<? super UnitResult> continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, StringUtils.intercepted(continuation));
        cancellableContinuation.initCancellability();
        measurementBase.measurementManager.registerSource(uri, inputEvent, new TaskExecutor(0), new ContinuationOutcomeReceiver(cancellableContinuation));
        Object object = cancellableContinuation.getResult();
        if (object == CoroutineState.COROUTINE_SUSPENDED) {
            return object;
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Trigger counterpart of registerSource, with the same suspension contract.
     */
    public static Object registerTrigger(MeasurementBase measurementBase, Uri uri, Continuation<? super UnitResult> continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, StringUtils.intercepted(continuation));
        cancellableContinuation.initCancellability();
        measurementBase.measurementManager.registerTrigger(uri, new TaskExecutor(0), new ContinuationOutcomeReceiver(cancellableContinuation));
        Object object = cancellableContinuation.getResult();
        if (object == CoroutineState.COROUTINE_SUSPENDED) {
            return object;
        }
        return UnitResult.INSTANCE;
    }

    // Always fails with a NullPointerException.
    public static Object registerSourceImpl(MeasurementBase measurementBase, AppSourceRequest appSourceRequest, Continuation<? super UnitResult> continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, StringUtils.intercepted(continuation));
        cancellableContinuation.initCancellability();
        MeasurementManager measurementManager = measurementBase.measurementManager;
        throw null;
    }

    /**
     * Returns COROUTINE_SUSPENDED while the scoped work is pending, otherwise UnitResult.INSTANCE.
     */
    public static Object registerWebSource(MeasurementBase measurementBase, WebSourceRequest webSourceRequest, Continuation<? super UnitResult> processes) {
        Object object = CoroutineScopes.coroutineScope(new FrameEncoderCoroutine(measurementBase, null, 3), processes);
        if (object == CoroutineState.COROUTINE_SUSPENDED) {
            return object;
        }
        return UnitResult.INSTANCE;
    }

    // Always fails with a NullPointerException.
    public static Object registerWebTriggerImpl(MeasurementBase measurementBase, WebTriggerRequest webTriggerRequest, Continuation<? super UnitResult> continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, StringUtils.intercepted(continuation));
        cancellableContinuation.initCancellability();
        MeasurementManager measurementManager = measurementBase.measurementManager;
        throw null;
    }

    // Always fails with a NullPointerException.
    public static Object deleteRegistrationsImpl(MeasurementBase measurementBase, DeletionRequest deletionRequest, Continuation<? super UnitResult> continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, StringUtils.intercepted(continuation));
        cancellableContinuation.initCancellability();
        MeasurementManager measurementManager = measurementBase.measurementManager;
        throw null;
    }
}
