/*
 * Updates the dashboard toolbar and a hint banner whenever the pager settles on a page. Lite mode
 * handles positions 0 and 1, and full mode handles 0 to 4. Page 0 clears the title, shows the
 * toolbar image and may re-post the banner's hide task. Every other handled page sets its own
 * title, hides the image and, unless keepAlive is set, cancels that task, sets wasPaused and hides
 * the more layout. keepAlive, wasPaused, isDragging, the handler and the runnable all live on the
 * activity and are shared with it. After the switch the options menu is rebuilt, and in full mode
 * the home fragment is scrolled back to the top.
 */
package com.norvotor.unocoinwallet;

import android.os.Handler;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.adapters.DashboardPagerAdapter;

/**
 * Handles ViewPager2 page changes.
 */
public final class DashboardPageChangeListener extends ViewPager2.OnPageChangeCallback {
    /**
     * Owner of every flag, view and handler this listener reads or writes.
     */
    public final DashboardActivity activity;

    public DashboardPageChangeListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        var activity = this.activity;
        Handler handler = activity.bannerHandler;
        var hideTask = activity.hideBannerRunnable;
        // Mode is checked on each selection, so the position-to-title mapping follows the
        // activity's current lite setting.
        if (activity.isLiteMode()) {
            switch (position) {
                case 0 -> {
                    // Reset to Home mode
                    activity.setTitle("");
                    activity.setToolbarImageVisible(true);
                    // Resume hint animation if not disabled
                    if (!activity.keepAlive && activity.wasPaused && !activity.isDragging) {
                        handler.postDelayed(hideTask, 1500);
                    }
                }
                case 1 -> {
                    // In lite mode position 1 is the wallet page, which full mode places at
                    // position 3.
                    activity.setTitle(activity.getResources().getString(R.string.lblWallet));
                    activity.setToolbarImageVisible(false);
                    if (!activity.keepAlive) {
                        // Removing the pending hide task and hiding moreLayout directly takes the
                        // banner away at once when leaving home. Setting wasPaused to true is what
                        // later lets page 0 re-post the task.
                        handler.removeCallbacks(hideTask);
                        activity.wasPaused = true;
                        activity.moreLayout.clearAnimation();
                        activity.moreLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            switch (position) {
                case 0 -> {
                    // Reset to Home mode
                    activity.setTitle("");
                    activity.setToolbarImageVisible(true);
                    // Resume hint animation if not disabled
                    if (!activity.keepAlive && activity.wasPaused && !activity.isDragging) {
                        handler.postDelayed(hideTask, 1500);
                    }
                }
                case 1 -> {
                    activity.setTitle(activity.getResources().getString(R.string.lblInstant));
                    activity.setToolbarImageVisible(false);
                    if (!activity.keepAlive) {
                        handler.removeCallbacks(hideTask);
                        activity.wasPaused = true;
                        activity.moreLayout.clearAnimation();
                        activity.moreLayout.setVisibility(View.GONE);
                    }
                }
                case 2 -> {
                    activity.setTitle(activity.getResources().getString(R.string.lblExchange));
                    activity.setToolbarImageVisible(false);
                    if (!activity.keepAlive) {
                        handler.removeCallbacks(hideTask);
                        activity.wasPaused = true;
                        activity.moreLayout.clearAnimation();
                        activity.moreLayout.setVisibility(View.GONE);
                    }
                }
                case 3 -> {
                    activity.setTitle(activity.getResources().getString(R.string.lblWallet));
                    activity.setToolbarImageVisible(false);
                    if (!activity.keepAlive) {
                        handler.removeCallbacks(hideTask);
                        activity.wasPaused = true;
                        activity.moreLayout.clearAnimation();
                        activity.moreLayout.setVisibility(View.GONE);
                    }
                }
                case 4 -> {
                    activity.setTitle(activity.getResources().getString(R.string.lblMore));
                    activity.setToolbarImageVisible(false);
                    if (!activity.keepAlive) {
                        handler.removeCallbacks(hideTask);
                        activity.wasPaused = true;
                        activity.moreLayout.clearAnimation();
                        activity.moreLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Runs for every position in both modes, so the options menu is rebuilt for the page just
        // selected.
        activity.invalidateOptionsMenu();
        // Reset home fragment scroll
        if (position == 0) {
            // Page 0 is fetched from the adapter by index; the cast assumes the pager's adapter is
            // a DashboardPagerAdapter.
            DashboardPagerAdapter adapter = (DashboardPagerAdapter) activity.viewPager.getAdapter();
            // In lite mode the home page's scroll position is left as it is.
            if (!activity.isLiteMode()) {
                var homeFragment = (com.norvotor.unocoinwallet.fragments.HomeFragment) adapter.getFragment(0);
                // scrollView can be null, and the check skips the scroll in that case.
                if (homeFragment.scrollView != null) {
                    // guest mode
                    homeFragment.scrollView.scrollTo(0, 0);
                }
            }
        }
    }
}
