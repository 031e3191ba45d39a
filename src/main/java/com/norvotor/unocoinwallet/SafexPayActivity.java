/*
 * Hosts a payment page in a WebView. onCreate builds a form-encoded body from intent extras and
 * POSTs it to the URL extra, and the loader is hidden whenever a page finishes loading. Every exit
 * returns result code 800 to the caller, with a MESSAGE extra of "done", "quit" or "". When the
 * dialog result 200 arrives, the capture_rating extra is set and RatingHelper allows it, a rating
 * dialog is shown first. Each way out of that dialog records a date, an action and a rating in
 * RatingPrefs before finishing with "done". The fields df, ratingPrefs and ratingHelper are
 * created in onCreate and used by the dialog handlers.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SafexPayActivity extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    RatingPrefs ratingPrefs;
    /**
     * Formats the prompt date as day-month-year with Locale.US, so the digits do not depend on the
     * device language.
     */
    SimpleDateFormat df;
    RatingHelper ratingHelper;
    LinearLayout slidingTransLayout;

    Drawable backIcon;

    /**
     * Becomes true on the first finished page load and is never set back to false.
     */
    private boolean pageFinished;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void onRatingChanged(Dialog dialog, RatingBar ratingBar, float v, boolean b){
        // Handles only the first rating change, since the listener is removed here. The fromUser
        // flag b is not checked. The store opens 200 ms later.
        ratingBar.setOnRatingBarChangeListener(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openStoreRating(ratingBar, dialog);
            }
        }, 200);

    }

    /**
     * Handles the back key as "maybe later". Returning true for every key means no key reaches the
     * dialog's default handling, so back never dismisses it without recording the choice.
     */
    private boolean onRatingDialogKey(Dialog dialog, DialogInterface dialogInterface, int i, KeyEvent keyEvent){
        if(i ==KeyEvent.KEYCODE_BACK) {
            ratingPrefs.setLastPromptDate(SafexPayActivity.this, df.format(new Date()));
            ratingPrefs.setAction(SafexPayActivity.this, "maybelater");
            ratingPrefs.setRating(SafexPayActivity.this, 0);
            finishWithResult();
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Result 800 with MESSAGE "done" is the same pair that handleDialogResult sends when no rating
     * is asked for.
     */
    private void finishWithResult(){
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "done");
        setResult(800, i);

        finish();
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title comes from the navBarTitle extra; a missing extra gives a null title.
        toolbarTitle.setText(getIntent().getStringExtra("navBarTitle"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    /**
     * Only logs the URI. Returning false lets the WebView load every navigation itself instead of
     * passing it to another app.
     */
    private boolean handleUrl(Uri parsed){
        Log.i("WEBVIEW", "Uri =" + parsed);
        return false;
    }

    /**
     * Records "maybelater" with rating 0, the same values the back key records in
     * onRatingDialogKey.
     */
    private void onMaybeLater(Dialog dialog, View view){
        ratingPrefs.setLastPromptDate(SafexPayActivity.this, df.format(new Date()));
        ratingPrefs.setAction(SafexPayActivity.this, "maybelater");
        ratingPrefs.setRating(SafexPayActivity.this, 0);
        finishWithResult();
        dialog.dismiss();
    }

    /**
     * Same as maybe later except that the action recorded is "not_interested".
     */
    private void onNotInterested(Dialog dialog, View view){
        ratingPrefs.setLastPromptDate(SafexPayActivity.this, df.format(new Date()));
        ratingPrefs.setAction(SafexPayActivity.this, "not_interested");
        ratingPrefs.setRating(SafexPayActivity.this, 0);
        finishWithResult();
        dialog.dismiss();
    }

    /**
     * Tries the store app's market scheme first; if no activity can handle it, the same package
     * page is opened on the web. The rating is cast to int, so 3.5 stars is stored as 3.
     */
    private void openStoreRating(RatingBar ratingBar, Dialog dialog){
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        }catch(ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        ratingPrefs.setLastPromptDate(SafexPayActivity.this, df.format(new Date()));
        ratingPrefs.setAction(SafexPayActivity.this, "rated");
        ratingPrefs.setRating(SafexPayActivity.this, (int)ratingBar.getRating());
        dialog.dismiss();
        finishWithResult();
    }


    public class PayJsInterface{

        Context context;

        PayJsInterface(Context _context){
            context = _context;
        }

        @JavascriptInterface
        public void safexPayinResponse(String payinResponse){

        }
    }

    /**
     * The dialog has three exits (maybe later, not interested, and a rating change), and each one
     * records its choice in RatingPrefs and then finishes the activity.
     */
    public void showRatingDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle("");
        RatingBar ratingBar = (RatingBar)dialog.findViewById(R.id.ratingBar);
        TextViewWithBoldDinFont notInterested = (TextViewWithBoldDinFont)dialog.findViewById(R.id.notInterestedBtn);
        TextViewWithBoldDinFont maybeLater = (TextViewWithBoldDinFont)dialog.findViewById(R.id.maybeLtrBtn);

        maybeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMaybeLater(dialog, view);
            }
        });

        notInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNotInterested(dialog, view);
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                SafexPayActivity.this.onRatingChanged(dialog, ratingBar, v, b);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return onRatingDialogKey(dialog, dialogInterface, i, keyEvent);
            }
        });
        dialog.show();
    }

    @Override
    public void handleDialogResult(boolean isPositive, int returnCode) {
        if(returnCode == 555){
            super.handleDialogResult(true,returnCode);
            return;
        }

        if(returnCode == 200) {
            boolean captureRating = getIntent().getBooleanExtra("capture_rating", false);
            if(captureRating && ratingHelper.shouldShowRating()){
                showRatingDialog();
            }else{
                prefs.putString("goingToOtherActivity", "true");
                Intent i = new Intent();
                i.putExtra("MESSAGE", "done");
                setResult(800, i);
                finish();
            }
        }
        if(returnCode == 422){
            Intent i = new Intent();
            i.putExtra("MESSAGE", "quit");
            setResult(800, i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 999 is handled, and only its "quit" message is forwarded to this activity's
        // caller; any other message leaves the page open.
        if(requestCode == 999){
            String remarks = data.getStringExtra("MESSAGE");
            if(remarks.equals("quit")) {
                prefs.putString("goingToOtherActivity", "true");
                Intent i = new Intent();
                i.putExtra("MESSAGE", "quit");
                setResult(800, i);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(800, i);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safex_pay);
        setupToolbar();

        WebView webView = (WebView) findViewById(R.id.webviewSafeX);

        slidingTransLayout = findViewById(R.id.parentOfPopUp);
        ratingPrefs = new RatingPrefs();
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        ratingHelper = new RatingHelper(this);
        // Wide viewport and DOM storage are enabled, the background is transparent, and software
        // rendering is used. JavaScript is switched on after the interface is added, before
        // anything is loaded.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.addJavascriptInterface(new PayJsInterface(this), "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
                // onPageFinished runs for every page the WebView finishes, including redirects
                // during payment, and hides the loader each time.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        pageFinished = true;
                        loader.setVisibility(View.GONE);
                    }

                    // The WebResourceRequest overload is called on API 24 and above, and the
                    // String overload on older releases; both go through handleUrl, so the
                    // behaviour is the same everywhere.
                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                        Uri url = request.getUrl();
                        return handleUrl(url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        Uri uri = Uri.parse(url);
                        return handleUrl(uri);
                    }
                });

        String parameters = null;
        try {
            // Payment details are sent to the gateway as a form-encoded POST body
            parameters = "me_id=" + URLEncoder.encode(getIntent().getStringExtra("me_id"), "UTF-8")
                    + "&txn_details=" + URLEncoder.encode(getIntent().getStringExtra("txn_details"), "UTF-8")
                    + "&pg_details=" + URLEncoder.encode(getIntent().getStringExtra("pg_details"), "UTF-8")
                    + "&card_details=" + URLEncoder.encode(getIntent().getStringExtra("card_details"), "UTF-8")
                    + "&cust_details=" + URLEncoder.encode(getIntent().getStringExtra("cust_details"), "UTF-8")
                    + "&bill_details=" + URLEncoder.encode(getIntent().getStringExtra("bill_details"), "UTF-8")
                    + "&ship_details=" + URLEncoder.encode(getIntent().getStringExtra("ship_details"), "UTF-8")
                    + "&item_details=" + URLEncoder.encode(getIntent().getStringExtra("item_details"), "UTF-8")
                    + "&other_details=" + URLEncoder.encode(getIntent().getStringExtra("other_details"), "UTF-8");
            String url = getIntent().getStringExtra("url");
            // A missing url extra throws NullPointerException here, which the
            // UnsupportedEncodingException catch below does not handle.
            Objects.requireNonNull(url);
            // After URL encoding, the body is plain ASCII, so getBytes with the default charset
            // yields the same bytes as UTF-8.
            webView.postUrl(url, parameters.getBytes());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow matches the back button and returns an empty MESSAGE.
        if(id == android.R.id.home){
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            setResult(800, i);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Shown on resume until the first page has finished, and hidden again in onPageFinished.
        if (!pageFinished) loader.setVisibility(View.VISIBLE);
    }


}
