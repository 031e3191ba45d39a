/*
 * Supplies WebView navigation rules chosen by an integer variant: returning true stops the WebView
 * from loading a URL, while false lets it load in place. Both shouldOverrideUrlLoading overloads
 * switch on the same variant. Variants 2 and 5 also print the target URL to standard output; in
 * the String overload, 5 reaches that printing through the default branch.
 */
package com.norvotor.unocoinwallet;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvotor.unocoinwallet.app.BaseActivity;

public final class NavigationClient extends WebViewClient {
    public final int variant;

    public NavigationClient(BaseActivity cbActivity, int mIndex) {
        super();
        this.variant = mIndex;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {

        // Variants 1, 3 and any unlisted value fall to the framework default, which calls the
        // String overload below with the request's URL.
        switch (this.variant){

            case 0:
                return true;
            case 2:
                Uri uri = webResourceRequest.getUrl();
                int i = MobikwikVerificationActivity.defaultValue;
                System.out.println(uri);
                return false;
            case 4:
                return true;
            case 5:
                Uri url = webResourceRequest.getUrl();
                int j = UPIVerificationActivity.NONE;
                System.out.println(url);
                return false;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);

        }

    }

    public NavigationClient(int mIndex) {
        super();
        this.variant = mIndex;

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        switch (variant) {

            case 0:
                return true;
            case 1:
                return false;

            case 2: {
                String str1 = "https://" + s;
                Uri uri1 = Uri.parse(!s.startsWith("http://") && !s.startsWith("https://") ? str1 : s);
                int i = MobikwikVerificationActivity.defaultValue;
                System.out.println(uri1);
                return false;
            }

            case 3: {
                return false;
            }

            case 4: {
                return true;
            }


            default: {
                String str2 = "https://" + s;
                Uri uri2 = Uri.parse(!s.startsWith("http://") && !s.startsWith("https://") ? str2 : s);
                int j = UPIVerificationActivity.NONE;
                System.out.println(uri2);
                return false;
            }


        }


    }
}
