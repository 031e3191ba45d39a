package co.belrabex.hypersnapsdk.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.belrabex.hypersnapsdk.helpers.ApiCallTimer;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.DocCaptureConfig;
import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;

import kyc.HvResultListener;
import listeners.VerificationCallback;

/**
 * Stand-in for the KYC capture SDK's document capture screen (camera, OCR upload). The captured
 * document is the image handed in through {@link CameraImageSource}; {@link #start} and
 * {@link #f0(Context, DocCaptureConfig, VerificationCallback)} deliver it without showing a screen, and no OCR
 * service is called. The instance members keep the SDK's short names that the screen's callbacks
 * (app.verify.ui) use; they only hold the screen's state.
 */
public class HVDocsActivity extends AppCompatActivity {
    /** Told the result of the running capture. */
    private static HvResultListener resultListener;

    /** The capture config of the screen. */
    public HVDocConfig f0 = new HVDocConfig();
    /** Time since the upload button was last pressed. */
    public ApiCallTimer n = new ApiCallTimer();
    /** Time since the screen asked for permissions. */
    public ApiCallTimer r = new ApiCallTimer();
    /** Time since the capture button was last pressed. */
    public ApiCallTimer o = new ApiCallTimer();
    /** Overlay hidden when its timer ends. */
    public View o0;
    /** Auto-capture countdown label. */
    public TextView y0;
    /** Seconds left of the auto-capture countdown. */
    public int B0;
    /** Set while the auto-capture countdown runs. */
    public boolean w0;
    /** Set while a capture is being taken. */
    public boolean l0;
    /** Set while a picked document is awaited. */
    public boolean E0;

    public static void start(Context context, HVDocConfig config, HvResultListener listener) {
        resultListener = listener;
        CaptureFlow.capture(context, "hv_doc", HVDocsActivity::I);
    }

    /** The same start under the short name another build of the app calls. */
    public static void f0(Context context, DocCaptureConfig config, VerificationCallback callback) {
        resultListener = callback::onVerificationResult;
        CaptureFlow.capture(context, "hv_doc", HVDocsActivity::I);
    }

    /** Ends the capture: the result goes to the listener of the last start, once. */
    public static void I(SdkError error, CaptureResponse response) {
        HvResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(error, response);
        }
    }

    /** Shows or hides the capture progress. */
    public static void u(HVDocsActivity activity, boolean show) {
        activity.l0 = show;
    }

    /** Refreshes the capture button; the stand-in shows no button. */
    public static void x(HVDocsActivity activity) {
    }

    /** Takes the picture; the stand-in captures in {@link #start} instead, from no preview. */
    public void g0() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
