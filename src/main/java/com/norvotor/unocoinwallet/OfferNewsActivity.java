/*
 * Shows a web page in a WebView under a toolbar, with both driven by the launching intent:
 * "navBarTitle" sets the toolbar text and the zoom setting, and "webLinkForNewsOrOffer" is the URL
 * loaded in onCreate. Every exit path sets the shared preference "goingToOtherActivity" to "true",
 * sets result code 800 with a MESSAGE extra and finishes. These paths are the system back button,
 * the toolbar up arrow, and a "quit" or "logout" forwarded from a child result under request code
 * 999. prefs and loader are inherited from BundleActivity.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;

public class OfferNewsActivity extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    private WebView webView;
    /**
     * Stays true until the first page finishes, so onResume shows the loader and attaches the
     * hiding client only while that first load is still pending.
     */
    boolean loading = true;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources such as the back arrow used below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("PrivateResource")
    private void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The extra is required, because onCreate later calls equals on the same value.
        toolbarTitle.setText(getIntent().getStringExtra("navBarTitle"));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // The AppCompat back arrow is tinted with colorAccent; SRC_ATOP keeps the arrow's shape
        // and replaces only its colour.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 999 is handled, and data must carry a MESSAGE extra because the switch
        // dereferences it. Any message other than "quit" or "logout" leaves this screen open.
        if (requestCode == 999) {

            switch (data.getStringExtra("MESSAGE")) {

                case "quit":

                    prefs.putString("goingToOtherActivity", "true");

                    Intent intentq = new Intent();
                    intentq.putExtra("MESSAGE", "quit");
                    // Result code 800 passes the child's quit or logout on to whoever started this
                    // screen.
                    setResult(800, intentq);
                    finish();
                    break;

                case "logout":

                    prefs.putString("goingToOtherActivity", "true");

                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", "logout");
                    setResult(800, intent);
                    finish();
                    break;
            }

        }

    }

    @Override
    public void onBackPressed() {

        // handling system back button

        prefs.putString("goingToOtherActivity", "true");

        // An empty MESSAGE tells the caller this was an ordinary return, with nothing to act on.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();

    }


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_112offernews);

        setupToolbar();

        webView = (WebView) findViewById(R.id.webview);

        // get URL

        String link = getIntent().getStringExtra("webLinkForNewsOrOffer");

        // Overview mode together with a wide viewport makes the page open zoomed out to fit the
        // screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // transparent WV background

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        webView.getSettings().setJavaScriptEnabled(true);

        // Built-in zoom is turned off only when the title equals the staticUnoBuddy string; every
        // other title gets zoom controls.
        if (getIntent().getStringExtra("navBarTitle").equals(getResources().getString(R.string.staticUnoBuddy))) {
            webView.getSettings().setBuiltInZoomControls(false);
        } else {
            webView.getSettings().setBuiltInZoomControls(true);
        }

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setDomStorageEnabled(true);

        // The WebViewClient that hides the loader is attached afterwards, in onResume, while
        // loading is still true.
        webView.loadUrl(link);

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:

                prefs.putString("goingToOtherActivity", "true");

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(800, intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onPause() {

        super.onPause();

    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {

        super.onResume();

        if (loading) {

            loader.setVisibility(View.VISIBLE);

            // A new client is installed on each resume until the page has finished. Once
            // onPageFinished clears loading, later resumes leave the loader hidden.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String Url) {
                    loader.setVisibility(View.GONE);
                    loading = false;
                }
            });
        }

    }


}
