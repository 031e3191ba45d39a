/*
 * Maps ViewPager2 page selection to AdvanceActivity's mode, "LADDER" for page 0 and "SPLIT" for
 * every other page, then reloads the exchange details so they follow the newly set mode.
 */
package com.norvotor.unocoinwallet;

import androidx.viewpager2.widget.ViewPager2;

public final class AdvancePageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final AdvanceActivity activity;

    public AdvancePageChangeListener(AdvanceActivity advanceActivity) {
        this.activity = advanceActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        AdvanceActivity advanceActivity = this.activity;
        if (i == 0) {
            advanceActivity.selectedMode = "LADDER";
        } else {
            advanceActivity.selectedMode = "SPLIT";
        }
        int i2 = AdvanceActivity.defaultAction;
        advanceActivity.loadExchangeDetails();
    }
}
