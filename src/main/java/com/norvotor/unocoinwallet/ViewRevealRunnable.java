package com.norvotor.unocoinwallet;

import android.view.View;

/**
 * Shows a view some time after its screen or dialog appeared (posted with a delay). Mode 1, the
 * reward details of the shake-reward dialog, fades the view in.
 */
public final class ViewRevealRunnable implements Runnable {
    public final View view;
    public final int mode;

    public ViewRevealRunnable(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
