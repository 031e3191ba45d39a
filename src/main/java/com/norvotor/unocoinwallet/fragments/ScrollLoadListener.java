/*
 * Watches a fragment's scroll container and acts when the user reaches its end. Mode 0 treats the
 * target as a HomeFragment and asks it for more news. Any other mode treats it as a MoreFragment
 * and logs an analytics event.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import io.hansel.ujmtracker.HanselTracker;

import java.util.HashMap;

public final class ScrollLoadListener implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * Picks the branch in onScrollChanged and the type the target is cast to, so a mode that
     * doesn't match the fragment fails with ClassCastException.
     */
    public final int scrollMode;
    public final Fragment target;

    public ScrollLoadListener(Fragment target, int mode) {
        this.scrollMode = mode;
        this.target = target;
    }

    @Override
    public void onScrollChanged() {
        switch (this.scrollMode) {
            case 0:
                HomeFragment home = (HomeFragment) this.target;

                View view = home.scrollView.getChildAt(home.scrollView.getChildCount() - 1);
                // Space left below the viewport, worked out from the last child. For example,
                // bottom 2000, height 800 and scrollY 1200 give 0, the exact bottom.
                int diff = view.getBottom() - (home.scrollView.getHeight() + home.scrollView
                        .getScrollY());

                if (diff == 0 && home.isLoadingMore) {
                    // The flag is cleared before loading, so later scroll events at the bottom
                    // don't call loadMoreNews again until the flag is set back to true.
                    home.isLoadingMore = false;
                    home.loadMoreNews();
                }
                break;
            default:
                MoreFragment _more = (MoreFragment) this.target;

                ViewGroup parentScrollView = _more.parentScrollView;

                int scrollDiff = parentScrollView
                        .getChildAt(_more.parentScrollView.getChildCount() - 1)
                        .getMeasuredHeight()
                        - _more.parentScrollView.getHeight()
                        - _more.parentScrollView.getScrollY();

                // This test is <= 0, so every scroll event at or past the bottom logs the event
                // again.
                if (scrollDiff <= 0) {
                    HashMap<String, Object> eventValue = new HashMap<>();
                    eventValue.put("screen_name", "more_page");
                    HanselTracker.logEvent("user_settings_visual_clue", "hsl", eventValue);
                }
                break;
        }
    }
}
