/*
 * Handles taps on weekday buttons. Each tap vibrates, calls the matching select method on
 * WeeklyActivity, then calls selectDayDelayed with index + 1, so index 0 (Sunday) passes 1 and
 * Saturday passes 7.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

/**
 * index is fixed at construction. Values 0 to 5 map to Sunday through Friday.
 */
public final class WeeklyDayClickListener implements View.OnClickListener {
    public final int index;
    public final WeeklyActivity activity;
    public WeeklyDayClickListener(WeeklyActivity weekly, int intValue) {
        index = intValue;
        this.activity = weekly;
    }

    @Override
    public final void onClick(View view) {
        int i = WeeklyActivity.UNSET_VALUE;
        if (index == 0) {
            activity.vibrate();
            activity.selectSunday();
            activity.selectDayDelayed(1);
        } else if (index == 1) {
            activity.vibrate();
            activity.selectMonday();
            activity.selectDayDelayed(2);
        } else if (index == 2) {
            activity.vibrate();
            activity.selectTuesday();
            activity.selectDayDelayed(3);
        } else if (index == 3) {
            activity.vibrate();
            activity.selectWednesday();
            activity.selectDayDelayed(4);
        } else if (index == 4) {
            activity.vibrate();
            activity.selectThursday();
            activity.selectDayDelayed(5);
        } else if (index == 5) {
            activity.vibrate();
            activity.selectFriday();
            activity.selectDayDelayed(6);
        } else {
            activity.vibrate();
            activity.selectSaturday();
            activity.selectDayDelayed(7);
        }
    }
}
