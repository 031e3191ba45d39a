/*
 * Turns network replies and clipboard pastes on the OTP screen into UI updates, using one class as
 * both the Retrofit callback and the paste listener. The integer mode fixed at construction picks
 * the branch in each method. A paste spreads a six-digit code over the six digit boxes. A reply
 * first hides the loader and clears the window's not-touchable flag, then branches on HTTP status.
 * For mode 0 it also branches on the activity's source string, which decides how the body is
 * parsed, which analytics event is tracked, and whether a dialog is shown, another activity is
 * launched or the activity finishes with a result.
 */
package com.norvotor.unocoinwallet;

import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Base64;

import android.view.View;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.singular.sdk.Singular;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.custom.CutCopyPasteEditText;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.user.AirTmDepositWithdrawRequest;
import com.norvotor.unocoinwallet.requests.user.UserProfileActionRequest;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;
import com.norvotor.unocoinwallet.responses.password_recovery.RecoveryResponseModel;
import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawDepositAirTmResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.WithdrawResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only state is the two final fields, so a fresh instance per request and mode can be handed
 * to Retrofit. The raw Callback type means the success body arrives as Object and is cast to
 * ResponseBody below.
 */
public final class OtpActivityCallback implements retrofit2.Callback, app.ui.ClipboardPasteListener {

    // Selects which request this callback handles
    public final int mode;
    /**
     * Every branch reads or writes this activity's views, preferences, intent extras or result.
     */
    public final OTPActivity activity;

    /**
     * A mode value not matched by a case falls to the default branch of each switch.
     */
    public OtpActivityCallback(OTPActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPaste() {
        // The six branches here (1, 2, 3, 6, 7 and default) run the same code, so every mode
        // pastes the same way; a change to paste handling has to be repeated in each copy to keep
        // them in step.
        int i = this.mode;
        OTPActivity oTPActivity = this.activity;
        switch (i) {
            case 6:
                String charSequence = UiUtils.INSTANCE.clipText(oTPActivity.clipboardManager);
                // Only exactly six ASCII digits are accepted. For example "482913" passes, while
                // "48291", "4829130" or "482 913" are ignored with no message and the boxes keep
                // their old contents.
                if (charSequence.matches("[0-9]+") && charSequence.length() == 6) {
                    // This relies on split("") returning one element per character with no leading
                    // empty string (the Java 8+ behaviour), so "482913" gives
                    // ["4","8","2","9","1","3"] and index 0 goes to the first box.
                    oTPActivity.otpDigit1.setText(charSequence.split("")[0]);
                    oTPActivity.otpDigit2.setText(charSequence.split("")[1]);
                    oTPActivity.otpDigit3.setText(charSequence.split("")[2]);
                    oTPActivity.otpDigit4.setText(charSequence.split("")[3]);
                    oTPActivity.otpDigit5.setText(charSequence.split("")[4]);
                    oTPActivity.otpDigit6.setText(charSequence.split("")[5]);
                    CutCopyPasteEditText cutCopyPasteEditText = oTPActivity.otpDigit6;
                    if (cutCopyPasteEditText.getText() != null) {
                        // The cursor is put at the end of the sixth box's trimmed text, so further
                        // typing or deleting continues from the last digit; the null check guards
                        // getText before its length is read.
                        cutCopyPasteEditText.setSelection(cutCopyPasteEditText.getText().toString().trim().length());
                        return;
                    }
                    return;
                }
                return;
            // The default branch covers modes 0, 4, 5 and any unlisted value. It re-reads
            // this.activity but otherwise matches the numbered cases.
            default:
                OTPActivity oTPActivity2 = this.activity;
                String charSequence2 = UiUtils.INSTANCE.clipText(oTPActivity2.clipboardManager);
                if (charSequence2.matches("[0-9]+") && charSequence2.length() == 6) {
                    oTPActivity2.otpDigit1.setText(charSequence2.split("")[0]);
                    oTPActivity2.otpDigit2.setText(charSequence2.split("")[1]);
                    oTPActivity2.otpDigit3.setText(charSequence2.split("")[2]);
                    oTPActivity2.otpDigit4.setText(charSequence2.split("")[3]);
                    oTPActivity2.otpDigit5.setText(charSequence2.split("")[4]);
                    oTPActivity2.otpDigit6.setText(charSequence2.split("")[5]);
                    CutCopyPasteEditText cutCopyPasteEditText2 = oTPActivity2.otpDigit6;
                    if (cutCopyPasteEditText2.getText() != null) {
                        cutCopyPasteEditText2.setSelection(cutCopyPasteEditText2.getText().toString().trim().length());
                        return;
                    }
                    return;
                }
                return;
            // Modes 3, 2, 1 and 7 repeat the same six-digit check and box filling.
            case 3:
                String charSequence3 = UiUtils.INSTANCE.clipText(oTPActivity.clipboardManager);
                if (charSequence3.matches("[0-9]+") && charSequence3.length() == 6) {
                    oTPActivity.otpDigit1.setText(charSequence3.split("")[0]);
                    oTPActivity.otpDigit2.setText(charSequence3.split("")[1]);
                    oTPActivity.otpDigit3.setText(charSequence3.split("")[2]);
                    oTPActivity.otpDigit4.setText(charSequence3.split("")[3]);
                    oTPActivity.otpDigit5.setText(charSequence3.split("")[4]);
                    oTPActivity.otpDigit6.setText(charSequence3.split("")[5]);
                    CutCopyPasteEditText cutCopyPasteEditText3 = oTPActivity.otpDigit6;
                    if (cutCopyPasteEditText3.getText() != null) {
                        cutCopyPasteEditText3.setSelection(cutCopyPasteEditText3.getText().toString().trim().length());
                        return;
                    }
                    return;
                }
                return;
            case 2:
                String charSequence4 = UiUtils.INSTANCE.clipText(oTPActivity.clipboardManager);
                if (charSequence4.matches("[0-9]+") && charSequence4.length() == 6) {
                    oTPActivity.otpDigit1.setText(charSequence4.split("")[0]);
                    oTPActivity.otpDigit2.setText(charSequence4.split("")[1]);
                    oTPActivity.otpDigit3.setText(charSequence4.split("")[2]);
                    oTPActivity.otpDigit4.setText(charSequence4.split("")[3]);
                    oTPActivity.otpDigit5.setText(charSequence4.split("")[4]);
                    oTPActivity.otpDigit6.setText(charSequence4.split("")[5]);
                    CutCopyPasteEditText cutCopyPasteEditText4 = oTPActivity.otpDigit6;
                    if (cutCopyPasteEditText4.getText() != null) {
                        cutCopyPasteEditText4.setSelection(cutCopyPasteEditText4.getText().toString().trim().length());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                String charSequence5 = UiUtils.INSTANCE.clipText(oTPActivity.clipboardManager);
                if (charSequence5.matches("[0-9]+") && charSequence5.length() == 6) {
                    oTPActivity.otpDigit1.setText(charSequence5.split("")[0]);
                    oTPActivity.otpDigit2.setText(charSequence5.split("")[1]);
                    oTPActivity.otpDigit3.setText(charSequence5.split("")[2]);
                    oTPActivity.otpDigit4.setText(charSequence5.split("")[3]);
                    oTPActivity.otpDigit5.setText(charSequence5.split("")[4]);
                    oTPActivity.otpDigit6.setText(charSequence5.split("")[5]);
                    CutCopyPasteEditText cutCopyPasteEditText5 = oTPActivity.otpDigit6;
                    if (cutCopyPasteEditText5.getText() != null) {
                        cutCopyPasteEditText5.setSelection(cutCopyPasteEditText5.getText().toString().trim().length());
                        return;
                    }
                    return;
                }
                return;
            case 7:
                String charSequence6 = UiUtils.INSTANCE.clipText(oTPActivity.clipboardManager);
                if (charSequence6.matches("[0-9]+") && charSequence6.length() == 6) {
                    oTPActivity.otpDigit1.setText(charSequence6.split("")[0]);
                    oTPActivity.otpDigit2.setText(charSequence6.split("")[1]);
                    oTPActivity.otpDigit3.setText(charSequence6.split("")[2]);
                    oTPActivity.otpDigit4.setText(charSequence6.split("")[3]);
                    oTPActivity.otpDigit5.setText(charSequence6.split("")[4]);
                    oTPActivity.otpDigit6.setText(charSequence6.split("")[5]);
                    CutCopyPasteEditText cutCopyPasteEditText6 = oTPActivity.otpDigit6;
                    if (cutCopyPasteEditText6.getText() != null) {
                        cutCopyPasteEditText6.setSelection(cutCopyPasteEditText6.getText().toString().trim().length());
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Retrofit calls this when no HTTP reply arrived at all. Mode 4 and the default act
     * identically: they undo the loading state and show the generic server-error snackbar, leaving
     * the digit boxes untouched.
     */
    @Override
    public void onFailure(retrofit2.Call apiCall, Throwable th) {
        int i = this.mode;
        OTPActivity oTPActivity = this.activity;
        switch (i) {
            case 4:
                oTPActivity.loaderView.setVisibility(View.GONE);
                // Clearing FLAG_NOT_TOUCHABLE gives touch input back to the window so the user can
                // retry.
                oTPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.server_error));
                return;
            default:
                oTPActivity.loaderView.setVisibility(View.GONE);
                oTPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.server_error));
                return;
        }
    }

    /**
     * Retrofit calls this for every HTTP reply, error statuses included. Success is judged by the
     * raw code, so only 200 and 201 count; a 204, for example, goes to the error branches.
     */
    @Override
    public void onResponse(retrofit2.Call apiCall, retrofit2.Response apiResult) {
        int i = this.mode;
        OTPActivity oTPActivity = this.activity;
        switch (i) {
            // Mode 0 handles the final reply for the flow named by the activity's source string.
            case 0:
                String name;
                // The loading state is undone before any parsing, so even a parse failure below
                // leaves the screen usable.
                oTPActivity.loaderView.setVisibility(View.GONE);
                oTPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                int statusCode = response.code();
                JSONObject errorObject = null;
                // The error body is taken up front but only read in the non-2xx branches; Retrofit
                // leaves it null for a successful reply.
                ResponseBody apiError = apiResult.errorBody();
                if (statusCode == 200 || statusCode == 201) {
                    // The cast means the service method must return a ResponseBody. Each case
                    // calls string() on it once, since an OkHttp body can be consumed only once.
                    ResponseBody responseBody2 = (ResponseBody) apiResult.body();
                    androidx.activity.result.ActivityResultLauncher activityLauncher = oTPActivity.activityLauncher;
                    Gson gson = new Gson();
                    name = oTPActivity.source;
                    // A source not listed reaches the default case and nothing happens beyond
                    // hiding the loader.
                    switch (name) {
                        case "airtm_withdraw_deposit":
                            // Each case builds its Gson target Type from its own token class and
                            // parses the whole body into the matching response model.
                            Type type = new WithdrawDepositAirTmTypeToken().getType();
                            try {
                                WithdrawDepositAirTmResponse withdrawDepositAirTmResponse = (WithdrawDepositAirTmResponse) gson.fromJson(responseBody2.string(), type);
                                // The REQUEST extra must hold the request class each case casts
                                // to. If it is missing, the later getRequest call throws and the
                                // catch shows the generic error snackbar.
                                AirTmDepositWithdrawRequest airTmDepositWithdrawRequest = (AirTmDepositWithdrawRequest) oTPActivity.getIntent().getSerializableExtra("REQUEST");
                                HashMap hashMap = new HashMap();
                                // The payload starts with the time, channel, coin and amount taken
                                // from the request map, with the amount stored under volume. The
                                // deposit and withdraw paths both reuse it.
                                hashMap.put("date_time", BaseActivity.currentTimestamp());
                                hashMap.put("channel", airTmDepositWithdrawRequest.getRequest().get("channel"));
                                hashMap.put("coin", airTmDepositWithdrawRequest.getRequest().get("coin"));
                                hashMap.put("volume", airTmDepositWithdrawRequest.getRequest().get("amount"));
                                // A deposit does not finish here. It opens the verification screen
                                // at the URL from the response and passes the event name and
                                // payload as extras instead of tracking the event itself.
                                if (airTmDepositWithdrawRequest.getType().equals("deposit")) {
                                    // Within this method goingToOtherActivity is set to "1" before
                                    // each activity launch and before the ekyc_update finish, and
                                    // to "0" only on the login/sign-up path.
                                    oTPActivity.prefs40.putString("goingToOtherActivity", "1");
                                    Intent intent = new Intent(oTPActivity, AirTmVerificationActivity.class);
                                    intent.putExtra("title", oTPActivity.getResources().getString(R.string.lblAirtmDepositWithdraw));
                                    intent.putExtra("url", withdrawDepositAirTmResponse.getUrl());
                                    intent.putExtra("event_name", "Crypto deposit placed");
                                    intent.putExtra("event_payloads", hashMap);
                                    activityLauncher.launch(intent);
                                    return;
                                }
                                // Any type other than deposit takes the withdraw path: the server
                                // message appears in a success dialog and httpStatus records 200
                                // on the activity.
                                oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), withdrawDepositAirTmResponse.getMessage(), oTPActivity.getResources().getString(R.string.btnOk));
                                oTPActivity.httpStatus = 200;
                                // Status and uppercased message are added only now because they
                                // come from the parsed response. destination_type must be in the
                                // request map; if it is absent, toUpperCase throws and the catch
                                // shows the generic snackbar after the dialog is already up.
                                hashMap.put("status_code", String.valueOf(withdrawDepositAirTmResponse.getStatus()));
                                hashMap.put("message", withdrawDepositAirTmResponse.getMessage().toUpperCase());
                                hashMap.put("destination_type", airTmDepositWithdrawRequest.getRequest().get("destination_type").toUpperCase());
                                oTPActivity.trackEventWithMode("Crypto withdraw placed", hashMap);
                                return;
                            } catch (Exception e) {
                                Exception exc = e;
                                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        // These five profile actions share one response model. Tracking depends on
                        // the source: the two 2FA actions send status "200", document upload sends
                        // no status, and change_password and nominee track nothing.
                        case "change_password":
                        case "enable_2fa":
                        case "disable_2fa":
                        case "nominee":
                        case "upload_docs":
                            Type type2 = new UserProfileActionTypeToken().getType();
                            try {
                                UserProfileActionRequest userProfileActionRequest = (UserProfileActionRequest) oTPActivity.getIntent().getSerializableExtra("REQUEST");
                                UserProfileActionResponse userProfileActionResponse = (UserProfileActionResponse) gson.fromJson(responseBody2.string(), type2);
                                HashMap hashMap2 = new HashMap();
                                hashMap2.put("date_time", BaseActivity.currentTimestamp());
                                hashMap2.put("message", userProfileActionResponse.getMessage().toUpperCase());
                                switch (oTPActivity.source) {
                                    case "enable_2fa":
                                        hashMap2.put("status_code", "200");
                                        oTPActivity.trackEventWithMode("Enable 2FA", hashMap2);
                                        break;
                                    case "disable_2fa":
                                        hashMap2.put("status_code", "200");
                                        oTPActivity.trackEventWithMode("Disable 2FA", hashMap2);
                                        break;
                                    case "upload_docs":
                                        oTPActivity.trackEventWithMode("Profile submitted", hashMap2);
                                        break;
                                }
                                // Request type "CP" gets a fixed resource string in the dialog;
                                // every other type shows the server's message.
                                if (userProfileActionRequest.getType().equals("CP")) {
                                    oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), oTPActivity.getResources().getString(R.string.staticSuccessMsgForSuccessfullyResetPwd), oTPActivity.getResources().getString(R.string.btnOk));
                                } else {
                                    oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), userProfileActionResponse.getMessage(), oTPActivity.getResources().getString(R.string.btnOk));
                                }
                                oTPActivity.httpStatus = 200;
                                return;
                            } catch (Exception e2) {
                                Exception exc2 = e2;
                                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        // These nine sources share the withdraw response model. Only
                        // withdraw_crypto and withdraw_fiat send tracking events, and all of them
                        // except gift_crypto end in the success dialog.
                        case "coin_change_deposit":
                        case "coin_change_withdraw":
                        case "coin_conversion":
                        case "gift_crypto":
                        case "lending_deposit":
                        case "lending_withdraw":
                        case "withdraw_crypto":
                        case "withdraw_fiat":
                        case "add_delete_upi":
                            Type type3 = new WithdrawResponseTypeToken().getType();
                            try {
                                WithdrawResponse withdrawResponse = (WithdrawResponse) gson.fromJson(responseBody2.string(), type3);
                                if (oTPActivity.source.equals("withdraw_crypto")) {
                                    WithdrawRequest withdrawRequest = (WithdrawRequest) oTPActivity.getIntent().getSerializableExtra("REQUEST");
                                    // The volume is stripped of thousands separators and cut to
                                    // the request's scale with FLOOR, so it is never rounded up.
                                    // For example "1,234.56789" with scale "4" gives 1234.5678. A
                                    // non-numeric volume or scale throws into the catch below.
                                    BigDecimal scale = new BigDecimal(withdrawRequest.getRequest().get("volume").replace(",", "")).setScale(Integer.parseInt(withdrawRequest.getRequest().get("scale")), RoundingMode.FLOOR);
                                    HashMap hashMap3 = new HashMap();
                                    hashMap3.put("date_time", BaseActivity.currentTimestamp());
                                    hashMap3.put("status_code", "200");
                                    hashMap3.put("message", withdrawResponse.getMessage().toUpperCase());
                                    hashMap3.put("channel", "ON CHAIN WITHDRAW");
                                    // A float keeps about seven significant digits, so 1234.5678
                                    // is tracked as roughly 1234.5677.
                                    hashMap3.put("volume", Float.valueOf(scale.floatValue()));
                                    hashMap3.put("coin", withdrawRequest.getRequest().get("coin"));
                                    hashMap3.put("destination_type", withdrawRequest.getDestination_type().toUpperCase());
                                    oTPActivity.trackEventWithMode("Crypto withdraw placed", hashMap3);
                                } else if (oTPActivity.source.equals("withdraw_fiat")) {
                                    WithdrawRequest withdrawRequest = (WithdrawRequest) oTPActivity.getIntent().getSerializableExtra("REQUEST"); // the other sources pass other request classes
                                    HashMap hashMap4 = new HashMap();
                                    hashMap4.put("date_time", BaseActivity.currentTimestamp());
                                    hashMap4.put("status_code", "200");
                                    hashMap4.put("message", withdrawResponse.getMessage().toUpperCase());
                                    // The fiat amount gets the same separator stripping but no
                                    // scaling, so "1,500.50" becomes 1500.5f. channel_name must be
                                    // present because it is uppercased.
                                    hashMap4.put("amount", Float.valueOf(Float.parseFloat(withdrawRequest.getRequest().get("withdrawal_amount").replace(",", ""))));
                                    hashMap4.put("channel", withdrawRequest.getRequest().get("channel_name").toUpperCase());
                                    oTPActivity.trackEventWithMode("Fiat Withdraw Placed", hashMap4);
                                }
                                // gift_crypto hands completion to finishWithSuccess, so no dialog
                                // is shown and httpStatus is left as it was.
                                if (oTPActivity.source.equals("gift_crypto")) {
                                    oTPActivity.finishWithSuccess();
                                    return;
                                } else {
                                    oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), withdrawResponse.getMessage(), oTPActivity.getResources().getString(R.string.btnOk));
                                    oTPActivity.httpStatus = 200;
                                    return;
                                }
                            } catch (Exception e3) {
                                // On this path a failure only prints the stack trace; no snackbar
                                // or dialog appears, and the loader is already hidden.
                                e3.printStackTrace();
                                return;
                            }
                        // change_email can take a second step. When the response's required field
                        // is "emailOTP", the same request is forwarded to a new instance of this
                        // activity; otherwise the server message is shown.
                        case "change_email":
                            Type type4 = new UserProfileActionTypeToken().getType();
                            try {
                                UserProfileActionRequest userProfileActionRequest2 = (UserProfileActionRequest) oTPActivity.getIntent().getSerializableExtra("REQUEST");
                                UserProfileActionResponse userProfileActionResponse2 = (UserProfileActionResponse) gson.fromJson(responseBody2.string(), type4);
                                if (userProfileActionResponse2.getRequired() != null && userProfileActionResponse2.getRequired().equals("emailOTP")) {
                                    oTPActivity.prefs40.putString("goingToOtherActivity", "1");
                                    // The new screen gets the source, the original request and the
                                    // required value as SRC, REQUEST and RQD extras, and its
                                    // result comes back through activityLauncher.
                                    Intent intent2 = new Intent(oTPActivity, OTPActivity.class);
                                    intent2.putExtra("SRC", "change_email");
                                    intent2.putExtra("REQUEST", userProfileActionRequest2);
                                    intent2.putExtra("RQD", userProfileActionResponse2.getRequired());
                                    activityLauncher.launch(intent2);
                                    return;
                                }
                                oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), userProfileActionResponse2.getMessage(), oTPActivity.getResources().getString(R.string.btnOk));
                                oTPActivity.httpStatus = 200;
                                return;
                            } catch (Exception e4) {
                                Exception exc3 = e4;
                                return;
                            }
                        // Parsing happens here, but everything after it is delegated to
                        // handleRecoveryResponse; only a parse failure is handled locally.
                        case "forgot_pwd":
                            Type type5 = new RecoveryResponseTypeToken().getType();
                            try {
                                oTPActivity.handleRecoveryResponse((RecoveryResponseModel) gson.fromJson(responseBody2.string(), type5));
                                return;
                            } catch (Exception e5) {
                                Exception exc4 = e5;
                                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        // ekyc shows the server message in a dialog and keeps the activity open.
                        // ekyc_update instead returns result code 1099 with message "success" and
                        // closes, so the caller learns the outcome from the result.
                        case "ekyc":
                        case "ekyc_update":
                            Type type6 = new GenericResponseTypeToken2().getType();
                            try {
                                GenericResponse genericResponse = (GenericResponse) gson.fromJson(responseBody2.string(), type6);
                                if (oTPActivity.source.equals("ekyc")) {
                                    oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), genericResponse.getMessage(), oTPActivity.getResources().getString(R.string.btnOk));
                                    oTPActivity.httpStatus = 200;
                                    return;
                                }
                                oTPActivity.prefs40.putString("goingToOtherActivity", "1");
                                Intent intent3 = new Intent();
                                intent3.putExtra("message", "success");
                                oTPActivity.setResult(1099, intent3);
                                oTPActivity.finish();
                                return;
                            } catch (Exception e6) {
                                Exception exc5 = e6;
                                return;
                            }
                        // Login and sign-up share one success path: store the token, identify the
                        // user for analytics, track an event and close with result 1099.
                        case "login":
                        case "sign_up":
                            Type type7 = new LoginSignUpResponseTypeToken().getType();
                            try {
                                LoginSignUpResponse loginSignUpResponse = (LoginSignUpResponse) gson.fromJson(responseBody2.string(), type7);
                                String token = loginSignUpResponse.getToken();
                                // The token is stored AES-encrypted and Base64-encoded
                                try {
                                    // The AES key is the 32-byte SHA-256 digest of the passphrase
                                    // bytes, which gives AES-256. The IV is a fixed shared
                                    // constant, so the same token always encrypts to the same
                                    // string.
                                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                                    byte[] bytes = "YOUR_AES_KEY_PASSPHRASE".getBytes("UTF-8");
                                    instance.update(bytes, 0, bytes.length);
                                    byte[] digest = instance.digest();
                                    SecretKeySpec secretKeySpec = new SecretKeySpec(digest, "AES");
                                    byte[] bArr = crypto.AesConstants.IV;
                                    byte[] bytes2 = token.getBytes("UTF-8");
                                    // PKCS7Padding pads the UTF-8 token to whole 16-byte blocks.
                                    // For example a 40-byte token becomes 48 bytes of ciphertext,
                                    // which Base64 with NO_WRAP turns into 64 characters on a
                                    // single line.
                                    Cipher instance2 = Cipher.getInstance("AES/CBC/PKCS7Padding");
                                    instance2.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(bArr));
                                    token = Base64.encodeToString(instance2.doFinal(bytes2), Base64.NO_WRAP);
                                } catch (UnsupportedEncodingException e7) {
                                    throw new GeneralSecurityException(e7);
                                }
                                // What is saved under authorized_oauth_token is the encrypted
                                // string, not the raw token; ProfileClickListener reads the same
                                // key for its bearer header.
                                oTPActivity.prefs40.putString("authorized_oauth_token", token);
                                // The user id feeds the analytics custom user id, the JSON for the
                                // LoggedIn event and both tracking maps as a string. getId must
                                // not be null, or toString throws into the catch.
                                Singular.setCustomUserId(String.valueOf(loginSignUpResponse.getId()));
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put("user_id", loginSignUpResponse.getId());
                                HashMap hashMap5 = new HashMap();
                                hashMap5.put("user_id", loginSignUpResponse.getId().toString());
                                HashMap hashMap6 = new HashMap();
                                hashMap6.put("status_code", String.valueOf(200));
                                hashMap6.put("message", "SUCCESS");
                                hashMap6.put("date_time", BaseActivity.currentTimestamp());
                                hashMap6.put("user_id", loginSignUpResponse.getId().toString());
                                oTPActivity.updateUserTracking(hashMap5, true);
                                // Sign-up adds the coupon and referral codes only when they are
                                // non-null and non-empty, uppercased, with the referral sent as
                                // referral_id. Login tracks the same base payload under another
                                // event name.
                                if (oTPActivity.source.equals("sign_up")) {
                                    SignUpRequest signUpRequest = (SignUpRequest) oTPActivity.getIntent().getSerializableExtra("REQUEST");
                                    if (signUpRequest.getCoupon_code() != null && !signUpRequest.getCoupon_code().isEmpty()) {
                                        hashMap6.put("coupon_code", signUpRequest.getCoupon_code().toUpperCase());
                                    }
                                    if (signUpRequest.getReferral_code() != null && !signUpRequest.getReferral_code().isEmpty()) {
                                        hashMap6.put("referral_id", signUpRequest.getReferral_code().toUpperCase());
                                    }
                                    oTPActivity.trackEventWithMode("Sign up", hashMap6);
                                } else {
                                    oTPActivity.trackEventWithMode("Logged in", hashMap6);
                                }
                                // The LoggedIn event fires for sign-up as well as login.
                                Singular.eventJSON("LoggedIn", jSONObject);
                                oTPActivity.prefs40.putString("goingToOtherActivity", "0");
                                Intent intent4 = new Intent();
                                intent4.putExtra("message", "success");
                                // Result 1099 with message "success" is the same result the
                                // ekyc_update branch returns.
                                oTPActivity.setResult(1099, intent4);
                                oTPActivity.finish();
                                return;
                            } catch (Exception e8) {
                                e8.printStackTrace();
                                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        // These two sources have no model class: the body is read as plain JSON
                        // and its top-level message is shown. A body without message throws
                        // JSONException and nothing is shown.
                        case "sub_broker":
                        case "uma_payment":
                            try {
                                JSONObject jSONObject2 = new JSONObject(responseBody2.string());
                                oTPActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, oTPActivity.getResources().getString(R.string.app_name), jSONObject2.getString("message"), oTPActivity.getResources().getString(R.string.btnOk));
                                oTPActivity.httpStatus = 200;
                                return;
                            } catch (JSONException | IOException e9) {
                                Exception exc6 = e9;
                                return;
                            }
                        default:
                            return;
                    }
                } else if (statusCode == 422) {
                    try {
                        // A 422 body is expected as {"error":{"errors":{field:[messages]}}}, and
                        // the dialog shows the first message of the first field. For example
                        // {"otp":["Invalid code"]} shows "Invalid code".
                        errorObject = new JSONObject(apiError.string());
                        JSONArray names = errorObject.getJSONObject("error").getJSONObject("errors").names();
                        name = oTPActivity.getResources().getString(R.string.app_name);
                        JSONObject jSONObject3 = errorObject.getJSONObject("error").getJSONObject("errors");
                        // names() returns null for an empty errors object; requireNonNull turns
                        // that into an exception so the catch below takes over.
                        Objects.requireNonNull(names);
                        oTPActivity.showErrorDialog(R.drawable.ic_notification_message, name, jSONObject3.getJSONArray(names.getString(0)).get(0).toString(), oTPActivity.getResources().getString(R.string.btnOk));
                        oTPActivity.httpStatus = statusCode;
                        // The status is recorded on the activity and the six boxes are emptied so
                        // the code is typed again.
                        OTPActivity.clearOtpFields(oTPActivity);
                        return;
                    } catch (Exception e12) {
                        // A non-null errorObject means the body was valid JSON but lacked the
                        // nested errors structure, so a top-level message is tried before the
                        // generic text.
                        if (errorObject != null) {
                            try {
                                oTPActivity.showErrorSnackbar(errorObject.getString("message"));
                                return;
                            } catch (Exception e13) {
                                oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                        }
                        oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    try {
                        // Any other non-success status expects {"error":{"message":...}} and
                        // handles it like the 422 path: dialog, recorded status and cleared boxes.
                        // An unparsable body gets only the generic snackbar and leaves the boxes
                        // filled.
                        JSONObject jSONObject4 = new JSONObject(apiError.string());
                        oTPActivity.showErrorDialog(R.drawable.ic_notification_message, oTPActivity.getResources().getString(R.string.app_name), jSONObject4.getJSONObject("error").getString("message"), oTPActivity.getResources().getString(R.string.btnOk));
                        oTPActivity.httpStatus = statusCode;
                        OTPActivity.clearOtpFields(oTPActivity);
                        return;
                    } catch (Exception e14) {
                        oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            // Mode 4 handles a reply that carries a new client id for ekycRequest, and its errors
            // use snackbars rather than dialogs.
            case 4:
                oTPActivity.loaderView.setVisibility(View.GONE);
                oTPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response2 = apiResult.raw();
                ResponseBody responseBody3 = apiResult.errorBody();
                int statusCode2 = response2.code();
                if (statusCode2 == 200 || statusCode2 == 201) {
                    try {
                        JSONObject jSONObject5 = new JSONObject(((ResponseBody) apiResult.body()).string());
                        // A redirect value other than 0, or either result flag false, returns
                        // silently with no countdown restart and no message. A missing redirect
                        // key throws into the catch.
                        if (jSONObject5.getInt("redirect") == 0) {
                            JSONObject jSONObject6 = jSONObject5.getJSONObject("result");
                            if (jSONObject6.getBoolean("valid_aadhaar") && jSONObject6.getBoolean("otp_sent")) {
                                // The client id from this reply is stored on the activity's
                                // ekycRequest before the countdown restarts.
                                oTPActivity.ekycRequest.setClientId(jSONObject6.getString("client_id"));
                                oTPActivity.startCountdown();
                                oTPActivity.showSuccessSnackbar(oTPActivity.getResources().getString(R.string.staticNewOTPRequested));
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (JSONException | IOException e15) {
                        oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else if (statusCode2 == 422) {
                    try {
                        JSONObject jSONObject7 = new JSONObject(responseBody3.string());
                        JSONArray names2 = jSONObject7.getJSONObject("error").getJSONObject("errors").names();
                        // Same first-field, first-message lookup as mode 0, but the boxes are not
                        // cleared and httpStatus is not changed.
                        oTPActivity.showErrorSnackbar(jSONObject7.getJSONObject("error").getJSONObject("errors").getJSONArray(names2.getString(0)).get(0).toString());
                        return;
                    } catch (Exception e16) {
                        oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                } else {
                    try {
                        oTPActivity.showErrorSnackbar(new JSONObject(responseBody3.string()).getJSONObject("error").getString("message"));
                        return;
                    } catch (Exception e17) {
                        oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
            // The default mode restarts the countdown on success without reading the body.
            default:
                oTPActivity.loaderView.setVisibility(View.GONE);
                oTPActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response3 = apiResult.raw();
                Integer valueOf = response3.code();
                ResponseBody apiError2 = apiResult.errorBody();
                // handleErrorResponse sees the status and error body first. Only when it returns
                // true does this branch go on; a false return ends here with nothing more shown by
                // this callback.
                if (oTPActivity.handleErrorResponse(valueOf, apiError2)) {
                    int statusCode3 = response3.code();
                    // statusCode3 is read from the same raw response as valueOf, so this tests the
                    // same code.
                    if (statusCode3 == 200 || statusCode3 == 201) {
                        oTPActivity.startCountdown();
                        oTPActivity.showSuccessSnackbar(oTPActivity.getResources().getString(R.string.staticNewOTPRequested));
                        return;
                    }
                    try {
                        // Any other status that handleErrorResponse passes through is shown from
                        // error.message, falling back to the generic text if the body cannot be
                        // parsed.
                        oTPActivity.showErrorSnackbar(new JSONObject(apiError2.string()).getJSONObject("error").getString("message"));
                        return;
                    } catch (Exception e18) {
                        oTPActivity.showErrorSnackbar(oTPActivity.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
                return;
        }
    }
}
