package app.verify.ui;

import android.content.Intent;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import app.facecapture.DispatchContinuation;
import app.verify.network.ResponseParser;
import app.verify.utils.CameraUtils;

import co.belrabex.hypersnapsdk.activities.HVDocReviewActivity;

import com.norvotor.unocoinwallet.PopupRunnable2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final HVDocReviewActivity activity;

    public ConfirmClickListener(HVDocReviewActivity hVDocReviewActivity, int i) {
        this.mode = i;
        this.activity = hVDocReviewActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        HVDocReviewActivity hVDocReviewActivity = this.activity;
        switch (i) {
            case 0:
                ArrayList arrayList = HVDocReviewActivity.S;
                // Both holders start as empty strings and are shared with the DispatchContinuation
                // built below, which is the only code that receives them.
                AtomicReference atomicReference = new AtomicReference();
                atomicReference.set("");
                AtomicReference atomicReference2 = new AtomicReference();
                atomicReference2.set("");
                if (hVDocReviewActivity.I.isShouldDoOCR()) {
                    JSONObject ocrHeaders = hVDocReviewActivity.I.getOcrHeaders();
                    try {
                        // The flag is the negation of Q. The headers are written back with
                        // toString because the config's ocrHeaders field holds a string.
                        ocrHeaders.put("isDocumentUploaded", !hVDocReviewActivity.Q);
                        hVDocReviewActivity.I.ocrHeaders = ocrHeaders.toString();
                    } catch (Exception e) {
                        // A JSON failure is only logged. The OCR call still goes ahead with
                        // whatever headers the config already held.
                        Log.e(hVDocReviewActivity.g, "makeOCRAPICall() ocrHeaders:".concat(CameraUtils.getErrorMessage(e)));
                    }
                    Spanned spanned = hVDocReviewActivity.P;
                    hVDocReviewActivity.runOnUiThread(new PopupRunnable2(29, hVDocReviewActivity, spanned));
                    hVDocReviewActivity.R = false;
                    // The parser is created lazily, with empty headers and body, the first time
                    // any confirm needs OCR. After that the same static instance is reused.
                    if (ResponseParser.instance == null) {
                        ResponseParser responseParser = new ResponseParser();
                        responseParser.headers = new JSONObject();
                        responseParser.body = new JSONObject();
                        ResponseParser.instance = responseParser;
                    }
                    // y and F are the same values the non-OCR branch sends as imageUri and
                    // qrCodeCroppedImageUri.
                    ResponseParser.instance.makeOcrCall(hVDocReviewActivity, hVDocReviewActivity.y, hVDocReviewActivity.F, hVDocReviewActivity.I, new DispatchContinuation(hVDocReviewActivity, atomicReference2, atomicReference, 3));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("imageUri", hVDocReviewActivity.y);
                // The cropped QR image URI is added only when the config asks for NID QR reading.
                // Otherwise the extra is absent.
                if (hVDocReviewActivity.I.isShouldReadNIDQR()) {
                    intent.putExtra("qrCodeCroppedImageUri", hVDocReviewActivity.F);
                }
                long longValue = hVDocReviewActivity.f.a();
                JSONObject jSONObject = new JSONObject();
                // The object passed to v is the one wrapped in the CaptureResponse, so anything v
                // adds to it reaches the caller. The response's second JSONObject stays empty.
                hVDocReviewActivity.v(hVDocReviewActivity.y, jSONObject);
                co.belrabex.hypersnapsdk.objects.CaptureResponse apiResponse = new co.belrabex.hypersnapsdk.objects.CaptureResponse(jSONObject, new JSONObject(), hVDocReviewActivity.y, null);
                intent.putExtra("hvResponse", apiResponse);
                intent.putExtra("timeTakenToClickConfirmButton", longValue);
                // Result code 7 marks this confirm-without-OCR outcome. The OCR path returns
                // before reaching this point.
                hVDocReviewActivity.setResult(7, intent);
                hVDocReviewActivity.finish();
                return;
            // Every mode other than 0 does nothing but call onBackPressed.
            default:
                ArrayList arrayList2 = HVDocReviewActivity.S;
                hVDocReviewActivity.onBackPressed();
                return;
        }
    }
}
