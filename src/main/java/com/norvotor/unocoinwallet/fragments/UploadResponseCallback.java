/*
 * Retrofit callback for a KYC document upload made from KycDocumentFragment. Each path that
 * reaches the end stops the loading indicator, records a status code and message in statusParams,
 * and passes them to trackDocumentSubmitted. A network failure is recorded as 500 with the
 * uppercased server error text. A 200 or 201 response is parsed to decide between advancing to the
 * next document and opening mail OTP. Any other code shows an error taken from the response body.
 */
package com.norvotor.unocoinwallet.fragments;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UploadDocuments;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;

public final class UploadResponseCallback implements Callback {
    public final KycDocumentFragment fragment;
    /**
     * Mutable map shared with the fragment; both callbacks write status_code and message into it
     * before tracking.
     */
    public final HashMap statusParams;
    public final UserProfileActionRequest request;

    public UploadResponseCallback(KycDocumentFragment fragment,
            HashMap statusParams,
            UserProfileActionRequest request
    ) {
        this.fragment = fragment;
        this.statusParams = statusParams;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {

        KycDocumentFragment fragment = this.fragment;
        if (fragment.getActivity() != null) {
            ((UploadDocuments)(fragment).getActivity()).setLoading(false);
            // Failures without an HTTP response are recorded as status "500".
            String statusLabel = String.valueOf(500);
            this.statusParams.put("status_code", statusLabel);
            String errMsg = fragment.getResources().getString(R.string.server_error);
            this.statusParams.put("message", errMsg.toUpperCase());
            KycDocumentFragment.trackDocumentSubmitted(this.fragment, this.statusParams);
            String serverError = (fragment).getResources().getString(R.string.server_error);
            errMsg = serverError.toUpperCase();
            ((UploadDocuments)(fragment).getActivity()).showErrorSnackbar(errMsg);
        }
    }

    @Override
    public void onResponse(Call call, retrofit2.Response apiResult) {
        KycDocumentFragment fragment = this.fragment;
        if (fragment.getActivity() != null) {
            String errMsg = "";
            Response rawResponse = apiResult.raw();
            Object body = apiResult.body();
            ResponseBody errorBody = apiResult.errorBody();
            // The status comes from the raw OkHttp response, so it is present even when body() is
            // null.
            int code = rawResponse.code();
            String statusLabel = String.valueOf(rawResponse.code());
            HashMap params = this.statusParams;
            params.put("status_code", statusLabel);
            ((UploadDocuments)fragment.getActivity()).setLoading(false);
            responseHandled: {
                // Only 200 and 201 count as success; every other code goes to the error handling.
                if (code != 200 && code != 201) {
                    if ((fragment).getActivity() == null) {
                        return;
                    }

                    // A 422 body is expected as
                    // {"error":{"errors":{field:[messages]},"message":...}}, and the first message
                    // of the first field is shown; for example {"error":{"errors":{"pan":["Invalid
                    // PAN"]}}} shows "Invalid PAN".
                    if (code == 422) {
                        JSONObject object = null;

                        fieldErrors: {
                            try {
                                object = new JSONObject(errorBody.string());
                            } catch (Exception parseError) {
                                // When the body is not JSON, object stays null, the fallback below
                                // throws, and the generic error is shown.
                                break fieldErrors;
                            }

                            try {
                                JSONArray errorsArray = object.getJSONObject("error").getJSONObject("errors").names();
                                // names() returns null when the errors object is empty, so the
                                // generic error is shown.
                                if (errorsArray == null) {
                                    errMsg = fragment.getResources().getString(R.string.somethingWentWrong_error);
                                    ((UploadDocuments)(fragment).getActivity()).showErrorSnackbar(errMsg);
                                    break responseHandled;
                                }

                                errMsg = object.getJSONObject("error").getJSONObject("errors").getJSONArray(errorsArray.getString(0)).get(0).toString();
                                ((UploadDocuments)(fragment).getActivity()).showErrorSnackbar(errMsg);
                                break responseHandled;
                            } catch (Exception ignored) {
                            }
                        }

                        // Falls back to the general error message
                        try {
                            errMsg = object.getJSONObject("error").getString("message");
                            ((UploadDocuments)fragment.getActivity()).showErrorSnackbar(errMsg);
                        } catch (Exception messageError) {
                            errMsg = fragment.getResources().getString(R.string.somethingWentWrong_error);
                            ((UploadDocuments)fragment.getActivity()).showErrorSnackbar(errMsg);
                        }
                    } else {
                        try {
                            // For codes other than 422 only error.message is read, with the
                            // generic error if it is missing.
                            errMsg = new JSONObject(errorBody.string()).getJSONObject("error").getString("message");
                            ((UploadDocuments)(fragment).getActivity()).showErrorSnackbar(errMsg);
                        } catch (Exception messageError) {
                            errMsg = fragment.getResources().getString(R.string.somethingWentWrong_error);
                            ((UploadDocuments)fragment.getActivity()).showErrorSnackbar(errMsg);
                        }
                    }
                } else {
                    // Both collections are cleared on every success, before the body is checked.
                    fragment.ocrResults.clear();
                    fragment.kycCheckFlags.clear();
                    if (body == null) {
                        // A null body returns before the message is recorded and before tracking.
                        return;
                    }

                    Gson gson = new Gson();
                    Type type = (new UserProfileActionTypeToken()).getType();

                    responseParsed: {
                        try {
                            // The body is read as a ResponseBody, so the call must be declared to
                            // return one.
                            UserProfileActionResponse data = gson.fromJson(((ResponseBody) body).string(), type);
                            errMsg = data.getMessage();
                            // With no required field the host advances past this document type;
                            // otherwise the request is handed to the mail OTP flow.
                            if (data.getRequired() == null) {
                                ((UploadDocuments) fragment.hostListener).advanceDocument(this.fragment.documentType);
                            } else {
                                String documentType = this.fragment.documentType;
                                boolean isProfile;
                                if (documentType.equals("PROFILE")) {

                                    isProfile = true;
                                } else {
                                    isProfile = false;
                                }

                                if (isProfile) {
                                    // For PROFILE uploads the profile picture entry is removed
                                    // from the request map before it goes to the OTP flow.
                                    this.request.getRequest().remove(fragment.profilePicKey);
                                }

                                String profilePicKey = this.fragment.profilePicKey;
                                KycDocumentFragment.openOtpForMail(this.fragment, this.request, profilePicKey);
                            }
                        } catch (Exception parseError) {
                            // When parsing fails, the profile image URI below is not stored.
                            break responseParsed;
                        }

                        try {

                            String documentType = this.fragment.documentType;
                            boolean isProfileDocument;
                            if (documentType.equals("PROFILE")) {

                                isProfileDocument = true;
                            }
                            else{
                                isProfileDocument = false;
                            }
                            // After a successful parse, either outcome, a PROFILE upload saves the
                            // activity's transactionTag under "hv_profile_image_uri".
                            if (isProfileDocument) {
                                UploadDocuments activity = (UploadDocuments) fragment.getActivity();
                                activity.sessionStore.putString("hv_profile_image_uri", activity.transactionTag);
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
            // On success this is the server's message; on errors it is the text shown in the
            // snackbar. Both are uppercased.
            params.put("message", errMsg.toUpperCase());
            KycDocumentFragment.trackDocumentSubmitted(this.fragment, params);
        }
    }
}
