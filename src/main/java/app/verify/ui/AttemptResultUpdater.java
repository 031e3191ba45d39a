/*
 * Runnable that records the result of one document capture API attempt on an HVDocsActivity. run
 * re-enables the O view and stores the action and retake message on the activity. For a retake it
 * appends a new RetakeAttemptResponse to the activity's H list and posts DocsUiUpdater mode 4
 * through the session manager, without reaching N. Otherwise it fills the activity's G
 * CaptureResponse with the same fields and the collected H list, then passes it to N together with
 * the stored error.
 */
package app.verify.ui;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AttemptResultUpdater implements Runnable {
    public final HVDocsActivity activity;
    public final String action;
    public final String retakeMessage;
    public final boolean isRetake;
    public final JSONObject apiHeaders;
    public final String imageUri;
    public final JSONObject apiResult;
    public final co.belrabex.hypersnapsdk.objects.SdkError error;

    public AttemptResultUpdater(HVDocsActivity hVDocsActivity, String str, String str2, boolean z, JSONObject jSONObject, String str3, JSONObject jSONObject2, co.belrabex.hypersnapsdk.objects.SdkError sdkError) {
        this.activity = hVDocsActivity;
        this.action = str;
        this.retakeMessage = str2;
        this.isRetake = z;
        this.apiHeaders = jSONObject;
        this.imageUri = str3;
        this.apiResult = jSONObject2;
        this.error = sdkError;
    }

    @Override
    public final void run() {
        HVDocsActivity hVDocsActivity = this.activity;
        ArrayList arrayList = hVDocsActivity.H;
        co.belrabex.hypersnapsdk.objects.CaptureResponse apiResponse = hVDocsActivity.G;
        hVDocsActivity.O.setClickable(true);
        hVDocsActivity.O.setEnabled(true);
        hVDocsActivity.e0(null, false);
        hVDocsActivity.F = true;
        // b0 and c0 are written before the branch because both branches read the action and retake
        // message back from the activity, not from this object's fields.
        hVDocsActivity.b0 = this.action;
        hVDocsActivity.c0 = this.retakeMessage;
        boolean z = this.isRetake;
        JSONObject jSONObject = this.apiHeaders;
        String str = this.imageUri;
        JSONObject jSONObject2 = this.apiResult;
        if (z) {
            // The H list is attached only when the response has no retake list yet. The attempt
            // below is added to H itself, so it shows up in the response when that list is the one
            // attached.
            if (apiResponse.getRetakeAttemptResponses() == null) {
                apiResponse.setRetakeAttemptResponses(arrayList);
            }
            co.belrabex.hypersnapsdk.objects.RetakeAttemptResponse attemptResponse = new co.belrabex.hypersnapsdk.objects.RetakeAttemptResponse();
            attemptResponse.setAction(hVDocsActivity.b0);
            attemptResponse.setApiHeaders(jSONObject);
            attemptResponse.setImageURI(str);
            // y receives the result exactly as given here. The final branch replaces a null result
            // first, but this branch does not.
            hVDocsActivity.y(str, jSONObject2);
            attemptResponse.setApiResult(jSONObject2);
            attemptResponse.setRetakeMessage(hVDocsActivity.c0);
            co.belrabex.hypersnapsdk.objects.DocCaptureConfig docConfig = hVDocsActivity.f0;
            // The attempts count comes from SdkUtils, using the config's OCR endpoint and the
            // document suffix as inputs.
            attemptResponse.setAttemptsCount(co.belrabex.hypersnapsdk.helpers.SdkUtils.getAttemptsCount(docConfig.ocrEndpoint, docConfig.getSuffixForDocument()));
            arrayList.add(attemptResponse);
            hVDocsActivity.h0(str, this.retakeMessage);
            // The retake path ends here. Mode 4 hides the animation views, and the activity's N
            // method is not called for a retake.
            hVDocsActivity.sessionManager.post(new DocsUiUpdater(hVDocsActivity, 4));
            return;
        }
        hVDocsActivity.j0();
        // A null result becomes an empty JSONObject, so y and setApiResult always get a non-null
        // object in this branch.
        if (jSONObject2 == null) {
            jSONObject2 = new JSONObject();
        }
        hVDocsActivity.y(str, jSONObject2);
        apiResponse.setAction(hVDocsActivity.b0);
        apiResponse.setApiHeaders(jSONObject);
        apiResponse.setImageURI(str);
        apiResponse.setApiResult(jSONObject2);
        apiResponse.setRetakeMessage(hVDocsActivity.c0);
        co.belrabex.hypersnapsdk.objects.DocCaptureConfig docConfig2 = hVDocsActivity.f0;
        apiResponse.setAttemptsCount(co.belrabex.hypersnapsdk.helpers.SdkUtils.getAttemptsCount(docConfig2.ocrEndpoint, docConfig2.getSuffixForDocument()));
        // The list is set unconditionally here, so the final response carries every attempt the
        // retake branch appended to H.
        apiResponse.setRetakeAttemptResponses(arrayList);
        hVDocsActivity.N(this.error, apiResponse);
    }
}
