package app.camera;

import android.hardware.Camera;

/**
 * Stand-in for the camera1 state of the KYC capture SDK's camera engine. The camera is a device
 * that can't be had here: nothing opens one, so {@link #camera} stays null and there is no
 * preview size; captures come from the image handed in through
 * {@link co.belrabex.hypersnapsdk.activities.CameraImageSource}.
 */
public final class DeviceCheck {
    /** The opened camera; none here. */
    public static Camera camera;
    /** Id of the opened camera. */
    public static int cameraId;
    /** Whether preview frames are copied for processing. */
    public static boolean captureFrames;
    /** Whether frames are kept at full size. */
    public static boolean fullFrame;
    /** Whether the camera is ready to capture. */
    public static boolean ready;
    /** State of the preview (0: previewing). */
    public static int state;

    private DeviceCheck() {
    }

    /** The preview size of the opened camera, or null without one. */
    public static Camera.Size previewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public static void updateState(int newState) {
        state = newState;
    }
}
