/*
 * Passes the response string that page JavaScript sends to twitterResponse on to the activity by
 * posting UiActionTask kind 22 on its handler.
 */
package com.norvotor.unocoinwallet;

import android.webkit.JavascriptInterface;

public final class TwitterJsBridge {
    public final TwitterActivity activity;

    public TwitterJsBridge(TwitterActivity twitterActivity) {
        this.activity = twitterActivity;
    }

    @JavascriptInterface
    public void twitterResponse(String response) {
        TwitterActivity twitterActivity = this.activity;
        twitterActivity.handler.post(new UiActionTask(22, twitterActivity, response));
    }
}
