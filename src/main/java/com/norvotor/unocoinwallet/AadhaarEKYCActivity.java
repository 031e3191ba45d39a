/*
 * Hosts a web page for Aadhaar e-KYC and turns its outcome into an activity result. onCreate
 * builds the toolbar, configures a WebView with JavaScript, DOM storage and a script bridge, then
 * loads the URL extra. The page reports back through JsBridge, which passes its message to
 * onEkycResult. Success, the error dialog, the back key, toolbar home and a child returning quit
 * each finish with result code 199 and a MESSAGE extra of done, an empty string or quit.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingPrefs;

public class AadhaarEKYCActivity extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backArrow;
    LinearLayout popUpContainer;
    RatingPrefs ekycApi;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // Exposed to the page's JavaScript as "AndroidFunction"
    public class JsBridge {

        Context context;

        JsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void invoidAadhaarEKyc(String message) {
            onEkycResult(message);
        }
    }

    /**
     * Only the exact string success counts as completion: it sets goingToOtherActivity and returns
     * MESSAGE done with result 199. Any other text, for example failed, shows the generic error
     * dialog with request code 422, which handleDialogResult later turns into an empty-MESSAGE
     * result.
     */
    private void onEkycResult(String message) {

        if (message.equals("success")) {
            prefs.putString("goingToOtherActivity", "true");
            Intent data = new Intent();
            data.putExtra("MESSAGE", "done");
            setResult(199, data);
            finish();
        } else {
            DialogUtils.showMessage(getResources().getString(R.string.somethingWentWrong_error), AadhaarEKYCActivity.this, 422);
        }
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("navBarTitle"));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backArrow = AadhaarEKYCActivity.this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(AadhaarEKYCActivity.this.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    @Override
    public void handleDialogResult(boolean b, int requestCode) {
        if (requestCode == 555) {
            super.handleDialogResult(true, requestCode);
        } else if (requestCode == 422) {
            Intent data = new Intent();
            data.putExtra("MESSAGE", "");
            setResult(199, data);
            finish();
        }
    }

    /**
     * Returning false lets the WebView load every navigation itself; the URL is only logged.
     */
    private boolean handleUrl(Uri url) {
        Log.i("WEBVIEW", "Uri =" + url);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 999 that returns MESSAGE quit is passed up: this
        // activity also finishes with 199 and quit. Any other message leaves it open.
        if (requestCode == 999) {
            if (data.getStringExtra("MESSAGE").equals("quit")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent dataIntent = new Intent();
                dataIntent.putExtra("MESSAGE", "quit");
                setResult(199, dataIntent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent data = new Intent();
        data.putExtra("MESSAGE", "");
        setResult(199, data);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        setupToolbar();

        WebView web = (WebView) findViewById(R.id.webviewTwitter);
        popUpContainer = findViewById(R.id.parentOfPopUp);
        ekycApi = new RatingPrefs();
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setDomStorageEnabled(true);

        // Fully transparent ARGB, so the layout behind the WebView shows through.
        web.setBackgroundColor(0x00000000);
        // Registered before loadUrl, so the first page loaded can already call AndroidFunction.
        web.addJavascriptInterface(new JsBridge(this), "AndroidFunction");
        web.getSettings().setJavaScriptEnabled(true);

        web.setWebViewClient(new WebViewClient() {

            // Both overrides route to handleUrl: the WebResourceRequest version is used from
            // Android N on, the String version on older releases.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView
                                                            view, WebResourceRequest request) {
                Uri url = request.getUrl();
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUrl(uri);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the inherited loader whenever a page finishes loading.
                loader.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("URL");
        // getClass() throws NullPointerException when the URL extra is missing, so the activity
        // fails here rather than passing null to loadUrl.
        url.getClass();
        web.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar home behaves exactly like the back key.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent data = new Intent();
            data.putExtra("MESSAGE", "");
            setResult(199, data);
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
