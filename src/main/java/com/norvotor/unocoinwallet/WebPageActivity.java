/*
 * Shows the page at the link extra in a WebView with JavaScript, DOM storage and zoom enabled, and
 * uses the title extra as both the screen title and the tracked event name. Leaving through home,
 * or through a 999 event with a logout or quit message, sets result 2099 with a message extra and
 * finishes, and WalletTransactionHistory accepts that code. A local broadcast receiver for
 * SECRET_PIN is registered on each resume and unregistered on each pause, so it only listens while
 * the screen is in the foreground.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import pl.droidsonroids.gif.GifImageView;

import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class WebPageActivity extends BaseActivity {

    public WebView webView;

    public GifImageView loaderIcon;

    public PreferenceStore session;

    public String pageTitle;

    public static final int DEFAULT_VALUE = 0b00000;

    /**
     * A single instance is kept for the activity's life, so the same object registered in onResume
     * is the one unregistered in onPause.
     */
    public final MaintenanceReceiver secretPinReceiver = new MaintenanceReceiver(this, 3);

    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 999) {
            // Messages other than logout and quit match no case and leave the page open.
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
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        session = getPrefs();

        setupToolbar(false);
        createGeneralDialog(this);

        pageTitle = getIntent().getStringExtra("title");
        setTitle(pageTitle);

        setToolbarIcon("0");

        webView = findViewById(R.id.webView);
        loaderIcon = findViewById(R.id.loaderIcon);

        String link = getIntent().getStringExtra("link");
        // Overview mode combined with a wide viewport zooms the page out so its width fits the
        // screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setDrawingCacheEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(link);
        webView.setWebViewClient(new PredictionLogger(this, 5));

        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 16));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each pause and resume cycle leaves exactly
        // one registration active at a time.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The page title passed in by the caller is also the analytics event name.
        trackEvent(pageTitle);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(secretPinReceiver,
                new IntentFilter("SECRET_PIN"));
    }
}
