/*
 * Runs one of three dashboard refresh jobs on a DashboardFragment, picked by the integer code
 * given at construction. Code 0 rebuilds the whole dashboard. It re-arms the fragment's fast and
 * slow refresh runnables and loads or redraws the market, trade and promo lists. When a token is
 * stored, it restores the wallet and profile from stored JSON, and it attaches Firebase listeners
 * for lists that are still empty. Code 1 writes the total portfolio value and its approximate
 * equivalent at the reference rate, then posts a code 2 task 300 ms later, which calls
 * updateTotalValueViews. Every branch touches the fragment's views directly, so the task has to
 * run on the UI thread.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import adapters.DashboardListAdapter;
import listeners.QueryEventListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.firebase.database.Query;

/**
 * Holds only the branch code and the target fragment, so a fresh instance is built for each
 * posting, as case 1 does for its follow-up.
 */
public final class DashboardRefreshTask implements Runnable {
    /**
     * Picks the branch of run: 0 for the full refresh, 1 for the total value display, anything
     * else for updateTotalValueViews.
     */
    public final int taskId;
    public final DashboardFragment fragment;

    public DashboardRefreshTask(DashboardFragment dashboardFragment, int i) {
        taskId = i;
        fragment = dashboardFragment;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                {
                    // The locals alias the fragment's own lists, so each emptiness check below
                    // reads the list as it is at that moment, not a snapshot.
                    DashboardFragment fragment = this.fragment;
                    ArrayList feedItems = fragment.feedItems;
                    ArrayList tradeItems = fragment.tradeItems;
                    ArrayList marketItems = fragment.marketItems;
                    // All of this branch needs an attached activity; when the fragment is detached
                    // nothing runs and no further refresh is scheduled from here.
                    if (fragment.getActivity() != null) {
                        // Re-arms the periodic refresh, refreshRunnable after 5 s and
                        // slowRefreshRunnable after 25 s, before any other work, so a failure
                        // later in this run does not cancel the next cycles.
                        fragment.refreshHandler.postDelayed(fragment.refreshRunnable, 5000L);
                        fragment.slowRefreshHandler.postDelayed(fragment.slowRefreshRunnable, 25000L);
                        fragment.prepareViews();
                        // An empty list is fetched; a non-empty one is shown again from the cached
                        // items.
                        if (marketItems.isEmpty()) {
                            fragment.fetchMarketItems();
                        } else {
                            fragment.showMarketItems();
                        }
                        if (tradeItems.isEmpty()) {
                            fragment.fetchTradeItems();
                        } else {
                            fragment.showTradeItems();
                        }
                        // Promo items are fetched only when empty, and nothing redraws them here
                        // otherwise.
                        if (fragment.promoItems.isEmpty()) {
                            fragment.fetchPromoItems();
                        }
                        fragment.refreshSummary();
                        // Any exception in the sign-in block, including a Gson failure, is
                        // swallowed by the catch after it, so favorites, list updates and
                        // listeners below still run.
                        try {
                            // A stored token of "0" means signed out and shows the login prompt.
                            // Any other value hides the prompt and status views and restores the
                            // cached wallet and profile.
                            if (!fragment.prefs.getString("authorized_oauth_token").equals("0")) {
                                fragment.loginPromptView.setVisibility(View.GONE);
                                fragment.accountStatusView.setVisibility(View.GONE);
                                // A user_wallet value of "0" means no cached wallet JSON.
                                boolean noWallet = fragment.prefs.getString("user_wallet").equals("0");
                                String profileJson = null;
                                if (!noWallet) {
                                    Gson parser = new Gson();
                                    String walletJson = null;
                                    try {
                                        String storedWallet = fragment.prefs.getString("user_wallet");
                                        // The stored string is parsed as a JSON object and
                                        // serialized again before Gson reads it; if parsing fails
                                        // the exception is ignored and walletJson stays null.
                                        walletJson = new JSONObject(storedWallet).toString();
                                    } catch (Exception e) {}
                                    fragment.walletResponse = (WalletV2Response) parser.fromJson(walletJson, WalletV2Response.class);
                                    fragment.updateWalletViews();
                                }
                                // The profile follows the same rule: "0" means nothing cached,
                                // otherwise the JSON goes through JSONObject and then Gson into
                                // updateUserDetails.
                                if (!fragment.prefs.getString("user_profile").equals("0")) {
                                    Gson parser = new Gson();
                                    try {
                                        String storedProfile = fragment.prefs.getString("user_profile");
                                        profileJson = new JSONObject(storedProfile).toString();
                                    } catch (Exception e) {}
                                    fragment.updateUserDetails((UserDetailsResponse) parser.fromJson(profileJson, UserDetailsResponse.class));
                                }
                            } else {
                                fragment.loginPromptView.setVisibility(View.VISIBLE);
                                fragment.accountNoticeView.setVisibility(View.GONE);
                                fragment.accountStatusView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {}
                        // Favorites load only when user_pref_favorites is "1".
                        if (fragment.prefs.getString("user_pref_favorites").equals("1")) {
                            fragment.loadFavorites();
                        }
                        // The cast requires the host activity to be a DashboardActivity.
                        fragment.dashboardState = ((DashboardActivity) fragment.getActivity()).dashboardState;
                        if (!tradeItems.isEmpty()) {
                            fragment.updateTradeItems();
                        }
                        if (!marketItems.isEmpty()) {
                            fragment.updateMarketItems();
                        }
                        ((DashboardActivity) fragment.getActivity()).onDashboardRefreshed();
                        // The latest-entry listener is attached only while latestItems is empty.
                        // The previous listener is removed first so reruns do not stack listeners,
                        // and the new one is kept in latestListener for the next removal.
                        if (fragment.latestItems.isEmpty()) {
                            // Query the last entry only
                            Query limitedQuery = fragment.latestQuery.limitToLast(1);
                            if (fragment.latestListener != null) {
                                limitedQuery.removeEventListener(fragment.latestListener);
                            }
                            limitedQuery.addValueEventListener(fragment.latestListener = new QueryEventListener(5, fragment, limitedQuery));
                        }
                        if (feedItems.isEmpty()) {
                            if (!feedItems.isEmpty()) {
                                int size = feedItems.size();
                                feedItems.clear();
                                fragment.feedAdapter.notifyItemRangeRemoved(0, size);
                            }
                            // The feed listener is replaced the same way, with
                            // DashboardDataListener code 0; listing uses code 1 below.
                            if (fragment.feedListener != null) {
                                fragment.feedQuery.removeEventListener(fragment.feedListener);
                            }
                            fragment.feedQuery.addValueEventListener(fragment.feedListener = new DashboardDataListener(fragment, 0));
                        }
                        if (fragment.listingItems.isEmpty()) {
                            // Before reattaching, the listing adapter is told its rows from index
                            // 0 through items.size() are removed.
                            if (fragment.listingAdapter.items.size() > 0) {
                                DashboardListAdapter adapter = fragment.listingAdapter;
                                adapter.notifyItemRangeRemoved(0, adapter.items.size());
                            }
                            if (fragment.listingListener != null) {
                                fragment.listingQuery.removeEventListener(fragment.listingListener);
                            }
                            // The new listener is stored before it is passed to d, so the next run
                            // can remove it.
                            fragment.listingQuery.d(fragment.listingListener = new DashboardDataListener(fragment, 1));
                        }
                    }
                    return;
                }
            case 1:
                {
                    DashboardFragment fragment = this.fragment;
                    double totalValue = fragment.totalValue;
                    // Only a strictly positive total takes this path. Zero, negative and NaN
                    // totals go to the else branch, which shows a zero amount and schedules no
                    // follow-up.
                    if (totalValue > 0.0) {
                        // The total goes through formatPercentage, then formatFiatAmount with the
                        // currency code, then dropZeroFraction, in that order.
                        fragment.totalValueView.setText(androidx.datastore.preferences.protobuf.FormatUtils.dropZeroFraction(androidx.datastore.preferences.protobuf.FormatUtils.formatFiatAmount(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(String.valueOf(totalValue)),
                                fragment.currencyCode)));
                        String rate = fragment.referenceRate;
                        if (rate != null) {
                            // The reference rate string is parsed as a double. For example, total
                            // 5000 and rate "2500000" give 0.002, shown as 0.00200000 by %.8f;
                            // Locale.ENGLISH keeps '.' as the separator.
                            double approxValue = fragment.totalValue / Double.parseDouble(rate);
                            // Returning here when detached also skips the 300 ms follow-up task.
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            try {
                                fragment.approxValueView.setText(Html.fromHtml(fragment.getActivity().getResources().getString(R.string.lblApprox)
                                        + " " + String.format(Locale.ENGLISH, "%.8f", Double.valueOf(approxValue))));
                            } catch (Exception e) {}
                        }
                        // The code 2 task reaches the default branch after 300 ms; new Handler()
                        // binds to the calling thread's Looper.
                        new Handler().postDelayed(new DashboardRefreshTask(fragment, 2), 300L);
                    } else {
                        // A non-positive total is shown as the literal "0.00" through
                        // formatFiatAmount, and the approximate line as 0.00000000 when a rate is
                        // known.
                        fragment.totalValueView.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatFiatAmount("0.00", fragment.currencyCode));
                        if (fragment.referenceRate != null && fragment.getActivity() != null) {
                            try {
                                fragment.approxValueView.setText(Html.fromHtml(fragment.getActivity().getResources().getString(R.string.lblApprox)
                                        + " " + String.format(Locale.ENGLISH, "%.8f", Double.valueOf(0.0))));
                            } catch (Exception e) {}
                        }
                    }
                    return;
                }
            default:
                // Any code other than 0 or 1, such as the 2 posted from case 1, lands here.
                this.fragment.updateTotalValueViews();
                return;
        }
    }
}
