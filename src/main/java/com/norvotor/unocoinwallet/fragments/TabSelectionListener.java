/*
 * Reacts to tab changes on the exchange screen by resetting the three sort headers, then restoring
 * the sort saved by the newly selected tab. The header arrows go back to their grey defaults and
 * the labels to the text_500 colour. For tabs after the first, the arrows are shown and the tab's
 * ExchangeCoinsFragment re-applies its own sortField and sortDirection, with the header arrows
 * updated to match. Tab 0 hides the arrows and logs a favourites goal event. Only selection
 * matters here; unselect and reselect are ignored.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;

import app.adapters.TabPagerAdapter;

import io.hansel.ujmtracker.HanselTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Reads and writes header views owned by ExchangeFragment, so it must only be attached after those
 * views exist.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final ExchangeFragment fragment;

    public TabSelectionListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Deliberately empty: all the resetting happens on the newly selected tab.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        ExchangeFragment exchangeFragment = this.fragment;
        // Nothing is reset if the fragment is detached, since both the drawables and the vibration
        // need the activity.
        if (exchangeFragment.getActivity() != null) {
            ((DashboardActivity) exchangeFragment.getActivity()).vibrate();
            // The coin arrow resets to a grey downward arrow while the ltp and change arrows reset
            // to grey upward ones.
            exchangeFragment.coinArrow.setBackground(ContextCompat.getDrawable(exchangeFragment.getActivity(), R.drawable.downward_arrow_grey));
            FragmentActivity activity = exchangeFragment.getActivity();
            int i = R.drawable.upward_arrow_grey;
            exchangeFragment.ltpArrow.setBackground(ContextCompat.getDrawable(activity, i));
            exchangeFragment.changeArrow.setBackground(ContextCompat.getDrawable(exchangeFragment.getActivity(), i));
            int i2 = R.color.text_500;
            UiUtils.INSTANCE.setColorFromFragmentResources(exchangeFragment, i2, exchangeFragment.coinText);
            UiUtils.INSTANCE.setColorFromFragmentResources(exchangeFragment, i2, exchangeFragment.ltpText);
            UiUtils.INSTANCE.setColorFromFragmentResources(exchangeFragment, i2, exchangeFragment.changeText);
            int position = tab.getPosition();
            if (position != 0) {
                exchangeFragment.coinArrow.setVisibility(View.VISIBLE);
                exchangeFragment.ltpArrow.setVisibility(View.VISIBLE);
                exchangeFragment.changeArrow.setVisibility(View.VISIBLE);
                TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) exchangeFragment.pager.getAdapter();
                // Without an adapter the per-tab sort can't be found, so the visible arrows keep
                // their grey defaults.
                if (tabPagerAdapter == null) {
                    return;
                }
                if (position > 0) {
                    ArrayList arrayList = tabPagerAdapter.fragments;
                    // The adapter's fragment list is indexed by tab position, so each tab after
                    // the first is expected to be an ExchangeCoinsFragment.
                    ExchangeCoinsFragment exchangeCoinsFragment = (ExchangeCoinsFragment) arrayList.get(position);
                    // The map holds one entry keyed by sortField, so at most one branch below
                    // runs; for example, sortField "ltp" with direction "1" gives
                    // updateSortArrows("ltp", "1") and then sortCoins("1", "ltp"). A sortField
                    // outside coin, ltp and change leaves the headers unsorted.
                    Map hashMap = new HashMap();
                    hashMap.put(exchangeCoinsFragment.sortField, exchangeCoinsFragment.sortDirection);
                    if (hashMap.containsKey("coin")) {
                        exchangeCoinsFragment.sortCoins((String) hashMap.get("coin"), "coin");
                        exchangeFragment.updateSortArrows("coin", (String) hashMap.get("coin"));
                    } else if (hashMap.containsKey("ltp")) {
                        exchangeFragment.updateSortArrows("ltp", (String) hashMap.get("ltp"));
                        exchangeCoinsFragment.sortCoins((String) hashMap.get("ltp"), "ltp");
                    } else if (hashMap.containsKey("change")) {
                        exchangeCoinsFragment.sortCoins((String) hashMap.get("change"), "change");
                        exchangeFragment.updateSortArrows("change", (String) hashMap.get("change"));
                    }
                }
            }
            if (position == 0) {
                // Tab 0 hides the arrows with INVISIBLE instead of GONE, so the header keeps
                // its layout. Other tabs show them with VISIBLE.
                exchangeFragment.coinArrow.setVisibility(View.INVISIBLE);
                exchangeFragment.ltpArrow.setVisibility(View.INVISIBLE);
                exchangeFragment.changeArrow.setVisibility(View.INVISIBLE);
                // Selecting tab 0 logs a goal_reached event with screen_name favorite_list.
                HashMap<String, Object> hashMap2 = new HashMap<>();
                hashMap2.put("screen_name", "favorite_list");
                HanselTracker.logEvent("goal_reached", "hsl", hashMap2);
            }
        }
    }
}
