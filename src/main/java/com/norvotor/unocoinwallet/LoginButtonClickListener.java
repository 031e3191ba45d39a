/*
 * One click listener is reused for several login-screen buttons, with action choosing the
 * behaviour: 0 opens forgot-password, 1 validates and logs in, 2 shows the country sheet, and any
 * other value dismisses it.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class LoginButtonClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;

    public LoginButtonClickListener(LoginActivity activity, int passAction) {
        action = passAction;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every action except 1 calls submitLogin before its own step; action 1 goes only through
        // validateAndLogin.
        switch (action) {
            case 0:
                // open the forgot password screen
                activity.submitLogin();
                Intent intent = new Intent(activity, ForgotPasswordActivity.class);
                activity.activityLauncher.launch(intent);
                break;
            case 1:
                this.activity.validateAndLogin();
                break;
            case 2:
                activity.submitLogin();
                activity.countrySheet.show();
                break;
            default:
                activity.submitLogin();
                activity.countrySheet.dismiss();
        }
    }
}
