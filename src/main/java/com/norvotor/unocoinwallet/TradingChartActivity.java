/*
 * Shows a web page in a WebView, taking the title and URL from the launching intent's title and
 * link extras. JavaScript, DOM storage, wide viewport and zoom controls are enabled, and rendering
 * uses a software layer. Leaving through the home button, or through a logout or quit bus event,
 * finishes with result 2099 and a message.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class TradingChartActivity extends BaseActivity {

    public PreferenceStore sessionStore;
    public WebView chartView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_chart);
        sessionStore = this.getPrefs();
        this.setupToolbar(false);
        this.createGeneralDialog(this);
        this.setTitle(getIntent().getStringExtra("title"));
        this.setToolbarIcon("0");
        chartView = findViewById(R.id.webView);
        // The link extra is read without a default, so the launching intent has to supply it.
        String url = getIntent().getStringExtra("link");
        chartView.getSettings().setLoadWithOverviewMode(true);
        chartView.getSettings().setUseWideViewPort(true);
        chartView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        chartView.getSettings().setJavaScriptEnabled(true);
        chartView.getSettings().setBuiltInZoomControls(true);
        chartView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        chartView.getSettings().setDomStorageEnabled(true);
        chartView.loadUrl(url);
        chartView.setWebViewClient(new NavigationClient(3));
        BackPressCallback3 callback = new BackPressCallback3(this, 23);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the secret PIN check runs on resume; this screen fetches no data.
        this.checkSecretPin();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home finishes with result 2099 and message do_nothing.
            setResult(2099, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result code 999 is handled: logout and quit finish with result 2099 and that
        // message, and other messages are ignored.
        if (messageEvent.getResultCode() == 999) {
            String message = InputUtils.getString(messageEvent.getData(), "message");
            switch (message) {
                case "logout":
                    setResult(2099, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(2099, ExtrasBuilder.build(this.sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }
}
