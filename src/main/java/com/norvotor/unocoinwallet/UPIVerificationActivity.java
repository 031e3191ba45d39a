/*
 * Shows a web page for UPI deposit verification. onCreate takes a UPIFiatDepositResponse from the
 * "Response" extra and sets up a WebView with JavaScript, DOM storage and a bridge named
 * "AndroidFunction". It then loads the response's redirect URL. onDialogAction finishes with
 * result 2099 and "failure" when statusCode is 422 or 500, or "success" when it is 200; any other
 * value keeps the screen open. The deposit screens close on 2099 with "success".
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.wallet_response.UPIFiatDepositResponse;

import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

public class UPIVerificationActivity extends BaseActivity {
    public PreferenceStore session;
    /**
     * Starts at 0, which matches neither branch in onDialogAction; only 200, 422 and 500 end the
     * screen.
     */
    public int statusCode = 0;
    public final Handler handler3 = new Handler();
    public GifImageView loaderView;
    public WalletApi apiService;
    public UPIFiatDepositResponse response;
    public WebView webView;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Written before the status check, so it is stored even when the screen stays open.
        session.putString("goingToOtherActivity", "1");

        if (statusCode == 422 || statusCode == 500) {
            Intent intent = new Intent();
            intent.putExtra("message", "failure");
            setResult(2099, intent);
            finish();
        } else if (statusCode == 200) {
            Intent intent2 = new Intent();
            intent2.putExtra("message", "success");
            setResult(2099, intent2);
            finish();
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result 999 is handled. Both exits report 2099, the same code onDialogAction uses,
        // with "logout" or "quit".
        if (event.getResultCode() == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_upi_verification);
        session = getPrefs();
        // Cast from the serialized extra; getRedirect_url is called on it below, so the extra must
        // be present.
        response = (UPIFiatDepositResponse) getIntent().getSerializableExtra("Response");
        String stringExtra = getIntent().getStringExtra("title");
        apiService = ApiClient.create(getApplicationContext());
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(stringExtra);
        setToolbarIcon("0");
        webView = findViewById(R.id.webViewToLoadAirTmVerification);
        loaderView = findViewById(R.id.loaderIcon);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Renders the WebView in software instead of with hardware acceleration.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Interface changes take effect on the next page load, so registering the bridge before
        // loadUrl makes it available to the first page.
        webView.addJavascriptInterface(new AirpayJsBridge(this), "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NavigationClient(this, 5));
        webView.loadUrl(response.getRedirect_url());
        webView.setWebViewClient(new PredictionLogger(this, 4));
        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 4);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow reports 2099 with "do_nothing", a message neither deposit screen's
            // success branch matches.
            setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
    }
}
