package com.norvotor.unocoinwallet;

import android.webkit.JavascriptInterface;

/**
 * {@code @JavascriptInterface}: receives the UPI verification result
 * and posts it to the activity's handler.
 */
public final class AirpayJsBridge {

    public final UPIVerificationActivity activity;

    public AirpayJsBridge(UPIVerificationActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void airpayUPIResponse(final String responseTag, final String result) {
        // The page's script calls this method. The result is posted to handler3 and handled by
        // UiActionTask there. responseTag is ignored.
        activity.handler3.post(new UiActionTask(27, activity, result));
    }
}
