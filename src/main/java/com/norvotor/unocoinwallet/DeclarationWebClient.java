/*
 * Hides the activity's loader view once any page finishes loading, whatever the caseId. For caseId
 * 1 it blocks every navigation by returning true from both shouldOverrideUrlLoading overloads, so
 * links never leave the loaded page. Any other caseId leaves navigation to the default
 * WebViewClient handling.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class DeclarationWebClient extends WebViewClient {

    public final DeclarationWebActivity activity;
    public final int caseId;

    public DeclarationWebClient(DeclarationWebActivity declarationWebActivity, int i) {
        this.caseId = i;
        this.activity = declarationWebActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.caseId) {
            case 0:
                this.activity.loaderView.setVisibility(View.GONE);
                return;
            default:
                this.activity.loaderView.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.caseId) {
            case 1:
                return true;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // This String overload is the older platform callback, used where the request-based one
        // above is not called. It mirrors that method so caseId 1 blocks navigation on every
        // platform version.
        switch (this.caseId) {
            case 1:
                return true;
            default:
                return super.shouldOverrideUrlLoading(webView, str);
        }
    }
}
