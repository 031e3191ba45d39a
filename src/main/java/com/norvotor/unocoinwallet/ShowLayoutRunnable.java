/*
 * Makes the given LinearLayout visible when run, so it can be posted to run later; every kind
 * value takes the same step.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.widget.LinearLayout;

public final class ShowLayoutRunnable implements Runnable {
    public final int kind;
    public final LinearLayout target;

    public ShowLayoutRunnable(LinearLayout linearLayout, int kind) {
            this.kind = kind;
            this.target = linearLayout;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.setVisibility(View.VISIBLE);
                break;
            default:
                target.setVisibility(View.VISIBLE);
                break;
        }
    }
}
