/*
 * Handles two wallet-screen taps, chosen by the action code: action 0 toggles the holdings filter,
 * and any other code acts as the sign-in or profile button. Both paths vibrate through
 * DashboardActivity first. The holdings toggle flips WalletFragment.isStartFresh, swaps the icon
 * on holdingsBtn to match, then calls applyBalanceFilter so the list reflects the new flag.
 */
package com.norvotor.unocoinwallet.fragments;

import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;

public final class DashboardSignInClickListener implements View.OnClickListener {
    public final int action;
    public final WalletFragment fragment;

    public DashboardSignInClickListener(WalletFragment walletFragment, int i) {
        this.action = i;
        this.fragment = walletFragment;
    }

    @Override
    public final void onClick(View view) {
        WalletFragment walletFragment = this.fragment;
        switch (this.action) {
            case 0:
                ((DashboardActivity) walletFragment.getActivity()).vibrate();
                // A signed-out user (token "0") gets a login prompt, and the flag is left
                // unchanged.
                if (walletFragment.prefs.getString("authorized_oauth_token").equals("0")) {
                    ((DashboardActivity) walletFragment.getActivity()).showLoginPrompt();
                    return;
                }
                // When isStartFresh becomes false the plain check-box icon is shown; when it
                // becomes true the "sel" icon is shown.
                if (walletFragment.isStartFresh) {
                    walletFragment.isStartFresh = false;
                    walletFragment.holdingsBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_small, 0, 0, 0);
                } else {
                    walletFragment.isStartFresh = true;
                    walletFragment.holdingsBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_sel_small, 0, 0, 0);
                }
                walletFragment.applyBalanceFilter();
                return;
            default:
                ((DashboardActivity) walletFragment.getActivity()).vibrate();
                // The button's current label picks the path: if it still reads the login string
                // the user is sent to login, otherwise the profile opens.
                if (walletFragment.btnLogin.getText().toString().equals(walletFragment.getResources().getString(R.string.lblLogin))) {
                    ((DashboardActivity) walletFragment.getActivity()).redirectToLogin();
                    return;
                } else {
                    ((DashboardActivity) walletFragment.getActivity()).openProfile();
                    return;
                }
        }
    }
}
