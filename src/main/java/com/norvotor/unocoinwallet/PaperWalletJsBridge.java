/*
 * Exposes two methods to page JavaScript. Each posts the given string to the wallet's WebView as a
 * PaperWalletRunnable, case 0 for the address and 1 for the private key, so it runs on the UI
 * thread.
 */
package com.norvotor.unocoinwallet;

import android.webkit.JavascriptInterface;

public final class PaperWalletJsBridge {

    public final PaperWallet wallet;

    public PaperWalletJsBridge(PaperWallet paperWallet) {
        this.wallet = paperWallet;
    }

    @JavascriptInterface
    public void setBitcoinAddress(String str) {
        this.wallet.webView.post(new PaperWalletRunnable(this, str, 0));
    }

    @JavascriptInterface
    public void setPrivateKey(String str) {
        this.wallet.webView.post(new PaperWalletRunnable(this, str, 1));
    }
}
