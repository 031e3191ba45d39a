package co.belrabex.hypersnapsdk.activities;

import java.io.File;

/**
 * Stand-in for the camera of the KYC capture SDK: the frame "captured" is an image file a test (or
 * a developer) hands in with {@link #setImage(File)}. Without one, captures fail as cancelled.
 */
public final class CameraImageSource {
    private static volatile File image;

    private CameraImageSource() {
    }

    public static void setImage(File file) {
        image = file;
    }

    public static File getImage() {
        return image;
    }
}
