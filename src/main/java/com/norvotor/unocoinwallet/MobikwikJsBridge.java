/*
 * Forwards the wallet response string from WebView JavaScript to the verification activity by
 * posting a UiActionTask with kind 9 on the activity's handler.
 */
package com.norvotor.unocoinwallet;

import android.webkit.JavascriptInterface;

public final class MobikwikJsBridge {
    public final MobikwikVerificationActivity activity;

    public MobikwikJsBridge(MobikwikVerificationActivity mobikwikVerificationActivity) {
        this.activity = mobikwikVerificationActivity;
    }

    @JavascriptInterface
    public void mobikwikwallet(String response) {
        MobikwikVerificationActivity mobikwikVerificationActivity = this.activity;
        mobikwikVerificationActivity.handler.post(new UiActionTask(9, mobikwikVerificationActivity, response));
    }
}
