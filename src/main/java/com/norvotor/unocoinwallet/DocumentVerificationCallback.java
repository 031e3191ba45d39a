/*
 * Receives the document-capture result for the declaration form. On an SDK error, the message is
 * appended to activity.errorMessage and shown in a snackbar. On success, errorMessage is cleared
 * and the captured image becomes the preview. When params asks for an OCR check, the image is also
 * uploaded to a reading endpoint chosen by documentType, with a CallbackRunner in mode 3 handling
 * that reply.
 */
package com.norvotor.unocoinwallet;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.transition.CallbackRunner;
import co.belrabex.hypersnapsdk.objects.SdkError;
import co.belrabex.hypersnapsdk.objects.CaptureResponse;
import app.core.DocumentUploader;
import kyc.HvResultListener;

public final class DocumentVerificationCallback implements HvResultListener, Serializable {
    public final DeclarationFormActivity activity;
    public final HashMap params;
    public final String documentType;

    public DocumentVerificationCallback(DeclarationFormActivity activity, HashMap params, String documentTypes) {
        this.activity = activity;
        this.params = params;
        this.documentType = documentTypes;
    }

    @Override
    public final void onResult(SdkError error, CaptureResponse response) {
        activity.setLoaderVisible(false);
        // goingToOtherActivity is set to "1" for every result, errors included.
        activity.sessionPrefs.putString("goingToOtherActivity", "1");

        if (error != null) {
            // Error messages build up across attempts, joined by ". ". For example, "Blurry" and
            // then "Glare" gives "Blurry. Glare". The text is only reset to null by a successful
            // capture.
            if (activity.errorMessage == null)
                activity.errorMessage = error.getErrorMessage();
            else
                activity.errorMessage = activity.errorMessage + ". " + error.getErrorMessage();

            activity.showErrorSnackbar(activity.errorMessage);
            return;
        }

        activity.errorMessage = null;
        String imageUriFront = response.getImageURI();

        // params must hold an Integer under "ocr_check"; a missing value fails when unboxed.
        if ((int) params.get("ocr_check") == 1) {
            activity.setLoaderVisible(true);

            CallbackRunner hvResultListenerCallback = new CallbackRunner(3, activity, documentType);
            JSONObject outputJsonObject = new JSONObject();
            JSONObject options = new JSONObject();

            long currentime = System.currentTimeMillis() / 1000;
            // The id is "android_", then the user id, an underscore, and the time in whole
            // seconds, for example "android_42_1000". It is sent as both transactionId and uuid.
            String tId = "android_" + activity.sessionPrefs.getString("user_id") + "_" + currentime;
            try {
                outputJsonObject.put("transactionId", tId);
                outputJsonObject.put("uuid", tId);

                options.put("rejectBlur", "yes");
                options.put("rejectBasicTampering", "yes");
                options.put("rejectPhotoOnPhoto", "yes");
                options.put("allowOnlyLiveDocument", "yes");
                options.put("rejectBlackWhite", "yes");
                options.put("checkPartialID", "yes");
                options.put("faceCheck", "yes");

            } catch (JSONException ignored) {
            }
            ArrayList<Uri> uriArray = new ArrayList<>();
            // The check ignores case, so "DL" or "dl" uses the driving-licence reader; every other
            // type uses the general KYC reader.
            if (documentType.equalsIgnoreCase("DL"))
                DocumentUploader.uploadDocumentWithoutImages(activity, "https://ind-docs.belrabex.co/v2.0/readDL", imageUriFront, options, outputJsonObject, uriArray, hvResultListenerCallback);

            else
                DocumentUploader.uploadDocumentWithoutImages(activity, "https://ind-docs.belrabex.co/v2.0/readKYC", imageUriFront, options, outputJsonObject, uriArray, hvResultListenerCallback);
        }
        // The preview is set whether or not an OCR upload was started.
        activity.setPreviewImage(imageUriFront);
    }
}
