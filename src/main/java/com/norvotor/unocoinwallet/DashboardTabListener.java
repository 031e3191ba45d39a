package com.norvotor.unocoinwallet;

import com.google.android.material.tabs.TabLayout;
import com.norvotor.unocoinwallet.fragments.HomeFragment;

import app.adapters.DashboardPagerAdapter;

/**
 * Listener for dashboard tabs; only tab.d, tab.a and the activity passed in are read.
 */
public final class DashboardTabListener implements TabLayout.OnTabSelectedListener {
    public final DashboardActivity activity;

    public DashboardTabListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.Tab tab) {
        // Acts only when tab.d is 0 and the user is logged out; that page is then cast to
        // HomeFragment. parentScroll may be null, so scrolling is skipped then.
        if (tab.d == 0) {
            DashboardPagerAdapter adapter = (DashboardPagerAdapter) activity.viewPager.getAdapter();
            if (!activity.isLoggedIn()) {
                HomeFragment fragment = (HomeFragment) adapter.getFragment(tab.d);
                if (fragment.parentScroll != null) {
                    fragment.parentScroll.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    public void b(TabLayout.Tab tab) {
        // Vibrates for every tab; the event is tracked only when tab.a is non-null.
        activity.vibrate();
        if (tab.a != null)
            activity.trackEvent2(tab.a.toString());
    }
}
