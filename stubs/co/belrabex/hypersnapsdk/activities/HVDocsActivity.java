package co.belrabex.hypersnapsdk.activities;

import android.content.Context;

import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.f_2;

import kyc.HvResultListener;
import listeners.VerificationCallback;

/**
 * Stand-in for the KYC capture SDK's document capture screen (camera, OCR upload). The captured
 * document is the image handed in through {@link CameraImageSource}; no screen is shown and no
 * OCR service is called.
 */
public final class HVDocsActivity {

    private HVDocsActivity() {
    }

    public static void start(Context context, HVDocConfig config, HvResultListener listener) {
        CaptureFlow.capture(context, "hv_doc", listener::onResult);
    }

    /** The same start under the short name another build of the app calls. */
    public static void f0(Context context, f_2 config, VerificationCallback callback) {
        CaptureFlow.capture(context, "hv_doc", callback::onVerificationResult);
    }
}
