/*
 * Handles keyboard editor actions, and kind decides how the target is used. Kind 0 treats the
 * target as the login screen: on the Done action only, it hides the keyboard, runs validation and
 * login, and returns true so the action is consumed. Other actions return false so default
 * handling continues. Other kinds pass the call, with the target, to t_2.e.
 */
package com.norvotor.unocoinwallet;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public LoginEditorActionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                BaseActivity.hideKeyboard(loginActivity);
                loginActivity.validateAndLogin();
                return true;
            default:
                return io.hansel.h0.t_2.e((io.hansel.h0.t_2) this.target, textView, i, keyEvent);
        }
    }
}
