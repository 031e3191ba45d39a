/*
 * Maps tab positions on the exchange screen to sides for selectSide: 0 is BUY, 1 is SELL, and any
 * other position is ADVANCE. Only the BUY and SELL tabs are stored in advanceTab, so while ADVANCE
 * is shown that field still holds the last BUY or SELL tab. Reselecting or unselecting a tab does
 * nothing.
 */
package com.norvotor.unocoinwallet;

import com.google.android.material.tabs.TabLayout;

public final class ExchangeTabListener implements TabLayout.OnTabSelectedListener {

    public final ExchangeActivity activity;

    public ExchangeTabListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position == 0) {
            activity.advanceTab = tab;
            activity.selectSide("BUY");
        } else if (position == 1) {
            activity.advanceTab = tab;
            activity.selectSide("SELL");
        } else {
            activity.selectSide("ADVANCE");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
