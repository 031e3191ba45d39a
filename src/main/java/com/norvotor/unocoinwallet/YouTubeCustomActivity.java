package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvotor.unocoinwallet.app.BaseActivity;

import app.ui.FullscreenChromeClient;
import prefs.PreferenceStore;

/**
 * Plays one YouTube video (extra "path": the video id) in a WebView through the embed player;
 * FullscreenChromeClient shows its fullscreen view. Back walks the WebView history first
 * (BackPressHandler), then closes with message "quit".
 */
public class YouTubeCustomActivity extends BaseActivity {

    public PreferenceStore preferences;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_custom);
        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.app_name));
        setToolbarIcon("0");

        webView = findViewById(R.id.youtubeWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("path") + "?autoplay=1");
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 20));
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        checkSecretPin();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }
}
