/*
 * Routes taps on the instant-trade screen, with the int type fixed at construction deciding which
 * action one listener instance performs. Type 0 opens an analysis web page and type 1 opens the
 * SBP trade screen, gated on login and trade permission. Types 2 to 4 switch the selected coin and
 * type 5 refreshes ticker and graph data through WorkManager. Types 6 and 7 open instant buy and
 * sell, and any other type opens INR deposit. All of them read or write InstantFragment state
 * (selectedCoin, graphAnimated, coinToFetch) and call into the hosting DashboardActivity, which
 * every branch casts to.
 */
package com.norvotor.unocoinwallet.fragments;

import androidx.work.WorkManager;
import androidx.work.WorkContinuation;
import android.content.Intent;
import android.view.View;

import androidx.work.NetworkType;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SBPActivity;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.services.GraphPlotsWorker;
import com.norvotor.unocoinwallet.services.InstantTickerWorker;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.ContentUriTriggers;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;

/**
 * One class serves many buttons, so the code at the tap site must pass the right type when it
 * builds each listener; there's no check that the value matches a known case.
 */
public final class CoinDetailClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the onClick branch: 0 to 7 have their own actions and any other value falls to the
     * INR deposit default.
     */
    public final int type;
    /**
     * Fragment whose selected coin and host activity every branch reads; the listener holds a
     * strong reference to it.
     */
    public final InstantFragment fragment;

    public CoinDetailClickListener(InstantFragment instantFragment, int i) {
        this.type = i;
        this.fragment = instantFragment;
    }

    @Override
    public final void onClick(View v) {
        int i = this.type;
        InstantFragment instantFragment;
        switch (i) {
            case 0:
                instantFragment = this.fragment;
                // getActivity() is null once the fragment is detached, and then the tap does
                // nothing, not even the vibration.
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                ((DashboardActivity) instantFragment.getActivity()).openWebPage(instantFragment.selectedCoin + " " + instantFragment.getResources().getString(R.string.lblAnalysis), "https://www.wallet.example/in/into-the-block/".concat(String.valueOf(instantFragment.selectedCoin)));
                return;
            // Unlike the other branches, this one casts the activity without first checking it for
            // null.
            case 1:
                DashboardActivity dashboardActivity = (DashboardActivity) this.fragment.getActivity();
                String str = this.fragment.selectedCoin;
                // A stored token equal to "0" is treated as not logged in and only the login
                // prompt is shown.
                if (dashboardActivity.getPrefs().getString("authorized_oauth_token").equals("0")) {
                    dashboardActivity.showLoginPrompt();
                    return;
                } else if (dashboardActivity.isLevelOne || dashboardActivity.canTrade) {
                    // The UiUtils helper receives the prefs, the key "goingToOtherActivity" with
                    // value "1", and the target SBPActivity class, and returns the Intent that the
                    // extras below are added to.
                    Intent intent = UiUtils.INSTANCE.putAndCreateIntent(dashboardActivity.getPrefs(), "goingToOtherActivity", "1", dashboardActivity, SBPActivity.class);
                    intent.putExtra("fiat", dashboardActivity.primaryFiat);
                    intent.putExtra("coin", str);
                    // The scale extra is the coin's decimal count from coinDecimals, so the next
                    // screen can format amounts for that coin.
                    intent.putExtra("scale", androidx.datastore.preferences.protobuf.FormatUtils.coinDecimals(str));
                    // Launching through activityLauncher lets DashboardActivity receive the result
                    // when SBPActivity returns.
                    dashboardActivity.activityLauncher.launch(intent);
                    return;
                } else {
                    dashboardActivity.showVerificationPrompt(false);
                    return;
                }
            // Types 2, 3 and 4 differ only in the coin symbol they set (BTC, ETH or USDT).
            case 2:
                instantFragment = this.fragment;
                // The new coin is stored before the activity check, so a detached fragment still
                // records the selection without any UI update.
                instantFragment.selectedCoin = "BTC";
                // Clearing graphAnimated lets the next graph drawn for the new coin animate again.
                instantFragment.graphAnimated = false;
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                instantFragment.updateCoinSelection();
                // Graph work is scheduled only when the picked coin differs from coinToFetch; for
                // example, tapping BTC while coinToFetch is "BTC" only refreshes the selection UI.
                if (instantFragment.selectedCoin.equals(instantFragment.coinToFetch)) {
                    return;
                }
                instantFragment.scheduleGraphPlotsWork();
                return;
            case 3:
                instantFragment = this.fragment;
                instantFragment.selectedCoin = "ETH";
                instantFragment.graphAnimated = false;
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                instantFragment.updateCoinSelection();
                if (instantFragment.selectedCoin.equals(instantFragment.coinToFetch)) {
                    return;
                }
                instantFragment.scheduleGraphPlotsWork();
                return;
            case 4:
                instantFragment = this.fragment;
                instantFragment.selectedCoin = "USDT";
                instantFragment.graphAnimated = false;
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                instantFragment.updateCoinSelection();
                if (instantFragment.selectedCoin.equals(instantFragment.coinToFetch)) {
                    return;
                }
                instantFragment.scheduleGraphPlotsWork();
                return;
            case 5:
                InstantFragment instantFragment2 = this.fragment;
                if (instantFragment2.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment2.getActivity()).vibrate();
                // Cleared before the refresh so the graph redrawn from the new data animates.
                instantFragment2.graphAnimated = false;
                // Ticker work followed by graph work, both requiring a connected network
                WorkRequest.Builder tickerBuilder = new OneTimeWorkRequest.Builder(InstantTickerWorker.class);
                Constraints tickerConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                // The cast is needed because setConstraints on the raw WorkRequest.Builder returns
                // the base builder type, and only OneTimeWorkRequest.Builder.build() yields a
                // OneTimeWorkRequest.
                OneTimeWorkRequest tickerRequest = ((OneTimeWorkRequest.Builder) tickerBuilder.setConstraints(tickerConstraints)).build();
                WorkRequest.Builder graphBuilder = new OneTimeWorkRequest.Builder(GraphPlotsWorker.class);
                Constraints graphConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                OneTimeWorkRequest graphRequest = ((OneTimeWorkRequest.Builder) graphBuilder.setConstraints(graphConstraints)).build();
                // The ticker request is enqueued first, then the graph request after it.
                WorkContinuation continuation = WorkManager.getInstance(instantFragment2.getActivity()).beginWith(tickerRequest);
                // Chaining with then() makes the graph request wait for the ticker request to
                // succeed; if the ticker work fails, WorkManager marks the graph work failed too.
                continuation.then(graphRequest).enqueue();
                return;
            case 6:
                instantFragment = this.fragment;
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                ((DashboardActivity) instantFragment.getActivity()).openInstantBuySell(instantFragment.selectedCoin, "buy", "Instant");
                return;
            // Types 6 and 7 pass the same selectedCoin and "Instant" mode and differ only in the
            // "buy" or "sell" side.
            case 7:
                instantFragment = this.fragment;
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                ((DashboardActivity) instantFragment.getActivity()).openInstantBuySell(instantFragment.selectedCoin, "sell", "Instant");
                return;
            // Any type not matched above, including negative values or values above 7, opens INR
            // deposit.
            default:
                instantFragment = this.fragment;
                if (instantFragment.getActivity() == null) {
                    return;
                }
                ((DashboardActivity) instantFragment.getActivity()).vibrate();
                ((DashboardActivity) instantFragment.getActivity()).openInrDeposit();
        }
    }
}
