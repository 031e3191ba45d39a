/*
 * Runs a payment in a WebView: it POSTs URL-encoded form fields from the launch intent to the
 * gateway URL, using one field set when the NAME extra is MOBIKWIK and another for any other NAME.
 * The loaded page reports a status through the JavaScript bridge named AndroidFunction. The status
 * is moved to the main thread and accepted only while the WebView shows a page on the same origin
 * as the URL extra or the matching return URL. It is then sent to one of two status endpoints.
 * When the success dialog closes with code 200, the screen either shows a rating dialog or
 * finishes with MESSAGE "done". Every rating choice stores a date, action and rating in
 * RatingPrefs before finishing.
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingHelper;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobiKwikActivity extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;

    Drawable backIcon;

    LinearLayout parentLayout;

    RatingPrefs ratingPrefs;
    /**
     * Formats the stored prompt date as day-month-year with US locale, for example 05-03-2024.
     */
    SimpleDateFormat dateFormat;

    RatingHelper ratingHelper;

    private WebView paymentWebView;

    /**
     * Becomes true the first time any page finishes loading and is never reset. onResume reads it
     * to decide whether to show the loader again.
     */
    private boolean pageFinished;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void OnMaybeLaterTapped(Dialog dialog, View view) {
        // Records today's date, the action maybelater and a rating of 0, the same values the back
        // key records in onDialogKeyTapped.
        ratingPrefs.setLastPromptDate(MobiKwikActivity.this, dateFormat.format(new Date()));
        ratingPrefs.setAction(MobiKwikActivity.this, "maybelater");
        ratingPrefs.setRating(MobiKwikActivity.this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    /**
     * Created while the activity is constructed on the main thread, so posting to it runs code on
     * the main thread. postPaymentStatus uses it to leave the WebView's JavaScript thread.
     */
    final Handler handler = new Handler();

    private void OnNotInterestedTapped(Dialog dialog, View view) {
        ratingPrefs.setLastPromptDate(MobiKwikActivity.this, dateFormat.format(new Date()));
        ratingPrefs.setAction(MobiKwikActivity.this, "not_interested");
        ratingPrefs.setRating(MobiKwikActivity.this, 0);
        finishWithDone();
        dialog.dismiss();
    }

    private void onDialogRatingChanged(Dialog dialog, RatingBar ratingBar, float rating, boolean fromUser) {
        // The first rating change opens the store after 200 ms; fromUser is not checked.
        ratingBar.setOnRatingBarChangeListener(null);
        new Handler().postDelayed(() -> OnRatedTapped(ratingBar, dialog), 200);
    }

    /**
     * Common exit after the payment flow. It tells the caller to proceed with result 800 and
     * MESSAGE "done".
     */
    private void finishWithDone(){
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "done");
        setResult(800, intent);
        finish();
    }

    private void OnRatedTapped(RatingBar ratingBar, Dialog dialog) {
        // Tries the store app's market scheme first. If no activity handles it, the web store page
        // for the same package opens instead.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
        ratingPrefs.setLastPromptDate(this, dateFormat.format(new Date()));
        ratingPrefs.setAction(this, "rated");
        // The float rating is truncated, so 3.5 stars is stored as 3.
        ratingPrefs.setRating(this, (int) ratingBar.getRating());
        dialog.dismiss();
        finishWithDone();

    }

    public void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle("");

        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        TextViewWithBoldDinFont notInterested = (TextViewWithBoldDinFont) dialog.findViewById(R.id.notInterestedBtn);
        TextViewWithBoldDinFont maybeLater = (TextViewWithBoldDinFont) dialog.findViewById(R.id.maybeLtrBtn);

        maybeLater.setOnClickListener(view -> OnMaybeLaterTapped(dialog, view));
        notInterested.setOnClickListener(view -> OnNotInterestedTapped(dialog, view));
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> onDialogRatingChanged(dialog, ratingBar1, rating, fromUser));
        // The key listener is set so the back key counts as "maybe later" instead of silently
        // closing the dialog.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKeyTapped(dialog, dialogInterface, keyCode, event));

        dialog.show();
    }


    private boolean onDialogKeyTapped(Dialog dialog, DialogInterface dialog1, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ratingPrefs.setLastPromptDate(MobiKwikActivity.this, dateFormat.format(new Date()));
            ratingPrefs.setAction(MobiKwikActivity.this, "maybelater");
            ratingPrefs.setRating(MobiKwikActivity.this, 0);
            finishWithDone();
            dialog.dismiss();
        }
        // Returns true for every key, so all key events are consumed while the dialog is open, not
        // just back.
        return true;
    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextViewWithDinFont) toolbar.findViewById(R.id.toolbar_title);
        // The title comes from the caller's navBarTitle extra.
        toolbarTitle.setText(getIntent().getStringExtra("navBarTitle"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(backIcon);
    }

    @Override
    public void handleDialogResult(boolean success, int requestCode) {
        if (requestCode == 555) {
            super.handleDialogResult(true, requestCode);
        } else if (requestCode == 200) {
            if (getIntent().getBooleanExtra("capture_rating", false) && ratingHelper.shouldShowRating())
                showRatingDialog();
             else
                finishWithDone();
        }
        // The error dialogs in sendPaymentStatus are shown with 422. This branch returns quit to
        // the caller, without setting goingToOtherActivity.
        if (requestCode == 422) {
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "quit");
            setResult(800, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            // Only a quit from the launched screen is passed on. Other MESSAGE values keep this
            // screen open.
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    prefs.putString("goingToOtherActivity", "true");
                    Intent i_ = new Intent();
                    i_.putExtra("MESSAGE", "quit");
                    setResult(800, i_);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(800, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobikwik);
        setupToolbar();
        WebView webview = (WebView) findViewById(R.id.webviewMobiKwik);
        // Kept in a field so the bridge callback can check which page is showing when a status
        // arrives.
        paymentWebView = webview;
        parentLayout = (LinearLayout) findViewById(R.id.parentOfPopUp);

        ratingPrefs = new RatingPrefs();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        ratingHelper = new RatingHelper(this);

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        // Software rendering, together with the transparent background, lets the window background
        // show through the page.
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registered before JavaScript is enabled and before postUrl loads the first page, so the
        // gateway page's scripts can call AndroidFunction.mobikwikwallet.
        webview.addJavascriptInterface(new JavascriptBridge(this), "AndroidFunction");
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page that finishes, including redirects, and hides the loader
                // each time.
                pageFinished = true;
                loader.setVisibility(View.GONE);
            }

            // The request-based overload is used from API 24 on, and the string overload on older
            // versions. Both send the URL to handleUrl.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri url_ = Uri.parse(url);
                return handleUrl(url_);
            }
        });
        try {

            // Post the payment form fields to the gateway page
            switch (Objects.requireNonNull(getIntent().getStringExtra("NAME"))) {
                case "MOBIKWIK":
                    // Each value is URL-encoded as UTF-8 and joined as key=value pairs with &,
                    // which is the body format of an HTML form POST.
                    String mobikwikPostParams = "email="
                            + URLEncoder.encode(getIntent().getStringExtra("EMAIL"), "UTF-8")
                            + "&amount="
                            + URLEncoder.encode(getIntent().getStringExtra("AMOUNT"), "UTF-8")
                            + "&cell="
                            + URLEncoder.encode(getIntent().getStringExtra("CELL"), "UTF-8")
                            + "&orderid="
                            + URLEncoder.encode(getIntent().getStringExtra("ORDER_ID"), "UTF-8")
                            + "&mid="
                            + URLEncoder.encode(getIntent().getStringExtra("MID"), "UTF-8")
                            + "&merchantname="
                            + URLEncoder.encode(getIntent().getStringExtra("MERCHANT_NAME"), "UTF-8")
                            + "&redirecturl="
                            + URLEncoder.encode(getIntent().getStringExtra("REDIRECT_URL"), "UTF-8")
                            + "&checksum="
                            + URLEncoder.encode(getIntent().getStringExtra("CHECK_SUM"), "UTF-8")
                            + "&url="
                            + URLEncoder.encode(getIntent().getStringExtra("URL"), "UTF-8");
                    // After URL encoding the body holds only ASCII, so the platform default
                    // charset used by getBytes yields the same bytes.
                    webview.postUrl(Objects.requireNonNull(getIntent().getStringExtra("URL")), mobikwikPostParams.getBytes());
                    break;
                // Any NAME other than MOBIKWIK uses this field set, and the status later goes to
                // updateGatewayStatus.
                default:
                    String fcPostParams = "merchantIdentifier="
                            + URLEncoder.encode(getIntent().getStringExtra("MERCHANT_IDENTIFIER"), "UTF-8")
                            + "&orderId="
                            + URLEncoder.encode("" + getIntent().getStringExtra("ORDER_ID"), "UTF-8")
                            + "&returnUrl="
                            + URLEncoder.encode(getIntent().getStringExtra("RETURN_URL"), "UTF-8")
                            + "&showMobile="
                            + URLEncoder.encode("" + getIntent().getIntExtra("SHOW_MOBILE", 0), "UTF-8")
                            + "&amount="
                            + URLEncoder.encode(getIntent().getStringExtra("AMOUNT"), "UTF-8")
                            + "&buyerEmail="
                            + URLEncoder.encode(getIntent().getStringExtra("BUYER_EMAIL"), "UTF-8")
                            + "&buyerFirstName="
                            + URLEncoder.encode(getIntent().getStringExtra("BUYER_FIRST_NAME"), "UTF-8")
                            + "&buyerPhoneNumber="
                            + URLEncoder.encode(getIntent().getStringExtra("BUYER_PHONE_NUMBER"), "UTF-8")
                            + "&txnType="
                            + URLEncoder.encode(getIntent().getStringExtra("TXN_TYPE"), "UTF-8")
                            + "&zpPayOption="
                            + URLEncoder.encode(getIntent().getStringExtra("ZP_PAY_OPTION"), "UTF-8")
                            + "&mode="
                            + URLEncoder.encode(getIntent().getStringExtra("MODE"), "UTF-8")
                            + "&currency="
                            + URLEncoder.encode(getIntent().getStringExtra("CURRENCY"), "UTF-8")
                            + "&purpose="
                            + URLEncoder.encode(getIntent().getStringExtra("PURPOSE"), "UTF-8")
                            + "&txnDate="
                            + URLEncoder.encode(getIntent().getStringExtra("TXN_DATE"), "UTF-8")
                            + "&checksum="
                            + URLEncoder.encode(getIntent().getStringExtra("CHECKSUM"), "UTF-8")
                            + "&url="
                            + URLEncoder.encode(getIntent().getStringExtra("URL"), "UTF-8");
                    webview.postUrl(Objects.requireNonNull(getIntent().getStringExtra("URL")), fcPostParams.getBytes());
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            // Required by the checked signature of URLEncoder.encode. UTF-8 is a charset every
            // Java runtime must provide.
            e.printStackTrace();
        }
    }

    private boolean handleUrl(Uri url) {
        // Logs each navigation. Returning false lets the WebView load every URL itself, so
        // redirects to the return URL stay inside it.
        String str = "" + url;
        Log.i("WEBVIEW", "Uri =" + str);
        return false;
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

    // Receives the payment status from the gateway page
    public class JavascriptBridge {
        Context context;

        JavascriptBridge(Context context) {
            this.context = context;
        }

        /**
         * The page calls this as AndroidFunction.mobikwikwallet(status). It runs on a WebView
         * background thread, so it only hands the status on.
         */
        @JavascriptInterface
        public void mobikwikwallet(final String status) {
            postPaymentStatus(status);
        }
    }

    private void postPaymentStatus(String status) {
        // Posted to the main thread because WebView.getUrl has to be called there, and the loader
        // and window flags touched later are views.
        this.handler.post(() -> {
            // A status is dropped if the WebView is gone or the page now showing is not on the
            // gateway or return origin.
            if (paymentWebView == null || !isGatewayPage(paymentWebView.getUrl())) {
                Log.w("WEBVIEW", "Ignoring payment status from unexpected page");
                return;
            }
            sendPaymentStatus(status);
        });
    }

    private boolean isGatewayPage(String pageUrl) {
        if (pageUrl == null) return false;
        Uri page = Uri.parse(pageUrl);
        // Uses the same return-URL extra that onCreate posted for this NAME: REDIRECT_URL for
        // MOBIKWIK and RETURN_URL otherwise.
        String returnUrl = "MOBIKWIK".equals(getIntent().getStringExtra("NAME"))
                ? getIntent().getStringExtra("REDIRECT_URL")
                : getIntent().getStringExtra("RETURN_URL");
        return isSameOrigin(page, getIntent().getStringExtra("URL")) || isSameOrigin(page, returnUrl);
    }

    private static boolean isSameOrigin(Uri page, String expectedUrl) {
        if (expectedUrl == null) return false;
        Uri expected = Uri.parse(expectedUrl);
        // Scheme and host are compared ignoring case, and ports exactly. Path and query are
        // ignored. Uri.getPort gives -1 when no port is written, so a page on host:443 does not
        // match an expected URL with no port, even over https.
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(expected.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(expected.getHost())
                && page.getPort() == expected.getPort();
    }

    private void sendPaymentStatus(String status) {
        loader.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService service = ApiClient.create(getApplicationContext(), ApiService.class);
        retrofit2.Call<GenericResponseModel> call;
        // The body sent to either endpoint holds only the order id from the launch intent and the
        // status string from the page.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", getIntent().getStringExtra("ORDER_ID"));
        params.put("status", status);


        // Picks the endpoint with the same NAME test that chose the form fields in onCreate.
        switch (Objects.requireNonNull(getIntent().getStringExtra("NAME"))) {

            case "MOBIKWIK":
                call = service.updateMobikwikStatus("Bearer " + prefs.getString("authorized_oauth_token"), params);
                break;

            default:
                call = service.updateGatewayStatus("Bearer " + prefs.getString("authorized_oauth_token"), params);
                break;
        }

        call.enqueue(new retrofit2.Callback<GenericResponseModel>() {

            @Override
            public void onResponse(retrofit2.Call<GenericResponseModel> call, Response<GenericResponseModel> response) {

                loader.setVisibility(View.GONE);
                MobiKwikActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Loader and touch blocking are restored before this check, so they are cleared
                // even when handleErrorCode stops further handling.
                if (!handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {
                    // The dialog carries the real response code, so a 200 leads to the
                    // rating-or-finish branch in handleDialogResult.
                    DialogUtils.showMessage(response.body().getMessage(), MobiKwikActivity.this, response.code());
                } else if (response.code() == 422) {
                    JSONObject root = null;
                    try {
                        root = new JSONObject(response.errorBody().string());
                        // Expects {"error":{"errors":{field:[messages]}}} and shows the first
                        // message of the first name returned by names(). For example,
                        // {"error":{"errors":{"status":["invalid"]}}} shows "invalid".
                        JSONArray array = root.getJSONObject("error").getJSONObject("errors").names();
                        DialogUtils.showMessage(root.getJSONObject("error").getJSONObject("errors").getJSONArray(array.getString(0)).get(0).toString(), MobiKwikActivity.this, response.code());
                    } catch (Exception e) {
                        try {
                            // Falls back to a top-level message. If the body could not be parsed
                            // at all, root is still null, and the NullPointerException leads to
                            // the snackbar.
                            DialogUtils.showMessage(Objects.requireNonNull(root).getString("message"), MobiKwikActivity.this, 422);
                        } catch (JSONException | NullPointerException i) {
                            Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } else {
                    JSONObject root = null;
                    try {
                        root = new JSONObject(response.errorBody().string());
                        // Every other error code is shown with dialog code 422, so closing it goes
                        // to the quit branch of handleDialogResult.
                        DialogUtils.showMessage(root.getJSONObject("error").getString("message"), MobiKwikActivity.this, 422);
                    } catch (Exception e) {
                        try {
                            DialogUtils.showMessage(Objects.requireNonNull(root).getString("message"), MobiKwikActivity.this, 422);
                        } catch (JSONException | NullPointerException i) {
                            Snackbar.make(parentLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericResponseModel> call, Throwable result) {
                // Network or conversion failures restore the screen and show a snackbar. No dialog
                // is opened, so the screen stays open.
                loader.setVisibility(View.GONE);
                MobiKwikActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar.make(parentLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
