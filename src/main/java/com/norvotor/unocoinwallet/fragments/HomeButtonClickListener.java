/*
 * Sends a home-screen tap to one of the DashboardActivity screens, chosen by the action code fixed
 * at construction and, for code 0, also by the fragment's kycState string at the moment of the
 * tap. The host activity is cast to DashboardActivity on every click, so the listener relies on
 * the fragment being attached to that activity when tapped.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;

public final class HomeButtonClickListener implements android.view.View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 depends on kycState, 1 opens buy/sell with "BUY", 2 opens it
     * with "SELL", and any other value opens the profile.
     */
    public final int action;
    public final DashboardFragment fragment;

    public HomeButtonClickListener(DashboardFragment fragment, int value) {
        this.action = value;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        DashboardFragment fragment = this.fragment;
        switch (action) {
            case 0:
                // kycState is read when the tap happens, not when the listener is built, so a
                // later change in the fragment is picked up; a value other than "0", "1" or "2"
                // matches no case and the tap does nothing.
                switch (fragment.kycState) {
                    case "0":
                        ((DashboardActivity) fragment.getActivity()).openProfile();
                        break;
                    case "1":
                        ((DashboardActivity) fragment.getActivity()).openInrDeposit();
                        break;
                    case "2":
                        ((DashboardActivity) fragment.getActivity()).openTradingGuide();
                        break;
                }

                break;
            case 1:
                ((DashboardActivity) fragment.getActivity()).openBuySell("BUY", "Home");
                break;
            case 2:
                ((DashboardActivity) fragment.getActivity()).openBuySell("SELL", "Home");
                break;
            default:
                ((DashboardActivity) fragment.getActivity()).openProfile();
                break;
        }
    }
}
