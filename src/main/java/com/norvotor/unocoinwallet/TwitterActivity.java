/*
 * Shows a page from the "url" extra in a WebView with JavaScript on, and gives the page a bridge
 * object named "AndroidFunction". statusCode starts at 0, and onDialogAction reads it when the
 * general dialog is confirmed. Each exit path finishes with result code 2099, which is one of the
 * codes UCVoucherActivity.onBusEvent accepts.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class TwitterActivity
        extends BaseActivity {
    public static final int STATIC_INIT = 0;

    public WebView webView;

    public String url;

    public PreferenceStore prefs;

    /**
     * Read by onDialogAction, where only 200 and 422 close the screen.
     */
    public int statusCode = 0;

    public GifImageView loaderIcon;

    public final Handler handler;

    /**
     * Unlike the other screens, logout and quit are passed up as result 2099 rather than 101.
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 999) {
            String sMessage = InputUtils.getString(event.getData(), "message");
            switch (sMessage) {
                case "logout":
                    setResult(2099, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;

                case "quit":
                    setResult(2099, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    public TwitterActivity() {
        this.handler = new Handler();
    }

    /**
     * Stores the "goingToOtherActivity" flag before choosing an outcome: 422 returns "failure",
     * 200 returns "success", and any other value, including the initial 0, leaves the screen open.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        prefs.putString("goingToOtherActivity", "1");
        int i = this.statusCode;
        if (i == 422) {
            // A plain Intent is used here instead of ExtrasBuilder, since the flag was already
            // saved to prefs above.
            Intent intent = new Intent();
            intent.putExtra("message", "failure");
            this.setResult(2099, intent);
            this.finish();
        } else if (i == 200) {
            Intent intent = new Intent();
            intent.putExtra("message", "success");
            this.setResult(2099, intent);
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_twitter);
        this.prefs = this.getPrefs();
        Intent intent = this.getIntent();
        this.url = intent.getStringExtra("url");
        String sTitle = this.getIntent().getStringExtra("title");
        this.setupToolbar(false);
        this.createGeneralDialog(this);
        this.setTitle(sTitle);
        this.setToolbarIcon("0");
        this.webView = this.findViewById(R.id.webViewToLoadTwitter);
        this.loaderIcon = this.findViewById(R.id.loaderIcon);
        WebSettings settings = this.webView.getSettings();
        settings.setUseWideViewPort(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // Software layer, no over-scroll
        this.webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        this.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Page scripts can call the bridge's exposed methods through the global name
        // AndroidFunction once JavaScript is enabled on the next line.
        this.webView.addJavascriptInterface(new TwitterJsBridge(this), "AndroidFunction");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new NavigationClient(4));
        this.webView.loadUrl(this.url);
        // setWebViewClient replaces the NavigationClient set above, so this client is the one
        // installed while the page loads.
        this.webView.setWebViewClient(new PredictionLogger(this, 3));
        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 25);
        this.getOnBackPressedDispatcher().addCallback(this, backPressHandler2);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) { // R.id.home
            setResult(2099, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
        // Returns true for every item, so the menu event is consumed here rather than passed to
        // the superclass.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
    }
}
