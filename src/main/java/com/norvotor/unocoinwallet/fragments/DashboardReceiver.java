/*
 * One BroadcastReceiver class that serves HomeFragment, with action choosing which handler runs
 * for each registered instance. Most branches act only when the intent carries a "statusCode"
 * extra, whatever its value, and then refresh one area of the fragment: holdings, rates and
 * movers, the profile, exchange pairs, new coins, wallet balances or announcements. Branch 2 turns
 * a step count into a profile percentage and animates it after a delay. Branch 3 asks
 * DashboardActivity to refresh when the network comes back. Handlers write HomeFragment fields
 * directly.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.Objects;

public final class DashboardReceiver extends BroadcastReceiver {
    /**
     * Fixed per instance, so each registration handles one kind of broadcast.
     */
    public final int action;
    public final HomeFragment dashboard;

    public DashboardReceiver(HomeFragment homeFragment, int action) {
        this.action = action;
        this.dashboard = homeFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        HomeFragment homeFragment;

        switch (this.action) {
            case 0:
                // Only the presence of "statusCode" is checked, not its value.
                if (intent.hasExtra("statusCode")) {
                    final HomeFragment dashboard = this.dashboard;
                    dashboard.updateHoldings();
                    dashboard.updateExchangeRates();
                    dashboard.updateTopMovers();
                    return;
                }
                return;

            case 1:
                /*  Store the received profile and refresh the verification UI */
                if (intent.hasExtra("statusCode")) {
                    // A missing or non-matching extra gives null, and that null is stored and
                    // passed on.
                    UserDetailsResponse profileResponse = (UserDetailsResponse) intent.getSerializableExtra("PROFILE_RESPONSE");

                    homeFragment = this.dashboard;
                    homeFragment.userDetails = profileResponse;
                    homeFragment.updateProfileStatus(profileResponse);
                }
                return;

            case 2:
                /*  Update the profile progress when it has changed */
                if (intent.hasExtra("profile_progress_val")) {
                    homeFragment = this.dashboard;
                    if (homeFragment.userDetails != null) {
                        // The extra is the number of steps, so 100 divided by it is the percent
                        // per step (default 4 gives 25). With 4 steps and 3 statuses the progress
                        // is 75. Integer division truncates, so 3 steps give 33 per step, and a
                        // value of 0 throws ArithmeticException.
                        int stepCount = 100 / intent.getIntExtra("profile_progress_val", 4);
                        int statusCount = homeFragment.userDetails.getUsers().get(0).getProfileStatus().size();
                        homeFragment.progressPerStep = stepCount;
                        int profileProgress = statusCount * stepCount;
                        // The animation is only scheduled when the value changes; storing it right
                        // away stops repeat broadcasts during the 3-second delay from scheduling
                        // it again.
                        if (homeFragment.profileProgress != profileProgress) {
                            new Handler().postDelayed(new ProgressUpdateTask(homeFragment, profileProgress, 0), 3000L);
                            homeFragment.profileProgress = profileProgress;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;

            case 3:
                /*  Let the dashboard react when the network is available */
                if (intent.hasExtra("IS_Network_Available")) {
                    // requireNonNull throws when the extra exists but is not a string; only "yes"
                    // triggers the refresh, and only while the fragment is attached.
                    if (Objects.requireNonNull(intent.getStringExtra("IS_Network_Available")).equals("yes") && this.dashboard.getActivity() != null) {
                        ((DashboardActivity) this.dashboard.getActivity()).refreshDashboard();
                        return;
                    }
                    return;
                }
                return;

            case 4:
                /*  Load exchange pairs and coins if they are not loaded yet */
                if (intent.hasExtra("statusCode")) {
                    final HomeFragment dashboard2 = this.dashboard;
                    // Each list is loaded only while it is empty, so repeat broadcasts do not
                    // reload data already present.
                    if (dashboard2.exchangeCoins.isEmpty()) {
                        dashboard2.loadExchangePairs();
                    }
                    if (dashboard2.inrPairs.isEmpty()) {
                        dashboard2.loadInrPairs();
                        return;
                    }
                    return;
                }
                return;

            case 5:
                if (intent.hasExtra("statusCode")) {
                    final HomeFragment dashboard3 = this.dashboard;
                    // Wallet coins are set up once, but loadNewCoins runs on every broadcast.
                    if (dashboard3.walletCoins.isEmpty()) {
                        dashboard3.initWalletCoins();
                    }
                    dashboard3.loadNewCoins();
                    return;
                }
                return;

            case 6:

                if (intent.hasExtra("statusCode")) {
                    final WalletV2Response walletResponse = (WalletV2Response) intent.getSerializableExtra("WALLET_RESPONSE");
                    final Object[] objArr = new Object[1];
                    final HomeFragment dashboard4 = this.dashboard;
                    dashboard4.walletResponse = walletResponse;
                    dashboard4.updateWalletBalances();
                    dashboard4.profileProgressSubHeader.setVisibility(View.VISIBLE);
                    final TextView textView = dashboard4.profileProgressSubHeader;
                    final Resources resources = dashboard4.getResources();
                    // Builds an underlined, coloured "click here" HTML fragment that becomes the
                    // one format argument of the plural string, requested with quantity 1.
                    final StringBuilder append = new StringBuilder("<font color='#3DBFB8'><u>");
                    append.append(dashboard4.getResources().getString(R.string.lblClickHere));
                    objArr[0] = append.append("</u></font>").toString();
                    textView.setText(Html.fromHtml(resources.getQuantityString(R.plurals.progressHeaderText, 1, objArr)));
                    return;
                }
                return;

            // Action 7 and above load announcements.
            default:
                if (intent.hasExtra("statusCode")) {
                    this.dashboard.loadAnnouncements();
                    return;
                }
                return;
        }
    }
}
