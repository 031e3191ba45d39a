/*
 * Routes taps on the home screen to dashboard actions, with the integer given at construction
 * choosing which branch onClick runs. Most branches cast the hosting activity to DashboardActivity
 * and ask it to switch tabs, vibrate, open the profile, show a menu or go to login. Others change
 * HomeFragment state. The two favourites branches share the "user_pref_favorites" flag in the
 * session store with HomeFragment. Action 10 sets the flag to "1" and has the fragment observe
 * favourites. Action 11 sets it back to "0", saves the selected market and reloads the exchange
 * pairs.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.Intent;
import android.view.View;

import com.skydoves.powerspinner.PowerSpinnerView;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.LoginActivity;

import java.util.ArrayList;

/**
 * Each view gets its own instance, and the action code stays fixed for that instance's lifetime,
 * so one fragment can register many listeners that differ only in the code.
 */
public final class DashboardNavClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick: codes 0 to 11 have their own cases, and any other value opens
     * the declaration form.
     */
    public final int action;
    public final HomeFragment fragment;

    public DashboardNavClickListener(HomeFragment homeFragment, int i) {
        this.action = i;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        // Actions 0 to 3 map to tabs 1 to 4 (tab = action + 1), and action 4 also selects tab 3,
        // the same as action 2.
        switch (this.action) {
            case 0:
                ((DashboardActivity) homeFragment.getActivity()).selectTab(1);
                return;
            case 1:
                ((DashboardActivity) homeFragment.getActivity()).selectTab(2);
                return;
            case 2:
                ((DashboardActivity) homeFragment.getActivity()).selectTab(3);
                return;
            case 3:
                ((DashboardActivity) homeFragment.getActivity()).selectTab(4);
                return;
            case 4:
                ((DashboardActivity) homeFragment.getActivity()).selectTab(3);
                return;
            case 5:
                ((DashboardActivity) homeFragment.getActivity()).vibrate();
                ((DashboardActivity) homeFragment.getActivity()).openProfile();
                return;
            case 6:
                // This branch checks for a detached fragment before using the activity, so a tap
                // that arrives after detach does nothing.
                if (homeFragment.getActivity() != null) {
                    homeFragment.openFiatWallet();
                    return;
                }
                return;
            case 7:
                ((DashboardActivity) homeFragment.requireActivity()).showRewardTypeMenu();
                return;
            case 8:
                ((DashboardActivity) homeFragment.getActivity()).vibrate();
                DashboardActivity dashboardActivity = (DashboardActivity) homeFragment.getActivity();
                // The preference wrapper is cleared before LoginActivity starts with
                // navigateToSignUp set to true.
                dashboardActivity.getPrefs().clear();
                Intent intent = new Intent(dashboardActivity.getApplicationContext(), LoginActivity.class);
                intent.putExtra("navigateToSignUp", true);
                dashboardActivity.startActivity(intent);
                return;
            case 9:
                ((DashboardActivity) homeFragment.getActivity()).vibrate();
                ((DashboardActivity) homeFragment.getActivity()).redirectToLogin();
                return;
            case 10:
                ArrayList favorites = homeFragment.exchangeCoins;
                ((DashboardActivity) homeFragment.getActivity()).vibrate();
                // A stored token of "0" counts as signed out: the user gets a login prompt and the
                // favourites list is left untouched.
                if (homeFragment.sessionManager.getString("authorized_oauth_token").equals("0")) {
                    ((DashboardActivity) homeFragment.getActivity()).showLoginPrompt();
                    return;
                }
                // The size has to be read before clear(), because it is 0 afterwards. For example,
                // with 12 rows the adapter is told that positions 0 to 11 were removed.
                int size = favorites.size();
                favorites.clear();
                homeFragment.exchangeAdapter.notifyItemRangeRemoved(0, size);
                homeFragment.sessionManager.putString("user_pref_favorites", "1");
                homeFragment.updateFavouriteState();
                homeFragment.observeFavourites();
                return;
            case 11:
                ((DashboardActivity) homeFragment.getActivity()).vibrate();
                PowerSpinnerView powerSpinnerView = homeFragment.marketSpinner;
                powerSpinnerView.showOrDismiss();
                // This branch only acts when favourites mode is on ("1"); otherwise the tap just
                // toggles the spinner. Switching off writes "0", records the selected market as
                // the home-screen preference, then reloads pairs for that market.
                if (homeFragment.sessionManager.getString("user_pref_favorites").equals("1")) {
                    homeFragment.sessionManager.putString("user_pref_favorites", "0");
                    homeFragment.sessionManager.putString("user_pref_home_screen", homeFragment.selectedMarket);
                    homeFragment.updateFavouriteState();
                    homeFragment.loadExchangePairs();
                    return;
                }
                return;
            default:
                ((DashboardActivity) homeFragment.requireActivity()).openDeclarationForm();
                return;
        }
    }
}
