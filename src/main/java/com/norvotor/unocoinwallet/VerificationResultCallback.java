/*
 * Receives face capture results from a capture SDK and applies them to one of two screens, chosen
 * by the mode fixed at construction. Mode 0 treats the activity as DeclarationFormActivity, and
 * any other mode treats it as UploadDocuments. Both stop the loader, set goingToOtherActivity, and
 * show SDK errors in a snackbar. Otherwise they show the captured image and check the API result
 * for liveness and face quality. Only a passing result, with liveness_check equal to Integer 1 in
 * params, is saved with its API result and headers.
 */
package com.norvotor.unocoinwallet;

import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import kyc.HvResultListener;

public final class VerificationResultCallback implements Serializable, HvResultListener, LivenessListener {
    /**
     * Only the liveness_check entry is read, and it must be the Integer 1, so a Long or a String 1
     * does not trigger saving.
     */
    public final HashMap params;
    public final BaseActivity activity;

    public final int mode;

    public VerificationResultCallback(final BaseActivity activity, final HashMap params, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResult(SdkError error, CaptureResponse response) {
        handleVerificationResult(error, response);
    }

    public final void handleVerificationResult(SdkError error, CaptureResponse response) {

        switch (mode) {
            case 0: {
                // A mode that does not match the activity's real class throws ClassCastException
                // here.
                DeclarationFormActivity convertTo = ((DeclarationFormActivity) activity);

                // The loader is hidden and goingToOtherActivity set before the error check, so
                // both outcomes leave the same state.
                convertTo.setLoaderVisible(false);
                convertTo.getPrefs().putString("goingToOtherActivity", "1");

                if (error != null) {
                    // handle error
                    convertTo.errorMessage = error.getErrorMessage();
                    convertTo.showErrorSnackbar(convertTo.errorMessage);
                } else {

                    convertTo.setPreviewImage(response.getFullImageURI());
                    JSONObject apiHeaders = response.getApiHeaders();
                    JSONObject apiResult = response.getApiResult();
                    try {
                        // Passing needs live yes, faceOccluded value no and eyesClosed value no.
                        // Any other value gives the retry message, and a missing key throws
                        // JSONException, which the catch turns into the same message.
                        if (apiResult.getJSONObject("result").getString("live").equals("yes") && apiResult.getJSONObject("result").getJSONObject("qualityChecks").getJSONObject("faceOccluded").getString("value").equals("no") && apiResult.getJSONObject("result").getJSONObject("qualityChecks").getJSONObject("eyesClosed").getString("value").equals("no")) {
                            // liveness check passed
                            if (Integer.valueOf(1).equals(params.get("liveness_check"))) {
                                convertTo.saveFormData(apiResult, apiHeaders);
                            }
                        } else {
                            convertTo.errorMessage = "Please try capturing the photo again.";
                            convertTo.showErrorSnackbar("Please try capturing the photo again.");
                        }
                    } catch (Exception e) {
                        convertTo.errorMessage = "Please try capturing the photo again.";
                        convertTo.showErrorSnackbar(convertTo.errorMessage);
                    }
                }
                break;
            }
            default: {
                UploadDocuments convertTo = ((UploadDocuments) activity);

                convertTo.setLoading(false);
                convertTo.sessionStore.putString("goingToOtherActivity", "1");
                // Unlike mode 0, this mode calls consumeTrial with PROFILE and true before reading
                // the result, so it also runs on errors.
                convertTo.consumeTrial("PROFILE",true);
                if (error != null) {
                    // handle error
                    convertTo.ekycSessionId = error.getErrorMessage();
                    convertTo.isLoading = false;
                    convertTo.showErrorSnackbar(convertTo.ekycSessionId);
                } else {
                    convertTo.transactionTag = response.getFullImageURI();
                    convertTo.isLoading = false;
                    convertTo.updateImagePreview(convertTo.transactionTag);
                    JSONObject apiHeaders = response.getApiHeaders();
                    JSONObject apiResult = response.getApiResult();
                    try {
                        if (apiResult.getJSONObject("result").getString("live").equals("yes") && apiResult.getJSONObject("result").getJSONObject("qualityChecks").getJSONObject("faceOccluded").getString("value").equals("no") && apiResult.getJSONObject("result").getJSONObject("qualityChecks").getJSONObject("eyesClosed").getString("value").equals("no")) {
                            // liveness check passed
                            if (Integer.valueOf(1).equals(params.get("liveness_check"))) {
                                convertTo.saveDocumentData(apiResult, apiHeaders);
                            }
                        } else {
                            convertTo.ekycSessionId = "Please try capturing the photo again.";
                            convertTo.showErrorSnackbar("Please try capturing the photo again.");
                        }
                    } catch (Exception e) {
                        convertTo.ekycSessionId = "Please try capturing the photo again.";
                        convertTo.showErrorSnackbar(convertTo.ekycSessionId);
                    }
                }
                break;
            }
        }
    }
}
