/*
 * Hides an animated view once a GIF animation completes, with the mode fixed at construction
 * deciding how the stored callback object is cast.
 */
package com.norvotor.unocoinwallet;

import android.view.KeyEvent;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

public final class GifAnimationEndListener implements pl.droidsonroids.gif.AnimationListener {
    public final KeyEvent.Callback view;

    public final int mode;

    public GifAnimationEndListener(KeyEvent.Callback v, final int mode) {
        this.mode = mode;
        view = v;
    }

    @Override
    public final void onAnimationCompleted(int loopNumber) {
        switch (mode){
            case 0: {
                ((GifImageView)view).setVisibility(View.GONE);
                break;
            }
            case 1: {
                ((GifImageView)view).setVisibility(View.GONE);
                break;
            }
            // Any mode other than 0 or 1 requires the callback to be a ScratchCardActivity, or
            // this cast throws ClassCastException.
            default: ((ScratchCardActivity)view).confettiGif.setVisibility(View.GONE);
        }
    }
}
