package com.norvotor.unocoinwallet;

import android.media.MediaPlayer;

import app.analytics.ActivityDispatchReceiver;

/**
 * {@code MediaPlayer.OnCompletionListener} that, once playback ends,
 * invokes
 * {@link SplashActivity#launchNextActivity(String, String, String, boolean)}
 * with the updates title and the captured strings.
 */
public final class SplashCompletionListener implements MediaPlayer.OnCompletionListener {

    public final ActivityDispatchReceiver holder;
    public final String message;
    public final String link;

    public SplashCompletionListener(ActivityDispatchReceiver holder, String message, String link) {
        this.holder = holder;
        this.message = message;
        this.link = link;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The holder's target must be a SplashActivity, or this cast throws ClassCastException.
        SplashActivity act = (SplashActivity) holder.getTarget();
        String title = act.getResources().getString(R.string.staticNorvotorUpdates);
        // The title always comes from the updates string resource, and the last argument is always
        // false here.
        act.launchNextActivity(title, message, link, false);
    }
}
