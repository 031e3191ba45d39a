package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

/**
 * Launcher screen. Plays the splash video (the raw resource "splash", when the build has one) and,
 * once it ends or fails, opens DashboardActivity, or VisualStory (then the mode choice) on the first
 * run. A push or Netcore start (extras FROM, link, title) is passed on to the dashboard.
 */
public class SplashActivity extends BaseActivity {

    public static int initMarker = 0;

    public PreferenceStore prefs;
    public VideoView mainVideoView;
    public View tempView;
    // Receives FROM=NETCORE broadcasts (action "NETCORE") while the video plays; case 25 defers
    // the link until the video completes.
    public final ActivityDispatchReceiver netcoreReceiver = new ActivityDispatchReceiver(this, 25);
    public boolean launched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = getPrefs();

        mainVideoView = findViewById(R.id.mainVideoView);
        tempView = findViewById(R.id.tempView);

        Intent intent = getIntent();
        String from = intent.hasExtra("FROM") ? intent.getStringExtra("FROM") : null;
        String link = intent.hasExtra("link") ? intent.getStringExtra("link") : null;
        SplashCompletionListener completionListener = new SplashCompletionListener(netcoreReceiver, from, link);

        LocalBroadcastManager.getInstance(this).registerReceiver(netcoreReceiver, new IntentFilter("NETCORE"));

        int video = getResources().getIdentifier("splash", "raw", getPackageName());
        if (video == 0) {
            // No video in this build: move on at once.
            completionListener.onCompletion(null);
            return;
        }
        mainVideoView.setOnPreparedListener(new SplashVideoPreparedListener(this));
        mainVideoView.setOnCompletionListener(completionListener);
        // A video that can't be played ends the splash the same way as a finished one.
        mainVideoView.setOnErrorListener((player, what, extra) -> {
            completionListener.onCompletion(player);
            return true;
        });
        mainVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video));
        mainVideoView.start();
    }

    /**
     * Opens the next screen once: VisualStory on the first run ("is_first_time" still "0"), else
     * DashboardActivity with the start's source, link and title, which its handleIntent routes.
     */
    public final void launchNextActivity(String title, String from, String link, boolean inForeground) {
        if (launched) {
            return;
        }
        launched = true;
        Intent intent;
        if (prefs.getString("is_first_time").equals("0")) {
            intent = new Intent(getApplicationContext(), VisualStory.class);
        } else {
            intent = new Intent(getApplicationContext(), DashboardActivity.class);
            if (from != null) {
                intent.putExtra("FROM", from);
                intent.putExtra("title", title);
                intent.putExtra("IN_FOREGROUND", inForeground);
                if (link != null) {
                    intent.putExtra("link", link);
                }
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(netcoreReceiver);
        super.onDestroy();
    }
}
