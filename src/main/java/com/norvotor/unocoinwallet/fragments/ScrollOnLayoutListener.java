/*
 * A one-shot global layout listener that scrolls HomeFragment's scroll view to one section once
 * layout has given it a position: 0 top gainers, 1 top losers, 2 new launches, and any other value
 * crypto news. After scrolling it removes itself, so later layout passes do not jump the view
 * back.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.ViewTreeObserver;

public final class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int index;
    public final HomeFragment fragment;

    public ScrollOnLayoutListener(HomeFragment homeFragment, int i) {
        this.index = i;
        this.fragment = homeFragment;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.index) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                // getTop() is measured from the section's parent and is only meaningful after
                // layout, which is why the scroll happens in this callback.
                homeFragment.scrollView.scrollTo(0, homeFragment.topGainersLayout.getTop());
                // Removed right after use, so the scroll happens only once per registration.
                homeFragment.topGainersLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 1:
                HomeFragment homeFragment2 = this.fragment;
                homeFragment2.scrollView.scrollTo(0, homeFragment2.topLosersLayout.getTop());
                homeFragment2.topLosersLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 2:
                HomeFragment homeFragment3 = this.fragment;
                homeFragment3.scrollView.scrollTo(0, homeFragment3.newLaunchesLayout.getTop());
                homeFragment3.newLaunchesLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            default:
                HomeFragment homeFragment4 = this.fragment;
                homeFragment4.scrollView.scrollTo(0, homeFragment4.cryptoNewsLayout.getTop());
                homeFragment4.cryptoNewsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
        }
    }
}
