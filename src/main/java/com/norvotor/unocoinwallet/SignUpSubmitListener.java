/*
 * Receives the result of a Play services task and, on success, submits the sign-up form. The
 * success value is taken as a device token string and sent with the typed mobile number, password
 * and optional codes in a SignUpRequest. That request is enqueued with SignUpPlatformCallback in
 * mode 0. A task failure only shows its message.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;

import java.util.Objects;

public final class SignUpSubmitListener implements OnSuccessListener, OnFailureListener {

    public final SignUpActivity activity;

    public SignUpSubmitListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {

        activity.showErrorSnackbar(e.getMessage());

    }

    @Override
    public void onSuccess(Object o) {
        String deviceToken = (String) o;
        activity.lastSelectedId = deviceToken;
        activity.errorMap.clear();

        // With no country selected, no request is sent, but the token is already stored and the
        // error map cleared.
        if (activity.selectedCountryCode == null) {
            return;
        }

        // The ISD code is joined directly to the trimmed input, so code 91 and input " 98765 "
        // give 9198765.
        String mobile_number = activity.previousCountryCode + Objects.requireNonNull(activity.userNameInput.getText()).toString().trim();
        String password = Objects.requireNonNull(activity.passwordInput.getText()).toString().trim();
        String referralCode;
        String couponCode;

        // Blank referral and coupon inputs become null; others are trimmed and upper-cased, so "
        // ab12 " becomes AB12.
        if (Objects.requireNonNull(activity.referralInput.getText()).toString().trim().isEmpty()) {
            referralCode = null;
        } else {
            referralCode = activity.referralInput.getText().toString().trim().toUpperCase();
        }

        if (Objects.requireNonNull(activity.couponInput.getText()).toString().trim().isEmpty()) {
            couponCode = null;
        } else {
            couponCode = activity.couponInput.getText().toString().trim().toUpperCase();
        }

        // Touch stays blocked and the loader visible until SignUpPlatformCallback mode 0 clears
        // them.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.loaderView.setVisibility(View.VISIBLE);

        activity.signUpRequest = new SignUpRequest(mobile_number, password, "1", couponCode, referralCode, activity.lastSelectedId);
        retrofit2.Call result = activity.apiClient.signUp(activity.signUpRequest);

        result.enqueue(new SignUpPlatformCallback(activity, 0));

    }

}
