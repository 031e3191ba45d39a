/*
 * Shows a web page in a WebView, taking the screen title from the "title" extra and the address
 * from the "link" extra of the launching intent. Leaving by the back gesture or by the toolbar
 * home button returns result code 2099 with the do_nothing message. A child result of 999 carrying
 * logout or quit is passed up under code 2099 with the same message. The secret PIN check runs on
 * every resume.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AskMe extends BaseActivity {

    /**
     * Preference holder from getPrefs, passed to ExtrasBuilder each time a result is built.
     */
    public PreferenceStore session;
    public GifImageView loaderIcon;
    public WebView webView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_me);
        session = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getIntent().getStringExtra("title"));


        setToolbarIcon("0");

        webView = findViewById(R.id.webView);
        loaderIcon = findViewById(R.id.loaderIcon);
        // The link is passed to loadUrl unchanged, so it may be null when the extra is absent.
        String url = getIntent().getStringExtra("link");


        // open the given link in the webview
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Software rendering is set for this view only, before the page is loaded.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(url);

        webView.setWebViewClient(new PredictionLogger(AskMe.this, 1));

        // Back handling and the home button in onOptionsItemSelected give the same 2099 and
        // do_nothing result, so the caller sees one outcome whichever way the user leaves.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(AskMe.this, callback);

    }




    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {

            setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        // The superclass still gets the item after finish has been called, so its own handling
        // also runs.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

    }


    @Override
    public final void onBusEvent(ActivityResult event) {
        final int code = event.getResultCode();
        Intent data;
        switch (code)
        {
            default:
                break;
            // Only result code 999 is acted on; every other code reaches the default branch and is
            // ignored.
            case 999:
                 data = event.getData();
                String message = InputUtils.getString( data, "message");
                // Messages other than logout and quit leave this screen open.
                switch (message) {
                    case "logout":


                        setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                        finish();
                        break;
                    case "quit":

                        setResult(2099, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                        finish();
                        break;
                }
                break;


        }

    }

}
