/*
 * Runs a three-step exchange screen: the user picks a coin, types an amount on a number keyboard,
 * then reviews a preview with rate, fee, gst and an estimated total. Pairs arrive over REST and
 * fill two coin lists, and socket PriceChange channels keep each coin's change, high, low, rate
 * and volume current. The screenStep field decides the header text, which card is shown and what
 * back navigation does. onResume subscribes and fires the REST requests, and onPause cancels the
 * ticker call and unsubscribes the channels. The activity ends by calling setResult with code 100
 * or 101 and a "message" extra, then finish.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.davidmiguel.numberkeyboard.NumberKeyboard;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import app.adapters.ClickHandler;
import app.adapters.ExchangeCoinAdapter;
import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import intents.ExtrasBuilder;
import com.davidmiguel.numberkeyboard.NumberKeyboardListener;
import retrofit2.Call;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;
import socket.SocketClient;
import socket.SocketClientFactory;
import socket.SocketTask;
import threading.ThreadUtils;

import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also acts as the NumberKeyboardListener for the amount keypad, so the three keypad callbacks
 * below edit enteredAmount directly.
 */
public class BuySellStackActivity extends BaseActivity implements NumberKeyboardListener {

    /**
     * Step values are compared with screenStep. updateQuestionHeader uses the literal numbers 1 to
     * 3, so these values must not change.
     */
    private static final int STEP_COIN_SELECTION = 1;
    private static final int STEP_AMOUNT_ENTRY = 2;
    private static final int STEP_CONFIRMATION = 3;

    public TextView questionHeader;
    public ConstraintLayout amountCard;
    public ConstraintLayout confirmationCard;
    public RecyclerView coinsRecycler;
    public TextInputLayout searchInputLayout;
    public EditText searchEditText;
    public TextView noCoinsMessage;
    public Button previewButton;
    public Button backButton;
    public ShimmerFrameLayout shimmerView;

    public TextView amountValueView;
    public Button percent10Button;
    public Button percent25Button;
    public Button percent50Button;
    public Button percent75Button;
    public Button percent100Button;
    public TextView availableBalanceView;
    public TextView availableBalanceSymbolView;
    public TextView amountCoinCodeView;
    public TextView amountLabelView;

    public ImageView previewCoinImage;
    public TextView previewCoinNameView;
    public TextView previewCoinCodeView;
    public TextView rateValueView;
    public TextView rateCoinView;
    public TextView amountValueTextView;
    public TextView amountCoinView;
    public TextView totalValueView;
    public TextView totalCoinView;
    public TextView feeLabelView;
    public TextView gstLabelView;
    public TextView feeValueView;
    public TextView gstValueView;
    public TextView feeCoinView;
    public TextView gstCoinView;
    public TextView editOrderLink;
    public Button placeOrderButton;
    public GifImageView loaderIcon;
    public LinearLayout backButtonLayout;
    public TextView rateLabelView;
    public LinearLayout equivalentLayout;
    public TextView equivalentValueView;
    public TextView equivalentCoinView;
    public TextView orderBadgeView;

    public ExchangeCoinAdapter coinAdapter;
    /**
     * Both lists receive the same ExchangeCoinModel objects in loadCoins. exchangeCoins backs the
     * adapter and gets prices and balances, while allCoins drives the PriceChange subscribe and
     * unsubscribe loops.
     */
    public final ArrayList<ExchangeCoinModel> allCoins = new ArrayList<>();
    public final ArrayList<ExchangeCoinModel> exchangeCoins = new ArrayList<>();

    public PreferenceStore preferences;
    public String orderType;
    public String baseCoin;
    public ArrayList<Object> selectedList = new ArrayList<>();
    public ArrayList<Object> filteredList = new ArrayList<>();
    public SelectableListAdapter socketListener;
    public Animation slideUpAnimation;
    public Animation slideBackAnimation;

    /**
     * Current step of the flow. It is set in selectCoin, showPreview and handleBackNavigation, and
     * read by the header and back logic.
     */
    public int screenStep = STEP_COIN_SELECTION;
    public Integer userType = 0;
    public JSONObject priceChangeJson;
    /**
     * Dialog follow-up code read by onDialogAction: 200 goes back a step, -999 toggles lite and
     * pro mode, -726 leaves for the wallet. In this class only -999 is assigned, by selectCoin.
     */
    public int pendingCount = 0;
    public String fiat;
    public ExchangeCoinModel selectedCoin;
    public PairsResponse pairsResponse;
    public WalletV2Response walletResponse;
    public List<CoinInfo> coinInfoList;
    public BottomSheetDialog confirmationSheet;
    public Call tickerCall;
    public WalletApi apiService;
    /**
     * Fiat wallet balance used for BUY. updateBalances fills it from the fiat wallet's balance
     * field only, without the locked balance.
     */
    public double walletBalance;
    /**
     * The typed amount as shown. For BUY it carries grouping commas, so every numeric use strips
     * "," before parsing. An empty string means nothing has been typed.
     */
    public String enteredAmount = "";
    public String feePercent;
    public String gstPercent;
    public String rate;
    public final ArrayList<DropDownDataModel> itemList = new ArrayList<>();
    public int orderBadgeCount = 0;
    public int pendingResultCode = 0;

    public SocketClient socket;

    public static final SortComparator BUY_TYPE_FACTORY = new SortComparator(0);

    public static final SortComparator SELL_TYPE_FACTORY = new SortComparator(1);

    /**
     * Returns the formatted share of the spendable balance for a percent button. BUY uses
     * walletBalance with 2 decimals, for example 2000 × 0.25 formats 500 in fiat. SELL uses the
     * selected coin's balance at its pair scale. The result is "" when the balance is zero,
     * negative or, for SELL, absent. selectedCoin must be set for SELL.
     */
    public final String getBalanceAsPercentage(double percentage) {
        if (orderType.equals("BUY")) {
            if (walletBalance > 0) return FormatUtils.formatAmount(2, walletBalance * percentage, fiat, fiat);
        } else {
            if (selectedCoin.getMyBalance() != null) {
                double balance = Double.parseDouble(selectedCoin.getMyBalance());
                if (balance > 0)
                    return FormatUtils.formatAmount(selectedCoin.getPair_scale(), balance * percentage, selectedCoin.getCoin(), fiat);
            }
        }
        return "";
    }

    public final void loadCoins() {
        // Pairs must have arrived first. Without them the adapter and shimmer are left as they
        // are.
        if (pairsResponse == null) return;
        // The old size is captured before clearing so the adapter can be told how many rows went
        // away.
        int previousCount = allCoins.size();
        exchangeCoins.clear();
        allCoins.clear();
        coinAdapter.notifyItemRangeRemoved(0, previousCount);

        String base = baseCoin.toUpperCase();

        // Picks the pair list for the quote currency. A base other than INR, BTC or USDT leaves
        // coinInfoList at its earlier value.
        switch (base) {
            case "INR":
                coinInfoList = pairsResponse.getINR();
                break;
            case "BTC":
                coinInfoList = pairsResponse.getBTC();
                break;
            case "USDT":
                coinInfoList = pairsResponse.getUSDT();
                break;
        }

        for (int i = 0; i < coinInfoList.size(); i++) {
            // Entries without a coin code are skipped, so the adapter count can be smaller than
            // the pair list.
            if (coinInfoList.get(i).getCoin() != null) {
                ExchangeCoinModel coin = new ExchangeCoinModel();
                coin.setCoin(coinInfoList.get(i).getCoin().toUpperCase());
                coin.setCoinName(coinInfoList.get(i).getCurrencyName());
                coin.setCoinImgUrl(coinInfoList.get(i).getIcon());
                coin.setHash_url(coinInfoList.get(i).getHashUrl());
                coin.setExchange_enabled(coinInfoList.get(i).getEnabled());
                coin.setExchange_min(coinInfoList.get(i).getMinQuantity());
                coin.setAmount_min_buy(coinInfoList.get(i).getMinBidAmount());
                coin.setAmount_min_sell(coinInfoList.get(i).getMinAskAmount());
                coin.setBlack(coinInfoList.get(i).getBlack());
                coin.setBase_coin(baseCoin.toUpperCase());
                coin.setWatermark(coinInfoList.get(i).getWatermark());
                coin.setLite_version_coin(coinInfoList.get(i).getLiteVersionCoin());
                // If a scale getter throws, the remaining scale setters for that coin are skipped,
                // but the coin is still added with whatever scales were set.
                try {
                    coin.setPair_scale(coinInfoList.get(i).getPairScale());
                    coin.setBase_scale(coinInfoList.get(i).getBaseScale());
                    coin.setView_base_scale(coinInfoList.get(i).getViewBaseScale());
                    coin.setView_pair_scale(coinInfoList.get(i).getViewPairScale());
                } catch (Exception ignored) {
                }
                coin.setFavorite(false);
                exchangeCoins.add(coin);
                allCoins.add(coin);
            }
        }
        coinAdapter.notifyItemRangeInserted(0, exchangeCoins.size());
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        // Balances are applied right after the rows exist, because updateBalances only walks
        // exchangeCoins. The market data request then goes out, and BuySellStackCallback handles
        // its reply.
        updateBalances();
        apiService.getMarketData().enqueue(new BuySellStackCallback(this, 5));
    }

    /**
     * Creates a new socket client, registers connect and disconnect listeners on it, and hands it
     * to a SocketTask through ThreadUtils.execute. Any exception is swallowed, which leaves socket
     * as whatever the factory returned or its earlier value.
     */
    public final void connectSocket() {
        try {
            socket = SocketClientFactory.create();
            socket.on("connect", new BuySellSocketListener(this, 0));
            socket.on("disconnect", new BuySellSocketListener(this, 1));
            SocketClient client = socket;
            ThreadUtils.execute(new SocketTask(client, 0));
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies 24h figures from priceChangeJson into each adapter coin, keyed as coin_base, for
     * example "BTC_INR". It then refreshes every row and re-subscribes the live channels. With an
     * empty list nothing happens, and no subscription is made either.
     */
    public static void updateCoinPrices(BuySellStackActivity activity) {
        if (!activity.exchangeCoins.isEmpty()) {
            for (int i = 0; i < activity.exchangeCoins.size(); i++) {
                try {
                    String key = activity.exchangeCoins.get(i).getCoin() + "_" + activity.exchangeCoins.get(i).getBase_coin();
                    // Each field is copied only when the FormatUtils.isNumber check on it passes. A missing key
                    // throws and skips the rest of that coin only.
                    if (FormatUtils.isNumber(activity.priceChangeJson.getJSONObject(key).getString("price_change_percent_24h"))) {
                        activity.exchangeCoins.get(i).setChange(activity.priceChangeJson.getJSONObject(key).getString("price_change_percent_24h"));
                    }
                    if (FormatUtils.isNumber(activity.priceChangeJson.getJSONObject(key).getString("highest_price_24h"))) {
                        activity.exchangeCoins.get(i).setHigh(activity.priceChangeJson.getJSONObject(key).getString("highest_price_24h"));
                    }
                    if (FormatUtils.isNumber(activity.priceChangeJson.getJSONObject(key).getString("lowest_price_24h"))) {
                        activity.exchangeCoins.get(i).setLow(activity.priceChangeJson.getJSONObject(key).getString("lowest_price_24h"));
                    }
                    if (FormatUtils.isNumber(activity.priceChangeJson.getJSONObject(key).getString("last_price"))) {
                        activity.exchangeCoins.get(i).setRate(activity.priceChangeJson.getJSONObject(key).getString("last_price"));
                    }
                    if (FormatUtils.isNumber(activity.priceChangeJson.getJSONObject(key).getString("base_volume"))) {
                        activity.exchangeCoins.get(i).setVolume(activity.priceChangeJson.getJSONObject(key).getString("base_volume"));
                    }
                } catch (Exception ignored) {
                }
            }
            activity.coinAdapter.notifyItemRangeChanged(0, activity.exchangeCoins.size());
            activity.subscribePriceChanges();
        }
    }

    /**
     * Subscribes one PriceChange channel per coin, named like "PriceChange/BTC-INR". The off call
     * before each on keeps repeated calls from stacking duplicate listeners. When the socket is
     * missing or not connected it only calls connectSocket, and no channel is subscribed on that
     * pass.
     */
    public final void subscribePriceChanges() {
        try {
            if (socket != null && socket.connected) {
                for (int i = 0; i < allCoins.size(); i++) {
                    JSONObject channel = new JSONObject();
                    String channelName = "PriceChange/" + allCoins.get(i).getCoin() + "-" + allCoins.get(i).getBase_coin();
                    channel.put("channel", channelName);
                    socket.emit("subscribe", channel);
                    // The loop index is captured into a final local so each PriceUpdateCallback
                    // receives the row position it was created for.
                    final int index = i;
                    socket.off(channelName);
                    socket.on(channelName, new PriceUpdateCallback(index, 0, this));
                }
            } else {
                connectSocket();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Subscribes the NewTrade channel for the selected pair. If the current socket is down, it
     * first switches to the activity's subscription client. selectedCoin must be set, or the
     * exception is swallowed and nothing is subscribed.
     */
    public static void subscribeNewTrades(BuySellStackActivity activity) {
        if (activity.socket == null || !activity.socket.connected) {
            activity.socket = activity.subscription;
        }
        try {
            JSONObject channel = new JSONObject();
            String channelName = "NewTrade/" + activity.selectedCoin.getCoin() + "-" + activity.selectedCoin.getBase_coin();
            channel.put("channel", channelName);
            activity.socket.emit("subscribe", channel);
            activity.socket.on(channelName, new BuySellSocketListener(activity, 3));
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends unsubscribe frames for the Status channel and the selected pair's NewTrade channel. It
     * only emits messages. Removing listeners is left to unsubscribeAll.
     */
    public final void unsubscribeTrades() {
        try {
            JSONObject channel = new JSONObject();
            channel.put("channel", "Status");
            socket.emit("unsubscribe", channel);
            JSONObject channel2 = new JSONObject();
            channel2.put("channel", "NewTrade/" + selectedCoin.getCoin() + "-" + selectedCoin.getBase_coin());
            socket.emit("unsubscribe", channel2);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unsubscribes and removes listeners for every channel tied to the selected pair. It must run
     * while selectedCoin is still set, which is why handleBackNavigation clears selectedCoin only
     * after this call. The off calls sit outside the try, so they also run when the emit fails.
     */
    public final void unsubscribeAll() {
        try {
            JSONObject channel = new JSONObject();
            channel.put("channel", "TradeHistory/" + selectedCoin.getCoin() + "-" + selectedCoin.getBase_coin());
            socket.emit("unsubscribe", channel);
        } catch (Exception ignored) {
        }
        unsubscribeTrades();
        socket.off("PriceChange/" + selectedCoin.getCoin() + "-" + selectedCoin.getBase_coin());
        socket.off("TradeHistory/" + selectedCoin.getCoin() + "-" + selectedCoin.getBase_coin());
        socket.off("NewTrade/" + selectedCoin.getCoin() + "-" + selectedCoin.getBase_coin());
        socket.off("Status");
    }

    public final void fetchTicker() {
        // Only one order book request runs at a time. A new call is made when none exists yet or
        // the previous one has already been executed.
        if (tickerCall == null || tickerCall.isExecuted()) {
            // Blocks touch input and shows the loader while the request runs. This method does not
            // clear the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            tickerCall = apiService.getOrderBook(selectedCoin.getCoin() + "_" + selectedCoin.getBase_coin());
            tickerCall.enqueue(new BuySellStackCallback(this, 0));
        }
    }

    public final void updateQuestionHeader() {
        Resources res = getResources();
        // The literals 1, 2 and 3 match STEP_COIN_SELECTION, STEP_AMOUNT_ENTRY and
        // STEP_CONFIRMATION. Steps 2 and 3 read selectedCoin, so a coin must be chosen before they
        // are shown.
        if (screenStep == 1) {
            if (orderType.equals("BUY")) {
                questionHeader.setText(Html.fromHtml(res.getString(R.string.staticBuyQuestion)));
            } else {
                questionHeader.setText(Html.fromHtml(res.getString(R.string.staticSellQuestion)));
            }
        } else if (screenStep == 2) {
            if (orderType.equals("BUY")) {
                questionHeader.setText(Html.fromHtml(res.getQuantityString(R.plurals.staticBuyQtyQues, 1, selectedCoin.getCoin())));
            } else {
                questionHeader.setText(Html.fromHtml(res.getQuantityString(R.plurals.staticSellQtyQues, 1, selectedCoin.getCoin())));
            }
        } else if (screenStep == 3) {
            if (orderType.equals("BUY")) {
                questionHeader.setText(Html.fromHtml(res.getQuantityString(R.plurals.staticBuyConfirmOrder, 1, selectedCoin.getCoin())));
            } else {
                questionHeader.setText(Html.fromHtml(res.getQuantityString(R.plurals.staticSellConfirmOrder, 1, selectedCoin.getCoin())));
            }
        }
    }

    /**
     * Restores the default border and text color on all five percent buttons. Keypad edits call it
     * so no percent button stays highlighted once the amount is typed by hand.
     */
    public final void resetPercentButtons() {
        percent10Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_border));
        percent25Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_border));
        percent50Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_border));
        percent75Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_border));
        percent100Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_border));
        percent10Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent25Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent50Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent75Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent100Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
    }

    public final void showPreview() {
        // Only a non-empty amount greater than zero after removing commas opens the preview. For
        // example "0." parses to 0 and shows the quantity error instead.
        if (!enteredAmount.isEmpty() && !(Double.parseDouble(enteredAmount.replace(",", "")) <= 0)) {
            confirmationCard.setVisibility(View.VISIBLE);
            confirmationCard.startAnimation(slideUpAnimation);
            screenStep = STEP_CONFIRMATION;
            updateQuestionHeader();

            previewCoinNameView.setText(selectedCoin.getCoinName());
            previewCoinCodeView.setText(selectedCoin.getCoin());
            try {
                Glide.with(this).load(FormatUtils.coinIconBaseUrl(this) + selectedCoin.getCoin().toLowerCase() + ".png")
                        .into(previewCoinImage);
            } catch (Exception ignored) {
            }

            rateCoinView.setText(selectedCoin.getBase_coin());
            rateLabelView.setText(Html.fromHtml(getResources().getString(R.string.staticRATE) + " per " + selectedCoin.getCoin()));

            // BUY quotes the fee, gst and total in the coin and shows the amount in the base
            // currency. SELL swaps these units and uses the red button style.
            if (orderType.equals("BUY")) {
                feeCoinView.setText(selectedCoin.getCoin());
                gstCoinView.setText(selectedCoin.getCoin());
                totalCoinView.setText(selectedCoin.getCoin());
                placeOrderButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
                amountCoinView.setText(selectedCoin.getBase_coin());
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.staticFEE)).append(" ("), feePercent, "%) ", feeLabelView);
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.staticGST).replace("+", "")).append(" ("), gstPercent, "%) ", gstLabelView);
                rateValueView.setText(rate);
                amountValueTextView.setText(FormatUtils.formatAmount(2, Double.parseDouble(enteredAmount.replace(",", "")), fiat, fiat));
            } else {
                feeCoinView.setText(selectedCoin.getBase_coin());
                gstCoinView.setText(selectedCoin.getBase_coin());
                totalCoinView.setText(selectedCoin.getBase_coin());
                placeOrderButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_red_button));
                amountCoinView.setText(selectedCoin.getCoin());
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.staticFEE)).append(" ("), feePercent, "%) ", feeLabelView);
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.staticGST).replace("+", "")).append(" ("), gstPercent, "%) ", gstLabelView);
                rateValueView.setText(rate);
                amountValueTextView.setText(FormatUtils.formatAmount(selectedCoin.getPair_scale(), Double.parseDouble(enteredAmount.replace(",", "")), selectedCoin.getCoin(), fiat));
            }

            try {
                // Without a rate from the ticker, the rate view is set to null and the fee, gst
                // and total views keep their earlier text.
                if (rate != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("rate", Float.parseFloat(rate.replace(",", "")));
                    params.put("order_type", "LIMIT");
                    if (orderType.equals("BUY")) {
                        // BUY converts spend into coin, deducting fee and gst in coin. For example
                        // 1000 at rate 50 gives 20, fee 0.2% gives 0.04, gst 18% of that fee gives
                        // 0.0072, so the total is 19.9528.
                        double total = Double.parseDouble(enteredAmount.replace(",", "")) / Double.parseDouble(rate.replace(",", ""));
                        double feeDisplay = (Double.parseDouble(feePercent) / 100.0) * total;
                        double gstDisplay = (Double.parseDouble(gstPercent) / 100.0) * feeDisplay;
                        double feeShare = (Double.parseDouble(feePercent) / 100.0) * total;
                        double totalDisplay = total - ((Double.parseDouble(gstPercent) / 100.0) * feeDisplay + feeShare);
                        feeValueView.setText(FormatUtils.formatAmount(selectedCoin.getPair_scale(), feeDisplay, selectedCoin.getCoin(), fiat));
                        totalValueView.setText(Html.fromHtml("&thickapprox;" + FormatUtils.formatAmount(selectedCoin.getPair_scale(), totalDisplay, selectedCoin.getCoin(), fiat)));
                        gstValueView.setText(FormatUtils.formatAmount(selectedCoin.getPair_scale(), gstDisplay, selectedCoin.getCoin(), fiat));
                        params.put("volume", Float.parseFloat(String.valueOf(total)));
                        params.put("total", Float.parseFloat(String.valueOf(totalDisplay)));
                        HashMap<String, Object> analyticsParams = new HashMap<>();
                        trackEvent3("Exchange buy initiated", selectedCoin.getCoin(), analyticsParams);
                    } else {
                        // SELL converts the coin amount into base value, deducting fee and gst.
                        // For example 2 at rate 50 gives 100, fee 0.2% gives 0.2, gst 18% of 0.2
                        // gives 0.036, so the total is 99.764, shown with 2 decimals.
                        double total = Double.parseDouble(rate.replace(",", "")) * Double.parseDouble(enteredAmount.replace(",", ""));
                        double feeDisplay = (Double.parseDouble(feePercent) / 100.0) * total;
                        double gstDisplay = (Double.parseDouble(gstPercent) / 100.0) * feeDisplay;
                        double totalDisplay = total - (feeDisplay + gstDisplay);
                        gstValueView.setText(FormatUtils.formatAmount(2, gstDisplay, fiat, fiat));
                        feeValueView.setText(FormatUtils.formatAmount(2, feeDisplay, fiat, fiat));
                        totalValueView.setText(Html.fromHtml("&thickapprox;" + FormatUtils.formatAmount(2, totalDisplay, fiat, fiat)));
                        params.put("volume", Float.parseFloat(String.valueOf(total)));
                        params.put("total", Float.parseFloat(String.valueOf(totalDisplay)));
                        HashMap<String, Object> analyticsParams = new HashMap<>();
                        trackEvent3("Exchange sell initiated", selectedCoin.getCoin(), analyticsParams);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            showErrorSnackbar(getResources().getString(R.string.staticEnterQty_error));
        }
    }

    /**
     * Sets each adapter coin's balance to wallet balance plus locked balance when the coin has a
     * wallet, for example 1.5 and 0.5 give "2.0". Coins without a wallet keep their old value.
     * Nothing happens until both the coin list and the wallet response exist. Any parse error
     * stops the loop at that coin.
     */
    public final void updateBalances() {
        try {
            if (!exchangeCoins.isEmpty() && walletResponse != null) {
                for (int i = 0; i < exchangeCoins.size(); i++) {
                    if (walletResponse.getWallets().containsKey(exchangeCoins.get(i).getCoin())) {
                        double balance = Double.parseDouble(Objects.requireNonNull(walletResponse.getWallets().get(exchangeCoins.get(i).getCoin())).getBalance());
                        if (Objects.requireNonNull(walletResponse.getWallets().get(exchangeCoins.get(i).getCoin())).getLocked_balance() != null) {
                            balance = balance + Double.parseDouble(Objects.requireNonNull(walletResponse.getWallets().get(exchangeCoins.get(i).getCoin())).getLocked_balance());
                        }
                        exchangeCoins.get(i).setMyBalance(String.valueOf(balance));
                    }
                }
                coinAdapter.notifyItemRangeChanged(0, exchangeCoins.size());
                // The fiat balance is read from the upper-case fiat key and does not add the
                // locked part.
                if (walletResponse.getWallets().containsKey(fiat.toUpperCase())) {
                    walletBalance = Double.parseDouble(Objects.requireNonNull(walletResponse.getWallets().get(fiat.toUpperCase())).getBalance());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void updateOrderBadge() {
        // orderBadgeView is assigned in onCreateOptionsMenu, so calls made before the menu is
        // inflated do nothing.
        if (orderBadgeView != null) {
            ((GradientDrawable) orderBadgeView.getBackground()).setColor(getResources().getColor(R.color.orange_700));
            if (orderBadgeCount == 0) {
                if (orderBadgeView.getVisibility() != View.GONE) orderBadgeView.setVisibility(View.GONE);
            } else {
                // Counts above 99 show "99+", so 150 pending orders display as "99+". A count of
                // zero hides the badge.
                if (orderBadgeCount > 99) {
                    orderBadgeView.setText(Html.fromHtml("99+"));
                } else {
                    orderBadgeView.setText(String.valueOf(orderBadgeCount));
                }
                if (orderBadgeView.getVisibility() != View.VISIBLE) orderBadgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void updateValueDisplay(String value) {
        // An empty value shows a zero placeholder in the dimmer text color, formatted with 2
        // decimals in fiat for BUY or at the pair scale for SELL. Any other value is shown exactly
        // as passed in.
        if (value.isEmpty()) {
            amountValueView.setTextColor(getResources().getColor(R.color.text_700));
            if (orderType.equals("BUY")) {
                amountValueView.setText(FormatUtils.formatAmount(2, 0.0, fiat, fiat));
            } else {
                amountValueView.setText(FormatUtils.formatAmount(selectedCoin.getPair_scale(), 0.0, selectedCoin.getCoin(), fiat));
            }
        } else {
            amountValueView.setTextColor(getResources().getColor(R.color.text_500));
            amountValueView.setText(value);
        }
    }

    /**
     * Adds a timestamp, the upper-case pair such as "BTC/INR" and, when the launching intent has a
     * "source" extra, its upper-case value as came_from. It then forwards the event. The params
     * map passed in is changed in place.
     */
    public final void trackEvent3(String eventName, String coin, HashMap<String, Object> params) {
        params.put("date_time", BaseActivity.currentTimestamp());
        params.put("pair", (coin + "/" + baseCoin).toUpperCase());
        if (getIntent().getSerializableExtra("source") != null) {
            params.put("came_from", getIntent().getStringExtra("source").toUpperCase());
        }
        trackEventWithMode(eventName, params);
    }

    public final void selectCoin(ExchangeCoinModel coin) {
        hideKeyboard(this);
        // Coins outside the lite version ask the user to switch to the pro mode
        if (coin.getLite_version_coin() == 0) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.msgSwitchToPro),
                    R.drawable.ic_notification_message, getResources().getString(R.string.lblSwitchToPro),
                    getResources().getString(R.string.lblNotNow));
            pendingResultCode = -999;
        } else {
            selectedCoin = coin;
            amountCard.setVisibility(View.VISIBLE);
            amountCard.startAnimation(slideUpAnimation);
            screenStep = STEP_AMOUNT_ENTRY;
            // Touch stays blocked and the loader shows while the exchange settings request, sent
            // with the bearer token built from stored preferences, runs for this fiat and coin.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderIcon.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder("Bearer ");
            apiService.getExchangeSettings(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", builder),
                    fiat.toUpperCase(), selectedCoin.getCoin().toUpperCase()).enqueue(new BuySellStackCallback(this, 6));
            updateQuestionHeader();

            double zeroValue = 0.0;
            resetPercentButtons();

            if (orderType.equals("BUY")) {
                amountLabelView.setText(Html.fromHtml(fiat + " " + getResources().getString(R.string.staticAmount)));
                amountCoinCodeView.setText(fiat);
                availableBalanceSymbolView.setText(fiat);
                equivalentCoinView.setText(selectedCoin.getCoin());
                equivalentValueView.setText(Html.fromHtml("&thickapprox;" + FormatUtils.formatAmount(selectedCoin.getPair_scale(), zeroValue, selectedCoin.getCoin(), fiat)));
                previewButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
                backButtonLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_border_button));
                backButton.setTextColor(getResources().getColor(R.color.green_700));
            } else {
                amountLabelView.setText(Html.fromHtml(selectedCoin.getCoin() + " " + getResources().getString(R.string.staticAmount)));
                amountCoinCodeView.setText(selectedCoin.getCoin());
                availableBalanceSymbolView.setText(selectedCoin.getCoin());
                equivalentCoinView.setText(selectedCoin.getBase_coin());
                equivalentValueView.setText(Html.fromHtml("&thickapprox;" + FormatUtils.formatAmount(2, zeroValue, fiat, fiat)));
                previewButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_red_button));
                backButtonLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_border_button_red));
                backButton.setTextColor(getResources().getColor(R.color.red_700));
            }

            // The amount from any earlier coin is cleared so limits and formatting start fresh for
            // the new coin.
            enteredAmount = "";
            updateValueDisplay("");

            if (!orderType.equals("BUY")) {
                // For SELL the balance is copied from the matching adapter row, because the tapped
                // model may not carry the balance that updateBalances wrote. An empty or missing
                // balance leaves the available balance view unchanged.
                for (int i = 0; i < exchangeCoins.size(); i++) {
                    if (exchangeCoins.get(i).getCoin().equals(selectedCoin.getCoin())) {
                        selectedCoin.setMyBalance(exchangeCoins.get(i).getMyBalance());
                        break;
                    }
                }
                if (selectedCoin.getMyBalance() != null && !selectedCoin.getMyBalance().isEmpty()) {
                    availableBalanceView.setText(FormatUtils.formatAmount(selectedCoin.getPair_scale(), Double.parseDouble(selectedCoin.getMyBalance()), selectedCoin.getCoin(), fiat));
                }
            } else {
                availableBalanceView.setText(FormatUtils.formatAmount(2, walletBalance, fiat, fiat));
            }

            // A BuySellStackRunnable is posted 300 ms later. fetchTicker then loads the order book
            // that supplies the rate.
            new Handler().postDelayed(new BuySellStackRunnable(this, 1), 300L);
            if (selectedCoin != null) {
                fetchTicker();
            }
        }
    }

    public final void handleBackNavigation() {
        // Each back press moves one step back. From the coin list the activity finishes with
        // result 100 and message do_nothing.
        if (screenStep == STEP_COIN_SELECTION) {
            setResult(100, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (screenStep == STEP_AMOUNT_ENTRY) {
            searchInputLayout.setVisibility(View.VISIBLE);
            coinsRecycler.setVisibility(View.VISIBLE);
            screenStep = STEP_COIN_SELECTION;
            amountCard.startAnimation(slideBackAnimation);
            amountCard.setVisibility(View.GONE);
            // If the socket is down, the activity's subscription client is used so the unsubscribe
            // calls have a client to emit on. unsubscribeAll needs selectedCoin, so it runs before
            // that field is cleared.
            if (socket == null || !socket.connected) {
                socket = subscription;
            }
            unsubscribeAll();
            selectedCoin = null;
            updateQuestionHeader();
        } else if (screenStep == STEP_CONFIRMATION) {
            // Going back from the preview clears the typed amount. The amount card stays visible
            // because only the confirmation card is hidden.
            enteredAmount = "";
            updateValueDisplay("");
            screenStep = STEP_AMOUNT_ENTRY;
            confirmationCard.startAnimation(slideBackAnimation);
            confirmationCard.setVisibility(View.GONE);
            updateQuestionHeader();
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 999, 100 and 101 are handled. Most messages finish with result 100 and
        // pass the message along, and "failure" is sent back as do_nothing. A "success" with code
        // 999 keeps the activity open. "do_nothing" only clears the search box.
        if (event.getResultCode() == 999 || event.getResultCode() == 100 || event.getResultCode() == 101) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(100, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "success":
                    if (event.getResultCode() != 999) {
                        setResult(100, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "success"));
                        finish();
                    }
                    break;
                case "failure":
                    setResult(100, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
                    finish();
                    break;
                case "quit":
                    setResult(100, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "do_nothing":
                    searchEditText.setText("");
                    break;
            }
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // The code is reset before acting, so a second dialog action without a new code does
        // nothing.
        if (pendingResultCode == 200) {
            pendingResultCode = 0;
            handleBackNavigation();
        } else if (pendingResultCode == -999) {
            pendingResultCode = 0;
            // Toggle between lite and pro mode and force the pairs to be reloaded
            if (preferences.getString("mode_settings").equals("0")) {
                preferences.putString("mode_settings", "1");
            } else {
                preferences.putString("mode_settings", "0");
            }
            preferences.putString("pairs_from_api", "0");
            new Handler(Looper.getMainLooper()).postDelayed(new BuySellStackRunnable(this, 0), 200L);
        } else if (pendingResultCode == -726) {
            pendingResultCode = 0;
            setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "to_wallet"));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sell_stack);

        preferences = getPrefs();
        // The extras type, fiat and baseCoin are read once here. Many methods call
        // orderType.equals and fiat.toUpperCase, so the launching intent must supply type and
        // fiat.
        orderType = getIntent().getStringExtra("type");
        fiat = getIntent().getStringExtra("fiat");
        baseCoin = getIntent().getStringExtra("baseCoin");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.lblExchange));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("1");

        questionHeader = findViewById(R.id.questions_header);
        ConstraintLayout coinCardLayout = findViewById(R.id.coin_card_lyt);
        amountCard = findViewById(R.id.amount_card_lyt);
        confirmationCard = findViewById(R.id.confirmation_card_lyt);
        coinsRecycler = findViewById(R.id.coins_search_recycler);
        searchInputLayout = findViewById(R.id.search_coin_lyt);
        searchEditText = findViewById(R.id.search_coin_et);
        noCoinsMessage = findViewById(R.id.msgNoCoins);
        previewButton = findViewById(R.id.idButtonToPreview);
        backButton = findViewById(R.id.idButtonBack);
        shimmerView = findViewById(R.id.shimmer_view_container);
        amountValueView = findViewById(R.id.buy_sell_value);
        amountValueView.setShowSoftInputOnFocus(false);
        NumberKeyboard numberKeyboard = findViewById(R.id.buy_sell_keyboard);
        numberKeyboard.setListener(this);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);
        availableBalanceView = findViewById(R.id.availableBalanceTV);
        availableBalanceSymbolView = findViewById(R.id.availableBalanceSymbolTV);
        amountCoinCodeView = findViewById(R.id.buy_sell_value_code);
        amountLabelView = findViewById(R.id.txtLblOfCoin);
        previewCoinNameView = findViewById(R.id.preview_coin_name);
        previewCoinCodeView = findViewById(R.id.preview_coin_code);
        rateValueView = findViewById(R.id.rate_val);
        rateCoinView = findViewById(R.id.rate_val_coin);
        amountValueTextView = findViewById(R.id.amount_val);
        amountCoinView = findViewById(R.id.amount_val_coin);
        totalValueView = findViewById(R.id.total_val);
        totalCoinView = findViewById(R.id.total_val_coin);
        feeLabelView = findViewById(R.id.fee_lbl);
        gstLabelView = findViewById(R.id.gst_lbl);
        feeValueView = findViewById(R.id.fee_val);
        gstValueView = findViewById(R.id.gst_val);
        feeCoinView = findViewById(R.id.fee_val_coin);
        gstCoinView = findViewById(R.id.gst_val_coin);
        placeOrderButton = findViewById(R.id.place_order_btn);
        editOrderLink = findViewById(R.id.edit_order_link);
        previewCoinImage = findViewById(R.id.preview_coin_img);
        LinearLayout exchangeFeeLayout = findViewById(R.id.exchange_fee_lyt);
        loaderIcon = findViewById(R.id.loaderIcon);
        backButtonLayout = findViewById(R.id.idBackButtonLyt);
        rateLabelView = findViewById(R.id.rate_lbl);
        equivalentLayout = findViewById(R.id.equivalentLyt);
        equivalentValueView = findViewById(R.id.equivalentVal);
        equivalentCoinView = findViewById(R.id.equivalentCoin);

        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideUpAnimation.setDuration(400);
        slideBackAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_back);
        slideBackAnimation.setDuration(400);

        updateQuestionHeader();
        Gson gson = new Gson();
        String profileJson = null;
        // If the stored profile is not valid JSON, profileJson stays null, Gson returns null for
        // it, and userType keeps its default of 0.
        try {
            profileJson = new JSONObject(preferences.getString("user_profile")).toString();
        } catch (Exception ignored) {
        }
        UserDetailsResponse userResponse = gson.fromJson(profileJson, UserDetailsResponse.class);
        if (userResponse != null) {
            userType = userResponse.getUsers().get(0).getUserType();
        }

        String modeSettings = preferences.getString("mode_settings");
        // The adapter is bound to exchangeCoins, so later notify calls must match changes made to
        // that list.
        coinAdapter = new ExchangeCoinAdapter(exchangeCoins, this, "4", fiat, modeSettings);
        coinsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        coinsRecycler.setNestedScrollingEnabled(false);
        coinsRecycler.setAdapter(coinAdapter);

        // Each listener carries a selector telling the shared helper classes which view fired. The
        // 100% button uses selector 0 and the five percent buttons use 7 to 10 and 0.
        searchEditText.addTextChangedListener(new BuySellTextWatcher(this, 0));
        amountValueView.addTextChangedListener(new BuySellTextWatcher(this, 1));
        previewButton.setOnClickListener(new BuySellClickListener(this, 5));
        backButton.setOnClickListener(new BuySellClickListener(this, 6));
        percent10Button.setOnClickListener(new BuySellClickListener(this, 7));
        percent25Button.setOnClickListener(new BuySellClickListener(this, 8));
        percent50Button.setOnClickListener(new BuySellClickListener(this, 9));
        percent75Button.setOnClickListener(new BuySellClickListener(this, 10));
        percent100Button.setOnClickListener(new BuySellClickListener(this, 0));
        editOrderLink.setOnClickListener(new BuySellClickListener(this, 1));
        placeOrderButton.setOnClickListener(new BuySellClickListener(this, 2));

        // Hardware back goes through this dispatcher callback rather than onOptionsItemSelected,
        // which handles only the toolbar home button.
        androidx.fragment.app.ScreenBackPressCallback backCallback = new androidx.fragment.app.ScreenBackPressCallback(this, 18);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Registered in onResume for the "maintenance" local broadcast and unregistered in onPause, so
     * it listens only while the screen is in front.
     */
    public final ActivityDispatchReceiver mMessageReceiver = new ActivityDispatchReceiver(this, 5);

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // For the ml, kn, te and ta languages the header uses a smaller text size. Later size
        // rules in this method can still override it.
        if (preferences.getString("language_selected").equals("ml") || preferences.getString("language_selected").equals("kn")
                || preferences.getString("language_selected").equals("te") || preferences.getString("language_selected").equals("ta")) {
            questionHeader.setTextSize(getResources().getDimensionPixelSize(R.dimen._6ssp));
        }

        // On screens shorter than 1800 px, density picks the text sizes and a fixed keyboard
        // height. At density ≥3 the keyboard is 760 px, at ≥2.5 it is 680 px, otherwise 360 px
        // when height is under 850 and 490 px above that. Clearing the TOP constraint lets the
        // fixed height take effect.
        if (screenHeight < 1800) {
            float density = getResources().getDisplayMetrics().density;
            if (density >= 3.0) {
                questionHeader.setTextSize(getResources().getDimensionPixelSize(R.dimen._4ssp));
                amountValueView.setTextSize(getResources().getDimensionPixelSize(R.dimen._7ssp));
                amountCoinCodeView.setTextSize(getResources().getDimensionPixelSize(R.dimen._4ssp));
                androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                constraintSet.clone(amountCard);
                constraintSet.clear(R.id.buy_sell_keyboard, androidx.constraintlayout.widget.ConstraintSet.TOP);
                constraintSet.constrainHeight(R.id.buy_sell_keyboard, 760);
                constraintSet.applyTo(amountCard);
            } else if (density >= 2.5) {
                questionHeader.setTextSize(getResources().getDimensionPixelSize(R.dimen._7ssp));
                amountValueView.setTextSize(getResources().getDimensionPixelSize(R.dimen._12ssp));
                amountCoinCodeView.setTextSize(getResources().getDimensionPixelSize(R.dimen._8ssp));
                androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                constraintSet.clone(amountCard);
                constraintSet.clear(R.id.buy_sell_keyboard, androidx.constraintlayout.widget.ConstraintSet.TOP);
                constraintSet.constrainHeight(R.id.buy_sell_keyboard, 680);
                constraintSet.applyTo(amountCard);
            } else if (screenHeight < 850) {
                questionHeader.setTextSize(getResources().getDimensionPixelSize(R.dimen._5ssp));
                amountValueView.setTextSize(getResources().getDimensionPixelSize(R.dimen._7ssp));
                amountCoinCodeView.setTextSize(getResources().getDimensionPixelSize(R.dimen._4ssp));
                androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                constraintSet.clone(amountCard);
                constraintSet.clear(R.id.buy_sell_keyboard, androidx.constraintlayout.widget.ConstraintSet.TOP);
                constraintSet.constrainHeight(R.id.buy_sell_keyboard, 360);
                constraintSet.applyTo(amountCard);
            } else {
                questionHeader.setTextSize(getResources().getDimensionPixelSize(R.dimen._6ssp));
                amountValueView.setTextSize(getResources().getDimensionPixelSize(R.dimen._12ssp));
                amountCoinCodeView.setTextSize(getResources().getDimensionPixelSize(R.dimen._7ssp));
                androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                constraintSet.clone(amountCard);
                constraintSet.clear(R.id.buy_sell_keyboard, androidx.constraintlayout.widget.ConstraintSet.TOP);
                constraintSet.constrainHeight(R.id.buy_sell_keyboard, 490);
                constraintSet.applyTo(amountCard);
            }
        }
        // This check runs after the earlier ones, so on a screen under 2400 px at density ≥3.5 its
        // smallest text sizes and 950 px keyboard replace any values set above.
        if (screenHeight < 2400 && getResources().getDisplayMetrics().density >= 3.5) {
            questionHeader.setTextSize(getResources().getDimensionPixelSize(R.dimen._3ssp));
            amountValueView.setTextSize(getResources().getDimensionPixelSize(R.dimen._4ssp));
            amountCoinCodeView.setTextSize(getResources().getDimensionPixelSize(R.dimen._2ssp));
            androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
            constraintSet.clone(amountCard);
            constraintSet.clear(R.id.buy_sell_keyboard, androidx.constraintlayout.widget.ConstraintSet.TOP);
            constraintSet.constrainHeight(R.id.buy_sell_keyboard, 950);
            constraintSet.applyTo(amountCard);
        }

        // The activity's subscription client is used on each resume before any channel work.
        socket = subscription;
        if (allCoins.isEmpty()) {
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
        }

        new Handler().postDelayed(new BuySellStackRunnable(this, 2), 300L);
        // With coins already loaded only the price channels are renewed. Otherwise the lite pairs
        // are fetched, and a stored token of "0" selects the request without an Authorization
        // header.
        if (!allCoins.isEmpty()) {
            subscribePriceChanges();
        } else {
            (preferences.getString("authorized_oauth_token").equals("0") ? apiService.getAppPairsLite()
                    : apiService.getAppPairsLiteWithAuth("Bearer " + preferences.getString("authorized_oauth_token")))
                    .enqueue(new BuySellStackCallback(this, 3));
        }
        // The wallet-related request needs a real token, so it is skipped when the stored token is
        // "0". The pending-orders count is requested either way.
        if (!preferences.getString("authorized_oauth_token").equals("0")) {
            StringBuilder builder = new StringBuilder("Bearer ");
            UiUtils.INSTANCE.requestWithStoredValue(preferences, "authorized_oauth_token", builder, apiService)
                    .enqueue(new BuySellStackCallback(this, 4));
        }
        apiService.getAllPendingOrdersCount("Bearer " + preferences.getString("authorized_oauth_token"))
                .enqueue(new BuySellStackCallback(this, 2));

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter("maintenance");
        broadcastManager.registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public final void onPause() {
        super.onPause();
        hideKeyboard(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        // An unfinished ticker call is cancelled so its callback does not block touch or update
        // views while paused.
        if (tickerCall != null && !tickerCall.isCanceled()) {
            tickerCall.cancel();
        }
        if (socket == null || !socket.connected) {
            socket = subscription;
        }
        try {
            // Every PriceChange channel is unsubscribed and its listener removed. onResume
            // subscribes them again through subscribePriceChanges.
            for (int i = 0; i < allCoins.size(); i++) {
                JSONObject channel = new JSONObject();
                String channelName = "PriceChange/" + allCoins.get(i).getCoin() + "-" + allCoins.get(i).getBase_coin();
                channel.put("channel", channelName);
                socket.emit("unsubscribe", channel);
                socket.off(channelName);
            }
        } catch (Exception ignored) {
        }
        if (selectedCoin != null) {
            unsubscribeAll();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        menu.findItem(R.id.action_orders).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_version).setVisible(false);
        menu.findItem(R.id.action_more).setVisible(false);
        MenuItem orderMenuItem = menu.findItem(R.id.action_orders);
        View menuRoot = orderMenuItem.getActionView();
        // The badge view is captured from the orders action view. It is refreshed right away so a
        // count that arrived before the menu existed is shown.
        ImageView orderIcon = menuRoot.findViewById(R.id.orderIcon);
        orderBadgeView = menuRoot.findViewById(R.id.order_badge);
        updateOrderBadge();
        orderIcon.setOnClickListener(new BuySellClickListener(this, 3));
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is acted on. True is returned for every item, so no other
        // handler sees the selection.
        if (item.getItemId() == android.R.id.home) {
            handleBackNavigation();
        }
        return true;
    }

    @Override
    public final void onNumberClicked(int digit) {
        vibrate();
        // Limit the number of integer and decimal digits per order type and coin
        if (enteredAmount.contains(".")) {
            String[] parts = enteredAmount.split("\\.");
            if (orderType.equals("BUY")) {
                if (parts.length > 1 && parts[1].trim().length() >= 2) return;
            } else if (selectedCoin.getCoin().equals("USDT")) {
                if (parts.length > 1 && parts[1].trim().length() >= 6) return;
            } else {
                if (parts.length > 1 && parts[1].trim().length() >= 8) return;
            }
        } else if (orderType.equals("BUY")) {
            // The BUY length check counts grouping commas because enteredAmount is stored
            // formatted.
            if (enteredAmount.trim().length() >= 11) return;
        } else if (enteredAmount.trim().length() >= 8) {
            return;
        }

        if (orderType.equals("BUY")) {
            StringBuilder buffer = new StringBuilder();
            // For BUY the whole-number part is re-passed through FormatUtils.groupTypedAmount without commas on every
            // digit. The decimal part is kept as typed.
            enteredAmount = ExtrasBuilder.appendDigit(digit, enteredAmount, buffer);
            if (enteredAmount.contains(".")) {
                enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.split("\\.")[0].replace(",", ""), fiat) + "." + enteredAmount.split("\\.")[1];
            } else {
                enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.replace(",", ""), fiat);
            }
        } else {
            StringBuilder buffer = new StringBuilder();
            enteredAmount = ExtrasBuilder.appendDigit(digit, enteredAmount, buffer);
        }

        resetPercentButtons();
        updateValueDisplay(enteredAmount);
    }

    @Override
    public final void onLeftAuxButtonClicked() {
        vibrate();
        // Only one decimal point is allowed. An empty amount becomes "0." so the value can still
        // be parsed.
        if (enteredAmount.contains(".")) {
            return;
        }
        resetPercentButtons();
        if (enteredAmount.isEmpty()) {
            enteredAmount = "0.";
        } else {
            enteredAmount = InputUtils.appendStrings(new StringBuilder(), enteredAmount, ".");
        }
        updateValueDisplay(enteredAmount);
    }

    @Override
    public final void onRightAuxButtonClicked() {
        vibrate();
        if (!enteredAmount.isEmpty()) {
            // A BUY amount longer than one character is shortened, then its whole part is
            // regrouped without commas. For example "12.5" becomes "12.", where split yields one
            // piece and the point is appended again. Single-character amounts and SELL amounts
            // just lose their last character.
            if (orderType.equals("BUY") && enteredAmount.length() > 1) {
                enteredAmount = enteredAmount.substring(0, enteredAmount.length() - 1);
                if (enteredAmount.contains(".")) {
                    if (enteredAmount.split("\\.").length > 1) {
                        enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.split("\\.")[0].replace(",", ""), fiat) + "." + enteredAmount.split("\\.")[1];
                    } else {
                        enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.split("\\.")[0].replace(",", ""), fiat) + ".";
                    }
                } else {
                    enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.replace(",", ""), fiat);
                }
            } else {
                enteredAmount = enteredAmount.substring(0, enteredAmount.length() - 1);
            }
        }
        resetPercentButtons();
        updateValueDisplay(enteredAmount);
    }

    public final void showConfirmationDialog(Context context, String amount, String coin, String message) {
        // The bell player releases itself when playback completes, so no reference is kept to free
        // it.
        MediaPlayer bellPlayer = MediaPlayer.create(context, R.raw.sample_bell);
        bellPlayer.setOnCompletionListener(player -> player.release());
        bellPlayer.start();
        Dialog confirmDialog = new Dialog(context, R.style.PopTheme);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        confirmDialog.setContentView(R.layout.lite_buy_sell_confirmation_lyt);

        TextView amountValue = confirmDialog.findViewById(R.id.exchange_order_value);
        TextView coinLabel = confirmDialog.findViewById(R.id.exchange_order_coin_text);
        TextView messageView = confirmDialog.findViewById(R.id.confirmation_message);
        Button okButton = confirmDialog.findViewById(R.id.confirmation_ok_btn);
        GifImageView gifView = confirmDialog.findViewById(R.id.confirmation_gif);
        GifImageView loaderIconView = confirmDialog.findViewById(R.id.buttonLoaderIcon);
        LinearLayout gifLayout = confirmDialog.findViewById(R.id.confirmation_lyt);

        amountValue.setText(amount);
        coinLabel.setText(coin);
        messageView.setText(message);
        gifView.setImageResource(R.drawable.congratulations);
        MediaController mediaController = new MediaController(context);
        // The drawable is cast to GifDrawable, so the congratulations resource must decode as a
        // GIF through the GifImageView library.
        mediaController.setMediaPlayer((GifDrawable) gifView.getDrawable());
        mediaController.setAnchorView(gifView);
        ((GifDrawable) gifView.getDrawable()).addAnimationListener(new GifAnimationEndListener(gifView, 0));
        // The confirmation layout is handed to a ShowLayoutRunnable 1000 ms later, after the GIF
        // has started.
        new Handler().postDelayed(new ShowLayoutRunnable(gifLayout, 0), 1000L);
        okButton.setOnClickListener(new ClickHandler(this, okButton, loaderIconView, 7));
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through the
        // OK button handler. A failure to show it is swallowed.
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show();
        } catch (Exception ignored) {
        }
    }
}
