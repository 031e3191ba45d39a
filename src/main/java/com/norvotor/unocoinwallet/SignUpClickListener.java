/*
 * Click handler for a sign-up screen whose behaviour depends on mode: 0 toggles the terms
 * checkbox, 1 opens the country sheet, 2 validates the form and starts sign-up, 3 opens the terms
 * page, and any other value dismisses the country sheet. Every branch calls onUserAction first.
 * Mode 2 stops at the first failing check and shows a snackbar or dialog for it. Once all checks
 * pass, it runs a reCAPTCHA SIGNUP task whose success and failure both go to SignUpSubmitListener.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.util.Objects;

public final class SignUpClickListener implements View.OnClickListener {
    public final int mode;
    public final SignUpActivity activity;

    public SignUpClickListener(SignUpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SignUpActivity activity = this.activity;
        switch (mode) {
            case 0:
                int zeroValue2 = SignUpActivity.zeroValue;
                activity.onUserAction();
                // The flag and the checkbox image are flipped together, so the icon always shows
                // the value mode 2 later checks.
                if (activity.termsAccepted) {
                    activity.termsCheckBoxView.setImageResource(R.drawable.ic_baseline_check_box_blank);
                    activity.termsAccepted = false;
                    return;
                }
                activity.termsCheckBoxView.setImageResource(R.drawable.ic_baseline_check_box);
                activity.termsAccepted = true;
                return;
            case 1:
                int zeroValue = SignUpActivity.zeroValue;
                activity.onUserAction();
                activity.countriesSheet.show();
                return;
            case 2:
                int zeroValue3 = SignUpActivity.zeroValue;
                activity.onUserAction();
                Editable text = activity.userNameInput.getText();
                // A null Editable throws here; the exception is not caught in this method.
                Objects.requireNonNull(text);
                // Trimmed first, so input made only of spaces counts as empty.
                String trim = text.toString().trim();
                if (trim.isEmpty()) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileMandatory_error));
                    return;
                } else if (androidx.datastore.preferences.protobuf.FormatUtils.hasWrongMobileNumberLength(trim, activity.selectedCountryCode)) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileNoDigit_error));
                    return;
                } else {
                    activity.userNameLayout.setErrorEnabled(false);
                    Editable text2 = activity.passwordInput.getText();
                    Objects.requireNonNull(text2);
                    if (text2.toString().trim().isEmpty()) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterPassword_error));
                        return;
                    } else if (activity.passwordInput.getText().toString().trim().length() < 8) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.staticPasswordNoDigit_error));
                        return;
                    } else {
                        activity.passwordLayout.setErrorEnabled(false);
                        // Unaccepted terms are reported in a dialog, unlike the field errors,
                        // which use a snackbar.
                        if (!activity.termsAccepted) {
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticAcceptTerms_error), activity.getResources().getString(R.string.btnOk));
                            return;
                        }
                        RecaptchaTasksClient recaptchaTasksClient = com.bumptech.glide.RecaptchaHolder.tasksClient;
                        // Without a reCAPTCHA client the click ends here, with no request and no
                        // message.
                        if (recaptchaTasksClient != null) {
                            // A new SignUpSubmitListener receives the success result and another
                            // one the failure, both tied to the activity's lifecycle.
                            recaptchaTasksClient.executeTask(RecaptchaAction.SIGNUP).addOnSuccessListener(activity, new SignUpSubmitListener(activity)).addOnFailureListener(activity, new SignUpSubmitListener(activity));
                            return;
                        }
                        return;
                    }
                }
            case 3:
                int zeroValue4 = SignUpActivity.zeroValue;
                activity.onUserAction();
                // The flag "goingToOtherActivity" is stored as "1" before the terms page is
                // launched.
                activity.preferences.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, WebPageActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.staticTermsAndConditions));
                // With no country chosen, "in" is written back into the field, so later uses also
                // see it; the lower-cased code becomes a path segment of the terms URL.
                if (activity.selectedCountryCode == null) {
                    activity.selectedCountryCode = "in";
                }
                intent.putExtra("link", "https://www.cryptowallet.example/" + activity.selectedCountryCode.toLowerCase() + "/policy/termsofuse?platform=mobile");
                // Launching through activityLauncher returns the page's result to the activity's
                // registered callback.
                activity.activityLauncher.launch(intent);
                return;
            default:
                int zeroValue5 = SignUpActivity.zeroValue;
                activity.onUserAction();
                activity.countriesSheet.dismiss();
                return;
        }
    }
}
