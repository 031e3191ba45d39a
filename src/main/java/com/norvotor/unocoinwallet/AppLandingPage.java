/*
 * Shows the landing screen for a signed-out user: a BTC, ETH and USDT toggle, the chosen coin's
 * buying and selling price, a line chart of its stored price plots, and buttons to log in, sign
 * up, skip or open an analysis page. Prices and plots are read as cached JSON from prefs; when
 * nothing is cached, background services are started and their results are handled by the
 * event-bus subscribers in priceListener, while local "graphSpinner" broadcasts toggle the small
 * loader. The price, graph and chart-touch methods branch on selectedCoin, and previousCoin
 * records the coin last shown so a repeated tap does nothing and the flip animation knows which
 * image leaves. The bus and the receiver are registered only between onResume and onPause.
 */
package com.norvotor.unocoinwallet;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.events.EventBus;
import app.ui.ChartMarkerView;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithBoldDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responses.ticker.Buy24RatesBean;
import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.services.FetchPriceLog;
import com.norvotor.unocoinwallet.services.GraphPlotsLog;
import com.norvotor.unocoinwallet.services.GraphPlotsLogEth;
import com.norvotor.unocoinwallet.services.GraphPlotsLogUSDT;
import com.norvotor.unocoinwallet.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AppLandingPage extends BundleActivity
        implements OnChartGestureListener, OnChartValueSelectedListener
{
    /**
     * Coin whose price and graph are shown; the switch statements handle only "BTC", "ETH" and
     * "USDT", and any other value would make updateCoinViews fail because indexOf would return -1.
     */
    String selectedCoin = "BTC";
    /**
     * Coin shown before the latest tap; the click handlers compare against it to skip redundant
     * work and overwrite it only after updateCoinViews has used it as the outgoing image.
     */
    String previousCoin = "BTC";
    /**
     * coinNames and coinImages are parallel lists: the image at index i belongs to the coin name
     * at index i, so both must be filled in the same BTC, ETH, USDT order.
     */
    ArrayList<String> coinNames = new ArrayList<>();
    ArrayList<ImageView> coinImages = new ArrayList<>();
    LinearLayout priceLayout;
    LinearLayout highLowLayout;
    ImageView btcImage;
    ImageView ethImage;
    ImageView usdtImage;
    TextView currentFiatText;
    /**
     * Large loader, hidden whenever a graph event arrives on the bus.
     */
    public GifImageView graphLoader;
    /**
     * Small loader, shown while a price or graph service is started and hidden by a "stop"
     * broadcast.
     */
    private GifImageView smallLoader;

    private TextViewWithBoldDinFont presentPriceText;
    private TextViewWithDinFont highValueText;
    private TextViewWithDinFont lowValueText;
    ImageView refreshImage;
    ImageView analysisImage;
    RelativeLayout parentLayout;

    ButtonWithDinFont loginButton;
    ButtonWithDinFont signUpButton;
    ButtonWithDinFont skipButton;
    ButtonWithDinFont btcButton;
    ButtonWithDinFont ethButton;
    ButtonWithDinFont usdtButton;
    /**
     * Flip animators inflated once in loadAnimators; updateCoinViews retargets them on each
     * switch, so they must be loaded before it is first called.
     */
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;

    /**
     * Upper-case fiat code from the first organization in the stored platform info, passed to
     * every amount formatter; it stays null if that info could not be parsed.
     */
    String primaryFiat;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; the
        // static block runs before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds the screen in a fixed order: redirect checks, view lookup, chart setup, click
     * listeners, then loadAnimators before setCameraDistances and updateCoinViews, since
     * updateCoinViews starts both animators and needs the images already in coinImages. A stored
     * OAuth token other than "0" sends the user straight to the tabbed main screen and returns
     * before any view work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_landing_page);

        // Index order here must match the order the images are added to coinImages below.
        coinNames.add("BTC");
        coinNames.add("ETH");
        coinNames.add("USDT");

        // The stored platform info is parsed with JSONObject first, so malformed text is caught
        // here and leaves data null; Gson then receives a null string, returns null, and the fiat
        // lookup is skipped.
        Gson parser = new Gson();
        JSONObject data = null;

        try {
            data = new JSONObject(prefs.getString("platform_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlatformResponse platform = parser.fromJson(data != null ? data.toString() : null, PlatformResponse.class);

        if (platform != null) {
            // A missing primary fiat falls back to "INR"; otherwise the code is upper-cased, so
            // "usd" becomes "USD".
            primaryFiat = platform.getOrganization().get(0).getPrimary_fiat() == null ? "INR" : platform.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }

        if(!prefs.getString("authorized_oauth_token").equals("0")){
            startActivity(new Intent(getApplicationContext(), BottomTabBarActivity.class));
            finish();
            return;
        }
        else if(prefs.getString("org_id").equals("0")){
            startActivity(new Intent(getApplicationContext(), SelectCountry.class));
            finish();
        }

            priceLayout = findViewById(R.id.priceLayout);
            // Price rows stay invisible until updatePriceDisplay has data to show.
            priceLayout.setVisibility(View.INVISIBLE);
            highLowLayout = findViewById(R.id.highLowValues);
            highLowLayout.setVisibility(View.INVISIBLE);
            btcImage = findViewById(R.id.btcImg);
            ethImage = findViewById(R.id.ethImg);
            usdtImage = findViewById(R.id.usdtImg);
            coinImages.add(btcImage);
            coinImages.add(ethImage);
            coinImages.add(usdtImage);
            currentFiatText = findViewById(R.id.idRupeeCurrent);
            graphLoader = findViewById(R.id.idGifanimator1);
            smallLoader = findViewById(R.id.idGifanimatorSmall);
            presentPriceText = findViewById(R.id.e_presentBtc_value_for_day);
            refreshImage = findViewById(R.id.refreshPriceImg);
            highValueText = findViewById(R.id.txt_high_value_btc);
            lowValueText = findViewById(R.id.txt_low_value_btc);
            parentLayout = findViewById(R.id.parentApplandingPage);

            btcButton = findViewById(R.id.staticBtcNameBtn);
            ethButton = findViewById(R.id.staticEthNameBtn);
            usdtButton = findViewById(R.id.staticUsdtNameBtn);

        // Initial toggle styling marks BTC as selected, matching the default selectedCoin.
        btcButton.setBackground(getResources().getDrawable(R.drawable.left_rounded_corners));
        btcButton.setTextColor(getResources().getColor(R.color.testColorWhite));
        ethButton.setBackground(getResources().getDrawable(R.drawable.border_green_new));
        ethButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
        usdtButton.setBackground(getResources().getDrawable(R.drawable.toggle_right_bg));
        usdtButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));

            // Chart accepts drag and value highlighting but no form of zoom or scaling, and draws
            // no description, grid background or y axes.
            chart = findViewById(R.id.chart1);
            chart.setOnChartGestureListener(this);
            chart.setOnChartValueSelectedListener(this);
            chart.setDrawGridBackground(false);

            chart.setTouchEnabled(true);
            chart.setDescription(null);

            chart.setDragEnabled(true);
            chart.setScaleEnabled(false);
            chart.setScaleXEnabled(false);
            chart.setScaleYEnabled(false);

            // Offsets are left, top, right and bottom in pixels; the larger bottom margin leaves
            // room for the x-axis labels drawn below the plot.
            chart.setViewPortOffsets(0f, 10f, 16f, 60f);
            chart.setPinchZoom(false);

            chart.setDoubleTapToZoomEnabled(false);

            chart.setNoDataText("");

            // Marker drawn over a highlighted point.
            ChartMarkerView mv = new ChartMarkerView(this);

            chart.setMarker(mv);

            chart.getAxisRight().setEnabled(false);

            chart.getAxisLeft().setEnabled(false);
            XAxis xAxis = chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(false);
            // Granularity of 1 keeps x-axis steps at whole numbers, matching the integer list
            // indices used as x values in updateChartData.
            xAxis.setGranularity(1f);

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener((view) -> onLoginClicked(view));

        signUpButton = findViewById(R.id.btnSignUp);
        signUpButton.setOnClickListener((view) -> onSignupClicked(view));

        skipButton = findViewById(R.id.btnSkip);
        skipButton.setOnClickListener((view) -> onSkipClicked(view));

        refreshImage.setOnClickListener((view) -> onRefreshClicked(view));

        analysisImage = findViewById(R.id.analysisBtn);
        analysisImage.setOnClickListener((view) -> onAnalysisClicked(view));

        // Must come before updateCoinViews, which dereferences both animators.
        loadAnimators();
        setCameraDistances();
        updateCoinViews();

        btcButton.setOnClickListener((view) -> onBtcClicked(view));
        ethButton.setOnClickListener((view) -> onEthClicked(view));
        usdtButton.setOnClickListener((view) -> onUsdtClicked(view));

    }

    /**
     * Opens sign-up with request code 444, the same code login uses, after flagging in prefs that
     * the app is moving to another activity.
     */
    private void onSignupClicked(View view) {
        Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
        prefs.putString("goingToOtherActivity", "true");
        startActivityForResult(intent,444);
    }

    /**
     * Opens the tabbed main screen without signing in; unlike the redirect in onCreate, this
     * activity is not finished, so back returns here.
     */
    private void onSkipClicked(View view) {
        Intent intent = new Intent(getApplicationContext(), BottomTabBarActivity.class);
        prefs.putString("goingToOtherActivity", "true");
        startActivity(intent);
    }

    /**
     * Writes "0" to the selected coin's own in-progress key, then starts the shared price service
     * together with that coin's graph service; all three cases start FetchPriceLog.
     */
    private void onRefreshClicked(View view) {
        switch(selectedCoin){
            case "BTC":
                prefs.putString("priceCallInProgress", "0");
                if (prefs.getString("priceCallInProgress").equals("0")) {
                    startService(new Intent(this, FetchPriceLog.class));
                    startService(new Intent(this, GraphPlotsLog.class));
                }
                else{
                    Snackbar.make(parentLayout, getResources().getString(R.string.staticPriceSyncing_error), Snackbar.LENGTH_LONG).show();
                }
                break;
            case "ETH":
                prefs.putString("priceCallInProgressETH", "0");
                if(prefs.getString("priceCallInProgressETH").equals("0")){
                    startService(new Intent(this, FetchPriceLog.class));
                    startService(new Intent(this, GraphPlotsLogEth.class));
                }
                else{
                    Snackbar.make(parentLayout, getResources().getString(R.string.staticPriceSyncing_error), Snackbar.LENGTH_LONG).show();
                }
                break;
            case "USDT":
                prefs.putString("priceCallInProgressUSDT", "0");
                if(prefs.getString("priceCallInProgressUSDT").equals("0")){
                    startService(new Intent(this, FetchPriceLog.class));
                    startService(new Intent(this, GraphPlotsLogUSDT.class));
                }
                else{
                    Snackbar.make(parentLayout, getResources().getString(R.string.staticPriceSyncing_error), Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Opens the in-app web page for the selected coin, titled with the coin symbol followed by the
     * localized analysis label; the link ends with the symbol, no passcode is requested, and the
     * request code is 800.
     */
    private void onAnalysisClicked(View view) {
        Intent intent = new Intent(getApplicationContext(), OfferNewsActivity.class);
        intent.putExtra("navBarTitle", selectedCoin+ " " + getResources().getString(R.string.lblAnalysis));
        intent.putExtra("webLinkForNewsOrOffer", "https://www.exchange.example/into-the-block/" + selectedCoin);
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent,800);
    }

    /**
     * Each coin handler stores the new selection, then does nothing more when it equals
     * previousCoin; otherwise it flips the images, restyles all three toggle buttons, refreshes
     * price and graph from stored data and only then records the coin as previous.
     */
    private void onBtcClicked(View view) {
        selectedCoin = "BTC";
        if(!previousCoin.equals("BTC")){
            updateCoinViews();
            // BTC uses the rounded left drawable when selected and toggle_left_bg when not; USDT
            // mirrors this on the right.
            btcButton.setBackground(getResources().getDrawable(R.drawable.left_rounded_corners));
            btcButton.setTextColor(getResources().getColor(R.color.testColorWhite));
            ethButton.setBackground(getResources().getDrawable(R.drawable.border_green_new));
            ethButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
            usdtButton.setBackground(getResources().getDrawable(R.drawable.toggle_right_bg));
            usdtButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
            updatePriceDisplay();
            loadGraphFromStore();
            previousCoin = selectedCoin;
        }

    }

    private void onEthClicked(View view) {
        selectedCoin = "ETH";
        if(!previousCoin.equals("ETH")){
            updateCoinViews();
            // ETH, the middle button, gets a plain colour background when selected instead of a
            // drawable.
            ethButton.setBackgroundColor(getResources().getColor(R.color.colorGreenGradient));
            ethButton.setTextColor(getResources().getColor(R.color.testColorWhite));
            btcButton.setBackground(getResources().getDrawable(R.drawable.toggle_left_bg));
            btcButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
            usdtButton.setBackground(getResources().getDrawable(R.drawable.toggle_right_bg));
            usdtButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
            updatePriceDisplay();
            loadGraphFromStore();
            previousCoin = selectedCoin;
        }
    }

    private void onUsdtClicked(View view) {
        selectedCoin = "USDT";
        if(!previousCoin.equals("USDT")){
            updateCoinViews();
            ethButton.setBackground(getResources().getDrawable(R.drawable.border_green_new));
            ethButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
            btcButton.setBackground(getResources().getDrawable(R.drawable.toggle_left_bg));
            btcButton.setTextColor(getResources().getColor(R.color.colorGreenGradient));
            usdtButton.setBackground(getResources().getDrawable(R.drawable.right_rounded_corners));
            usdtButton.setTextColor(getResources().getColor(R.color.testColorWhite));
            updatePriceDisplay();
            loadGraphFromStore();
            previousCoin = selectedCoin;
        }
    }

    /**
     * Inflates the out and in animator sets once; the casts require both resources to have a set
     * at their root.
     */
    private void loadAnimators(){
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
    }

    /**
     * Turns the plot list into entries whose x is the list index, y the parsed value and attached
     * data the time string. A non-numeric value makes Float.parseFloat throw, which showGraph
     * catches, leaving the chart unchanged. When the chart already holds a dataset it is reused
     * and only its values replaced, keeping the styling applied when it was first built.
     */
    private void updateChartData(List<Buy24RatesBean> list){
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < list.size(); i++) {
            yVals1.add(new Entry(i, Float.parseFloat(list.get(i).getValue()), list.get(i).getTime()));
        }
        priceDataSet = null;
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            priceDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            priceDataSet.setValues(yVals1);
            chart.animateX(2000);
            chart.getData().notifyDataChanged();
        } else {
            // create a dataset and give it a type
            priceDataSet = new LineDataSet(yVals1, "");
            priceDataSet.setDrawCircles(false);
            priceDataSet.setCubicIntensity(0.1f);
            priceDataSet.setColor(getResources().getColor(R.color.colorGreenGradient));
            priceDataSet.setHighlightLineWidth(9f);
            priceDataSet.setDrawFilled(true);
            priceDataSet.setDrawValues(false);
            priceDataSet.setDrawVerticalHighlightIndicator(true);

            // The gradient fill drawable is used only from API 18 up; older versions get a flat
            // black fill.
            if (Utils.getSDKInt() >= 18) {

                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                priceDataSet.setFillDrawable(drawable);
            } else {
                priceDataSet.setFillColor(Color.BLACK);
            }
            priceDataSet.setDrawHorizontalHighlightIndicator(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(priceDataSet); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
        // The chart is told its data changed and then redrawn, so axis ranges are recomputed from
        // the new values before drawing.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * Draws the list and builds seven x-axis labels; an empty list clears the chart instead. Any
     * exception, including a malformed time string or value, is caught and printed, so the chart
     * may keep its older data.
     */
    private void showGraph(List<Buy24RatesBean> list) {
        try {
            if(list.size() > 0){
                updateChartData(list);
                String[] xLabels = {"","","","","","",""};
                // The hour is the first colon-separated part of the second space-separated token
                // of the last plot's time, so the time must look like "<date> HH:mm..."; a time of
                // "<date> 14:30" gives 14.
                int fetchPointHour = Integer.parseInt(list.get(list.size() - 1).getTime().split(" ")[1].split(":")[0]);
                int i;
                // labels step back four hours at a time from the hour of the last plotted point
                for(i = 5; i >= 1; i--){
                    // Starting from 14, slots 5 down to 1 get "10 AM", "6 AM", "2 AM", "10 PM" and
                    // "6 PM"; at slot 2 the hour 2 is below 4, so 24 is added first, giving 26,
                    // and 26 - 16 = 10 yields "10 PM". Slots 0 and 6 stay empty.
                    if(fetchPointHour - 4 < 0){
                        fetchPointHour += 24;
                    }
                    if(fetchPointHour > 12){
                        if(fetchPointHour - 4 < 12)
                            xLabels[i] = String.valueOf(fetchPointHour - 4) + " " + "AM";                    // convert 24 hour format to 12 hour format
                        else
                        {
                            // An hour of 16 gives 16 - 16 = 0, shown as 12 PM rather than 0 PM.
                            if((fetchPointHour-16) == 0)
                                xLabels[i] = String.valueOf(12) + " " + "PM";
                            else{
                                xLabels[i] = String.valueOf(fetchPointHour-16) + " " + "PM";
                            }
                        }
                    }
                    else{
                        // An hour of 4 steps back to midnight, shown as 12 AM.
                        if(fetchPointHour - 4 == 0)
                            xLabels[i] = String.valueOf(12) + " " + "AM";
                        else
                        xLabels[i] = String.valueOf(fetchPointHour - 4) + " " + "AM";
                    }
                    // Each slot is labelled four hours before the slot to its right.
                    fetchPointHour = fetchPointHour - 4;
                }
                // Maps each x index into one of seven bands by fixed thresholds: index 100 is at
                // or below 137 and shows xLabels[1], while index 500, past 480, wraps back to
                // xLabels[0]. Indices at or below 70 also use the empty xLabels[0].
                chart.getXAxis().setValueFormatter((value, axis) -> {
                        if(value <= 70)
                            return xLabels[0];
                        else if(value <= 137)
                            return xLabels[1];
                        else if(value <= 206)
                            return xLabels[2];
                        else if(value <= 275)
                            return xLabels[3];
                        else if(value <= 343)
                            return xLabels[4];
                        else if(value <= 412)
                            return xLabels[5];
                        else if(value <= 480)
                            return xLabels[6];
                        else
                            return xLabels[0];
                });
                // Forcing exactly seven labels matches the seven entries of xLabels.
                chart.getXAxis().setLabelCount(7,true);
                chart.getLegend().setEnabled(false);
                chart.animateX(2000);
                chart.invalidate();
            }
            else {
                chart.invalidate();
                chart.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the selected coin's cached plots from prefs and draws them. A stored "0" is treated as
     * no cache, so that coin's graph service is started and the small loader shown, leaving
     * drawing to graphUpdate when a matching event arrives. Malformed JSON is printed and nothing
     * is drawn.
     */
    private void loadGraphFromStore(){
        GraphPlotsResponse graphData = null;
        Intent graphServiceIntent;

        switch (selectedCoin) {
            case "BTC":
                if (!prefs.getString("btc_plots").equals("0")) {
                    try {
                        JSONObject data = new JSONObject(prefs.getString("btc_plots"));
                        graphData = new Gson().fromJson(data != null ? data.toString() : null, GraphPlotsResponse.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    graphServiceIntent = new Intent(this, GraphPlotsLog.class);
                    startService(graphServiceIntent);
                    smallLoader.setVisibility(View.VISIBLE);
                }
                break;

            case "ETH":
                if (!prefs.getString("eth_plots").equals("0")) {
                    try {
                        JSONObject data = new JSONObject(prefs.getString("eth_plots"));
                        graphData = new Gson().fromJson(data != null ? data.toString() : null, GraphPlotsResponse.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    graphServiceIntent = new Intent(this, GraphPlotsLogEth.class);
                    startService(graphServiceIntent);
                    smallLoader.setVisibility(View.VISIBLE);
                }
                break;

            case "USDT":
                if (!prefs.getString("usdt_plots").equals("0")) {
                    try {
                        JSONObject data = new JSONObject(prefs.getString("usdt_plots"));
                        graphData = new Gson().fromJson(data != null ? data.toString() : null, GraphPlotsResponse.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    graphServiceIntent = new Intent(this, GraphPlotsLogUSDT.class);
                    startService(graphServiceIntent);
                    smallLoader.setVisibility(View.VISIBLE);
                }
                break;
        }

        if(graphData != null){
            showGraph(graphData.getPrices());
        }
    }
    /**
     * Hides all three coin images, shows only the previous and selected ones, then runs the out
     * animation on the previous image and the in animation on the selected one. When both coins
     * are the same, as on the first call from onCreate, both animators target one image.
     */
    public void updateCoinViews(){
        for(int i=0 ; i<coinImages.size() ; i++){
            coinImages.get(i).setVisibility(View.GONE);
        }
        coinImages.get(coinNames.indexOf(selectedCoin)).setVisibility(View.VISIBLE);
        coinImages.get(coinNames.indexOf(previousCoin)).setVisibility(View.VISIBLE);
        outAnimator.setTarget(coinImages.get(coinNames.indexOf(previousCoin)));
        inAnimator.setTarget(coinImages.get(coinNames.indexOf(selectedCoin)));
        outAnimator.start();
        inAnimator.start();
    }

    /**
     * Camera distance is screen density times 8000, so a density of 2 gives 16000, keeping the
     * flip rotations' perspective similar across screen densities.
     */
    private void setCameraDistances() {

        float distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;

        btcImage.setCameraDistance(scale);
        ethImage.setCameraDistance(scale);
        usdtImage.setCameraDistance(scale);
    }

    /**
     * Flags the move in prefs and finishes without calling super, so the default back handling is
     * skipped.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        finish();
        return;
    }
    
    /**
     * Reveals the price rows and fills them for the selected coin: the main text and the high row
     * show the buying price, the low row the selling price, each formatted with primaryFiat and
     * the two rows prefixed by the stored fiat symbol. Any exception, such as a null priceModal,
     * is caught and printed, leaving the rows visible but not updated.
     */
    private void updatePriceDisplay() {
        priceLayout.setVisibility(View.VISIBLE);
        highLowLayout.setVisibility(View.VISIBLE);
        currentFiatText.setText(prefs.getString("fiat_unicode"));
        try {
            switch (selectedCoin) {
                case "BTC":
                    presentPriceText.setText(DialogUtils.formatAmount(priceModal.getBTC().getBuying_price(), primaryFiat));
                    String btc_high = (prefs.getString("fiat_unicode") + " " + DialogUtils.formatAmount(priceModal.getBTC().getBuying_price(), primaryFiat));
                    String btc_low = prefs.getString("fiat_unicode") + " " + DialogUtils.formatAmount(priceModal.getBTC().getSelling_price(), primaryFiat);
                    highValueText.setText(btc_high);
                    lowValueText.setText(btc_low);
                    break;
                case "ETH":
                    presentPriceText.setText(DialogUtils.formatAmount(priceModal.getETH().getBuying_price(), primaryFiat));
                    String eth_high = (prefs.getString("fiat_unicode") + " " + DialogUtils.formatAmount(priceModal.getETH().getBuying_price(), primaryFiat));
                    String eth_low = prefs.getString("fiat_unicode") + " " + DialogUtils.formatAmount(priceModal.getETH().getSelling_price(), primaryFiat);
                    highValueText.setText(eth_high);
                    lowValueText.setText(eth_low);
                    break;
                case "USDT":
                    presentPriceText.setText(DialogUtils.formatAmount(priceModal.getUSDT().getBuying_price(), primaryFiat));
                    String usdt_high = (prefs.getString("fiat_unicode") + " " + DialogUtils.formatAmount(priceModal.getUSDT().getBuying_price(), primaryFiat));
                    String usdt_low = prefs.getString("fiat_unicode") + " " + DialogUtils.formatAmount(priceModal.getUSDT().getSelling_price(), primaryFiat);
                    highValueText.setText(usdt_high);
                    lowValueText.setText(usdt_low);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoginClicked(View view) {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        prefs.putString("goingToOtherActivity", "true");
        startActivityForResult(intent,444);
    }

    /**
     * Created in onCreate and used by all chart methods; priceDataSet holds its single dataset so
     * updateChartData can reuse it.
     */
    private LineChart chart;
    LineDataSet priceDataSet;
    /**
     * Latest prices, from the bus or from the cached "price_details" JSON read in onResume; null
     * until one of them succeeds.
     */
    private PriceModal priceModal;
    /**
     * Holder for the bus subscriptions, kept in a final field so the same object is registered in
     * onResume and unregistered in onPause. priceUpdate stores the new prices and redraws them;
     * graphUpdate draws only plots whose coin matches selectedCoin, so a late event for another
     * coin is ignored, yet it hides the large loader in both cases.
     */
    private final Object priceListener = new Object() {
        @Subscribe
        public void priceUpdate(PriceModal mModal) {
            priceModal = mModal;
            updatePriceDisplay();
        }
        @Subscribe
        public void graphUpdate(GraphPlotsResponse gModal)
        {
            if (selectedCoin.equals(gModal.getCoin())) {
                showGraph(gModal.getPrices());
            }
            graphLoader.setVisibility(View.GONE);
        }
    };

    /**
     * Handles local "graphSpinner" broadcasts that carry a spinner message: "stop" hides the small
     * loader and any other message shows it. When a status code is also present, the fragment
     * tagged "TAG" is removed first, then 426 shows the update dialog and 503 the maintenance
     * dialog; other codes do nothing more.
     */
    private final BroadcastReceiver spinnerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("spinnerNotificationmessage")) {
                switch (intent.getStringExtra("spinnerNotificationmessage")) {
                    case "stop":
                        smallLoader.setVisibility(View.GONE);
                        break;
                    default:
                        smallLoader.setVisibility(View.VISIBLE);
                        break;
                }

                if (intent.hasExtra("statusCode")) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentByTag("TAG");
                    if (fragment != null)
                        fm.beginTransaction().remove(fragment).commit();

                    switch (intent.getStringExtra("statusCode")) {
                        case "426": // force updates
                            DialogUtils.showMessage(getResources().getString(R.string.update_error), AppLandingPage.this, 426);
                            break;
                        case "503": // maintenance downtime
                            DialogUtils.showMessage(getResources().getString(R.string.maintainance_error), AppLandingPage.this, 503);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Unregistering here pairs with registration in onResume, so bus events and broadcasts reach
     * this screen only while it is in the foreground.
     */
    @Override
    public void onPause() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(spinnerReceiver);
        EventBus.getInstance().unregister(priceListener);
        super.onPause();
    }

    /**
     * Registers both listeners before loading data, then draws cached plots and prices; without
     * cached prices it starts the price service and shows the small loader.
     */
    @Override
    public void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(spinnerReceiver, new IntentFilter("graphSpinner"));
        EventBus.getInstance().register(priceListener);
        loadGraphFromStore();
        // A stored "0" means no cached prices, leaving priceModal as it was.
        if (!prefs.getString("price_details").equals("0")) {
            try {
                JSONObject data = new JSONObject(prefs.getString("price_details"));
                priceModal = new Gson().fromJson(data != null ? data.toString() : null, PriceModal.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (priceModal != null) {
            updatePriceDisplay();
        } else {
            startService(new Intent(this, FetchPriceLog.class));
            smallLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * When a chart touch ends, the main price text returns to the selected coin's current buying
     * price and both texts return to dark grey; clearing the highlight hides the marker. A null
     * priceModal leaves the price text unchanged.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        String presentValueString = "";
        ((TextViewWithDinFont) findViewById(R.id.idRupeeCurrent)).setTextColor(getResources().getColor(R.color.colordarkgrey));
        try {
            switch (selectedCoin) {
                case "BTC":
                    presentValueString = DialogUtils.formatAmount(priceModal.getBTC().getBuying_price(), primaryFiat);
                    presentPriceText.setText(presentValueString);
                    break;
                case "ETH":
                    presentValueString = DialogUtils.formatAmount(priceModal.getETH().getBuying_price(), primaryFiat);
                    presentPriceText.setText(presentValueString);
                    break;
                case "USDT":
                    presentValueString = DialogUtils.formatAmount(priceModal.getUSDT().getBuying_price(), primaryFiat);
                    presentPriceText.setText(presentValueString);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        presentPriceText.setTextColor(getResources().getColor(R.color.colordarkgrey));
        chart.highlightValues(null);
    }

    /**
     * Shows the touched point's y value, formatted with primaryFiat from its string form, so y
     * 2500.0 is passed as "2500.0", and switches both texts to light grey to set the picked value
     * apart from the live price that onChartGestureEnd restores.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        String presentValueString = "";
        if (selectedCoin.equals("USDT")) {
            presentValueString = DialogUtils.formatAmount("" + e.getY(), primaryFiat);
            presentPriceText.setText(presentValueString);
        } else {
            presentValueString = DialogUtils.formatAmount("" + e.getY(), primaryFiat);
            presentPriceText.setText(presentValueString);
        }
        presentPriceText.setTextColor(getResources().getColor(R.color.colorLightGrey));
        ((TextViewWithDinFont) findViewById(R.id.idRupeeCurrent)).setTextColor(getResources().getColor(R.color.colorLightGrey));
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    /**
     * Only logs; the other gesture callbacks exist because the listener interface requires them
     * and do nothing.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.i("LongPress", "Chart longpressed.");
    }
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }
    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) { }
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) { }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {

    }
}
