/*
 * Shows the terms of use in a WebView, picking the page's country segment from the platform info
 * stored in prefs under "platform_info". onCreate sets up the toolbar, finds the WebView, derives
 * the country code, then configures the WebView and loads the page. A WebViewClient hides the
 * loader and clears the loading flag once the page finishes. onResume shows the loader again only
 * while that flag is still set, so coming back after the page has loaded does not bring the loader
 * back. Both back paths store "goingToOtherActivity" as "true" before finishing.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptTerms extends BundleActivity {

    private WebView webView;
    String countryCode;
    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;
    /**
     * Starts true and is set false only in onPageFinished; onResume reads it to decide whether the
     * loader should be shown.
     */
    boolean loading = true;


    static {
        // Runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_accept_terms);
        setupToolbar();

        initWebView();

        Gson jsonParser = new Gson();
        String res = null;
        // If the stored string is not valid JSON, the exception is only printed and res stays
        // null; Gson returns null for a null string, so the next steps fall back to "in".
        try {
            JSONObject json = new JSONObject(prefs.getString("platform_info"));
            res = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse platformResponse = jsonParser.fromJson(res, PlatformResponse.class);
        // Example: a stored country_code of "IN" becomes "in", and missing platform info also
        // gives "in"; the value is used as a path segment of the terms URL.
        countryCode = (platformResponse == null) ? "in" : platformResponse.getCountry_code().toLowerCase();

        String url = "https://www.cryptowallet.example/" + countryCode + "/policy/termsofuse";
        // Initial scale 1 together with overview mode and a wide viewport makes the page open
        // zoomed out to its full width, and the built-in zoom controls let the user enlarge it.
        webView.setInitialScale(1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loader.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
    }


    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticTERMS_AND_CONDITIONS));

        setSupportActionBar(toolbar);


        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);


    }

    @Override
    public void handleDialogResult(boolean dressed, int requestCode) {
        // Only request code 555 is passed to the parent, always with true regardless of the value
        // received; every other code is dropped.
        if (requestCode == 555) {
            super.handleDialogResult(true, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loading) {
            loader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //  --  go back in Toolbar is clicked --
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
