/*
 * Registered as the prepared listener for the splash video's MediaPlayer. Its only effect is
 * hiding tempView, so if preparation never completes, that view stays on screen.
 */
package com.norvotor.unocoinwallet;

import android.media.MediaPlayer;
import android.view.View;

public final class SplashVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final com.norvotor.unocoinwallet.SplashActivity activity;

    public SplashVideoPreparedListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The placeholder stays until the video is ready to play.
        this.activity.tempView.setVisibility(View.GONE);
    }
}
