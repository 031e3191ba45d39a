/*
 * Hosts a web page in a WebView for an Airtm deposit and turns the page's outcome into a result
 * for the caller. onCreate loads the url extra with JavaScript and DOM storage enabled and ignores
 * back presses. handleDepositResult matches the redirect URL, shows a dialog, records statusCode
 * and sends an analytics event. When the user acknowledges that dialog, onDialogAction reads
 * statusCode and finishes with result 2099 carrying success or failure. The home button and the
 * quit or logout messages also finish with 2099.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class AirTmVerificationActivity extends BaseActivity {
    public PreferenceStore prefs;
    public String url;
    public WebView webView;
    public GifImageView loaderIcon;
    /**
     * Outcome of the deposit: 0 until handleDepositResult sets 200 for success, 500 for failure or
     * 422 for cancel. onDialogAction finishes the screen only for those three values.
     */
    public int statusCode = 0;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // This is set before any branch, so a dialog acknowledged while statusCode is still 0
        // marks goingToOtherActivity but keeps the screen open.
        prefs.putString("goingToOtherActivity", "1");
        if (statusCode == 200) {
            Intent i = new Intent();
            i.putExtra("message", "success");
            setResult(2099, i);
            finish();
        } else if(statusCode == 500 || statusCode == 422){
            Intent i = new Intent();
            i.putExtra("message", "failure");
            setResult(2099, i);
            finish();
        }
    }

    @Override
    public final void onBusEvent(ActivityResult e) {
        // Only result code 999 is handled. quit and logout are passed on to the caller under 2099,
        // and any other message is ignored.
        if (e.getResultCode() == 999) {
            String msg = InputUtils.getString(e.getData(), "message");
            switch (msg) {
                case "quit":
                    setResult(2099, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    this.finish();
                    break;
                case "logout":
                    setResult(2099, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    this.finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtm_verification);

        prefs = getPrefs();
        url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("title");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(name);
        setToolbarIcon("0");

        webView = findViewById(R.id.webViewToLoadAirTmVerification);
        loaderIcon = findViewById(R.id.loaderIcon);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new AirTmWebViewClient(this, 0));
        webView.setWebChromeClient(new AirTmWebChromeClient(this));
        webView.loadUrl(url);
        // This replaces the mode 0 client that was installed before loadUrl. The page loads
        // asynchronously, so its navigation callbacks reach this mode 1 client.
        webView.setWebViewClient(new AirTmWebViewClient(this, 1));

        // Back presses are swallowed, so the page can only be left through the toolbar home
        // button, a dialog outcome or a quit or logout message.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //do nothing
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through home reports do_nothing, which the caller can tell apart from
            // success or failure.
            setResult(2099, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
    }

    // Shows the outcome of the deposit redirect and reports it as an event
    public static void handleDepositResult(AirTmVerificationActivity act, Uri url){
        // The launching intent is expected to carry a serializable map under event_payloads.
        // status_code and message are added to that map before it is tracked under the event_name
        // extra.
        HashMap params;
        params = (HashMap) act.getIntent().getSerializableExtra("event_payloads");
        String message = "";
        // The three checks are independent substring tests. A URL that matches none leaves message
        // empty and statusCode unchanged, yet the event is still tracked with those values.
        if (url.toString().contains("https://api.wallet.example//api/airtm/deposit/success")){
            message = act.getResources().getString(R.string.staticDepositedTUSD);
            act.showErrorDialog(R.drawable.ic_baseline_check_circle, act.getResources().getString(R.string.app_name), message, act.getResources().getString(R.string.btnOk));
            act.statusCode = 200;
        }
        if (url.toString().contains("https://api.wallet.example//api/airtm/deposit/failure")) {
            message = act.getResources().getString(R.string.staticDepositedTUSDFailed);
            act.showErrorDialog(R.drawable.ic_notification_message, act.getResources().getString(R.string.app_name), message, act.getResources().getString(R.string.btnOk));
            act.statusCode = 500;
        }
        if (url.toString().contains("https://api.wallet.example//api/airtm/deposit/cancel")) {
            message = act.getResources().getString(R.string.staticDepositedTUSDCancelled);
            act.showErrorDialog(R.drawable.ic_notification_message, act.getResources().getString(R.string.app_name), message, act.getResources().getString(R.string.btnOk));
            act.statusCode = 422;
        }
        params.put("status_code", String.valueOf(act.statusCode));
        params.put("message", message);
        act.trackEventWithMode(act.getIntent().getStringExtra("event_name"), params);
    }
}
