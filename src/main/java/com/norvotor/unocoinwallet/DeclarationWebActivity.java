/*
 * Shows the page named by the intent's "link" extra, under the "title" extra, in a WebView with
 * JavaScript, DOM storage and geolocation enabled, and exposes DeclarationJsBridge to the page as
 * AndroidFunction. resultCode decides how the screen ends when onDialogAction runs: 422 returns
 * 2099 with failure and 200 returns 2099 with success. DeclarationFormActivity turns both of these
 * into to_dashboard. The toolbar up button shows a cancel message and sets 422.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import pl.droidsonroids.gif.GifImageView;

import prefs.PreferenceStore;

public class DeclarationWebActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;
    public PreferenceStore sessionPrefs;
    public WebView webView;
    public GifImageView loaderView;
    /**
     * Starts at 0; only 422 and 200 make onDialogAction close the screen.
     */
    public int resultCode = 0;

    @Override
    public void onDialogAction() {
        super.onDialogAction();
        // Written before resultCode is checked, so it is stored even when the screen stays open.
        sessionPrefs.putString("goingToOtherActivity", "1");

        if (resultCode == 422) {

            Intent intent = new Intent();
            intent.putExtra("message", "failure");
            setResult(2099, intent);
            finish();

        } else if (resultCode == 200) {
            Intent intent = new Intent();
            intent.putExtra("message", "success");
            setResult(2099, intent);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_web);

        sessionPrefs = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getIntent().getStringExtra("title"));
        setToolbarIcon("0");
        webView = findViewById(R.id.webView);
        loaderView = findViewById(R.id.loaderIcon);

        String url = getIntent().getStringExtra("link");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The bridge is added before JavaScript is enabled and before the load starts, so the
        // first page load can already reach AndroidFunction.
        webView.addJavascriptInterface(new DeclarationJsBridge(this), "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
        // The client with code 1 is installed when the load starts and is replaced by the one with
        // code 0 right after loadUrl is called.
        webView.setWebViewClient(new DeclarationWebClient(this, 1));
        webView.setWebChromeClient(new GeolocationChromeClient());
        webView.loadUrl(url);
        webView.setWebViewClient(new DeclarationWebClient(this, 0));

        ActivityBackHandler backHandler = new ActivityBackHandler(this, 4);
        getOnBackPressedDispatcher().addCallback(this, backHandler);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            showCancelDialog();
        }
        return true;
    }



    /**
     * Sets 422 after showing the dialog, so a later onDialogAction call ends the screen with
     * failure.
     */
    public void showCancelDialog() {
        showErrorDialog(R.drawable.ic_notification_message, getResources().getString(R.string.app_name),
                getResources().getString(R.string.msgCancellingESign), getResources().getString(R.string.btnOk));
        resultCode = 422;
    }
}
