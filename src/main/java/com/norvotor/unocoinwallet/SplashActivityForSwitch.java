package com.norvotor.unocoinwallet;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import prefs.PreferenceStore;

/**
 * Shown after a Pro/Lite switch: plays the switch video (raw resource "splash_switch", when the
 * build has one), then reopens DashboardActivity through SwitchSplashCompletionListener.
 */
public class SplashActivityForSwitch extends BaseActivity {

    public static int zeroValue = 0;

    public PreferenceStore preferences;
    public VideoView switchVideoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_for_switch);
        preferences = getPrefs();
        switchVideoView = findViewById(R.id.switchVideoView);

        SwitchSplashCompletionListener completionListener = new SwitchSplashCompletionListener(this);
        int video = getResources().getIdentifier("splash_switch", "raw", getPackageName());
        if (video == 0) {
            // No video in this build: move on at once.
            completionListener.onCompletion(null);
            return;
        }
        switchVideoView.setOnPreparedListener(new SplashMediaListener());
        switchVideoView.setOnCompletionListener(completionListener);
        switchVideoView.setOnErrorListener((player, what, extra) -> {
            completionListener.onCompletion(player);
            return true;
        });
        switchVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + video));
        switchVideoView.start();
    }
}
