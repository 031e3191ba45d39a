/*
 * Configures the shared request builder once a capture session is ready, then starts the repeating
 * preview with it. `onConfigured` stores the session in `CameraState` and sets continuous-picture
 * autofocus and auto control mode. It then picks stabilization by `cameraFacing`, adds an optional
 * crop region and applies AE settings. Finally it builds `previewRequest` and starts it repeating
 * with `captureCallback` on `backgroundHandler`.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import static app.camera.CameraState.activeArraySize;
import static app.camera.CameraState.applyAeSettings;
import static app.camera.CameraState.backgroundHandler;
import static app.camera.CameraState.cameraDevice;
import static app.camera.CameraState.cameraFacing;
import static app.camera.CameraState.captureCallback;
import static app.camera.CameraState.captureSession;
import static app.camera.CameraState.cropRegion;
import static app.camera.CameraState.debug;
import static app.camera.CameraState.previewRequest;
import static app.camera.CameraState.requestBuilder;
import static app.camera.CameraState.sessionReady;

/**
 * A {@link CameraCaptureSession.StateCallback} that sets up and starts the repeating preview request.
 */
public final class SessionStateCallback extends CameraCaptureSession.StateCallback {

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        // The session is ignored when the device is gone or `sessionReady` is false, and
        // `captureSession` keeps its earlier value.
        if (cameraDevice == null || !sessionReady)
            return;

        try {
            captureSession = session;
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            // Facing value 1 gets optical stabilization on and video stabilization off; every
            // other value gets the opposite pair.
            if (cameraFacing == 1) {
                requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
                requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
            } else {
                requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                requestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON);
            }
            // The crop region is derived from `activeArraySize` and is set only when
            // `CameraConfig.cropEnabled` is true.
            if (CameraConfig.cropEnabled)
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion(activeArraySize));
            // AE settings are applied after the fixed keys, so any of those keys it sets take its
            // values.
            applyAeSettings(requestBuilder);
            // `build()` takes a snapshot, so later edits to `requestBuilder` do not change the
            // stored `previewRequest`.
            previewRequest = requestBuilder.build();
            try {
                // A failed repeating request is logged here, apart from setup failures, which the
                // outer catch swallows.
                captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
            } catch (final Exception e) {
                Log.e("SessionStateCallback", "Starting the repeating preview request failed", e);
            }
        } catch (final Exception e) {
            if (debug) e.getMessage();
        }
    }

    /**
     * A failed configuration stores no session and starts no preview.
     */
    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
    }
}
