package com.norvotor.unocoinwallet.fragments;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.LoginActivity;

/**
 * Index 0 clears the session and opens LoginActivity with navigateToSignUp set. Any other index
 * clears it and opens LoginActivity, as the Pro home's login button does. The host must be
 * attached to a DashboardActivity, or the casts throw.
 */
public final class NavigationClickListener implements android.view.View.OnClickListener {
    public final int index;
    public final HomeLiteFragment host;

    public NavigationClickListener(HomeLiteFragment homeLiteFragment, int i) {
        this.index = i;
        this.host = homeLiteFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ((DashboardActivity) this.host.getActivity()).vibrate();
                DashboardActivity dashboardActivity = (DashboardActivity) this.host.getActivity();
                dashboardActivity.getPrefs().clear();
                Intent intent = new Intent(dashboardActivity.getApplicationContext(), LoginActivity.class);
                intent.putExtra("navigateToSignUp", true);
                dashboardActivity.startActivity(intent);
                return;
            default:
                ((DashboardActivity) this.host.getActivity()).vibrate();
                ((DashboardActivity) this.host.getActivity()).redirectToLogin();
                return;
        }
    }
}
