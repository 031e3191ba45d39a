/*
 * Watches an AirTM verification WebView for its activity, and kind decides what it does. Kind 0
 * reports each URL the page navigates to to the activity's deposit-result handler and still lets
 * the WebView load it. Kind 1 hides the activity's loader once a page finishes. Any other
 * combination falls back to the default WebViewClient behaviour.
 */
package com.norvotor.unocoinwallet;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AirTmWebViewClient extends WebViewClient {
    public final int kind;
    public final AirTmVerificationActivity activity;

    public AirTmWebViewClient(AirTmVerificationActivity airTmVerificationActivity, int i) {
        this.kind = i;
        this.activity = airTmVerificationActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                this.activity.loaderIcon.setVisibility(View.GONE);
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.kind) {
            case 0:
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://".concat(url);
                }
                AirTmVerificationActivity.handleDepositResult(this.activity, Uri.parse(url));
                // Returning false lets the WebView load the URL itself after the handler has seen
                // it.
                return false;
            default:
                return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            case 0:
                AirTmVerificationActivity.handleDepositResult(this.activity, webResourceRequest.getUrl());
                return false;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
