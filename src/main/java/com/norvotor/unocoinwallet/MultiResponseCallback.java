/*
 * Handles Retrofit replies for three screens: kind 0 serves UPIFiatDepositPS, kinds 1 and 2 serve
 * UpdateKYC, and any other kind serves UploadDocuments. The activity is cast to that screen, so
 * pairing a kind with the wrong activity throws ClassCastException. payload carries data specific
 * to each kind: a tracking map for kind 0, a form section name for kind 1, the EKYCRequest for
 * kind 2, and an optional String for advanceDocument in the default. Each branch first hides its
 * loader, and kinds 0 to 2 also clear FLAG_NOT_TOUCHABLE so the window accepts touches again. It
 * then handles success (200 or 201) or parses an error body.
 */
package com.norvotor.unocoinwallet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.EKYCRequest;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared API callback; kind selects the screen whose request is being answered.
public final class MultiResponseCallback implements retrofit2.Callback {
    public final int kind;
    public final BaseActivity activity;
    /**
     * The branch casts this to its own type; only the default branch checks it for null.
     */
    public final Serializable payload;

    public MultiResponseCallback(BaseActivity basePActivity,Serializable payload,int kind){
        this.kind = kind;
        this.activity = basePActivity;
        this.payload = payload;
    }
    @Override
    public final void onFailure(final retrofit2.Call call, final Throwable t) {
        // Every network failure ends in the server_error snackbar once the screen's loader is
        // hidden.
        switch (kind) {
            case 0:
                UPIFiatDepositPS upiFiatDepositPS = (UPIFiatDepositPS) activity;
                upiFiatDepositPS.loaderView.setVisibility(View.GONE);
                upiFiatDepositPS.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                upiFiatDepositPS.showErrorSnackbar(upiFiatDepositPS.getResources().getString(R.string.server_error));
                // A failed deposit is still tracked: it is logged as status 500 with the
                // upper-cased server error text, so analytics count it like a server error.
                HashMap<String, String> trackparams1 = (HashMap<String, String>) payload;
                trackparams1.put("status_code", String.valueOf(500));
                trackparams1.put("message", upiFiatDepositPS.getResources().getString(R.string.server_error).toUpperCase());
                upiFiatDepositPS.trackEventWithMode("Fiat deposit initiated", (HashMap) trackparams1);
                break;
            case 1:
                UpdateKYC updateKYC = (UpdateKYC) activity;
                updateKYC.loaderIcon.setVisibility(View.GONE);
                updateKYC.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                updateKYC.showErrorSnackbar(updateKYC.getResources().getString(R.string.server_error));
                break;

            case 2:
                UpdateKYC updateKYC1 = (UpdateKYC) activity;
                updateKYC1.loaderIcon.setVisibility(View.GONE);
                // captchaLoader is only hidden while the captcha flag is set.
                if (updateKYC1.captcha) {
                    updateKYC1.captchaLoader.setVisibility(View.GONE);
                }
                updateKYC1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                updateKYC1.showErrorSnackbar(updateKYC1.getResources().getString(R.string.server_error));
                break;

            default:
                UploadDocuments uploadDocuments = (UploadDocuments)activity;
                // UploadDocuments hides its loading state through setLoading instead of touching
                // window flags.
                uploadDocuments.setLoading(false);
                uploadDocuments.showErrorSnackbar(uploadDocuments.getResources().getString(R.string.server_error));
                break;
        }

    }

    @Override
    public final void onResponse(final retrofit2.Call call, final retrofit2.Response response) {
        switch (kind) {
            case 0:
                HashMap<String, String> trackparams1 = (HashMap<String, String>) payload;
                UPIFiatDepositPS upiFiatDepositPS1 = (UPIFiatDepositPS) activity;
                upiFiatDepositPS1.loaderView.setVisibility(View.GONE);
                upiFiatDepositPS1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int responseCode1 = Integer.valueOf(response.raw().code());
                ResponseBody error1 = response.errorBody();
                // When handleErrorResponse returns false, nothing else runs, including the
                // tracking event.
                if (upiFiatDepositPS1.handleErrorResponse(responseCode1, error1)) {
                    String message1 = "";
                    if (responseCode1 == 200 || responseCode1 == 201) {
                        try {
                            // The flag is stored before the payment app is launched.
                            upiFiatDepositPS1.getPrefs().putString("goingToOtherActivity", "1");

                            JSONObject result = new JSONObject(((ResponseBody) response.body()).string());
                            // The server's orderId is kept on the activity, and data.intentUrl
                            // becomes the ACTION_VIEW URI that the payment app opens.
                            upiFiatDepositPS1.orderId = result.getJSONObject("data").getString("orderId");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(result.getJSONObject("data").getString("intentUrl")));
                            Intent.createChooser(i, "Pay with...");
                            // ActivityNotFoundException means no installed app can handle the URI,
                            // and the staticUPI_error dialog is shown instead.
                            try {
                                upiFiatDepositPS1.startActivity(i);
                            } catch (ActivityNotFoundException e2) {
                                upiFiatDepositPS1.showErrorDialog(R.drawable.ic_notification_message,
                                        upiFiatDepositPS1.getResources().getString(R.string.app_name),
                                        upiFiatDepositPS1.getResources().getString(R.string.staticUPI_error),
                                        upiFiatDepositPS1.getResources().getString(R.string.btnOk));

                            }

                        } catch (Exception e) {
                            // A body without data.orderId or data.intentUrl shows the same dialog;
                            // on this path message1 stays "" and is tracked empty.
                            upiFiatDepositPS1.showErrorDialog(R.drawable.ic_notification_message, upiFiatDepositPS1.getResources().getString(R.string.app_name),
                                    upiFiatDepositPS1.getResources().getString(R.string.staticUPI_error),
                                    upiFiatDepositPS1.getResources().getString(R.string.btnOk));

                        }
                    } else if (responseCode1 == 422) {
                        // A 422 body maps field names to arrays of messages, and the first message
                        // of the first name is shown. For example,
                        // {"error":{"errors":{"amount":["Too low"]}}} shows and tracks "Too low".
                        try {
                            JSONObject jsonObject = new JSONObject(error1.string());
                            JSONArray jsonArray = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                            message1 = jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonArray.getString(0)).get(0).toString();
                            upiFiatDepositPS1.showErrorSnackbar(message1);
                        } catch (Exception e1) {
                            upiFiatDepositPS1.showErrorSnackbar(upiFiatDepositPS1.getResources().getString(R.string.somethingWentWrong_error));
                            message1 = upiFiatDepositPS1.getResources().getString(R.string.somethingWentWrong_error);
                        }
                    } else {
                        // Any other status shows error.message in a dialog rather than a snackbar.
                        try {
                            JSONObject jsonObject = new JSONObject(error1.string());
                            String message = jsonObject.getJSONObject("error").getString("message");
                            upiFiatDepositPS1.showErrorDialog(R.drawable.ic_notification_message,
                                    upiFiatDepositPS1.getResources().getString(R.string.app_name), message,
                                    upiFiatDepositPS1.getResources().getString(R.string.btnOk));
                            message1 = message;
                        } catch (Exception e) {
                            upiFiatDepositPS1.showErrorSnackbar(upiFiatDepositPS1.getResources().getString(R.string.somethingWentWrong_error));
                            message1 = upiFiatDepositPS1.getResources().getString(R.string.somethingWentWrong_error);
                        }
                    }
                    // Every path that gets past handleErrorResponse reaches this point, so each
                    // attempt is tracked with its status code and upper-cased message.
                    trackparams1.put("status_code", String.valueOf(responseCode1));
                    trackparams1.put("message", message1.toUpperCase());
                    upiFiatDepositPS1.trackEventWithMode("Fiat deposit initiated", (HashMap) trackparams1);
                }
                break;
            // payload is the form section name. Only "PERSONAL_DETAIL" also registers
            // UpdateKycResponseCallback kind 1 with remoteConfig, and only after the form is rendered.
            case 1:
                UpdateKYC updateKYC = (UpdateKYC)activity;
                updateKYC.loaderIcon.setVisibility(View.GONE);
                updateKYC.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int responseCode = response.raw().code();
                if (responseCode == 200 || responseCode == 201) {
                    try {
                        // A success body is a JSON array of form fields; it replaces responseArray
                        // and is rendered into dynamicLayout.
                        updateKYC.responseArray = new JSONArray(((ResponseBody) response.body()).string());
                        updateKYC.renderChildFields(updateKYC.responseArray, updateKYC.dynamicLayout, false, -1, null);
                        if (((String) payload).equals("PERSONAL_DETAIL")) {
                            updateKYC.serviceCallback = new UpdateKycResponseCallback(updateKYC, 1);
                            updateKYC.remoteConfig.addValueEventListener(updateKYC.serviceCallback);
                        }
                    } catch (Exception ignored) {

                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONObject error = jsonObject.getJSONObject("error");
                        String message1 = error.getString("message");
                        updateKYC.showErrorSnackbar(message1);

                    } catch (Exception e) {
                        updateKYC.showErrorSnackbar(updateKYC.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            case 2:
                Response raw = response.raw();
                EKYCRequest ekycRequestContent = (EKYCRequest) payload;
                UpdateKYC updateKYC1 = (UpdateKYC)activity;
                // resendCaptcha is cleared on every reply, whatever the status.
                updateKYC1.resendCaptcha = false;
                updateKYC1.loaderIcon.setVisibility(View.GONE);
                if (updateKYC1.captcha) {
                    updateKYC1.captchaLoader.setVisibility(View.GONE);
                }
                updateKYC1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                ResponseBody error = response.errorBody();
                int responseCode2 = response.raw().code();
                if (responseCode2 == 200 || responseCode2 == 201) {
                    try {
                        JSONObject result = new JSONObject(((ResponseBody) response.body()).string());
                        // "redirect" 1 sends the user to the returned url for Aadhaar
                        // verification, and 0 is handled inline; any other value does nothing.
                        int redirectRequired = result.getInt("redirect");
                        if (redirectRequired == 1) {
                            UpdateKYC.openAadhaarVerification(updateKYC1, result.getString("url"));
                        } else if (redirectRequired == 0) {
                            JSONObject verifyResult = result.getJSONObject("result");
                            // An OTP counts as sent when the result has otp_sent or a message
                            // containing "OTP sent"; otherwise the result is treated as a captcha
                            // challenge.
                            if (verifyResult.has("otp_sent") || (verifyResult.has("message") && verifyResult.getString("message").contains("OTP sent"))
                            ) {
                                // The OTP screen opens only when otp_sent and valid_aadhaar are
                                // both true, or when the message variant carries code 10100;
                                // otherwise nothing visible happens.
                                if (verifyResult.has("otp_sent") && verifyResult.getBoolean("valid_aadhaar") && verifyResult.getBoolean("otp_sent") ||
                                        verifyResult.has("message") && verifyResult.getString("message").contains("OTP sent") && verifyResult.getInt("code") == 10100) {
                                    // An open captcha dialog is closed and cleared first, so it is
                                    // not left behind the OTP screen.
                                    if (updateKYC1.captcha) {
                                        updateKYC1.captcha = false;
                                        if (updateKYC1.customAlert != null) {
                                            updateKYC1.customAlert.dismiss();
                                            updateKYC1.customAlert = null;
                                        }
                                    }
                                    // The server's client_id is written into the same EKYCRequest,
                                    // so the OTP screen receives it along with the original
                                    // fields.
                                    ekycRequestContent.setClientId(result.getString("client_id"));
                                    UpdateKYC.openOtpScreen(updateKYC1, ekycRequestContent);

                                }
                            } else {
                                // captchaImage is a Base64 image string, stored together with its
                                // client_id for the next submission.
                                updateKYC1.captchaResponse = verifyResult.getString("captchaImage");
                                updateKYC1.clientID = result.getString("client_id");
                                // The captcha flag tells whether the dialog is already open: the
                                // first challenge opens it, and later ones only reload the image.
                                if (!updateKYC1.captcha) {
                                    UpdateKYC.showCaptchaDialog(updateKYC1);
                                } else {
                                    // Captcha dialog is already open: refresh its image
                                    try {
                                        com.bumptech.glide.Glide.with(updateKYC1).load(Base64.decode(updateKYC1.captchaResponse, Base64.DEFAULT)).into(updateKYC1.captchaImg);
                                    } catch (Exception ignored) {
                                    }

                                }
                            }
                        }
                    } catch (JSONException | IOException ignored) {
                    }
                } else if (responseCode2 == 422) {
                    try {
                        JSONObject jsonObject = new JSONObject(error.string());
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        JSONObject errorsObject = errorObject.getJSONObject("errors");
                        JSONArray errorsKeys = errorsObject.names();
                        // names() returns null for an empty errors object, which is why the
                        // generic message is shown in that case.
                        if (errorsKeys == null)
                            updateKYC1.showErrorSnackbar(updateKYC1.getResources().getString(R.string.somethingWentWrong_error));
                        else {
                            String message1 = errorsObject.getJSONArray(errorsKeys.getString(0)).get(0).toString();
                            updateKYC1.showErrorSnackbar(message1);
                        }
                    } catch (Exception e) {
                        updateKYC1.showErrorSnackbar(updateKYC1.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(error.string());
                        String message1 = jsonObject.getJSONObject("error").getString("message");
                        updateKYC1.showErrorDialog(R.drawable.ic_notification_message,
                                updateKYC1.getResources().getString(R.string.app_name), message1,
                                updateKYC1.getResources().getString(R.string.btnOk));
                        // The HTTP code is stored in result only when the error message was parsed
                        // and shown.
                        updateKYC1.result = raw.code();
                    } catch (Exception e) {
                        updateKYC1.showErrorSnackbar(updateKYC1.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                UploadDocuments uploadDocuments = (UploadDocuments) activity;
                uploadDocuments.setLoading(false);
                Response raw2 = response.raw();
                Object content = response.body();
                if (raw2.code() == 200 || raw2.code() == 201) {
                    // The whole body is saved as JSON under "user_profile" before it is checked
                    // for null.
                    UiUtils.INSTANCE.saveAsJson(content, uploadDocuments.getPrefs(), "user_profile");
                    if (content != null) {
                        // Only the first user in the list is read, for accountType and for the KYC
                        // checks below.
                        uploadDocuments.accountType = ((UserDetailsResponse) content).getUsers().get(0).getAccountType();
                    }
                    if(payload != null){
                        // advanceDocument is called after the profile is saved, and only when a
                        // String payload was given.
                        uploadDocuments.advanceDocument((String)payload);
                    }
                    // "KYC initiated " is tracked only when the first user has no KYC documents
                    // and emailVerified equals 0, stamped with the current time.
                    if (content != null && ((UserDetailsResponse) content).getUsers().get(0).getKycDoc().isEmpty()) {
                        if (((UserDetailsResponse) content).getUsers().get(0).getEmailVerified() == 0) {
                            HashMap<String, String> trackparams = new HashMap<>();
                            trackparams.put("date_time", BaseActivity.currentTimestamp());
                            uploadDocuments.trackEventWithMode("KYC initiated ", (HashMap) trackparams);
                        }
                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String message1 = jsonObject.getJSONObject("error").getString("message");
                        uploadDocuments.showErrorSnackbar(message1);
                    } catch (Exception e) {
                        uploadDocuments.showErrorSnackbar(uploadDocuments.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
        }

    }
}
