/*
 * Receives the result of a document capture and carries it on for one of two screens, picked by
 * mode: 0 drives UpdateKYC and any other value drives UploadDocuments. Both paths clear the
 * loading state, set goingToOtherActivity, and either show the capture error or take the captured
 * image path. When the options map has ocr_check set to 1 and the image is not a passbook, the
 * image is sent off for reading with a set of rejection options and a transaction id built from
 * the user id and the current time in seconds. The upload path can then start a face match between
 * the stored profile image and the document, posting a multipart request whose reply goes to a
 * FaceMatchRequestCallback and whose failed input checks go straight to a ChipCheckListener.
 */
package com.norvotor.unocoinwallet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import callbacks.FaceMatchRequestCallback;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import app.core.FaceMatchHelper;
import app.core.NetworkClient;
import app.core.SignatureHelper;
import app.transition.CallbackRunner;
import retrofit2.Call;
import listeners.VerificationCallback;
import app.core.DocumentUploader;
import registry.SdkRegistry;
import sdk.SdkHolder;
import android.text.TextUtils;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class KycUploadCallback implements VerificationCallback, Serializable {
    public final int mode;
    public final BaseActivity activity;
    public final String documentKind;
    public final HashMap options;
    public final String documentType;

    /**
     * documentKind names the captured image (passbook_image, pan_photo, front_image are tested
     * below), options holds integer flags under ocr_check and face_check, and documentType picks
     * the reading endpoint.
     */
    public KycUploadCallback(BaseActivity activity, String documentKind, HashMap options, String documentType, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.documentKind = documentKind;
        this.options = options;
        this.documentType = documentType;
    }

    @Override
    public final void onVerificationResult(HVError sdkError, HVResponse apiResponse) {
        switch (this.mode) {
            case 0:
                // Mode 0 needs the activity to be an UpdateKYC and any other mode an
                // UploadDocuments; a mismatch throws ClassCastException.
                UpdateKYC updateKYC = (UpdateKYC) this.activity;
                String documentType = this.documentType;
                HashMap flags = this.options;
                String documentKind = this.documentKind;

                updateKYC.loaderIcon.setVisibility(View.GONE);
                // The loader and the touch block are lifted before the result is examined, so an
                // error leaves the screen usable.
                updateKYC.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                updateKYC.getPrefs().putString("goingToOtherActivity", "1");

                if (sdkError != null) {

                    updateKYC.showErrorSnackbar(sdkError.getErrorMessage());
                    updateKYC.isUploading = false;
                } else {

                    String imageURI = apiResponse.getImageURI();
                    updateKYC.isUploading = false;

                    // The flag is unboxed to int, so an options map without ocr_check throws
                    // NullPointerException; a passbook image never goes to reading, whatever the
                    // flag says.
                    if (!documentKind.equals("passbook_image") && (int) flags.get("ocr_check") == 1) {
                        // Touches are blocked again while the reading request runs, and its reply
                        // goes to a CallbackRunner in mode 4 that is given the document kind.
                        updateKYC.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        updateKYC.loaderIcon.setVisibility(View.VISIBLE);
                        CallbackRunner updateOnBoardingCallback = new CallbackRunner(4, updateKYC, documentKind);

                        JSONObject transactionDetails = new JSONObject();
                        JSONObject options = new JSONObject();
                        long timestamp = System.currentTimeMillis() / 1000;
                        // The time is milliseconds divided by 1000 and truncated, so user_id "42"
                        // with 12,345,678 ms gives android_42_12345; the same string serves as
                        // both transactionId and uuid.
                        String txnId = "android_" + updateKYC.getPrefs().getString("user_id") + "_" + timestamp;

                        try {
                            transactionDetails.put("transactionId", txnId);
                            transactionDetails.put("uuid", txnId);
                            options.put("rejectBlur", "yes");
                            options.put("rejectBasicTampering", "yes");
                            options.put("rejectPhotoOnPhoto", "yes");
                            options.put("allowOnlyLiveDocument", "yes");
                            options.put("rejectBlackWhite", "yes");
                            options.put("checkPartialID", "yes");
                            options.put("faceCheck", "yes");
                        } catch (JSONException jsonException) {
                        }

                        // documentType "DL", in any case, picks the readDL endpoint; every other
                        // value picks readKYC.
                        if (documentType.equalsIgnoreCase("DL"))
                            DocumentUploader.uploadDocument(updateKYC, "https://ind-docs.belrabex.co/v2.0/readDL", imageURI, null, null, options, transactionDetails, new co.belrabex.hypersnapsdk.objects.CaptureScreenConfig().getAllowedStatusCodes(), updateOnBoardingCallback);
                        else
                            DocumentUploader.uploadDocument(updateKYC, "https://ind-docs.belrabex.co/v2.0/readKYC", imageURI, null, null, options, transactionDetails, new co.belrabex.hypersnapsdk.objects.CaptureScreenConfig().getAllowedStatusCodes(), updateOnBoardingCallback);
                    }
                    ArrayList<ImageView> imageViews = updateKYC.imageViews;

                    // The preview is refreshed whether or not reading started: each ImageView
                    // whose tag equals currentTag shows the decoded file after
                    // scaleBitmapForUpload.
                    if (imageURI != null) {
                        for (int j = 0; j < imageViews.size(); j++) {

                            if (imageViews.get(j).getTag().equals(updateKYC.currentTag)) {

                                Bitmap image = BitmapFactory.decodeFile(imageURI);
                                imageViews.get(j).setImageBitmap(UpdateKYC.scaleBitmapForUpload(image));
                            }
                        }
                    }
                }
                break;

            default:
                UploadDocuments uploadDocuments = (UploadDocuments) this.activity;
                String docType = this.documentType;
                HashMap docFlags = this.options;
                String docKind = this.documentKind;
                int defaultMode = UploadDocuments.statusCode;

                // Loading is cleared before the result is examined, as in mode 0.
                uploadDocuments.setLoading(false);

                uploadDocuments.sessionStore.putString("goingToOtherActivity", "1");
                if (sdkError != null) {

                    // Error messages build up in ekycSessionId joined by ". ", so "Blurry"
                    // followed by "Timeout" shows "Blurry. Timeout"; a success below resets it to
                    // null.
                    if (uploadDocuments.ekycSessionId == null)
                        uploadDocuments.ekycSessionId = sdkError.getErrorMessage();
                    else
                        uploadDocuments.ekycSessionId += ". " + sdkError.getErrorMessage();

                    uploadDocuments.showErrorSnackbar(uploadDocuments.ekycSessionId);
                } else {

                    uploadDocuments.ekycSessionId = null;
                    String imageURIinner = apiResponse.getImageURI();

                    // Only Personal accounts can start reading. A Personal account with a
                    // non-passbook image and ocr_check other than 1 leaves isLoading as it was.
                    if (uploadDocuments.accountType.equals("Personal")) {
                        if (!docKind.equals("passbook_image") && (int) docFlags.get("ocr_check") == 1) {
                            uploadDocuments.setLoading(true);
                            // Unlike mode 0, this runner is in mode 5, gets the document type
                            // rather than the kind, and the upload passes an empty image list
                            // instead of allowed status codes.
                            CallbackRunner updateKycVkycCallback = new CallbackRunner(5, uploadDocuments, docType);

                            JSONObject inttemp = new JSONObject();
                            JSONObject object = new JSONObject();
                            long timestamp = System.currentTimeMillis() / 1000;
                            String transactionId = "android_" + uploadDocuments.sessionStore.getString("user_id") + "_" + timestamp;

                            try {
                                inttemp.put("transactionId", transactionId);
                                inttemp.put("uuid", transactionId);
                                object.put("rejectBlur", "yes");
                                object.put("rejectBasicTampering", "yes");
                                object.put("rejectPhotoOnPhoto", "yes");
                                object.put("allowOnlyLiveDocument", "yes");
                                object.put("rejectBlackWhite", "yes");
                                object.put("checkPartialID", "yes");
                                object.put("faceCheck", "yes");
                            } catch (JSONException e) {
                            }

                            ArrayList imageList = new ArrayList<>();

                            if (docType.equalsIgnoreCase("DL"))
                                DocumentUploader.uploadDocumentWithoutImages(uploadDocuments, "https://ind-docs.belrabex.co/v2.0/readDL", imageURIinner, object, inttemp, imageList, updateKycVkycCallback);
                            else
                                DocumentUploader.uploadDocumentWithoutImages(uploadDocuments, "https://ind-docs.belrabex.co/v2.0/readKYC", imageURIinner, object, inttemp, imageList, updateKycVkycCallback);
                        } else if (docKind.equals("passbook_image")) {

                            uploadDocuments.isLoading = false;
                        }
                    } else {

                        uploadDocuments.isLoading = false;
                    }

                    // The preview is updated for every successful capture, whether or not reading
                    // started.
                    uploadDocuments.updateImagePreview(imageURIinner);

                    // Face matching runs only for pan_photo or front_image, with face_check set to
                    // 1 and a stored profile image path other than "0"; a missing face_check key
                    // throws NullPointerException on unboxing.
                    if ((docKind.equals("pan_photo") || docKind.equals("front_image")) && (int) docFlags.get("face_check") == 1
                            && !uploadDocuments.sessionStore.getString("hv_profile_image_uri").equals("0")) {

                        // The ChipCheckListener in mode 6 gets both the early validation error
                        // and, through the request callback, the match reply.
                        ChipCheckListener kycFaceMatchCallback = new ChipCheckListener(uploadDocuments, 6);
                        JSONObject transactionObject = new JSONObject();

                        long timestamp = System.currentTimeMillis() / 1000;
                        String transactionId = "android_" + uploadDocuments.sessionStore.getString("user_id") + "_" + timestamp;

                        try {
                            transactionObject.put("transactionId", transactionId);
                            transactionObject.put("uuid", transactionId);
                        } catch (JSONException e) {
                        }

                        ArrayList uriList = new ArrayList<>();

                        String profileImagePath = uploadDocuments.sessionStore.getString("hv_profile_image_uri");
                        co.belrabex.hypersnapsdk.objects.FaceMatchType faceFaceMatch = co.belrabex.hypersnapsdk.objects.FaceMatchType.FACE_ID;

                        FaceMatchHelper faceMatchHelper = (FaceMatchHelper) SdkRegistry.getInstance().faceMatch;

                        // Validate the endpoint and both inputs before sending the face match request
                        int valid = 1;
                        String errorMessage = "";

                        if (TextUtils.isEmpty("https://ind-faceid.belrabex.co/v1/photo/verifyPair")) {
                            valid = 0;
                            errorMessage = "Face match endpoint is empty";
                        }

                        // The checks run in order and each failure overwrites errorMessage, so a
                        // missing profile file together with a missing document file is reported
                        // as "Document file path is invalid".
                        if (TextUtils.isEmpty(profileImagePath) || !new File(profileImagePath).exists()) {
                            valid = 0;
                            errorMessage = "Face file path is invalid";
                        }

                        // The match type was set to FACE_ID above, so the document path must name
                        // an existing file.
                        switch (faceFaceMatch) {
                            case FACE_ID:
                                if (TextUtils.isEmpty(imageURIinner) || !new File(imageURIinner).exists()) {
                                    valid = 0;
                                    errorMessage = "Document file path is invalid";
                                }
                                break;

                            case FACE_FACE:
                                if (TextUtils.isEmpty(imageURIinner) || !new File(imageURIinner).exists()) {
                                    valid = 0;
                                    errorMessage = "Second face file path is invalid";
                                }
                                break;

                            case FACE_IDFACESTRING:
                            case FACE_ID_FACE_STRING:

                                if (TextUtils.isEmpty(imageURIinner)) {
                                    valid = 0;
                                    errorMessage = "ID Face String is invalid";
                                }
                                break;

                            default:
                                break;
                        }

                        if (valid == 0) {
                            // Error code 6 reaches the listener with a null response, and no
                            // request is sent.
                            kycFaceMatchCallback.onVerificationResult(new HVError(6, errorMessage), null);
                        } else {

                            HashMap<String, String> imagePaths = new HashMap<>();
                            FaceMatchHelper.addDeviceInfo(transactionObject);
                            JSONObject optionsObject = new JSONObject();
                            // The signature covers the transaction object together with both image
                            // paths.
                            String signature = SignatureHelper.sign(transactionObject, imageURIinner, profileImagePath);

                            try {
                                // These puts only fill keys that are absent; transactionId and
                                // uuid were already set from the built id above, so those values
                                // are the ones sent.
                                if (!TextUtils.isEmpty(co.belrabex.hypersnapsdk.helpers.SdkUtils.getTransactionId()) && !transactionObject.has("transactionId"))
                                    transactionObject.put("transactionId", co.belrabex.hypersnapsdk.helpers.SdkUtils.getTransactionId());

                                if (SdkHolder.get().config.isShouldUseSHA256Signature() && signature != null && !transactionObject.has("uuid"))
                                    transactionObject.put("uuid", signature);
                            } catch (JSONException e) {
                                Log.e("y4.g", Log.getStackTraceString(e));
                                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().c(uploadDocuments).send();

                            }

                            // The second image's form field is "id" for FACE_ID and "selfie2" for
                            // a face-to-face match; the string types send the document value in
                            // the options instead of as a file.
                            String secondImageKey = "id";
                            switch (faceFaceMatch) {
                                case FACE_ID:
                                    secondImageKey = "id";
                                    FaceMatchHelper.resetState();
                                    break;

                                case FACE_FACE:
                                    secondImageKey = "selfie2";
                                    FaceMatchHelper.resetState();
                                    break;

                                case FACE_IDFACESTRING:
                                case FACE_ID_FACE_STRING:

                                    try {
                                        optionsObject.put("idFaceString", imageURIinner);
                                    } catch (JSONException e) {
                                        Log.e("y4.g", Log.getStackTraceString(e));
                                        co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().c(uploadDocuments).send();
                                    }
                                    break;

                                default:
                                    break;
                            }

                            MultipartBody.Part idFilePart;

                            File selfieFile = new File(profileImagePath);
                            // The profile image is always sent as the "selfie" part with the
                            // image/jpeg type.
                            okhttp3.RequestBody fileBody = okhttp3.RequestBody.create(MediaType.Companion.get("image/jpeg"), selfieFile);
                            MultipartBody.Part selfieFilePart = MultipartBody.Part.createFormData("selfie", selfieFile.getName(), fileBody);

                            // For the string types there is no second file part, so a null part
                            // goes to postMultipart.
                            if (faceFaceMatch == co.belrabex.hypersnapsdk.objects.FaceMatchType.FACE_IDFACESTRING || faceFaceMatch == co.belrabex.hypersnapsdk.objects.FaceMatchType.FACE_ID_FACE_STRING) {
                                idFilePart = null;
                            } else {

                                File idFile = new File(imageURIinner);
                                okhttp3.RequestBody idFileBody = okhttp3.RequestBody.create(MediaType.Companion.get("image/jpeg"), idFile);
                                idFilePart = MultipartBody.Part.createFormData(secondImageKey, idFile.getName(), idFileBody);
                            }

                            // The paths are kept under the same field names as the parts, for the
                            // callback to use when it handles the reply.
                            imagePaths.put("selfie", profileImagePath);
                            imagePaths.put(secondImageKey, imageURIinner);

                            HashMap body = FaceMatchHelper.toFormMap(optionsObject);
                            // Gson turns the transaction JSON into a map, so the transaction
                            // fields travel as request headers next to the credentials added
                            // below.
                            Map headers = (Map) new com.google.gson.Gson().fromJson(transactionObject.toString(), HashMap.class);

                            // Token auth when available, otherwise app credentials
                            if (SdkHolder.get().config.getAccessToken() != null && !SdkHolder.get().config.getAccessToken().isEmpty()) {
                                headers.put("Authorization", SdkHolder.get().config.getAccessToken());
                            } else {
                                headers.put("appId", SdkHolder.get().config.getAppId());
                                headers.put("appKey", SdkHolder.get().config.getAppKey());
                            }

                            Call<ResponseBody> apiCall = NetworkClient.getService().postMultipart("https://ind-faceid.belrabex.co/v1/photo/verifyPair", headers, selfieFilePart, idFilePart, body);

                            co.belrabex.hypersnapsdk.helpers.ApiCallTimer faceMatchTimer = new co.belrabex.hypersnapsdk.helpers.ApiCallTimer();

                            // The callback is given the helper, signature, paths, options,
                            // headers, the empty uri list, the activity, match type, listener and
                            // timer before the call is enqueued, so it has all of them when the
                            // reply arrives.
                            FaceMatchRequestCallback callback = new FaceMatchRequestCallback();
                            callback.faceMatchHelper = faceMatchHelper;
                            callback.signature = signature;
                            callback.files = imagePaths;
                            callback.optionsJson = optionsObject;
                            callback.headers = headers;
                            callback.uriList = uriList;
                            callback.activity = uploadDocuments;
                            callback.matchType = faceFaceMatch;
                            callback.chipCheckListener = kycFaceMatchCallback;
                            callback.timer = faceMatchTimer;
                            apiCall.enqueue(callback);

                            // The analytics step runs only when analytics are enabled, and it
                            // comes after the request is already queued.
                            if (co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().isAnalyticsEnabled()) {
                                co.belrabex.hypersnapsdk.helpers.SdkHelper.getInstance().b(uploadDocuments);
                                faceFaceMatch.toString();
                            }
                        }
                    }
                }
                break;

        }
    }
}
