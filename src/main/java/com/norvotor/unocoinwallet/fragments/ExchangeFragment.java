/*
 * Hosts a tabbed pager of coin-list pages with a three-column sort header (coin, last price,
 * change) above it. onViewCreated finds the views, sizes the header columns from the
 * "mode_settings" preference and installs the header click and tab listeners. The first onResume
 * after that builds the pages: a favorites page plus one coin list per quote currency, two pages
 * in lite mode and four otherwise. It also labels the tabs. openSearchResults and
 * applySearchFilter act on the coin list shown on the current page, found by the tag "f" plus the
 * adapter's item id, and updateSortArrows restyles the header for a chosen column and order.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;

import io.hansel.ujmtracker.HanselTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.adapters.TabPagerAdapter;
import app.transition.Callbacks;
import androidx.core.content.ContextCompat;

public class ExchangeFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager2 pager;
    public LinearLayout byNameLayout, byPriceLayout, byChangeLayout;
    public TextView coinText, ltpText, changeText, symbolOrText;
    public ImageView coinArrow, ltpArrow, changeArrow;
    /**
     * Reset to false in onViewCreated and set by the first onResume after it, so pages and tab
     * labels are built once per fragment view even though onResume runs on every return to the
     * screen.
     */
    public boolean initialized = false;

    /**
     * Sort states are strings; in updateSortArrows "1" gives a green downward arrow and "2" a
     * green upward one. The coin column starts at "2", price and change at "1", and the search
     * query starts empty.
     */
    public String coinSortState = "2", ltpSortState = "1", changeSortState = "1", searchQuery = "";
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    public final Handler handler = new Handler();
    /**
     * Posted by onResume with a 3000 ms delay and removed in onPause, so a pending run is dropped
     * when the fragment pauses.
     */
    public final androidx.core.app.ScreenRunnable scrollTask = new androidx.core.app.ScreenRunnable(this, 24);

    /**
     * Opens the search screen for the coin list on the current page, skipping the favorites page
     * at index 0. A "goal_reached" tracking event is logged before the page lookup.
     * DashboardActivity.openSearchExchange is called only when that page is attached to an
     * activity and its allCoins list is not empty, and it gets the page's baseCoin and coins.
     */
    public void openSearchResults() {
        if (pager != null) {
            int position = pager.getCurrentItem();
            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            if (adapter != null && position > 0) {
                final HashMap<String, Object> params = new HashMap<>();
                params.put("screen_name", "exchange_list_search");
                HanselTracker.logEvent("goal_reached", "hsl", params);
                // The cast holds because every page after index 0 is added in onResume as an
                // ExchangeCoinsFragment.
                ExchangeCoinsFragment exchangeCoinsFragment = (ExchangeCoinsFragment) getChildFragmentManager().findFragmentByTag("f" + adapter.getItemId(position));
                ArrayList searchCoins = exchangeCoinsFragment.allCoins;
                if(exchangeCoinsFragment.getActivity()!=null && !searchCoins.isEmpty()){
                    ((DashboardActivity) exchangeCoinsFragment.getActivity()).openSearchExchange(exchangeCoinsFragment.baseCoin, "exchange", searchCoins);
                }
            }
        }
    }


    /**
     * Re-sorts the coin list on the current page by handing filter and sortOrder to its sortCoins,
     * skipping the favorites page at index 0. Every exception is swallowed, so a call made before
     * pager is set, or one whose page fragment cannot be found, does nothing.
     */
    public void applySearchFilter(String filter, String sortOrder) {
        try {
            int position = pager.getCurrentItem();
            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            if (adapter != null && position > 0) {
                ExchangeCoinsFragment exchangeCoinsFragment = (ExchangeCoinsFragment) getChildFragmentManager().findFragmentByTag("f" + adapter.getItemId(position));
                exchangeCoinsFragment.sortCoins(filter, sortOrder);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Restyles the headers for the column named by filter ("coin", "ltp" or "change"). The other
     * two columns go grey with their default arrows: coin grey downward, price and change grey
     * upward. The chosen column turns green_700 with a green downward arrow for "1" or a green
     * upward arrow for "2", and any other order leaves it grey. Example: ("ltp", "2") gives a
     * green price label with upward_arrow_green and grey coin and change headers.
     */
    public void updateSortArrows(String filter, String sortOrder) {
        // Drawables are loaded through getActivity(), so nothing changes while the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }
        switch (filter) {
            case "ltp":
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, coinText);
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, changeText);
                coinArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_grey));
                changeArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                switch (sortOrder) {
                    case "1":
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, ltpText);
                        ltpArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_green));
                        break;
                    case "2":
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, ltpText);
                        ltpArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_green));
                        break;
                    default:
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, ltpText);
                        ltpArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                        break;
                }
                break;
            case "change":
                // changeText is set green here and then set again by the inner switch, whose
                // default branch turns it back to grey.
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, changeText);
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, ltpText);
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, coinText);
                coinArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_grey));
                ltpArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                switch (sortOrder) {
                    case "1":
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, changeText);
                        changeArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_green));
                        break;
                    case "2":
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, changeText);
                        changeArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_green));
                        break;
                    default:
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, changeText);
                        changeArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                        break;
                }
                break;
            case "coin":
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, ltpText);
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, changeText);
                ltpArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                changeArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                switch (sortOrder) {
                    case "1":
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, coinText);
                        coinArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_green));
                        break;
                    case "2":
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.green_700, coinText);
                        coinArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_green));
                        break;
                    default:
                        UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, coinText);
                        coinArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_grey));
                        break;
                }
                break;
            // Any other filter, including an empty string, resets all three headers to grey with
            // their default arrows.
            default:
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, coinText);
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, ltpText);
                UiUtils.INSTANCE.setColorFromFragmentResources(this, R.color.text_500, changeText);
                coinArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.downward_arrow_grey));
                ltpArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                changeArrow.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.upward_arrow_grey));
                break;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_exchange, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the postDelayed at the end of onResume, which schedules the task again on the
        // next resume.
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager and tabs are built once per fragment view, on the first resume after it is
        // created, not in onViewCreated.
        if (!initialized) {
            initialized = true;
            // viewPager2 and the local tabLayout below are the same objects as the pager and
            // tabLayout fields set in onViewCreated.
            ViewPager2 viewPager2 = pager;
            Fragment fragment;
            if (getActivity() != null) {
                // Page order fixes tab order: favorites first, then one ExchangeCoinsFragment per
                // quote currency, INR only in lite mode, and INR, Tether and Bitcoin otherwise.
                // The favorites page gets "lite_exchange" or "pro_exchange" as its "from"
                // argument, and each coin list receives the same string.
                TabPagerAdapter adapter = new TabPagerAdapter(ExchangeFragment.this);
                if (((DashboardActivity) getActivity()).isLiteMode()) {
                    Bundle args = new Bundle();
                    args.putString("from", "lite_exchange");
                    fragment = new FavoriteCoinsFragment();
                    fragment.setArguments(args);
                    adapter.addFragment(fragment);
                    adapter.addFragment(ExchangeCoinsFragment.newInstance(getResources().getString(R.string.staticINR), "lite_exchange"));
                } else {
                    Bundle args = new Bundle();
                    args.putString("from", "pro_exchange");
                    fragment = new FavoriteCoinsFragment();
                    fragment.setArguments(args);
                    adapter.addFragment(fragment);
                    adapter.addFragment(ExchangeCoinsFragment.newInstance(getResources().getString(R.string.staticINR), "pro_exchange"));
                    adapter.addFragment(ExchangeCoinsFragment.newInstance(getResources().getString(R.string.staticTetherSymbol), "pro_exchange"));
                    adapter.addFragment(ExchangeCoinsFragment.newInstance(getResources().getString(R.string.staticBitcoinSymbol), "pro_exchange"));
                }
                viewPager2.setAdapter(adapter);
            }

            TabLayout tabLayout = ExchangeFragment.this.tabLayout;
            // TabLayoutMediator.attach creates one tab per adapter page and throws
            // IllegalStateException when the ViewPager2 has no adapter, so it must follow
            // setAdapter above.
            new TabLayoutMediator(tabLayout, pager, new Callbacks(29)).attach();
            int[] icons = {R.drawable.ic_baseline_star_24};
            // Tab labels follow the page order: tab 0 gets the star icon and each later tab the
            // quote currency of its page. Each getTabAt check skips an index the layout has no tab
            // for.
            if (getActivity() != null) {
                if (((DashboardActivity) getActivity()).isLiteMode()) {
                    // Gives tab 0 the star icon. Throws IllegalArgumentException when the tab is not
                    // attached to a TabLayout.
                    if (tabLayout.getTabAt(0) != null) {
                        TabLayout.Tab tab3 = tabLayout.getTabAt(0);
                        Objects.requireNonNull(tab3);
                        int iconRes = icons[0];
                        tab3.setIcon(iconRes);
                    }
                    if (tabLayout.getTabAt(1) != null) {
                        TabLayout.Tab tab3 = tabLayout.getTabAt(1);
                        Objects.requireNonNull(tab3);
                        tab3.setText(getResources().getString(R.string.staticINR));
                    }
                } else {
                    if (tabLayout.getTabAt(0) != null) {
                        TabLayout.Tab tab3 = tabLayout.getTabAt(0);
                        Objects.requireNonNull(tab3);
                        int iconRes = icons[0];
                        tab3.setIcon(iconRes);
                    }
                    if (tabLayout.getTabAt(1) != null) {
                        TabLayout.Tab tab3 = tabLayout.getTabAt(1);
                        Objects.requireNonNull(tab3);
                        tab3.setText(getResources().getString(R.string.staticINR));
                    }
                    if (tabLayout.getTabAt(2) != null) {
                        TabLayout.Tab tab4 = tabLayout.getTabAt(2);
                        Objects.requireNonNull(tab4);
                        tab4.setText(getResources().getString(R.string.staticTetherSymbol));
                    }
                    if (tabLayout.getTabAt(3) != null) {
                        TabLayout.Tab tab4 = tabLayout.getTabAt(3);
                        Objects.requireNonNull(tab4);
                        tab4.setText(getResources().getString(R.string.staticBitcoinSymbol));
                    }
                }
            }
            // With at most four pages, a limit of 3 keeps every page within range of the current
            // one, so all page fragments stay created for the tag lookups in openSearchResults and
            // applySearchFilter.
            this.pager.setOffscreenPageLimit(3);
            // Opens on page 1, the INR coin list, rather than the favorites page.
            this.pager.setCurrentItem(1);
        }
        // Runs on every resume, not only the first, so scrollTask is scheduled 3000 ms after each
        // return to the screen.
        handler.postDelayed(scrollTask, 3000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new view brings new pager and tab views, so the flag is cleared to make the next
        // onResume build them again.
        initialized = false;
        tabLayout = view.findViewById(R.id.exchange_tabs);
        pager = view.findViewById(R.id.exchange_pager);

        byNameLayout = view.findViewById(R.id.lytByName);
        byPriceLayout = view.findViewById(R.id.lytByPrice);
        byChangeLayout = view.findViewById(R.id.lytByChange);

        changeArrow = view.findViewById(R.id.exg_change_arrow);
        coinArrow = view.findViewById(R.id.exg_coin_arrow);
        ltpArrow = view.findViewById(R.id.exg_ltp_arrow);

        coinText = view.findViewById(R.id.exg_coin_text);
        ltpText = view.findViewById(R.id.exg_ltp_text);
        changeText = view.findViewById(R.id.exg_change_text);

        symbolOrText = view.findViewById(R.id.symbolOrText);

        // When "mode_settings" is "0", symbolOrText is hidden, the name and price columns get
        // weights 2.5 and 6.5, and the price column gets a right margin of _9sdp. Otherwise the
        // symbol is shown and the weights are 2.0 and 6.0. Both columns keep WRAP_CONTENT size,
        // and the weights share out the row's leftover width.
        if (((DashboardActivity) requireActivity()).getPrefs().getString("mode_settings").equals("0")) {
            symbolOrText.setVisibility(View.GONE);
            LinearLayout.LayoutParams byNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 2.5f);
            byNameLayout.setLayoutParams(byNameLayoutParams);

            LinearLayout.LayoutParams byPriceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 6.5f);
            byPriceLayout.setLayoutParams(byPriceLayoutParams);

            // LinearLayout.LayoutParams extends ViewGroup.MarginLayoutParams, so the cast holds
            // for the params set just above and the margin goes on that same object.
            ViewGroup.MarginLayoutParams byPriceMarginLayoutParams = (ViewGroup.MarginLayoutParams) byPriceLayout.getLayoutParams();
            byPriceMarginLayoutParams.setMargins(0, 0, Math.round(requireActivity().getResources().getDimension(R.dimen._9sdp)), 0);

        } else {
            symbolOrText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams byNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
            byNameLayout.setLayoutParams(byNameLayoutParams);

            LinearLayout.LayoutParams byPriceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 6.0f);
            byPriceLayout.setLayoutParams(byPriceLayoutParams);
        }

        // Each header gets its own SortClickListener, told apart by the index 0 (name), 1 (price)
        // or 2 (change).
        byNameLayout.setOnClickListener(new SortClickListener(this, 0));
        byPriceLayout.setOnClickListener(new SortClickListener(this, 1));
        byChangeLayout.setOnClickListener(new SortClickListener(this, 2));

        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
    }

}
