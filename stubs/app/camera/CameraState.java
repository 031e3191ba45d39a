package app.camera;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

/**
 * Stand-in for the camera2 state of the KYC capture SDK's camera engine: the device, session,
 * request and frame readers its callbacks share. The camera is a device that can't be had here:
 * nothing opens one, so the device stays null and callbacks that find no device do nothing;
 * captures come from the image handed in through
 * {@link co.belrabex.hypersnapsdk.activities.CameraImageSource}.
 */
public final class CameraState {
    public static CameraManager cameraManager;
    public static String cameraId;
    public static CameraDevice cameraDevice;
    /** Set while the device is open. */
    public static boolean opened;
    /** Set once the session may start its preview. */
    public static boolean sessionReady;
    /** Set when the camera is ready to capture. */
    public static boolean ready;
    public static CameraCaptureSession captureSession;
    public static CaptureRequest.Builder requestBuilder;
    public static CaptureRequest previewRequest;
    public static CameraCaptureSession.CaptureCallback captureCallback;
    public static Handler backgroundHandler;
    public static Handler cameraHandler;
    public static Surface previewSurface;
    public static Size previewSize;
    /** Size of the frames copied for processing. */
    public static Size frameSize;
    public static ImageReader frameReader;
    public static ImageReader extraReader;
    /** Whether preview frames are copied for processing. */
    public static boolean captureFrames;
    /** Capture state machine (0: previewing). */
    public static int captureState;
    /** Lens facing of the opened camera (CameraCharacteristics.LENS_FACING). */
    public static int cameraFacing;
    /** The sensor's active pixel array. */
    public static Rect activeArraySize;
    /** Exposure compensation in steps. */
    public static float exposureCompensation;
    public static boolean debug;

    private CameraState() {
    }

    /** Clockwise rotation of the opened camera's sensor in degrees; 0 without one. */
    public static int sensorOrientation() {
        if (cameraManager == null || cameraId == null) {
            return 0;
        }
        try {
            Integer orientation = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation == null ? 0 : orientation;
        } catch (CameraAccessException e) {
            return 0;
        }
    }

    /** The crop region of the preview: the whole active array (no zoom). */
    public static Rect cropRegion(Rect activeArray) {
        return new Rect(activeArray);
    }

    /** Auto exposure on, with the current exposure compensation. */
    public static void applyAeSettings(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, Math.round(exposureCompensation));
    }
}
