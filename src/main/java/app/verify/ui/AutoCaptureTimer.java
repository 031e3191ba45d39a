/*
 * Drives timed behaviour for HVDocsActivity, with the mode fixed at construction. In mode 1, each
 * tick writes the customizable auto-capture wait text and the B0 counter into y0 while w0 is set.
 * When mode 1 finishes, it clears w0 and posts a DelayedRunnable to the UI thread. Mode 0 acts
 * only on finish. Every other mode clears l0 on finish and then calls u(activity, false) followed
 * by x(activity).
 */
package app.verify.ui;

import android.os.CountDownTimer;
import android.view.View;

import co.belrabex.hypersnapsdk.activities.HVDocsActivity;

import app.analytics.DelayedRunnable;

import com.norvotor.unocoinwallet.R;

import text.StringResources;

/**
 * Multi-purpose CountDownTimer used by HVDocsActivity.
 *  - mode 0: hides the o0 view when finished
 *  - mode 1: auto-capture wait countdown text
 *  - other modes: resets l0 and calls u/x on the activity when finished
 */
public final class AutoCaptureTimer extends CountDownTimer {

    public final int mode;
    public final HVDocsActivity activity;

    /**
     * Overload choice matters: a long third argument selects this constructor, which always means
     * mode 1 with a caller-chosen tick interval, while an int selects the mode constructor below.
     */
    public AutoCaptureTimer(HVDocsActivity activity, long ms, long interval) {
        super(ms, interval);
        this.mode = 1;
        this.activity = activity;
    }

    public AutoCaptureTimer(HVDocsActivity activity, long ms, int mode) {
        // Ticks here are fixed at one per second, whatever the mode.
        super(ms, 1000L);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        HVDocsActivity docsActivity = this.activity;
        switch (mode) {
            case 0: {
                View overlay = docsActivity.o0;
                if (overlay != null) overlay.setVisibility(View.INVISIBLE);
                return;
            }
            case 1: {
                if (docsActivity.w0) {
                    // Clearing w0 before posting means later finishes and ticks skip their work
                    // until w0 is set again.
                    docsActivity.w0 = false;
                    docsActivity.runOnUiThread(new DelayedRunnable(this, 20));
                }
                return;
            }
            case 2:
            default: {
                docsActivity.l0 = false;
                HVDocsActivity.u(docsActivity, false);
                HVDocsActivity.x(docsActivity);
            }
        }
    }

    @Override
    public final void onTick(long tick) {
        HVDocsActivity docsActivity = this.activity;
        switch (mode) {
            case 0:
                return;
            case 1: {
                if (docsActivity.w0) {
                    String msg = StringResources.getCustomString(
                            docsActivity.f0.getCustomUIStrings(),
                            "docCaptureAutoCaptureWait",
                            "docCapture_autoCaptureWait",
                            docsActivity.getString(R.string.docCaptureAutoCaptureWait));
                    // Post-decrement: the label shows B0 before it drops, so with B0 = 3 the text
                    // ends in 3 and the next tick shows 2.
                    int secondsRemaining = docsActivity.B0--;
                    docsActivity.y0.setText(msg + " " + secondsRemaining);
                }
                return;
            }
        }
    }
}
