package co.belrabex.hypersnapsdk.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;

/**
 * The part of the capture screens' work the stand-in does for real: the handed-in frame
 * ({@link CameraImageSource}) is copied to the app's cache as the captured image, and the result
 * is delivered on the main thread.
 */
final class CaptureFlow {

    interface Receiver {
        void deliver(SdkError error, CaptureResponse response);
    }

    private CaptureFlow() {
    }

    static void capture(Context context, String prefix, Receiver receiver) {
        File source = CameraImageSource.getImage();
        SdkError error = null;
        CaptureResponse response = null;
        if (source == null || !source.isFile()) {
            error = new SdkError(3, "Capture cancelled: no camera image");
        } else {
            File out = new File(context.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
                response = new CaptureResponse(null, null, out.getAbsolutePath(), "pass");
                response.setFullImageURI(out.getAbsolutePath());
            } catch (IOException e) {
                error = new SdkError(2, "Error while capturing the image: " + e.getMessage());
            }
        }
        final SdkError finalError = error;
        final CaptureResponse finalResponse = response;
        new Handler(Looper.getMainLooper()).post(() -> receiver.deliver(finalError, finalResponse));
    }
}
