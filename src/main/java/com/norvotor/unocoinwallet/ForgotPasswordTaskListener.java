/*
 * Receives the outcome of a task whose success value is a String token, stores it as the
 * activity's defaultCode, and then sends a password-recovery request containing it. A failure only
 * shows the exception message. The username goes out as email when it passes the email check,
 * otherwise as mobile_number, and the reply is handled by SubmitResponseCallback with code 20.
 */
package com.norvotor.unocoinwallet;

import android.view.WindowManager;
import formhelpers.InputUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.Objects;

import androidx.datastore.preferences.protobuf.FormatUtils;

public final class ForgotPasswordTaskListener implements OnSuccessListener, OnFailureListener {
    public final ForgotPasswordActivity activity;

    public ForgotPasswordTaskListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        int i = ForgotPasswordActivity.INITIAL_CODE;
        this.activity.showErrorSnackbar(e.getMessage());
    }

    @Override
    public void onSuccess(Object o) {
        String token = (String) o;
        this.activity.defaultCode = token;
        // Without a country code nothing is sent, though defaultCode has already been stored.
        if (this.activity.countryCode == null) {
            return;
        }
        // requireNonNull throws if the field's text is null instead of sending an empty name.
        String userName = Objects.requireNonNull(this.activity.userNameEdit.getText()).toString().trim();
        // Block touches while the request is running
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        HashMap params = InputUtils.showAndCreateMap(this.activity.loaderIcon, 0);
        if (FormatUtils.isValidEmail(userName)) {
            params.put("email", userName);
        } else {
            // The ISD code and number are joined with no separator, so +44 and 7000 give +447000.
            params.put("mobile_number", this.activity.isdCode + userName);
        }
        params.put("recaptcha_code", this.activity.defaultCode);
        this.activity.apiService.requestRecovery(params).enqueue(new SubmitResponseCallback(this.activity, userName, 20));
    }
}
