package registry;

import app.core.FaceMatchHelper;

/** The KYC capture SDK's shared services: the face-match helper. */
public final class SdkRegistry {
    private static SdkRegistry instance;

    /** The face-match helper. */
    public Object faceMatch = new FaceMatchHelper();

    public static synchronized SdkRegistry getInstance() {
        if (instance == null) {
            instance = new SdkRegistry();
        }
        return instance;
    }
}
