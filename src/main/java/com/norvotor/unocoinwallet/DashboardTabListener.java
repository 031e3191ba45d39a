package com.norvotor.unocoinwallet;

import com.google.android.material.tabs.TabLayout;
import com.norvotor.unocoinwallet.fragments.HomeFragment;

import app.adapters.DashboardPagerAdapter;

/**
 * Listener for dashboard tabs; only tab.getPosition(), tab.getTag() and the activity passed in are read.
 */
public final class DashboardTabListener implements TabLayout.OnTabSelectedListener {
    public final DashboardActivity activity;

    public DashboardTabListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Acts only when tab.getPosition() is 0 and the user is logged out; that page is then cast to
        // HomeFragment. parentScroll may be null, so scrolling is skipped then.
        if (tab.getPosition() == 0) {
            DashboardPagerAdapter adapter = (DashboardPagerAdapter) activity.viewPager.getAdapter();
            if (!activity.isLiteMode()) {
                HomeFragment fragment = (HomeFragment) adapter.getFragment(tab.getPosition());
                if (fragment.scrollView != null) {
                    fragment.scrollView.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Vibrates for every tab; the event is tracked only when tab.getTag() is non-null.
        activity.vibrate();
        if (tab.getTag() != null)
            activity.trackEvent(tab.getTag().toString());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
