package co.belrabex.hypersnapsdk.activities;

import android.content.Context;

import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import kyc.HvResultListener;

/**
 * Stand-in for the KYC capture SDK's selfie capture screen (camera, face detection, liveness
 * service). The captured face is the image handed in through {@link CameraImageSource}; no screen
 * is shown and no liveness service is called.
 */
public final class HVFaceActivity {

    private HVFaceActivity() {
    }

    public static void start(Context context, HVFaceConfig config, HvResultListener listener) {
        CaptureFlow.capture(context, "hv_face", listener::onResult);
    }
}
