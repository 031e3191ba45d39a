/*
 * Writes each newly selected ViewPager2 page position into the owning HomeFragment's newsPage
 * field; it keeps no state of its own.
 */
package com.norvotor.unocoinwallet.fragments;

import androidx.viewpager2.widget.ViewPager2;

public final class SecondaryPageTracker
        extends ViewPager2.OnPageChangeCallback {

    public final HomeFragment owner;

    public SecondaryPageTracker(HomeFragment outer) {
        this.owner = outer;
    }

    // Stores the page position reported by the pager
    @Override
    public final void onPageSelected(int position) {
        owner.newsPage = position;
    }
}
