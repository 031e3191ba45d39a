/*
 * Loads a payment page inside a WebView by POSTing form-encoded fields, taken from the intent, to
 * the URL extra. It reports the outcome to the launching screen with result code 2099. onCreate
 * builds one of two field sets depending on whether NAME equals "MOBIKWIK", exposes
 * MobikwikJsBridge to page scripts as AndroidFunction and installs NavigationClient. When the
 * general dialog is acted on, httpStatus decides the result: 200 returns "success" and 400 or
 * above returns "failure". Logout and quit results delivered to onBusEvent are passed back under
 * the same code.
 */
package com.norvotor.unocoinwallet;

import androidx.activity.result.ActivityResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import formhelpers.InputUtils;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class MobikwikVerificationActivity extends BaseActivity {
    public WalletApi apiService;
    public PreferenceStore prefs33;
    public WebView webView;
    public GifImageView loaderIcon;
    /**
     * Starts at 0, which neither branch of onDialogAction handles, so acting on the dialog before
     * a status is stored leaves the activity open.
     */
    public int httpStatus = 0;

    public final Handler handler2 = new Handler();

    public static final int defaultValue=0;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // Report the page outcome to the caller
        prefs33.putString("goingToOtherActivity", "1");
        // The goingToOtherActivity flag is written before the check, so it is set even when
        // nothing is returned. For example, 404 returns "failure", 200 returns "success", and 302
        // or 0 keep the activity open.
        if (httpStatus >= 400) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("message", "failure");
            setResult(2099, returnIntent);
            finish();
        } else {
            if (httpStatus == 200) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("message", "success");
                setResult(2099, returnIntent);
                finish();
            }
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Status-Code
        switch (event.getResultCode()) {

            // Only code 999 is handled. logout and quit are forwarded under 2099, and any other
            // message is ignored.
            case 999:
                switch (InputUtils.getString(event.getData(), "message")) {
                    case "logout":
                        // Return Logout
                        setResult(2099, ExtrasBuilder.build(prefs33,"goingToOtherActivity", "1", "message",
                                "logout"));
                        finish();
                        break;
                    case "quit":
                        setResult(2099, ExtrasBuilder.build(prefs33,"goingToOtherActivity", "1", "message",
                                "quit"));
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobikwik_verification);
        // SharedPreference
        prefs33 = getPrefs();
        String title=getIntent().getStringExtra("title");
        apiService = ApiClient.create(getApplicationContext());
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(title);
        setToolbarIcon("0");
        webView = findViewById(R.id.webViewToLoadAirTmVerification);
        loaderIcon = findViewById(R.id.loaderIcon);
        // Wide viewport, DOM storage, a software layer and no over-scroll are all set before the
        // page loads.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The bridge is added before JavaScript is enabled and before postUrl, so page scripts can
        // reach it as window.AndroidFunction from the first load.
        webView.addJavascriptInterface(new MobikwikJsBridge(this), "AndroidFunction");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NavigationClient(this,2));
        // URLEncoder with "UTF-8" cannot throw UnsupportedEncodingException, because every Java
        // platform must support UTF-8.
        try {
            String content = "";
            // Switching on a String throws NullPointerException when NAME is absent. Exactly
            // "MOBIKWIK" gets the wallet fields and any other value gets the gateway fields.
            switch (getIntent().getStringExtra("NAME")) {
                case "MOBIKWIK":
                    // Each value is URL-encoded as UTF-8 so that separators inside values do not
                    // split the body; "a b&c" becomes "a+b%26c". Every string extra used here must
                    // be present, since URLEncoder.encode throws on null.
                    content = "email=" + URLEncoder.encode(getIntent().getStringExtra("EMAIL"), "UTF-8") +
                            "&amount=" + URLEncoder.encode(getIntent().getStringExtra("AMOUNT"), "UTF-8") +
                            "&cell=" + URLEncoder.encode(getIntent().getStringExtra("CELL"), "UTF-8") +
                            "&orderid=" + URLEncoder.encode(getIntent().getStringExtra("ORDER_ID"), "UTF-8") +
                            "&mid=" + URLEncoder.encode(getIntent().getStringExtra("MID"), "UTF-8") +
                            "&merchantname=" + URLEncoder.encode(getIntent().getStringExtra("MERCHANT_NAME"), "UTF-8") +
                            "&redirecturl=" + URLEncoder.encode(getIntent().getStringExtra("REDIRECT_URL"), "UTF-8") +
                            "&checksum=" + URLEncoder.encode(getIntent().getStringExtra("CHECK_SUM"), "UTF-8") +
                            "&url=" + URLEncoder.encode(getIntent().getStringExtra("URL"), "UTF-8");

                    break;
                default:
                    // showMobile is read as an int with default 0, so a missing extra is sent as
                    // "showMobile=0". The remaining string extras must all be present.
                    content = "merchantIdentifier=" + URLEncoder.encode(getIntent().getStringExtra("MERCHANT_IDENTIFIER"), "UTF-8") +
                            "&orderId=" + URLEncoder.encode(getIntent().getStringExtra("ORDER_ID"), "UTF-8") +
                            "&returnUrl=" + URLEncoder.encode(getIntent().getStringExtra("RETURN_URL"), "UTF-8") +
                            "&showMobile=" + URLEncoder.encode(String.valueOf(getIntent().getIntExtra("SHOW_MOBILE", 0)), "UTF-8") +
                            "&amount=" + URLEncoder.encode(getIntent().getStringExtra("AMOUNT"), "UTF-8") +
                            "&buyerEmail=" + URLEncoder.encode(getIntent().getStringExtra("BUYER_EMAIL"), "UTF-8") +
                            "&buyerFirstName=" + URLEncoder.encode(getIntent().getStringExtra("BUYER_FIRST_NAME"), "UTF-8") +
                            "&buyerPhoneNumber=" + URLEncoder.encode(getIntent().getStringExtra("BUYER_PHONE_NUMBER"), "UTF-8") +
                            "&txnType=" + URLEncoder.encode(getIntent().getStringExtra("TXN_TYPE"), "UTF-8") +
                            "&zpPayOption=" + URLEncoder.encode(getIntent().getStringExtra("ZP_PAY_OPTION"), "UTF-8") +
                            "&mode=" + URLEncoder.encode(getIntent().getStringExtra("MODE"), "UTF-8") +
                            "&currency=" + URLEncoder.encode(getIntent().getStringExtra("CURRENCY"), "UTF-8") +
                            "&purpose=" + URLEncoder.encode(getIntent().getStringExtra("PURPOSE"), "UTF-8") +
                            "&txnDate=" + URLEncoder.encode(getIntent().getStringExtra("TXN_DATE"), "UTF-8") +
                            "&checksum=" + URLEncoder.encode(getIntent().getStringExtra("CHECKSUM"), "UTF-8") +
                            "&url=" + URLEncoder.encode(getIntent().getStringExtra("URL"), "UTF-8");

                    break;
            }
            // postUrl sends content as the form body; after encoding the text is plain ASCII, so
            // the default charset of getBytes does not change it. requireNonNull throws if URL is
            // missing.
            webView.postUrl(Objects.requireNonNull(getIntent().getStringExtra("URL")), content.getBytes());
            webView.setWebViewClient(new NavigationClient(this,2));
        } catch (UnsupportedEncodingException ignored) {
        }
        // Back presses go to BackPressFinisher with code 8.
        BackPressFinisher callback = new BackPressFinisher(this, 8);

        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow returns 2099 with "do_nothing", which the deposit screen's onBusEvent
            // matches to no case, so that screen stays open.
            setResult(2099, ExtrasBuilder.build(prefs33,"goingToOtherActivity", "1", "message",
                    "do_nothing"));
            finish();
        }
        return true;
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Shield Password
        checkSecretPin();
    }


}
