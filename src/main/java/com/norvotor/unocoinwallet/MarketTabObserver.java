/*
 * Lifecycle observer that waits for the home fragment to reach RESUMED and then maps the second
 * element of tabParts to one of four sections. It registers a ScrollOnLayoutListener on that
 * section's layout, passing 0 for gainers, 1 for losers, 2 for new coins and 3 for news. That
 * listener then runs on the section's next global layout, not at once.
 */
package com.norvotor.unocoinwallet;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.ScrollOnLayoutListener;

public final class MarketTabObserver implements LifecycleEventObserver {
    public final HomeFragment fragment;
    public final String[] tabParts;

    public MarketTabObserver(HomeFragment homeFragment, String[] parts) {
        this.fragment = homeFragment;
        this.tabParts = parts;
    }

    // Once resumed, scroll to the requested section and stop observing
    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // getTargetState lets ON_RESUME, whose target state is RESUMED, pass, while earlier events
        // such as ON_START are ignored.
        if (event.getTargetState().isAtLeast(Lifecycle.State.RESUMED)) {
            // tabParts needs at least two entries; for {"market", "new-coins"} the uppercased tab
            // is "NEW-COINS".
            String tab = this.tabParts[1].toUpperCase();
            HomeFragment homeFragment = this.fragment;
            // With no scrollView, or a tab not listed in the switch, no listener is added, yet the
            // observer is still removed below.
            if (homeFragment.scrollView != null) {
                switch (tab) {
                    case "LOSERS":
                        homeFragment.topLosersLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(homeFragment, 1));
                        break;
                    case "NEWS":
                        homeFragment.cryptoNewsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(homeFragment, 3));
                        break;
                    case "GAINERS":
                        homeFragment.topGainersLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(homeFragment, 0));
                        break;
                    case "NEW-COINS":
                        homeFragment.newLaunchesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollOnLayoutListener(homeFragment, 2));
                        break;
                    default:
                        break;
                }
            }
            homeFragment.getLifecycle().removeObserver(this);
        }
    }
}
