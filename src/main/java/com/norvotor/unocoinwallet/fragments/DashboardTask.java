/*
 * Runs one of several dashboard screen updates on a DashboardFragment, chosen by the integer
 * passed to the constructor. The branches cover net-worth text, the first load from cached
 * preferences, the recent-transactions entry, a fade-in of the button row, the portfolio pie chart
 * with its legend, and a grey placeholder chart. Every branch reads and writes the fragment's
 * fields directly, such as coinModels, legendItems, totalFiatValue and isDataLoaded, so those
 * fields carry state from one run to the next. The net-worth branch chains into the pie-chart
 * branch by posting a new task with type 4 after 300 ms, so the chart is drawn from the same
 * totalFiatValue that was just shown.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.github.mikephil.charting.animation.Easing;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.ChartData;

/**
 * Runnable whose behaviour depends on type: 0 sets net worth, 1 loads cached data, 2 syncs the
 * recent-transactions entry, 3 fades in the buttons, 4 draws the pie chart, and any other value
 * draws the placeholder chart.
 */
public final class DashboardTask implements Runnable {
    public final int type;
    public final DashboardFragment fragment;

    public DashboardTask(DashboardFragment dashboardFragment, int type) {
        this.type = type;
        this.fragment = dashboardFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                final DashboardFragment dashboardFragment = this.fragment;
                // Only a positive total shows real figures and schedules the chart. A total of
                // zero or below takes the branch further down, which writes a zero amount and does
                // not post the chart task.
                if (dashboardFragment.totalFiatValue > 0.0d) {
                    // The raw double is turned into a string and passed through three FormatUtils
                    // steps, innermost first, then shown with the primary fiat currency.
                    dashboardFragment.netWorthFiatText.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage(String.valueOf(dashboardFragment.totalFiatValue)), dashboardFragment.primaryFiat)));
                    // btcRate is kept as a string and parsed here. If it is null the BTC line
                    // keeps its previous text, and a parse failure is swallowed by the empty
                    // catch. For example, a total of 150000 at a rate of 3000000 gives 0.05, which
                    // is shown as "0.05000000".
                    if (dashboardFragment.btcRate != null) {
                        try {
                            double btcValue = dashboardFragment.totalFiatValue / Double.parseDouble(dashboardFragment.btcRate);
                            TextView btcText = dashboardFragment.netWorthBtcText;
                            StringBuilder sb = new StringBuilder();
                            sb.append(dashboardFragment.getActivity().getResources().getString(R.string.lblApprox));
                            sb.append(" ");
                            Object[] args = new Object[1];
                            args[0] = Double.valueOf(btcValue);
                            // Locale.ENGLISH forces a dot as the decimal separator whatever the
                            // device locale, and %.8f always prints eight decimal places.
                            sb.append(String.format(Locale.ENGLISH, "%.8f", args));
                            btcText.setText(Html.fromHtml(sb.toString()));
                        } catch (Exception e) {
                        }
                    }
                    // A Handler built with no arguments binds to the looper of the current thread,
                    // so this run must happen on a looper thread. The pie-chart task then runs 300
                    // ms later on that same thread.
                    new Handler().postDelayed(new DashboardTask(dashboardFragment, 4), 300L);
                    return;
                }
                dashboardFragment.netWorthFiatText.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage("0.00"), dashboardFragment.primaryFiat)));
                // The zero case uses the same approximate-label layout as the normal case, so both
                // lines keep their shape when there is no balance.
                dashboardFragment.netWorthBtcText.setText(Html.fromHtml(dashboardFragment.getActivity().getResources().getString(R.string.lblApprox) + " " + String.format(Locale.ENGLISH, "%.8f", Double.valueOf(0.0))));
                return;
            }
            case 1: {
                final DashboardFragment dashboardFragment = this.fragment;
                final ArrayList<WalletCoinModel> coins = dashboardFragment.coinModels;
                try {
                    // The shimmer is started before any cached data is read. Nothing else in this
                    // branch stops it.
                    dashboardFragment.shimmerContainer.setVisibility(View.VISIBLE);
                    dashboardFragment.shimmerContainer.startShimmer();
                    // The helper's value "0" is treated as meaning no value is stored. Without an
                    // OAuth token, neither the wallet nor the profile cache is read.
                    if (!dashboardFragment.dashboardHelper.getString("authorized_oauth_token").equals("0")) {
                        if (!dashboardFragment.dashboardHelper.getString("user_wallet").equals("0")) {
                            Gson walletParser = new Gson();
                            // A malformed cached wallet is parsed as null
                            String walletJson = null;
                            try {
                                // Passing the string through JSONObject rejects text that is not a
                                // JSON object before Gson sees it.
                                walletJson = new JSONObject(dashboardFragment.dashboardHelper.getString("user_wallet")).toString();
                            } catch (Exception e) {
                            }
                            dashboardFragment.walletResponse = walletParser.fromJson(walletJson, WalletV2Response.class);
                            dashboardFragment.updateBalances();
                        }
                        if (!dashboardFragment.dashboardHelper.getString("user_profile").equals("0")) {
                            Gson profileParser = new Gson();
                            String profileJson = null;
                            try {
                                // Same scheme as the wallet: a malformed cached profile leaves
                                // profileJson null, so applyUserDetails receives whatever Gson
                                // returns for a null input.
                                profileJson = new JSONObject(dashboardFragment.dashboardHelper.getString("user_profile")).toString();
                            } catch (Exception e) {
                            }
                            dashboardFragment.applyUserDetails(profileParser.fromJson(profileJson, UserDetailsResponse.class));
                        }
                    }
                    // The emptiness check runs again after loadCoinList. The price subscription
                    // therefore happens in this run only if the coin list is non-empty by the time
                    // that second check runs.
                    if (coins.isEmpty()) {
                        dashboardFragment.loadCoinList();
                    }
                    if (dashboardFragment.getActivity() != null) {
                        // The socket client is taken from the hosting activity, so the fragment
                        // must be hosted by a DashboardActivity or the cast throws into the catch
                        // below.
                        dashboardFragment.socketClient = ((DashboardActivity) dashboardFragment.getActivity()).subscription;
                    }
                    if (!coins.isEmpty()) {
                        dashboardFragment.subscribePriceChanges();
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2: {
                final DashboardFragment dashboardFragment = this.fragment;
                final ArrayList<DropDownDataModel> items = dashboardFragment.dropDownItems;
                // The candidate recent-transactions entry uses slug "RT". It is rebuilt on every
                // run and compared against the existing list instead of being stored.
                final DropDownDataModel dropDownDataModel = new DropDownDataModel(dashboardFragment.getResources().getString(R.string.staticRecentTransactions), dashboardFragment.getResources().getString(R.string.recentTransactionsMsg), "RT", R.drawable.ic_icon_transaction_history, false);
                // The entry is removed only when the user is neither deposit eligible nor level
                // one. Removal finds it through contains and indexOf, which rely on the model's
                // equals. Insertion below compares slugs instead.
                if (!dashboardFragment.isDepositEligible && !dashboardFragment.isUserLevelOne) {
                    if (items.contains(dropDownDataModel)) {
                        int indexOf = items.indexOf(dropDownDataModel);
                        items.remove(indexOf);
                        dashboardFragment.pendingAdapter.notifyItemRemoved(indexOf);
                        return;
                    }
                    return;
                } else if (items.isEmpty()) {
                    // The entry always goes to index 0 and the adapter is told about that single
                    // position, so the rows already present keep their positions relative to each
                    // other.
                    items.add(0, dropDownDataModel);
                    dashboardFragment.pendingAdapter.notifyItemInserted(0);
                    return;
                } else {
                    boolean found = false;
                    // The loop scans every item by slug so that an "RT" entry already present
                    // anywhere stops a second copy from being inserted.
                    for (int i = 0; i < items.size(); i++) {
                        if (dropDownDataModel.getSlug().equals(items.get(i).getSlug())) {
                            found = true;
                        }
                    }
                    if (!found) {
                        items.add(0, dropDownDataModel);
                        dashboardFragment.pendingAdapter.notifyItemInserted(0);
                        return;
                    }
                    return;
                }
            }
            case 3: {
                final DashboardFragment dashboardFragment = this.fragment;
                dashboardFragment.buttonLayout.setVisibility(View.VISIBLE);
                final View view = dashboardFragment.buttonLayout;
                // The fade runs from fully transparent to opaque over one second and slows near
                // the end.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                alphaAnimation.setDuration(1000L);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(alphaAnimation);
                // setAnimation attaches the animation to run when the view next draws, so the
                // listener set on the line after still sees its start and end.
                view.setAnimation(animationSet);
                alphaAnimation.setAnimationListener(new VisibilityAnimationListener(dashboardFragment));
                return;
            }
            case 4: {
                final DashboardFragment dashboardFragment = this.fragment;
                final ArrayList<WalletCoinModel> coins = dashboardFragment.coinModels;
                final ArrayList<String> legendItems = dashboardFragment.legendItems;
                if (dashboardFragment.getActivity() != null) {
                    try {
                        // There are six slice colours, which matches the largest number of slices
                        // built below: five coins plus OTHERS.
                        final int[] colors = {dashboardFragment.getActivity().getResources().getColor(R.color.pieChartMax), dashboardFragment.getActivity().getResources().getColor(R.color.pieChartThree), dashboardFragment.getActivity().getResources().getColor(R.color.pieChartMin), dashboardFragment.getActivity().getResources().getColor(R.color.pieChartTwo), dashboardFragment.getActivity().getResources().getColor(R.color.pieChartFour), dashboardFragment.getActivity().getResources().getColor(R.color.pieChartFive)};
                        final ArrayList percentages = new ArrayList();
                        final HashMap coinByPercentage = new HashMap();
                        if (dashboardFragment.totalFiatValue > 0.0d) {
                            for (int i = 0; i < coins.size(); i++) {
                                if (coins.get(i).getFiatEquivalent() != null) {
                                    // Each share is the coin's fiat value over the total, times
                                    // 100. For example, 25000 out of 100000 gives 25.0 before it
                                    // passes through formatPercentage and is parsed back to a
                                    // float.
                                    float parseFloat = Float.parseFloat(FormatUtils.formatPercentage(String.valueOf((Double.parseDouble(coins.get(i).getFiatEquivalent()) / dashboardFragment.totalFiatValue) * 100.0d)));
                                    // Zero or negative shares are skipped, so those coins get
                                    // neither a slice nor a legend row.
                                    if (parseFloat > 0.0f) {
                                        // Nudge equal shares apart so each keeps its own map key
                                        while (percentages.contains(Float.valueOf(parseFloat))) {
                                            parseFloat += 0.001f;
                                        }
                                        percentages.add(Float.valueOf(parseFloat));
                                        // The map goes from share to coin name, and the legend
                                        // looks names up by share. This is why every share must be
                                        // unique.
                                        coinByPercentage.put(Float.valueOf(parseFloat), coins.get(i).getCoin());
                                    }
                                }
                            }
                        }
                        // A descending sort puts the largest holdings first, so the first five
                        // indices are the top five.
                        Collections.sort(percentages, Collections.reverseOrder());
                        ArrayList entries = new ArrayList();
                        if (!percentages.isEmpty()) {
                            float f = 0.0f;
                            // The old legend size is saved before clearing, so the adapter can be
                            // told how many rows went away.
                            int size = legendItems.size();
                            legendItems.clear();
                            if (percentages.size() <= 6) {
                                for (int i = 0; i < percentages.size(); i++) {
                                    // Values are scaled by 100 only for the chart. Slice sizes
                                    // stay in the same proportion, while the legend shows the
                                    // unscaled share.
                                    entries.add(new PieEntry(((Float) percentages.get(i)).floatValue() * 100.0f, Integer.valueOf(i)));
                                    legendItems.add(FormatUtils.formatPercentage(String.valueOf(percentages.get(i))) + "% # " + ((String) coinByPercentage.get(percentages.get(i))));
                                }
                            } else {
                                // Top five coins get their own slice, the rest are summed into one
                                for (int i = 0; i < percentages.size(); i++) {
                                    if (i < 5) {
                                        entries.add(new PieEntry(((Float) percentages.get(i)).floatValue() * 100.0f, Integer.valueOf(i)));
                                        legendItems.add(FormatUtils.formatPercentage(String.valueOf(percentages.get(i))) + "% # " + ((String) coinByPercentage.get(percentages.get(i))));
                                    } else {
                                        // f carries the running total of the smaller shares. With
                                        // eight shares, indices 5, 6 and 7 are added up. At index
                                        // 7, size minus i is 1, so one OTHERS slice with data 6
                                        // and its legend row are added from that sum.
                                        float sum = f + ((Float) percentages.get(i)).floatValue();
                                        if (percentages.size() - i <= 1) {
                                            entries.add(new PieEntry(sum * 100.0f, Integer.valueOf(6)));
                                            legendItems.add(FormatUtils.formatPercentage(String.valueOf(sum)) + "% # OTHERS");
                                        }
                                        f = sum;
                                    }
                                }
                            }
                            try {
                                // If the row count changed, every old row is reported as removed
                                // and every new row as inserted. Otherwise all rows are reported
                                // as changed in place.
                                if (size != legendItems.size()) {
                                    dashboardFragment.legendsAdapter.notifyItemRangeRemoved(0, size);
                                    dashboardFragment.legendsAdapter.notifyItemRangeInserted(0, legendItems.size());
                                } else {
                                    dashboardFragment.legendsAdapter.notifyItemRangeChanged(0, legendItems.size());
                                }
                            } catch (Exception e) {
                            }
                        }
                        // When no coin had a positive share, entries is empty and the chart is
                        // given an empty dataset. The legend is left as it was in that case,
                        // because it is only rebuilt inside the non-empty block.
                        PieDataSet pieDataSet = new PieDataSet(entries, "");
                        pieDataSet.setColors(colors);
                        pieDataSet.setDrawValues(false);
                        PieData pieChartData = new PieData(pieDataSet);
                        pieChartData.setDrawValues(false);
                        dashboardFragment.pieChart.setData(pieChartData);
                        dashboardFragment.pieChart.invalidate();
                        // isDataLoaded limits the 1.4 s grow animation to the first chart drawn.
                        // Later refreshes redraw without animating.
                        if (!dashboardFragment.isDataLoaded) {
                            dashboardFragment.pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
                            dashboardFragment.isDataLoaded = true;
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            // The fallback shows one full slice in the bg_500 colour and empties the legend. After
            // the clear, legendItems.size() is 0, so an old size of 0 produces a change notice for
            // zero rows.
            default: {
                final DashboardFragment dashboardFragment = this.fragment;
                final ArrayList<String> legendItems = dashboardFragment.legendItems;
                if (dashboardFragment.getActivity() != null) {
                    int[] colors = {dashboardFragment.getActivity().getResources().getColor(R.color.bg_500)};
                    ArrayList entries = new ArrayList();
                    entries.add(new PieEntry(100.0f, Integer.valueOf(1)));
                    int size = legendItems.size();
                    legendItems.clear();
                    try {
                        if (size != legendItems.size()) {
                            dashboardFragment.legendsAdapter.notifyItemRangeRemoved(0, size);
                            dashboardFragment.legendsAdapter.notifyItemRangeInserted(0, legendItems.size());
                        } else {
                            dashboardFragment.legendsAdapter.notifyItemRangeChanged(0, legendItems.size());
                        }
                    } catch (Exception e) {
                    }
                    PieDataSet pieDataSet = new PieDataSet(entries, "");
                    pieDataSet.setColors(colors);
                    pieDataSet.setDrawValues(false);
                    PieData pieChartData = new PieData(pieDataSet);
                    pieChartData.setDrawValues(false);
                    dashboardFragment.pieChart.setData(pieChartData);
                    dashboardFragment.pieChart.invalidate();
                    return;
                }
                return;
            }
        }
    }
}
