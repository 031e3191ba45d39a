/*
 * Exposes one method to a declaration web page's JavaScript and hands the e-sign result to the
 * main thread.
 */
package com.norvotor.unocoinwallet;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.task.ActionRunnable;

public final class DeclarationJsBridge {
    public final DeclarationWebActivity activity;

    public DeclarationJsBridge(DeclarationWebActivity activity) {
        super();
        this.activity = activity;
    }

    @JavascriptInterface
    public void eSignDeclarationResponse(int status, String response) {
        // Bridge methods are called off the main thread, so the work is posted to the main looper;
        // only response is passed on, and status is not used.
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this.activity, response, 29));
    }
}
