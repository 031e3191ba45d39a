package utils;

import android.content.Context;

import java.io.File;

import co.belrabex.hypersnapsdk.activities.CameraImageSource;

/**
 * Stand-in for picking a document file on the device for the KYC document screen: the document
 * is the image a test (or a developer) handed in through {@link CameraImageSource}, whatever the
 * side asked for.
 */
public final class LocalDocumentSource {
    private LocalDocumentSource() {
    }

    /** Whether a document file was handed in. */
    public static boolean isAvailable(Context context) {
        File file = CameraImageSource.getImage();
        return file != null && file.isFile();
    }

    /** The handed-in document file for the side ("front" or "back"). */
    public static File getFile(String side) {
        return CameraImageSource.getImage();
    }
}
