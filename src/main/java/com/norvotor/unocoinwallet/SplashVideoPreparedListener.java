package com.norvotor.unocoinwallet;

import android.media.MediaPlayer;

public final class SplashVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final com.norvotor.unocoinwallet.SplashActivity activity;

    public SplashVideoPreparedListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // 8 is View.GONE; the placeholder stays until the video is ready to play.
        this.activity.tempView.setVisibility(8);
    }
}
