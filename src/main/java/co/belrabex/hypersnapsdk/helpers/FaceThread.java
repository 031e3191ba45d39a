/*
 * A background HandlerThread named FaceHandler, started in its own constructor. It holds a handler
 * on its own looper and one on the main looper, the static frame counter and the pending eye
 * position used by FaceDetectTask, and camera exposure control. adjustExposure turns a brightness
 * correction into an exposure-compensation index and applies it through Camera2 or the legacy
 * Camera API, whichever CameraConfig.useCamera2 selects.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Range;

import app.camera.CameraConfig;
import app.camera.CameraState;
import app.camera.DeviceCheck;

import callback.ResultHolder;

public final class FaceThread extends HandlerThread {
    /**
     * Static, so every FaceDetectTask shares one frame count; FaceDetectTask wraps it within 0 to
     * 9.
     */
    public static int frameCounter = 0;
    public static FaceThread instance = null;
    public final Handler mainHandler;
    public final Handler workerHandler;
    public final float[] eyePosition = new float[2];
    public ResultHolder cameraController;
    public int previewHeight;
    public int previewWidth;
    public boolean cameraOpen;

    public FaceThread() {
        super("FaceHandler");
        // The thread must be started before getLooper is called, because getLooper returns null
        // for an unstarted thread and workerHandler needs that looper.
        super.start();
        this.workerHandler = new Handler(this.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        // -1 marks that no eye position is pending; FaceDetectTask acts only on values above zero.
        this.eyePosition[0] = -1;
        this.eyePosition[1] = -1;
    }

    /**
     * exposureIndex is a brightness correction in EV: log(89) minus the log of the measured
     * average. It is added to the current compensation (index × step) and turned back into a
     * rounded-up index. For example, step 1/3, current 0 and an average of 45 give 0.68 EV and
     * ceil(2.05) = 3; this becomes 0 + round(1.5) = 2 and is then clamped to the camera's range.
     * Nothing happens while cameraOpen is false, and failures are swallowed.
     */
    public final void adjustExposure(double exposureIndex) {
        if (cameraOpen)
            if (CameraConfig.useCamera2) {
                try {
                    CameraCharacteristics character = CameraState.cameraManager.getCameraCharacteristics(CameraState.cameraId);
                    Range<Integer> range = character.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                    float step = character.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
                    float currentExposure = CameraState.exposureCompensation;
                    int rangeMax = range.getUpper();
                    int rangeMin = range.getLower();
                    int exposure = (int) Math.ceil((currentExposure * step + (float) exposureIndex) / step);
                    // Move only halfway towards the target when it is more than one step away
                    if (exposure - currentExposure > (float) 1)
                        exposure = Math.round(currentExposure) + Math.round((exposure - currentExposure) / 2);
                    else if (currentExposure - exposure > (float) 1)
                        exposure = Math.round(currentExposure) + Math.round((exposure - currentExposure) / 2);

                    if (exposure < rangeMin)
                        exposure = rangeMin;
                    else if (exposure > rangeMax)
                        exposure = rangeMax;

                    CaptureRequest.Builder builder;
                    // Set on the preview's request, which targets the preview surface, and sent
                    // again as the repeating request so the preview keeps the new exposure.
                    builder = CameraState.requestBuilder;
                    builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure);

                    CameraState.previewRequest = builder.build();
                    CameraState.captureSession.setRepeatingRequest(CameraState.previewRequest, CameraState.captureCallback, CameraState.backgroundHandler);

                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                try {
                    Camera.Parameters parameter = DeviceCheck.camera.getParameters();
                    float step = parameter.getExposureCompensationStep();
                    float currentExposure = parameter.getExposureCompensation();
                    int rangeMax = parameter.getMaxExposureCompensation();
                    int rangeMin = parameter.getMinExposureCompensation();
                    // Same arithmetic as the Camera2 branch, with step, current value and limits
                    // read from the legacy Camera.Parameters.
                    int exposure = (int) Math.ceil((currentExposure * step + (float) exposureIndex) / step);
                    if (exposure - currentExposure > (float) 1)
                        exposure = Math.round(currentExposure) + Math.round((exposure - currentExposure) / 2);
                    else if (currentExposure - exposure > (float) 1)
                        exposure = Math.round(currentExposure) + Math.round((exposure - currentExposure) / 2);

                    if (exposure < rangeMin)
                        exposure = rangeMin;
                    else if (exposure > rangeMax)
                        exposure = rangeMax;

                    // setParameters must follow, because changing the Parameters object alone does
                    // not reach the camera.
                    parameter.setExposureCompensation(exposure);
                    DeviceCheck.camera.setParameters(parameter);

                } catch (Exception e) {
                    e.getMessage();
                }
            }

    }
}
