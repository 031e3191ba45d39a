/*
 * Handles taps on the three sort headers of the exchange list, where the type picks the column: 0
 * for coin, 1 for ltp, and any other value for change. Each tap records the column in searchQuery
 * and then does nothing more on tab 0. On other tabs it sorts and redraws the arrows with the
 * column's current state, and only afterwards advances that state. The next tap therefore applies
 * the state chosen by this one. The three state strings live on ExchangeFragment and are shared
 * with the fragment's own sorting code.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;

/**
 * One instance is made per header, each with its own type.
 */
public final class SortClickListener implements android.view.View.OnClickListener {

    /**
     * 0 for the coin column, 1 for ltp, and anything else for change.
     */
    public final int type;
    public final ExchangeFragment fragment;

    public SortClickListener(ExchangeFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int i = this.type;
        // Starts at 2 so that a state of "2", which has an empty case, keeps index 2 and wraps to
        // "0".
        int stateIndex = 2;
        ExchangeFragment exchangeFragment = this.fragment;
        // Each click cycles the sort state "0" -> "1" -> "2" -> "0"
        switch (i) {
            case 0:
                exchangeFragment.searchQuery = "coin";
                // Tab 0 records the tapped column but neither sorts nor advances its state.
                if (exchangeFragment.tabLayout.getSelectedTabPosition() != 0) {
                    // The filter and arrows use the state held before this tap; for example,
                    // coinSortState "1" sorts with "1", and then the field becomes "2" for the
                    // next tap.
                    exchangeFragment.applySearchFilter(exchangeFragment.coinSortState, exchangeFragment.searchQuery);
                    exchangeFragment.updateSortArrows(exchangeFragment.searchQuery, exchangeFragment.coinSortState);
                    String str = exchangeFragment.coinSortState;
                    switch (str) {
                        case "0":
                            stateIndex = 0;
                            break;
                        case "1":
                            stateIndex = 1;
                            break;
                        case "2":
                            break;
                        default:
                            // A state outside "0" to "2" maps to -1, and the default case below
                            // leaves the field unchanged, so the column stays at that value on
                            // every later tap.
                            stateIndex = -1;
                            break;
                    }
                    switch (stateIndex) {
                        case 0:
                            exchangeFragment.coinSortState = "1";
                            break;
                        case 1:
                            exchangeFragment.coinSortState = "2";
                            break;
                        case 2:
                            exchangeFragment.coinSortState = "0";
                            break;
                        default:
                            break;
                    }
                }
                return;
            case 1:
                // Same steps as the coin column, using ltpSortState.
                exchangeFragment.searchQuery = "ltp";
                if (exchangeFragment.tabLayout.getSelectedTabPosition() != 0) {
                    exchangeFragment.applySearchFilter(exchangeFragment.ltpSortState, exchangeFragment.searchQuery);
                    exchangeFragment.updateSortArrows(exchangeFragment.searchQuery, exchangeFragment.ltpSortState);
                    String str2 = exchangeFragment.ltpSortState;
                    switch (str2) {
                        case "0":
                            stateIndex = 0;
                            break;
                        case "1":
                            stateIndex = 1;
                            break;
                        case "2":
                            break;
                        default:
                            stateIndex = -1;
                            break;
                    }
                    switch (stateIndex) {
                        case 0:
                            exchangeFragment.ltpSortState = "1";
                            break;
                        case 1:
                            exchangeFragment.ltpSortState = "2";
                            break;
                        case 2:
                            exchangeFragment.ltpSortState = "0";
                            break;
                        default:
                            break;
                    }
                }
                return;
            default:
                // Same steps again for the change column, using changeSortState.
                exchangeFragment.searchQuery = "change";
                if (exchangeFragment.tabLayout.getSelectedTabPosition() != 0) {
                    exchangeFragment.applySearchFilter(exchangeFragment.changeSortState, exchangeFragment.searchQuery);
                    exchangeFragment.updateSortArrows(exchangeFragment.searchQuery, exchangeFragment.changeSortState);
                    String str3 = exchangeFragment.changeSortState;
                    switch (str3) {
                        case "0":
                            stateIndex = 0;
                            break;
                        case "1":
                            stateIndex = 1;
                            break;
                        case "2":
                            break;
                        default:
                            stateIndex = -1;
                            break;
                    }
                    switch (stateIndex) {
                        case 0:
                            exchangeFragment.changeSortState = "1";
                            break;
                        case 1:
                            exchangeFragment.changeSortState = "2";
                            break;
                        case 2:
                            exchangeFragment.changeSortState = "0";
                            break;
                        default:
                            break;
                    }
                }
                return;
        }
    }
}
