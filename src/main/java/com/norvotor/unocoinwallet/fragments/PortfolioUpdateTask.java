/*
 * Runnable steps for WalletFragment, chosen by caseId. Case 0 restores the wallet and profile
 * cached as JSON strings in prefs, or posts case 2 after 300 ms when no authorization token is
 * stored and the KYC check has not finished. It then loads coins and subscribes to prices. Case 1
 * turns each coin's fiat value into a share of the net worth and feeds those shares to the pie
 * chart and its legend list. Case 2 shows the lock overlay with a scale animation and marks the
 * KYC check finished, which stops case 0 from scheduling it again.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.github.mikephil.charting.animation.Easing;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.ChartData;

public final class PortfolioUpdateTask implements Runnable {

    public final int caseId;
    public final WalletFragment fragment;
    public PortfolioUpdateTask(WalletFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                ArrayList coinList = fragment.coinsList;
                try {
                    // A stored value of "0" marks a missing token, wallet or profile throughout
                    // this method.
                    if (!fragment.prefs.getString("authorized_oauth_token").equals("0")) {
                        fragment.lockedTheViewLayout.setVisibility(View.GONE);

                        if (!fragment.prefs.getString("user_wallet").equals("0")) {
                            Gson gson = new Gson();
                            String wJsonStr = null;
                            try {
                                // The cached string is round-tripped through JSONObject before
                                // Gson; if it fails to parse, the JSON stays null, Gson yields a
                                // null response, and that null is still stored and passed on.
                                JSONObject jObj = new JSONObject(fragment.prefs.getString("user_wallet"));
                                wJsonStr = jObj.toString();
                            } catch (Exception e) {
                                //don't do anything
                            }
                            fragment.walletV2Response = gson.fromJson(wJsonStr, WalletV2Response.class);
                            fragment.computeBalances();
                        }
                        if (!fragment.prefs.getString("user_profile").equals("0")) {
                            Gson gson = new Gson();
                            String uJsonStr = null;
                            try {
                                JSONObject jObj = new JSONObject(fragment.prefs.getString("user_profile"));
                                uJsonStr = jObj.toString();
                            } catch (Exception e) {
                                //don't do anything
                            }
                            UserDetailsResponse userDetailsResponse = gson.fromJson(uJsonStr, UserDetailsResponse.class);
                            fragment.updateLockOverlay(userDetailsResponse);
                        }
                    } else if (!fragment.isKycCheckFinished) {
                        // Case 2 runs after 300 ms through a Handler bound to the calling thread's
                        // looper.
                        new Handler().postDelayed(new PortfolioUpdateTask(fragment, 2), 300);
                    }
                } catch (Exception e) {
                }

                // This runs after the try whatever the token state, so coins load and prices
                // subscribe even without authorization.
                if (coinList.isEmpty()) {
                    fragment.loadCoinList();
                }
                if (fragment.getActivity() != null) {
                    // The socket is taken from the host activity's subscription before
                    // subscribePriceUpdates uses it; a detached fragment keeps its previous
                    // socket.
                    fragment.socket = ((DashboardActivity) fragment.getActivity()).subscription;
                }

                // Subscribing needs coins, so a list still empty after loadCoinList skips it.
                if (!coinList.isEmpty()) {
                    fragment.subscribePriceUpdates();
                }
                break;
            case 1:
                ArrayList walletCoins = fragment.coinsList;
                ArrayList legendDataList = fragment.pieChartLegendList;
                if (fragment.getActivity() != null) {
                    try {
                        // Six colours, applied in order to the pie entries, which number at most
                        // six.
                        int[] pieChartColors = new int[]{fragment.getActivity().getResources().getColor(R.color.pieChartMax), fragment.getActivity().getResources().getColor(R.color.pieChartThree), fragment.getActivity().getResources().getColor(R.color.pieChartMin), fragment.getActivity().getResources().getColor(R.color.pieChartTwo), fragment.getActivity().getResources().getColor(R.color.pieChartFour), fragment.getActivity().getResources().getColor(R.color.pieChartFive)};

                        float share = 0.0f;
                        ArrayList shares = new ArrayList();
                        HashMap map = new HashMap();
                        // A net worth of zero or less computes no shares, which also avoids
                        // dividing by zero.
                        if (fragment.fiatNetWorth > 0.0) {
                            for(int i = 0; i < walletCoins.size(); ++i) {
                                if (((WalletCoinModel)walletCoins.get(i)).getFiatEquivalent() != null) {
                                    // The share is a percentage of the total fiat value. For
                                    // example, 250 out of 1000 gives 25.0 before FormatUtils.formatPercentage is
                                    // applied.
                                    float per = Float.parseFloat(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(String.valueOf(Double.parseDouble(((WalletCoinModel)walletCoins.get(i)).getFiatEquivalent()) / fragment.fiatNetWorth * 100)));
                                    // Coins whose share formats to 0 or below are left out of the
                                    // chart.
                                    if(per > 0) {
                                        while(shares.contains(per)) per += 0.001f;
                                        shares.add(per);
                                        map.put(per, ((WalletCoinModel)walletCoins.get(i)).getCoin());
                                    }
                                }
                            }
                        }
                        // Descending order puts the largest holdings first, so they take the first
                        // colours and the grouping below keeps the biggest coins separate.
                        Collections.sort(shares, Collections.reverseOrder());
                        ArrayList pieEntries = new ArrayList();
                        if (!shares.isEmpty()) {
                            // The old legend size is kept to choose between a range change and a
                            // remove-and-insert.
                            int totalLegend = legendDataList.size();
                            legendDataList.clear();
                            // Up to six shares each get their own slice and a legend line made of
                            // the percentage, "% # ", and the coin.
                            if (shares.size() <= 6) {
                                for(int i = 0; i < shares.size(); ++i) {
                                    // Every slice is scaled by 100 alike, so proportions are
                                    // unchanged; the index i is attached as the entry's data.
                                    pieEntries.add(new PieEntry((float)shares.get(i) * 100, i));
                                    String key = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(String.valueOf(shares.get(i))) + "% # " + (String)map.get(shares.get(i));
                                    legendDataList.add(key);
                                }
                            } else {
                                // With more than six shares the first five keep their own slices
                                // and every later one is summed into a single OTHERS slice.
                                for(int i = 0; i < shares.size(); ++i) {
                                    if (i < 5) {
                                        pieEntries.add(new PieEntry((float)shares.get(i) * 100, i));
                                        String key = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(String.valueOf(shares.get(i))) + "% # " + (String)map.get(shares.get(i));
                                        legendDataList.add(key);
                                    } else {
                                        share += (float)shares.get(i);
                                        // The OTHERS slice is added only at the last index; with
                                        // eight shares, indices 5, 6 and 7 are summed and the
                                        // slice is added when i is 7.
                                        if (shares.size() - i <= 1) {
                                            pieEntries.add(new PieEntry(share * 100, 6));
                                            String key = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(String.valueOf(share)) + "% # OTHERS";
                                            legendDataList.add(key);
                                        }
                                    }
                                }
                            }
                            try {
                                // A changed legend count is reported as removing all old rows and
                                // inserting the new ones; an equal count only rebinds them.
                                if (totalLegend != legendDataList.size()) {
                                    fragment.walletListAdapter.notifyItemRangeRemoved(0, totalLegend);
                                    fragment.walletListAdapter.notifyItemRangeInserted(0, legendDataList.size());
                                } else {
                                    fragment.walletListAdapter.notifyItemRangeChanged(0, legendDataList.size());
                                }
                            } catch (Exception e) {

                            }
                        }

                        // When no shares exist the legend keeps its old lines and the chart gets
                        // an empty data set.
                        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
                        pieDataSet.setColors(pieChartColors);
                        pieDataSet.setDrawValues(false);
                        PieData pieData = new PieData(pieDataSet);
                        pieData.setDrawValues(false);
                        fragment.pieChart.setData(pieData);
                        fragment.pieChart.invalidate();
                        // isLoaded limits the 1400 ms entry animation to the first draw.
                        if (!fragment.isLoaded) {
                            fragment.pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
                            fragment.isLoaded = true;
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                fragment.lockedTheViewLayout.setVisibility(View.VISIBLE);
                View view = fragment.lockedTheViewLayout;
                // Pivot type 0 with value 0 is Animation.ABSOLUTE x 0, and type 1 with 1.0 is
                // RELATIVE_TO_SELF y 1.0, so the overlay grows from zero to full size out of its
                // bottom-left corner.
                fragment.lockScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0, 0.0f, 1, 1.0f);
                fragment.lockScaleAnimation.setDuration(1400L);
                fragment.lockScaleAnimation.setRepeatCount(0);
                fragment.lockScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                fragment.lockScaleAnimation.setFillAfter(true);
                fragment.lockScaleAnimation.setFillBefore(true);
                fragment.lockScaleAnimation.setFillEnabled(true);
                // The fragment itself receives the animation's start, end and repeat events.
                fragment.lockScaleAnimation.setAnimationListener(fragment);
                view.startAnimation(fragment.lockScaleAnimation);
                // Setting this flag stops case 0 from posting this step again.
                fragment.isKycCheckFinished = true;
                break;
        }
    }
}
