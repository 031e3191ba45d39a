package com.norvotor.unocoinwallet;

import android.media.MediaPlayer;

/**
 * Prepared-callback for the splash media player; it never starts playback.
 */
public final class SplashMediaListener implements MediaPlayer.OnPreparedListener{

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Only reads the splash screen's static field; the prepared player needs nothing else.
        int i = SplashActivityForSwitch.zeroValue;
    }
}
