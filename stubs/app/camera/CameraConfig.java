package app.camera;

/**
 * Stand-in for the switches of the KYC capture SDK's camera engine: which camera API it drives
 * (camera2 or the old camera1) and whether a second frame reader is attached to the session.
 */
public final class CameraConfig {
    /** Drive the camera through camera2 ({@link CameraState}) instead of camera1 ({@link DeviceCheck}). */
    public static boolean useCamera2;
    /** Add the extra frame reader to the camera2 session. */
    public static boolean extraOutput;
    /** Finishing waits on camera2's readiness ({@link CameraState#ready}) instead of camera1's. */
    public static boolean enabled;
    /** Crop the preview to {@link CameraState#cropRegion}. */
    public static boolean cropEnabled;

    private CameraConfig() {
    }
}
