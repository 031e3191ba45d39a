package com.norvotor.unocoinwallet;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client set once the first page is requested; kind picks the screen the owner is cast
 * to. When a page has finished loading the screen's loader is hidden.
 */
public final class PredictionLogger extends WebViewClient {
    public final int kind;
    public final Object owner;

    public PredictionLogger(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (this.kind) {
            case 0:
                ((AadhaarVerification) this.owner).loaderIcon.setVisibility(View.GONE);
                return;
            case 1:
                ((AskMe) this.owner).loaderIcon.setVisibility(View.GONE);
                return;
            case 3:
                ((TwitterActivity) this.owner).loaderIcon.setVisibility(View.GONE);
                return;
            case 4:
                ((UPIVerificationActivity) this.owner).loaderView.setVisibility(View.GONE);
                return;
            default:
                // 5: the web page screen.
                ((WebPageActivity) this.owner).loaderIcon.setVisibility(View.GONE);
                return;
        }
    }
}
