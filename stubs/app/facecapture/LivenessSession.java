package app.facecapture;

/**
 * Stand-in for the state of a liveness (selfie) capture of the KYC capture SDK's camera screen:
 * whether a picture was taken and whether face detection timed out.
 */
public class LivenessSession {
    public final CameraFragment fragment;
    /** Set once a picture was taken. */
    public boolean captured;
    /** Set when face detection timed out and capture went on without it. */
    public boolean detectionTimedOut;
    /** The face tracker of the session. */
    public final Tracker tracker = new Tracker();

    public LivenessSession(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /** The face tracker; busy while it works on a frame. */
    public static final class Tracker {
        public boolean busy;
    }
}
