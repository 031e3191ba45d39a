package com.norvotor.unocoinwallet.fragments;

import android.view.View;
import pl.droidsonroids.gif.AnimationListener;

/*
   Counts finished GIF loops and swaps the animated lock for the static
   lock image once the counter has passed 1.
 */
public final class GifLoopListener implements AnimationListener {

    public final WalletFragment fragment;
    public final int[] loopCounter;
    public GifLoopListener(WalletFragment fragment, int[] loopCounter) {
        this.fragment = fragment;
        this.loopCounter = loopCounter;
    }

    @Override
    public final void onAnimationCompleted(int loopNumber) {
        int[] loops = loopCounter;
        // Calls are counted from 0, so the static lock replaces the GIF at the end of the third
        // loop. The array is shared with the caller, which can reset the count.
        if (loops[0] > 1) {
            WalletFragment fragment = this.fragment;
            fragment.lockAnimationImage.setVisibility(View.GONE);
            fragment.lockImageView.setVisibility(View.VISIBLE);
        }
        loops[0]++;
    }
}
