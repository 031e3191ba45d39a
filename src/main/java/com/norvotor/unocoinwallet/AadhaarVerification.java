/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and DOM storage on, and
 * exposes a bridge object to the page's script as "AndroidFunction". Outcomes go back to the
 * caller under result code 2099 with a "message" extra. The dialog action maps the status in
 * resultStatus to "success" or "failure". A bus event with code 999 passes on "logout" or "quit",
 * and the toolbar home button sends "do_nothing".
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AadhaarVerification extends BaseActivity {
  public static final int UNUSED_RESULT_CODE = 0;

  public String webUrl;

  public PreferenceStore sessionStore;

  public int resultStatus = 0;

  public WebView webView;
  public GifImageView loaderIcon;

  @Override
  public final void onDialogAction() {
    super.onDialogAction();
    sessionStore.putString("goingToOtherActivity", "1");
    // 422 reports "failure" and 200 reports "success", both under result code 2099.
    if (resultStatus == 422) {

      Intent intent = new Intent();
      intent.putExtra("message", "failure");
      setResult(2099, intent);
      finish();
    } else if (resultStatus == 200) {
      Intent intent = new Intent();
      intent.putExtra("message", "success");
      setResult(2099, intent);
      finish();
    }
  }

  public final Handler handler = new Handler();

  @Override
  public final void onBusEvent(ActivityResult event) {
    if (event.getResultCode() == 999) {
      String message = InputUtils.getString(event.getData(), "message");
      switch (message) {
        case "logout":
          setResult(
              2099,
              ExtrasBuilder.build(
                  sessionStore, "goingToOtherActivity", "1", "message", "logout"));
          finish();
          break;
        case "quit":
          setResult(
              2099,
              ExtrasBuilder.build(
                  sessionStore, "goingToOtherActivity", "1", "message", "quit"));
          finish();
          break;
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_aadhaar_verification);

    sessionStore = getPrefs();

    webUrl = getIntent().getStringExtra("url");
    String title = getIntent().getStringExtra("title");

    setupToolbar(false);
    createGeneralDialog(this);

    setTitle(title);

    setToolbarIcon("0");

    webView = findViewById(R.id.webViewToLoadAadhaar);
    loaderIcon = findViewById(R.id.loaderIcon);

    WebSettings settings = webView.getSettings();
    settings.setUseWideViewPort(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    // The bridge is registered before loadUrl, so the first page loaded can already reach it.
    webView.addJavascriptInterface(new AadhaarJsBridge(this), "AndroidFunction");

    webView.getSettings().setJavaScriptEnabled(true);

    webView.setWebViewClient(new NavigationClient(0));
    webView.loadUrl(webUrl);

    webView.setWebViewClient(new PredictionLogger(this, 0));

    // Back press finishes without calling setResult here, unlike the toolbar home button, which
    // reports "do_nothing".
    OnBackPressedCallback callname = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        finish();
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callname);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:
        setResult(2099, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
        break;
    }
    return true;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Runs on every resume, including a return from the background, not only on first start.
    checkSecretPin();
  }
}
