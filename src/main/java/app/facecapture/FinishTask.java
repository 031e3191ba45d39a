/*
 * Finishes a liveness capture session once the camera side reports ready. It passes the error or
 * response to the session listener, clears shared static state and the detector, sets the hosting
 * activity's result and finishes it, then closes the session. Mode 0 does this work, and any other
 * mode only reposts a mode 0 task onto the session handler. While not ready, mode 0 schedules a
 * mode 1 task after 20 ms, so the check repeats through the session handler until readiness holds.
 */
package app.facecapture;

import android.os.Handler;
import android.util.Log;

import app.camera.CameraConfig;
import app.camera.CameraState;
import app.camera.DeviceCheck;
import app.core.SessionCache;
import app.detection.FaceDetector;
import app.errors.IntentFactory;
import app.results.ResultHolder;
import app.sdk.SdkHolder;
import app.utils.CameraUtils;

import co.belrabex.hypersnapsdk.helpers.SdkHelper;
import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;

public final class FinishTask implements Runnable {
    public final int mode;
    public final LivenessSession session;
    public final SdkError error;
    public final CaptureResponse response;

    public FinishTask(LivenessSession session, SdkError error, CaptureResponse response, int mode) {
        this.mode = mode;
        this.session = session;
        this.error = error;
        this.response = response;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                int resultCode;
                // CameraConfig.enabled picks the readiness flag: CameraState.ready when it is set,
                // DeviceCheck.ready otherwise.
                if (CameraConfig.enabled ? CameraState.ready : DeviceCheck.ready) {
                    // Error code 3 finishes the activity as cancelled
                    if (error != null && error.getErrorCode() == 3) {
                        resultCode = 0;
                    } else {
                        // -1 is Activity.RESULT_OK, used for a null error and for every error code
                        // other than 3.
                        resultCode = -1;
                    }
                    // The callback is skipped only for a cancel while the instruction page is
                    // configured; for example, error code 3 with the page enabled gives result 0
                    // and no callback.
                    if (resultCode == -1 || !this.session.config.isShouldShowInstructionPage()) {
                        SdkHolder.get();
                        if (SdkHolder.config.isShouldUseSensorBiometrics() && SdkHelper.getInstance().sensorTracker != null) {
                            SdkHelper.getInstance().sensorTracker.e();
                        }
                        if (this.session.listener != null) {
                            this.session.listener.handleVerificationResult(error, response);
                        }
                    }
                    // If any step here throws, the later steps of this block are skipped and the
                    // failure is logged, but close below still runs.
                    try {
                        ResultHolder.value = null;
                        SessionCache.cachedSession = null;
                        FaceDetector.getInstance().release();
                        ResultHolder.instance().clear();
                        if (this.session.liveness != null) {
                            try {
                                co.belrabex.hypersnapsdk.helpers.j_2.p = null;
                            } catch (Exception | NoClassDefFoundError error) {
                                Log.e("HVActiveLiveness", CameraUtils.describe(error));
                                if (SdkHelper.getInstance().errorReporter != null) {
                                    SdkHelper.getInstance().errorReporter.send();
                                }
                            }
                        }
                        CameraFragment cameraFragment = this.session.fragment;
                        // The result is set only while the fragment is active and still attached,
                        // because getActivity() can return null.
                        if (cameraFragment.isActive()) {
                            if (cameraFragment.getActivity() != null) {
                                this.session.fragment.getActivity().setResult(resultCode);
                                this.session.fragment.getActivity().finish();
                            }
                        }
                        if (this.session.retriever != null) {
                            this.session.retriever.release();
                        }
                        // A later finish task on this session then finds the listener null and
                        // skips the callback.
                        this.session.listener = null;
                    } catch (Exception exception) {
                        if (IntentFactory.logFailure(this.session.tag, exception).i != null) {
                            SdkHelper.getInstance().errorReporter.send();
                        }
                    }
                    this.session.close(null, false);
                } else {
                    // Not ready yet: check again shortly
                    new Handler().postDelayed(new FinishTask(this.session, error, response, 1), 20);
                }
                return;
            default:
                LivenessSession livenessSession2 = this.session;
                livenessSession2.handler.post(new FinishTask(livenessSession2, error, response, 0));
                return;
        }
    }
}
