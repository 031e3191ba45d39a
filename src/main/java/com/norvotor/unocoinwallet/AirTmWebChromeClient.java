/*
 * Turns the page's script alert, confirm and prompt calls into native Material dialogs titled with
 * the last page title the WebView reported. onReceivedTitle stores that title in pageTitle, and
 * each dialog callback reads it while building, so a dialog opened before any title has arrived
 * gets a null title. Every dialog callback returns true, telling the WebView the app handles the
 * dialog, so the script's call stays pending until a button or a cancel settles the result.
 */
package com.norvotor.unocoinwallet;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.facecapture.BusinessProfileConfirmListener;

/**
 * {@link WebChromeClient} for the AirTM verification page. Captures
 * {@code onReceivedTitle} as the alert dialog title (used by all
 * three dialog callbacks below), and routes
 * {@code window.alert} / {@code window.confirm} /
 * {@code window.prompt} script invocations into native AlertDialogs.
 */
public final class AirTmWebChromeClient extends WebChromeClient {

    /**
     * Serves as the Context for every dialog built here.
     */
    public final AirTmVerificationActivity activity;

    /** Title captured from {@code onReceivedTitle} for use as the
     *  title of the javascript dialogs. */
    public String pageTitle;

    public AirTmWebChromeClient(AirTmVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((Context) activity);
        builder.setTitle(pageTitle);
        builder.setMessage(message);
        // Mode 2 falls into the default branch of JsResultDialogListener, so pressing OK confirms
        // the alert.
        JsResultDialogListener okListener = new JsResultDialogListener(result, 2);
        builder.setPositiveButton(android.R.string.ok, okListener);
        // Dismissing by back press or an outside touch cancels the result, so the script's alert
        // call does not stay pending.
        builder.setOnCancelListener(dialog -> result.cancel());
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((Context) activity);
        builder.setTitle(pageTitle);
        builder.setMessage(message);
        // Mode 0 confirms, so the script's confirm() gets true; mode 1 on the negative button
        // cancels, so it gets false.
        JsResultDialogListener okListener = new JsResultDialogListener(result, 0);
        builder.setPositiveButton(android.R.string.ok, okListener);
        JsResultDialogListener cancelListener = new JsResultDialogListener(result, 1);
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        // Dismissing without pressing a button also cancels, so confirm() returns false in that
        // case as well.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((Context) activity);
        builder.setTitle(pageTitle);
        builder.setMessage(message);
        // The dialog has no input field, so defaultValue is not shown; the OK press is left to
        // BusinessProfileConfirmListener with mode 1.
        BusinessProfileConfirmListener okListener = new BusinessProfileConfirmListener(result, 1);
        builder.setPositiveButton(android.R.string.ok, okListener);
        builder.setOnCancelListener(dialog -> result.cancel());
        builder.create().show();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        pageTitle = title;
    }
}
