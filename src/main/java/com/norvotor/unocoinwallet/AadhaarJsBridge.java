/*
 * Receives calls from JavaScript in a WebView and forwards each payload to the verification
 * activity by posting a task on its handler, so the work runs on that handler's thread and not on
 * the WebView's calling thread.
 */
package com.norvotor.unocoinwallet;

import android.webkit.JavascriptInterface;

import app.task.ActionRunnable;
import app.task.TaskRunner;

public final class AadhaarJsBridge {
    public final AadhaarVerification activity;

    public AadhaarJsBridge(AadhaarVerification aadhaarVerification) {
        this.activity = aadhaarVerification;
    }

    /**
     * Callable from page script; the status argument is not passed on, and only the response
     * reaches the posted task.
     */
    @JavascriptInterface
    public void DigilockerResponse(String status, String response) {
        AadhaarVerification aadhaarVerification = this.activity;
        aadhaarVerification.handler.post(new ActionRunnable(aadhaarVerification, response, 15));
    }

    @JavascriptInterface
    public void DigilockerResponseNew(String status, String response, String details) {
        AadhaarVerification aadhaarVerification = this.activity;
        aadhaarVerification.handler.post(new TaskRunner(aadhaarVerification, status, details, response, 3));
    }

    @JavascriptInterface
    public void invoidAadhaarEKyc(String response) {
        AadhaarVerification aadhaarVerification = this.activity;
        aadhaarVerification.handler.post(new ActionRunnable(aadhaarVerification, response, 15));
    }
}
