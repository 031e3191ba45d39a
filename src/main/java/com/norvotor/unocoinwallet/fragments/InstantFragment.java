/*
 * Shows, for whichever of BTC, ETH or USDT is selected, the buying and selling prices, the user's
 * holding with its fiat value, the fiat wallet balance and a line chart of recent prices. Every
 * display is rebuilt from JSON strings kept in PreferenceStore rather than from a direct network
 * call. onViewCreated binds the views and reads the primary fiat; onResume registers three local
 * broadcast receivers and calls updateCoinSelection, which restyles the coin buttons, enqueues a
 * GraphPlotsWorker job and then reloads the ticker, the chart and the balance in that order.
 * loadGraph turns the cached plot list into chart entries through plotPrices and builds the x-axis
 * hour labels. onPause unregisters the receivers and cancels the delayed refresh posted in
 * onResume.
 */
package com.norvotor.unocoinwallet.fragments;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;
import androidx.work.Constraints;
import androidx.work.WorkManager;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.view.MotionEvent;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.LabelAxisFormatter;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.custom.LockableNestedScrollView;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.ticker.Buy24RatesBean;
import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.services.GraphPlotsWorker;

import app.ui.ChartMarkerView;
import prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The fragment registers itself as the chart's gesture and value listener; every view field is
 * public and stays null until onViewCreated has run.
 */
public class InstantFragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * The chart and its single data set are kept so later plots can replace the entries in place
     * instead of rebuilding the styling.
     */
    public LineChart chart;
    public LineDataSet chartDataSet;

    /**
     * Parsed from the "price_details" preference in loadPriceTicker; it stays null until a parse
     * succeeds, and updateWalletBalance stops early while it is null.
     */
    public PriceTickerResponse priceTicker;
    public TextView coinValueText, buyValueText, sellValueText, fiatText,
            buyFiatText, sellFiatText, coinNameText, coinCodeText,
            fiatSymbolText, coinSymbolText, holdingText, fiatEquivalentText, lastUpdateText,sbpSubHeaderText;
    public Button btcButton, ethButton, usdtButton, buyButton, sellButton;
    public ImageView coinImage;
    /**
     * Both start at "BTC"; updateCoinSelection copies selectedCoin into coinToFetch and into the
     * "coin_data_to_fetch" preference each time it runs.
     */
    public String selectedCoin = "BTC", coinToFetch = "BTC";
    /**
     * Replaced in onViewCreated by the upper-cased primary fiat of the first organization in the
     * stored platform info, when that info parses.
     */
    public String primaryFiat = "INR";
    public PreferenceStore prefs;
    /**
     * Read from the "user_wallet" preference in onResume; updateWalletBalance shows wallet figures
     * only when it is non-null.
     */
    public WalletV2Response walletResponse;
    public TextView availableBalanceText;
    public GifImageView graphLoader;
    /**
     * Set after the first animated draw, so the two-second x animation plays once per fragment
     * instance and later reloads redraw without it.
     */
    public boolean graphAnimated = false;
    public ConstraintLayout sbpLayout;

    /**
     * 3 × 60000 ms = 180,000 ms, so the refresh posted in onResume first runs three minutes after
     * the fragment resumes.
     */
    public final int refreshIntervalMs = 3 * 60000;
    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment, so posted
     * runnables run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * A new instance is created on every onResume and removed from the handler in onPause.
     */
    public androidx.core.app.ScreenRunnable refreshRunnable;

    public LockableNestedScrollView scrollView;

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instant, container, false);
    }

    /**
     * Undoes everything onResume registered, so no broadcast reaches and no scheduled refresh runs
     * against a paused fragment.
     */
    @Override
    public final void onPause() {

        super.onPause();
        if (getActivity() != null) {
            // Unregistering needs the same receiver instances that were registered, which is why
            // they are final fields and not created per call.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(priceReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(plotsReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(walletReceiver);
        }
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Each call enqueues a separate one-time request with no unique name, so switching coins
     * several times queues several GraphPlotsWorker runs.
     */
    public final void scheduleGraphPlotsWork() {
        if (getActivity() == null) {
            return;
        }
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(GraphPlotsWorker.class);
        // the only constraint is a connected network
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest workRequest = builder.setConstraints(constraints).build();
        WorkManager.getInstance(getActivity()).enqueue(workRequest);
    }

    /**
     * Fills the buy and sell labels from priceTicker; BTC and ETH go through groupTypedAmount and
     * USDT through formatFiatAmount. There is no try here, so a null ticker throws to the caller,
     * which in loadPriceTicker is caught there. Any other coin code leaves both labels unchanged.
     */
    public final void updatePriceTexts() {
        switch (selectedCoin) {
            case "BTC":
                buyValueText.setText(FormatUtils.groupTypedAmount(priceTicker.getBTC().getBuying_price(), primaryFiat));
                sellValueText.setText(FormatUtils.groupTypedAmount(priceTicker.getBTC().getSelling_price(), primaryFiat));
                break;
            case "ETH":
                buyValueText.setText(FormatUtils.groupTypedAmount(priceTicker.getETH().getBuying_price(), primaryFiat));
                sellValueText.setText(FormatUtils.groupTypedAmount(priceTicker.getETH().getSelling_price(), primaryFiat));
                break;
            case "USDT":
                buyValueText.setText(FormatUtils.formatFiatAmount(priceTicker.getUSDT().getBuying_price(), primaryFiat));
                sellValueText.setText(FormatUtils.formatFiatAmount(priceTicker.getUSDT().getSelling_price(), primaryFiat));
                break;
        }
    }

    /**
     * Each price becomes an Entry whose x is its list index, y its parsed value and data its time
     * string; the index x is what lets the seven axis labels spread evenly over the list. A value
     * that does not parse as a float throws out of the loop before the chart is touched.
     */
    public final void plotPrices(List<Buy24RatesBean> prices) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < prices.size(); i++) {
            entries.add(new Entry(i, Float.parseFloat(prices.get(i).getValue()), prices.get(i).getTime()));
        }
        // if chart data is available then update the data
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            // Reuses the first data set already on the chart so its colors, fill and highlight
            // settings are kept; only the values are swapped and the three notify calls make the
            // chart recompute its bounds before the redraw.
            chartDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            chartDataSet.setValues(entries);
            chartDataSet.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
            return;
        }

        // or if its the first time insantiate the objects
        if (getActivity() == null) {
            return;
        }

        chartDataSet = new LineDataSet(entries, "");

        chartDataSet.setDrawCircles(false);
        chartDataSet.setLineWidth(1.0F);

        // Color and value text size are set through the BaseDataSet reference; they act on the
        // same object as chartDataSet.
        BaseDataSet baseDataSet = chartDataSet;
        int color = getResources().getColor(R.color.green_200);
        baseDataSet.setColor(color);
        baseDataSet.setValueTextSize(9.0F);

        // A filled line with the fade_green drawable under it, no value labels on points, and both
        // highlight lines shown when a point is selected.
        chartDataSet.setDrawFilled(true);
        chartDataSet.setDrawValues(false);
        chartDataSet.setDrawVerticalHighlightIndicator(true);
        chartDataSet.setDrawHorizontalHighlightIndicator(true);

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_green);
        chartDataSet.setFillDrawable(drawable);
        chartDataSet.setDrawCircleHole(false);

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(chartDataSet);

        LineData chartData = new LineData(dataSets);
        chart.setData(chartData);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    public final WalletUpdateReceiver priceReceiver = new WalletUpdateReceiver(this, 1);
    public final WalletUpdateReceiver plotsReceiver = new WalletUpdateReceiver(this, 2);
    public final WalletUpdateReceiver walletReceiver = new WalletUpdateReceiver(this, 0);

    /**
     * Registers the receivers for the "Price_Info", "Plots_Info" and "WalletInfo" actions, reloads
     * the whole display from stored values through updateCoinSelection, then posts the first
     * refresh.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(priceReceiver, new IntentFilter("Price_Info"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(plotsReceiver, new IntentFilter("Plots_Info"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(walletReceiver, new IntentFilter("WalletInfo"));
        }
        updateCoinSelection();
        refreshRunnable = new androidx.core.app.ScreenRunnable(this, 25);
        handler.postDelayed(refreshRunnable, refreshIntervalMs);


        // The wallet is read only when neither the stored token nor the stored wallet is the
        // string "0"; otherwise walletResponse keeps whatever value it already had.
        if (!prefs.getString("authorized_oauth_token").equals("0") &&
                !prefs.getString("user_wallet").equals("0")
        ) {
            Gson gson = new Gson();
            String wallet = null;
            try {
                // A stored wallet that is not a JSON object leaves wallet null when it reaches
                // gson.fromJson.
                wallet = (new JSONObject(prefs.getString("user_wallet"))).toString();
            } catch (Exception ignored) {
            }
            this.walletResponse = gson.fromJson(wallet, WalletV2Response.class);
            // updateCoinSelection has already called updateWalletBalance with the older
            // walletResponse; this second call redraws the balance with the one just read.
            updateWalletBalance();
        }

    }

    /**
     * Runs before onResume in the fragment lifecycle, so the views and prefs it assigns are in
     * place when onResume calls updateCoinSelection; every later method that reads prefs depends
     * on this assignment.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() != null)
            prefs = ((DashboardActivity) getActivity()).getPrefs();
        scrollView = view.findViewById(R.id.parentScroll);
        chart = view.findViewById(R.id.lineChart);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDescription(null);

        // enable scaling and dragging
        chart.setNoDataText("");


        // Only dragging is enabled: scaling on both axes, pinch zoom and double-tap zoom are all
        // off, and the y range follows the visible entries because of auto min/max.
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setAutoScaleMinMaxEnabled(true);
        // Offsets in pixels of 0 left, 8 top, 16 right and 64 bottom; the large bottom offset
        // leaves room for the x-axis hour labels, since both y axes are hidden.
        chart.setViewPortOffsets(0.0f, 8.0f, 16.0f, 64.0f);

        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        // The marker view draws the selected point's value over the chart, which is why the value
        // listener methods below are empty.
        ChartMarkerView mv = new ChartMarkerView(getActivity());
        chart.setMarker(mv);
        chart.setDescription(null);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        // Granularity 1 keeps x labels on whole entry indices, matching the integer x values set
        // in plotPrices.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(getResources().getColor(R.color.text_500));

        btcButton = view.findViewById(R.id.staticBtcBtn);
        ethButton = view.findViewById(R.id.staticEthBtn);
        usdtButton = view.findViewById(R.id.staticUsdtBtn);
        coinValueText = view.findViewById(R.id.instant_coin_value);
        buyValueText = view.findViewById(R.id.instant_buy_value);
        sellValueText = view.findViewById(R.id.instant_sell_value);
        buyButton = view.findViewById(R.id.instant_buy_btn);
        sellButton = view.findViewById(R.id.instant_sell_btn);
        fiatText = view.findViewById(R.id.instant_fiat);
        buyFiatText = view.findViewById(R.id.instant_buy_fiat);
        sellFiatText = view.findViewById(R.id.instant_sell_fiat);
        coinImage = view.findViewById(R.id.instant_coin_img);
        coinCodeText = view.findViewById(R.id.instant_coin_code);
        coinNameText = view.findViewById(R.id.instant_coin_name);
        coinSymbolText = view.findViewById(R.id.instant_coin_code_symbol);
        fiatSymbolText = view.findViewById(R.id.instant_fiat_symbol);
        holdingText = view.findViewById(R.id.instant_coin_holding);
        fiatEquivalentText = view.findViewById(R.id.instant_fiat_equivalent);
        lastUpdateText = view.findViewById(R.id.lastUpdateText);
        sbpLayout = view.findViewById(R.id.sbpLyt);
        sbpSubHeaderText = view.findViewById(R.id.sbpSubHeader);
        // When the stored language is "ta", the last-update text takes its size from the _2ssp
        // dimension instead of the layout's size.
        if(prefs.getString("language_selected").equals("ta")){
            lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getDimension(R.dimen._2ssp));
        }
        availableBalanceText = view.findViewById(R.id.lblAvailableBalance);
        graphLoader = view.findViewById(R.id.loaderIconForGraph);

        ImageView refreshIcon = view.findViewById(R.id.refreshIcon);

        LinearLayout analysisBtn = view.findViewById(R.id.analysisBtn);

        // Every clickable view gets a CoinDetailClickListener holding this fragment, so the
        // handlers can reach its public fields and methods; the integer tells the listeners apart.
        analysisBtn.setOnClickListener(new CoinDetailClickListener(this, 0));

        Gson gson = new Gson();
        String platformInfoStr = null;
        try {
            // Same JSON round trip as the wallet in onResume; a missing or non-object value leaves
            // platformInfoStr null, Gson returns null, and the fiat labels keep their layout text
            // while primaryFiat stays "INR".
            platformInfoStr = (new JSONObject(prefs.getString("platform_info"))).toString();
        } catch (Exception ignored) {
        }
        PlatformResponse platformResponse = gson.fromJson(platformInfoStr, PlatformResponse.class);

        if (platformResponse != null) {
            // Only the first organization is consulted; a null primary fiat falls back to "INR".
            if (platformResponse.getOrganization().get(0).getPrimaryFiat() != null) {
                primaryFiat = platformResponse.getOrganization().get(0).getPrimaryFiat().toUpperCase();
            } else {
                primaryFiat = "INR";
            }
            fiatText.setText(primaryFiat);
            sellFiatText.setText(primaryFiat);
            buyFiatText.setText(primaryFiat);
            fiatSymbolText.setText(primaryFiat);
        }

        sbpLayout.setOnClickListener(new CoinDetailClickListener(this, 1));

        btcButton.setOnClickListener(new CoinDetailClickListener(this, 2));
        ethButton.setOnClickListener(new CoinDetailClickListener(this, 3));
        usdtButton.setOnClickListener(new CoinDetailClickListener(this, 4));

        refreshIcon.setOnClickListener(new CoinDetailClickListener(this, 5));

        buyButton.setOnClickListener(new CoinDetailClickListener(this, 6));
        sellButton.setOnClickListener(new CoinDetailClickListener(this, 7));

        ConstraintLayout buyFiat = view.findViewById(R.id.depositINRFI);
        buyFiat.setOnClickListener(new CoinDetailClickListener(this, 8));
    } // onViewCreated

    /**
     * Shows the buying price in the large coin value text with the same formatter split as
     * updatePriceTexts. Any exception, such as a null priceTicker, is swallowed and leaves the
     * previous text in place.
     */
    public final void updateBuyingPrice() {
        try {
            switch (selectedCoin) {
                case "BTC":
                    coinValueText.setText(FormatUtils.groupTypedAmount(priceTicker.getBTC().getBuying_price(), primaryFiat));
                    break;
                case "ETH":
                    coinValueText.setText(FormatUtils.groupTypedAmount(priceTicker.getETH().getBuying_price(), primaryFiat));
                    break;
                case "USDT":
                    coinValueText.setText(FormatUtils.formatFiatAmount(priceTicker.getUSDT().getBuying_price(), primaryFiat));
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the cached plot list for the selected coin from the "graph_plots_<coin>" preference,
     * sets the last-update text, plots the prices and builds the hour labels. A missing or
     * unparsable cache, or an empty price list, clears the chart so it shows the empty no-data
     * text.
     */
    public final void loadGraph() {
        if (getActivity() != null) {
            GraphPlotsResponse graphPlotsResponse = null;

            try {
                Gson gson = new Gson();
                // The key is lower-cased with Locale.ENGLISH so, for example, "BTC" always gives
                // "graph_plots_btc" whatever the device locale.
                graphPlotsResponse = gson.fromJson(
                        (new JSONObject(prefs.getString("graph_plots_" + selectedCoin.toLowerCase(Locale.ENGLISH)))).toString(), GraphPlotsResponse.class);
            } catch (Exception ignored) {
            }
            if (graphPlotsResponse != null) {
                List<Buy24RatesBean> prices = graphPlotsResponse.getPrices();

                try {
                    // The newest price is the last element; with an empty list lastTime is null,
                    // the parse below throws, and minutesAgo stays null.
                    String lastTime = prices.isEmpty() ? null : prices.get(prices.size() - 1).getTime();
                    String minutesAgo = null;
                    try {
                        Date lastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(lastTime);
                        // The age is given in whole minutes, so a last price 75 minutes old shows
                        // 75. If the
                        // timestamp does not parse, minutesAgo stays null and is still passed to
                        // the string.
                        minutesAgo = String.valueOf((new Date().getTime() - lastDate.getTime()) / 60000L);
                    } catch (Exception ignored) {
                    }
                    // The quantity passed is always 1, so the same plural form is chosen whatever
                    // the minute count is.
                    String x = getResources().getQuantityString(
                            R.plurals.staticLastUpdated, 1,
                            minutesAgo
                    );
                    lastUpdateText.setText(x);

                    if (!prices.isEmpty()) {
                        // plotPrices sets chartDataSet, which the lines below wrap in a new
                        // LineData; loadGraph has already checked the activity, so the first-time
                        // path in plotPrices does not return early here.
                        plotPrices(prices);
                        // hour labels four hours apart, counting back from the last price's hour
                        int currentInterval = 4;
                        String[] labels = new String[7];
                        labels[labels.length - 1] = "";
                        labels[0] = "";
                        int currentTime = Integer.parseInt(
                                prices.get(prices.size() - 1).getTime().split(" ")[1].split(":")[0]);
                        for (int i = labels.length - 2; i >= 1; i--) {
                            // Going below zero wraps by adding 24, so at hour 2 the value becomes
                            // 26 and 26 − 4 = 22 takes the PM branch as 10 PM.
                            if (currentTime - currentInterval < 0) {
                                currentTime += 24;
                            }
                            // Hours above 12 take the PM branch unless the result drops below 12;
                            // a result of exactly 12, as in 16 − 4, gives 12 % 12 = 0 and is shown
                            // as "12 PM".
                            if (currentTime > 12) {
                                if (currentTime - currentInterval < 12) {
                                    labels[i] = (currentTime - currentInterval) + " AM";
                                } else {
                                    if ((currentTime - currentInterval) % 12 > 0) {
                                        labels[i] = (currentTime - currentInterval) % 12 + " PM";
                                    } else {
                                        labels[i] = "12 PM";
                                    }
                                }
                            } else {
                                // At or below 12 a positive result is shown as AM and a result of
                                // 0, as in 4 − 4, is shown as "12 AM".
                                if ((currentTime - currentInterval) > 0) {
                                    labels[i] = (currentTime - currentInterval) + " AM";
                                } else {
                                    labels[i] = "12 AM";
                                }
                            }
                            currentTime -= currentInterval;
                        }
                        chart.getXAxis().setValueFormatter(new LabelAxisFormatter(labels, 10));
                        ArrayList dataSets = new ArrayList<>();
                        dataSets.add(chartDataSet);
                        LineData chartData = new LineData(dataSets);
                        chart.setData(chartData);
                        AxisBase xAxis = chart.getXAxis();
                        // The second argument forces exactly seven evenly spaced labels, one for
                        // each slot in the labels array, instead of letting the axis choose the
                        // count.
                        xAxis.setLabelCount(labels.length, true);

                        if (!graphAnimated) {
                            chart.animateX(2000);
                            graphAnimated = true;
                        }
                        chart.getLegend().setEnabled(false);
                        chart.invalidate();
                    } else {
                        // drop the chart data
                        chart.invalidate();
                        // clear removes the chart's data, so with the empty no-data text set in
                        // onViewCreated the chart area is left blank.
                        chart.clear();
                        chart.invalidate();
                    }
                } catch (Exception ignored) {
                }
            } else {
                // drop the chart data
                chart.invalidate();
                chart.clear();
                chart.invalidate();
            }
        }
    }

    /**
     * A stored value of "0" skips the parse entirely. If parsing throws, the assignment never
     * happens and priceTicker keeps its previous value, so the labels keep showing the last good
     * prices.
     */
    public final void loadPriceTicker() {
        if (!prefs.getString("price_details").equals("0")) {
            try {
                priceTicker = new Gson().fromJson((new JSONObject(prefs.getString("price_details"))).toString(), PriceTickerResponse.class);
                updateBuyingPrice();
                updatePriceTexts();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Order matters here: the coin is recorded first so the queued worker run and the cache keys
     * use it, then loadPriceTicker sets priceTicker before updateWalletBalance needs it for the
     * fiat equivalent.
     */
    public final void updateCoinSelection() {
        if (getActivity() == null) {
            return;
        }
        coinToFetch = selectedCoin;
        prefs.putString("coin_data_to_fetch", selectedCoin);
        coinCodeText.setText(selectedCoin);
        coinSymbolText.setText(selectedCoin);
        // The flip animation is loaded fresh on each call and targeted at the coin image before
        // the new icon request starts.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(
                getActivity(), R.animator.flip_animation);
        set.setTarget(coinImage);
        set.start();
        try {
            // Disk and memory caching are both turned off, so each selection downloads the icon
            // again; the URL is the coin icon base plus the lower-cased code and ".png", for
            // example "btc.png". A failed request setup is swallowed and the old image stays.
            RequestBuilder<Drawable> build = Glide.with(this)
                            .load(FormatUtils.coinIconBaseUrl(requireActivity()) +
                                    this.selectedCoin.toLowerCase() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            RequestBuilder<Drawable> withTransition = build.skipMemoryCache(true);
            withTransition.into(coinImage);
        } catch (Exception ignored) {
        }

        // Each case marks its own button with the selected drawable and white text and resets the
        // other two to deselected with text_700; only BTC and ETH show the sbp layout, each with
        // its own sub-header text.
        switch (selectedCoin) {
            case "BTC":
                coinNameText.setText(getResources().getString(R.string.staticBitcoin));
                buyButton.setText(Html.fromHtml(getResources().getString(R.string.staticBuyLbl) + " BTC"));
                sellButton.setText(Html.fromHtml(getResources().getString(R.string.staticSellLbl) + " BTC"));
                btcButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_left_rounded));
                btcButton.setTextColor(getResources().getColor(R.color.white));
                ethButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselected_normal));
                ethButton.setTextColor(getResources().getColor(R.color.text_700));
                usdtButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselected_right_rounded));
                usdtButton.setTextColor(getResources().getColor(R.color.text_700));
                sbpLayout.setVisibility(View.VISIBLE);
                sbpSubHeaderText.setText(getActivity().getResources().getString(R.string.sbpTutorBtc));
                break;
            case "ETH":
                coinNameText.setText(getResources().getString(R.string.staticEther));
                buyButton.setText(Html.fromHtml(getResources().getString(R.string.staticBuyLbl) + " ETH"));
                sellButton.setText(Html.fromHtml(getResources().getString(R.string.staticSellLbl) + " ETH"));
                btcButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselected_left_rounded));
                btcButton.setTextColor(getResources().getColor(R.color.text_700));
                ethButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_normal));
                ethButton.setTextColor(getResources().getColor(R.color.white));
                usdtButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselected_right_rounded));
                usdtButton.setTextColor(getResources().getColor(R.color.text_700));
                sbpLayout.setVisibility(View.VISIBLE);
                sbpSubHeaderText.setText(getActivity().getResources().getString(R.string.sbpTutorEth));
                break;
            case "USDT":
                coinNameText.setText(getResources().getString(R.string.staticTether));
                buyButton.setText(Html.fromHtml(getResources().getString(R.string.staticBuyLbl) + " USDT"));
                sellButton.setText(Html.fromHtml(getResources().getString(R.string.staticSellLbl) + " USDT"));
                btcButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselected_left_rounded));
                btcButton.setTextColor(getResources().getColor(R.color.text_700));
                ethButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.deselected_normal));
                ethButton.setTextColor(getResources().getColor(R.color.text_700));
                usdtButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_right_rounded));
                usdtButton.setTextColor(getResources().getColor(R.color.white));
                sbpLayout.setVisibility(View.GONE);
                break;
        }

        scheduleGraphPlotsWork();
        loadPriceTicker();
        loadGraph();

        updateWalletBalance();
    }

    /**
     * Without a token ("0") the holding shows zero, with six decimals for USDT and eight
     * otherwise, and the fiat value shows zero. With a token and a parsed wallet, the coin balance
     * and its fiat value come from the matching wallet entry.
     */
    public final void updateWalletBalance() {
        if (prefs.getString("authorized_oauth_token").equals("0")) {
            if (selectedCoin.equalsIgnoreCase("USDT")) {
                holdingText.setText(String.format(Locale.ENGLISH, "%.6f", Double.parseDouble("0")));
            } else {
                holdingText.setText(String.format(Locale.ENGLISH, "%.8f", Double.parseDouble("0")));
            }

            fiatEquivalentText.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " +
                    FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount("0", primaryFiat))));
        } else if (walletResponse != null) {
            if (walletResponse.getWallets().containsKey(selectedCoin.toUpperCase())) {
                Wallet tempCoinWallet = walletResponse.getWallets().get(selectedCoin);
                if (selectedCoin.equalsIgnoreCase("USDT")) {
                    holdingText.setText(String.format(Locale.ENGLISH, "%.6f",
                            Double.parseDouble(tempCoinWallet.getBalance())));
                } else {
                    holdingText.setText(String.format(Locale.ENGLISH, "%.8f",
                            Double.parseDouble(tempCoinWallet.getBalance())));
                }
                // The fiat value is buying price times balance; a price of 2000000 and a balance
                // of 0.5 give 1000000.0 before formatting and removal of a zero fraction.
                double fiatBalance = 0;
                // Returning here also skips the available fiat balance below, so that line updates
                // only once a ticker has been parsed.
                if (priceTicker == null)
                    return;
                switch (selectedCoin) {
                    case "BTC":
                        fiatBalance = Double.parseDouble(priceTicker.getBTC().getBuying_price()) * Double.parseDouble(tempCoinWallet.getBalance());
                        break;
                    case "ETH":
                        fiatBalance = Double.parseDouble(priceTicker.getETH().getBuying_price()) * Double.parseDouble(tempCoinWallet.getBalance());
                        break;
                    case "USDT":
                        fiatBalance = Double.parseDouble(priceTicker.getUSDT().getBuying_price()) * Double.parseDouble(tempCoinWallet.getBalance());
                        break;
                }
                fiatEquivalentText.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " +
                        FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(String.valueOf(fiatBalance), primaryFiat))));
            }
            // The fiat wallet is looked up by primaryFiat itself, for example an "INR" key, and
            // its balance is shown after the "Available" label followed by the fiat code.
            if (walletResponse.getWallets().containsKey(primaryFiat)) {
                String availableBalance = getResources().getString(R.string.staticAvailable) + ": " +
                        FormatUtils.formatAmount(2, Double.parseDouble(walletResponse.getWallets().get(primaryFiat).getBalance()),
                                primaryFiat, primaryFiat) + " " + primaryFiat;
                this.availableBalanceText.setText(availableBalance);
            }
        }
    }

    // Chart gestures and value selection need no handling here: the marker view shows the value.
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    /**
     * Selecting a point still draws the vertical and horizontal highlight lines enabled on the
     * data set in plotPrices, and the marker shows the value; no code is needed here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
}
