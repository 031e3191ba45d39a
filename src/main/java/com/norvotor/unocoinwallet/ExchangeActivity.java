package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.RoomDatabase;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.MarketTradesFragment;
import com.norvotor.unocoinwallet.fragments.OrderBookFragment;
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.pojos.CompletedOrderModel;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.FavouriteCoin;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import androidx.datastore.preferences.protobuf.FormatUtils;
import api.ApiClient;
import api.WalletApi;
import app.adapters.FragmentTabAdapter;
import app.transition.Callbacks;
import app.ui.DecimalDigitsKeyListener;
import app.ui.DecimalInputFilter;
import app.wallet.ClientConfig;
import app.wallet.DatabaseViewModel;
import app.wallet.FavouriteCoinsTask;
import intents.ExtrasBuilder;
import listeners.OrderModeListener;
import prefs.PreferenceStore;
import socket.SocketClient;
import socket.SocketClientFactory;
import socket.SocketTask;
import threading.ThreadUtils;

/**
 * Pro trading screen of one pair: price header, order book and market trades tabs, and a sliding
 * order panel for BUY / SELL with LIMIT, MARKET, STOP_LIMIT and STOP_LOSS orders. Leaving returns
 * result code 102, except after the login prompt, which returns 100.
 */
public class ExchangeActivity extends BaseActivity {
    public static final ExchangeActivityCompanion companion = new ExchangeActivityCompanion();
    // Bids are shown best (highest) rate first, asks lowest rate first.
    public static final SortComparator BID_COMPARATOR = new SortComparator(14);
    public static final SortComparator ASK_COMPARATOR = new SortComparator(13);
    public static final SortComparator DIGIT_LIMIT_MAIN = BID_COMPARATOR;
    /**
     * The screen in front, or null; socket subscriptions after a load are made only for it.
     */
    public static ExchangeActivity activeInstance;

    public WalletApi apiService;
    // prefs15 and session are the inherited store under the names the helpers use.
    public PreferenceStore prefs15, session;
    public View loader;
    public ExchangeCoinModel coinModel, defaultCoinModel, coinDetails;
    // coin and coinSymbol are the traded coin, currency and baseCoin the quote coin of the pair.
    public String coin, coinSymbol, currency, baseCoin, fiatCurrency, region, source;
    public Integer userType = 0;
    public String makerFee, takerFee, gstPercent;
    public boolean isBalanceFetched = false;
    public JSONObject priceStatsJson;
    public double baseBalance, coinBalance;

    // Order book: buyOrders/sellOrders are refilled by the order book load; bids/asks are the same
    // lists under the names the socket merge writes.
    public final ArrayList<BuySellOrderModel> buyOrders = new ArrayList<>();
    public final ArrayList<BuySellOrderModel> sellOrders = new ArrayList<>();
    public ArrayList<BuySellOrderModel> bids = buyOrders;
    public ArrayList<BuySellOrderModel> asks = sellOrders;
    // Depth points: recentOrders the asks, marketTrades the bids.
    public final ArrayList recentOrders = new ArrayList<>();
    public final ArrayList marketTrades = new ArrayList<>();
    // Fixed 50 slots, refilled by the trades load and shifted by TradeHistory socket events.
    public final ArrayList<CompletedOrderModel> completedOrders = new ArrayList<>();

    public SocketClient socketClient;
    public boolean shouldSubscribePrice = true;
    public Timer statusTimer;
    public View socketStatusIcon;

    public SlidingUpPanelLayout slidingPanel;
    public TabLayout sideTabs, bookTabs;
    public TabLayout.Tab advanceTab;
    public ViewPager2 bookPager;
    public EditText priceField, quantityField, totalField, triggerPriceField;
    public TextInputLayout quantityLayout;
    public View priceParentLayout, totalLayout, triggerPriceLayout;
    public TextView stopLimitText, rateText, changeText, highText, lowText, volumeText, balanceText, feeText;
    public Button placeOrderButton;
    public BottomSheetDialog bottomSheet;

    // LIMIT, MARKET, STOP_LIMIT or STOP_LOSS; isFirstLoad is true in the limit family.
    public String orderType = "LIMIT";
    public String side = "BUY";
    public boolean isFirstLoad = true;
    public boolean isStopLoss = false;
    public boolean isFavorite = false;
    public boolean isAmountUpdating = false;
    public boolean isPriceUpdating = false;
    public final OrderModeListener modeListener = new ExchangeActivityListener(this);
    public DatabaseViewModel favouritesViewModel;

    /**
     * Zero means no dialog answer is awaited: -999 login, -200 order needing a declaration, -997
     * open profile.
     */
    public int pendingAction = 0;
    // The request of the order on the confirmation sheet, kept for a declaration re-send.
    public final HashMap<String, String> pendingParams = new HashMap<>();

    public final ExchangeNetworkReceiver secretPinReceiver = new ExchangeNetworkReceiver(this, 0);
    public final ExchangeNetworkReceiver maintenanceReceiver = new ExchangeNetworkReceiver(this, 1);
    public final ExchangeNetworkReceiver networkReceiver2 = new ExchangeNetworkReceiver(this, 2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        prefs15 = getPrefs();
        session = prefs15;
        apiService = ApiClient.create(getApplicationContext());
        fiatCurrency = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        source = getIntent().getStringExtra("source");
        if (fiatCurrency == null) fiatCurrency = "INR";
        if (region == null) region = "IN";
        coinModel = (ExchangeCoinModel) getIntent().getSerializableExtra("coin_data");
        if (coinModel == null) {
            // A deep link carries only the coin names; the price arrives with the market data.
            defaultCoinModel = new ExchangeCoinModel();
            defaultCoinModel.setCoin(getIntent().getStringExtra("coin"));
            defaultCoinModel.setBase_coin(getIntent().getStringExtra("base_coin"));
            defaultCoinModel.setRate("0");
            defaultCoinModel.setBase_scale(2);
            defaultCoinModel.setView_base_scale(2);
            defaultCoinModel.setPair_scale(8);
            defaultCoinModel.setView_pair_scale(8);
            coinModel = defaultCoinModel;
        }
        coinDetails = coinModel;
        coin = coinSymbol = coinModel.getCoin().toUpperCase();
        currency = baseCoin = coinModel.getBase_coin().toUpperCase();
        for (int i = 0; i < 50; i++) {
            completedOrders.add(new CompletedOrderModel());
        }
        try {
            UserDetailsResponse profile = new Gson().fromJson(new JSONObject(prefs15.getString("user_profile")).toString(), UserDetailsResponse.class);
            if (profile != null && profile.getUsers().get(0).getUserType() != null) {
                userType = profile.getUsers().get(0).getUserType();
            }
        } catch (Exception ignored) {
            // no stored profile: tier 1 fees
        }

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(coinSymbol + "/" + baseCoin);
        setToolbarIcon("0");
        loader = findViewById(R.id.loaderIcon);
        socketStatusIcon = findViewById(R.id.exchange_socket_status);
        rateText = findViewById(R.id.exchange_rate_text);
        changeText = findViewById(R.id.exchange_change_text);
        highText = findViewById(R.id.exchange_high_text);
        lowText = findViewById(R.id.exchange_low_text);
        volumeText = findViewById(R.id.exchange_volume_text);
        slidingPanel = findViewById(R.id.exchange_sliding_layout);
        sideTabs = findViewById(R.id.exchange_side_tabs);
        bookTabs = findViewById(R.id.exchange_book_tabs);
        bookPager = findViewById(R.id.exchange_view_pager);
        priceField = findViewById(R.id.exchange_price);
        quantityField = findViewById(R.id.exchange_quantity);
        totalField = findViewById(R.id.exchange_total);
        triggerPriceField = findViewById(R.id.exchange_trigger_price);
        quantityLayout = findViewById(R.id.exchange_quantity_layout);
        priceParentLayout = findViewById(R.id.exchange_price_parent);
        totalLayout = findViewById(R.id.exchange_total_layout);
        triggerPriceLayout = findViewById(R.id.exchange_trigger_layout);
        stopLimitText = findViewById(R.id.exchange_stop_limit_text);
        balanceText = findViewById(R.id.exchange_balance_text);
        feeText = findViewById(R.id.exchange_fee_text);
        placeOrderButton = findViewById(R.id.exchange_place_order);

        // Order book at tab 0, market trades at tab 1.
        FragmentTabAdapter adapter = new FragmentTabAdapter(this);
        adapter.fragments.add(new OrderBookFragment());
        adapter.fragments.add(new MarketTradesFragment());
        bookPager.setAdapter(adapter);
        new TabLayoutMediator(bookTabs, bookPager, new Callbacks(23)).attach();
        if (bookTabs.getTabAt(0) != null) bookTabs.getTabAt(0).setText(getResources().getString(R.string.staticOrderBook));
        if (bookTabs.getTabAt(1) != null) bookTabs.getTabAt(1).setText(getResources().getString(R.string.staticMarketTrades));

        sideTabs.addTab(sideTabs.newTab().setText(getResources().getString(R.string.staticBUY)));
        sideTabs.addTab(sideTabs.newTab().setText(getResources().getString(R.string.staticSELL)));
        sideTabs.addTab(sideTabs.newTab().setText(getResources().getString(R.string.staticAdvanceTrades)));
        advanceTab = sideTabs.getTabAt(0);
        sideTabs.addOnTabSelectedListener(new ExchangeTabListener(this));

        slidingPanel.addPanelSlideListener(new ExchangePanelListener(this));
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        findViewById(R.id.exchange_analysis).setOnClickListener(new VerificationClickListener(this, 0));
        findViewById(R.id.exchange_panel_close).setOnClickListener(new VerificationClickListener(this, 1));
        stopLimitText.setOnClickListener(new VerificationClickListener(this, 2));
        findViewById(R.id.exchange_pct_10).setOnClickListener(new VerificationClickListener(this, 3));
        findViewById(R.id.exchange_pct_25).setOnClickListener(new VerificationClickListener(this, 4));
        findViewById(R.id.exchange_pct_50).setOnClickListener(new VerificationClickListener(this, 5));
        findViewById(R.id.exchange_pct_75).setOnClickListener(new VerificationClickListener(this, 10));
        findViewById(R.id.exchange_pct_100).setOnClickListener(new VerificationClickListener(this, 11));
        placeOrderButton.setOnClickListener(new VerificationClickListener(this, 12));
        findViewById(R.id.exchange_fees).setOnClickListener(new VerificationClickListener(this, 13));
        findViewById(R.id.exchange_best_rate).setOnClickListener(new VerificationClickListener(this, 14));
        findViewById(R.id.exchange_buy_btn).setOnClickListener(new VerificationClickListener(this, 15));
        findViewById(R.id.exchange_sell_btn).setOnClickListener(new VerificationClickListener(this, 16));
        ((CompoundButton) findViewById(R.id.exchange_market_switch)).setOnCheckedChangeListener((button, checked) -> modeListener.onOrderModeChanged(checked));

        triggerPriceField.addTextChangedListener(new ExchangeAmountWatcher(this, 0));
        priceField.addTextChangedListener(new ExchangeAmountWatcher(this, 1));
        quantityField.addTextChangedListener(new ExchangeAmountWatcher(this, 2));
        totalField.addTextChangedListener(new ExchangeAmountWatcher(this, 3));
        modeListener.onOrderModeChanged(false);
        updateStats();
        new ExchangeActivityTask(this, 2).run();
        getOnBackPressedDispatcher().addCallback(this, new ActivityBackHandler(this, 13));
        // The pair's favourite row, observed live: stored, it fills the star in the options menu.
        favouritesViewModel = new ViewModelProvider(this).get(DatabaseViewModel.class);
        RoomDatabase database = favouritesViewModel.dao.favouriteCoinDao.database;
        database.getInvalidationTracker().createLiveData(new String[]{"favouriteCoins"}, false, () -> findFavourite(database))
                .observe(this, (ExchangeActivityListener) modeListener);
    }

    private FavouriteCoin findFavourite(RoomDatabase database) {
        for (Object row : (List<?>) new FavouriteCoinsTask(prefs15.getString("user_id"), 0).invoke(database)) {
            FavouriteCoin favourite = (FavouriteCoin) row;
            if (coinSymbol.equals(favourite.getCoin()) && baseCoin.equals(favourite.getBase_coin())) return favourite;
        }
        return null;
    }

    /** The star adds the pair to the user's favourites, or removes it; Room is written off the main thread. */
    public final void toggleFavourite() {
        String userId = prefs15.getString("user_id");
        if (isFavorite) {
            isFavorite = false;
            ClientConfig dao = favouritesViewModel.dao.favouriteCoinDao;
            Executors.newSingleThreadExecutor().execute(() -> dao.delete(userId, coinSymbol, baseCoin));
            invalidateOptionsMenu();
            return;
        }
        FavouriteCoin favourite = new FavouriteCoin(userId, coinSymbol, coinModel.getCoinName(), coinModel.getCoinImgUrl(), coinModel.getExchange_enabled(),
                coinModel.getExchange_min(), coinModel.getWatermark(), coinModel.getBlack(), true, coinModel.getHash_url(), baseCoin, coinModel.getBase_scale(),
                coinModel.getPair_scale(), coinModel.getView_base_scale(), coinModel.getView_pair_scale(), coinModel.getAmount_min_buy(), coinModel.getAmount_min_sell());
        Executors.newSingleThreadExecutor().execute(new AsyncTaskRunner(8, favouritesViewModel.dao, favourite));
    }

    @Override
    public void onResume() {
        super.onResume();
        activeInstance = this;
        checkSecretPin();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        manager.registerReceiver(secretPinReceiver, new IntentFilter("SECRET_PIN"));
        manager.registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
        manager.registerReceiver(networkReceiver2, new IntentFilter("NETWORK_STATUS"));
        // Runs after the inherited socket check posted by super.onResume, so the client it opened
        // is the one subscribed to.
        handler.post(() -> {
            socketClient = subscription;
            subscribePriceChange();
            fetchCoinDetails();
        });
        statusTimer = new Timer();
        statusTimer.schedule(new ActionTask(this, 0), 0, 2000);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        manager.unregisterReceiver(secretPinReceiver);
        manager.unregisterReceiver(maintenanceReceiver);
        manager.unregisterReceiver(networkReceiver2);
        if (statusTimer != null) statusTimer.cancel();
        try {
            unsubscribeNewTrades();
            JSONObject channel = new JSONObject();
            channel.put("channel", "PriceChange/" + coin + "-" + currency);
            socketClient.emit("unsubscribe", channel);
            JSONObject history = new JSONObject();
            history.put("channel", "TradeHistory/" + coin + "-" + currency);
            socketClient.emit("unsubscribe", history);
            socketClient.off("PriceChange/" + coin + "-" + currency);
            socketClient.off("TradeHistory/" + coin + "-" + currency);
        } catch (Exception ignored) {
            // no socket yet
        }
        shouldSubscribePrice = true;
        if (activeInstance == this) activeInstance = null;
        super.onPause();
    }

    @Override
    public void onDialogAction() {
        super.onDialogAction();
        if (pendingAction == -999) {
            pendingAction = 0;
            setResult(100, ExtrasBuilder.build(prefs15, "goingToOtherActivity", "1", "message", "login"));
            finish();
        } else if (pendingAction == -200) {
            // The declaration was accepted: the same order goes again, confirmed.
            pendingAction = 0;
            pendingParams.put("confirmation", "1");
            sendOrder();
        } else if (pendingAction == -997) {
            pendingAction = 0;
            prefs15.putString("goingToOtherActivity", "1");
            activityLauncher.launch(new Intent(this, ProfileActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favourite, menu);
        menu.findItem(R.id.action_favourite).setIcon(isFavorite ? R.drawable.ic_baseline_star_24 : R.drawable.ic_baseline_not_favorite);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        }
        if (item.getItemId() == R.id.action_favourite) {
            toggleFavourite();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final int getBaseScale2() {
        if (coinModel != null) return coinModel.getView_base_scale();
        return defaultCoinModel != null ? defaultCoinModel.getView_base_scale() : 2;
    }

    public final int getPairScale2() {
        if (coinModel != null) return coinModel.getView_pair_scale();
        return defaultCoinModel != null ? defaultCoinModel.getView_pair_scale() : 8;
    }

    private boolean isLoggedIn() {
        return !prefs15.getString("authorized_oauth_token").equals("0");
    }

    /**
     * Market data (price stats), order book, market trades and, signed in, the markers of the
     * user's own open orders.
     */
    public final void fetchCoinDetails() {
        String market = coin + "_" + currency;
        apiService.getMarketData().enqueue(new ExchangeResponseCallback(this, 2));
        apiService.getOrderBook(market).enqueue(new ExchangeResponseCallback(this, 4));
        apiService.getMarketTrades(market).enqueue(new ExchangeResponseCallback(this, 5));
        if (isLoggedIn()) {
            apiService.getOpenOrdersSorted("Bearer " + prefs15.getString("authorized_oauth_token"), currency, coin).enqueue(new ExchangeResponseCallback(this, 3));
        }
    }

    public final void fetchWallets() {
        if (!isLoggedIn()) return;
        loader.setVisibility(View.VISIBLE);
        apiService.getWalletV2("Bearer " + prefs15.getString("authorized_oauth_token")).enqueue(new ExchangeResponseCallback(this, 0));
    }

    public final void fetchFeeInfo() {
        if (!isLoggedIn()) return;
        apiService.getExchangeSettings("Bearer " + prefs15.getString("authorized_oauth_token"), currency, coin).enqueue(new ExchangeResponseCallback(this, 1));
    }

    public final void updateBalance(WalletV2Response wallet) {
        if (wallet == null || wallet.getWallets() == null) return;
        try {
            Wallet base = wallet.getWallets().get(baseCoin);
            baseBalance = base != null ? Double.parseDouble(base.getBalance()) : 0;
            Wallet pair = wallet.getWallets().get(coinSymbol);
            coinBalance = pair != null ? Double.parseDouble(pair.getBalance()) : 0;
        } catch (Exception ignored) {
            // an unreadable balance keeps the last one
        }
        showBalance();
    }

    private void showBalance() {
        if (side.equals("BUY")) {
            balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " " + FormatUtils.formatBaseCoinAmount(coinModel.getBase_scale(), baseBalance, fiatCurrency, baseCoin) + " " + baseCoin));
        } else {
            balanceText.setText(Html.fromHtml(getResources().getString(R.string.staticAvailable) + " " + FormatUtils.formatPlainAmount(coinBalance, coinModel.getPair_scale()) + " " + coinSymbol));
        }
    }

    public static void onFeesLoaded(ExchangeActivity activity) {
        activity.feeText.setText(activity.makerFee + "% / " + activity.takerFee + "%");
    }

    /**
     * Copies the pair's 24h figures from the market data ("COIN_BASE" keys) into the coin model,
     * then redraws the price.
     */
    public static void applyPairCoinData(ExchangeActivity activity, String baseCoin, String coinSymbol) {
        try {
            JSONObject data = activity.priceStatsJson.getJSONObject(coinSymbol + "_" + baseCoin);
            if (FormatUtils.isNumber(data.getString("last_price"))) activity.coinDetails.setRate(data.getString("last_price"));
            if (FormatUtils.isNumber(data.getString("highest_price_24h"))) activity.coinDetails.setHigh(data.getString("highest_price_24h"));
            if (FormatUtils.isNumber(data.getString("lowest_price_24h"))) activity.coinDetails.setLow(data.getString("lowest_price_24h"));
            if (FormatUtils.isNumber(data.getString("price_change_percent_24h"))) activity.coinDetails.setChange(data.getString("price_change_percent_24h"));
            if (FormatUtils.isNumber(data.getString("base_volume"))) activity.coinDetails.setVolume(data.getString("base_volume"));
        } catch (Exception ignored) {
            // a pair missing from the market data keeps its figures
        }
        new ExchangeActivityTask(activity, 3).run();
    }

    /** Follows the order book of the pair once it is loaded. */
    public static void onOrderBookLoaded(ExchangeActivity activity) {
        if (activity.socketClient == null) activity.socketClient = activity.subscription;
        try {
            String channelName = "NewTrade/" + activity.coin + "-" + activity.currency;
            JSONObject channel = new JSONObject();
            channel.put("channel", channelName);
            activity.socketClient.emit("subscribe", channel);
            activity.socketClient.off(channelName);
            activity.socketClient.on(channelName, new ExchangeSocketCallback(activity, 1));
        } catch (Exception ignored) {
            // no socket: the book stays as loaded
        }
    }

    /** Follows the trade history of the pair once the trades are loaded. */
    public static void onTradesLoaded(ExchangeActivity activity) {
        if (activity.socketClient == null) activity.socketClient = activity.subscription;
        try {
            String channelName = "TradeHistory/" + activity.coin + "-" + activity.currency;
            JSONObject channel = new JSONObject();
            channel.put("channel", channelName);
            activity.socketClient.emit("subscribe", channel);
            activity.socketClient.off(channelName);
            activity.socketClient.on(channelName, new ExchangeSocketCallback(activity, 2));
        } catch (Exception ignored) {
            // no socket: the trades stay as loaded
        }
    }

    public final void unsubscribeNewTrades() {
        try {
            JSONObject status = new JSONObject();
            status.put("channel", "Status");
            socketClient.emit("unsubscribe", status);
            JSONObject channel = new JSONObject();
            channel.put("channel", "NewTrade/" + coin + "-" + currency);
            socketClient.emit("unsubscribe", channel);
            socketClient.off("Status");
            socketClient.off("NewTrade/" + coin + "-" + currency);
        } catch (Exception ignored) {
            // no socket
        }
    }

    public final void subscribePriceChange() {
        if (socketClient == null) socketClient = subscription;
        try {
            if (socketClient == null) {
                socketClient = SocketClientFactory.create();
                ThreadUtils.execute(new SocketTask(socketClient, 0));
            }
            String channelName = "PriceChange/" + coin + "-" + currency;
            JSONObject channel = new JSONObject();
            channel.put("channel", channelName);
            socketClient.emit("subscribe", channel);
            socketClient.off(channelName);
            socketClient.on(channelName, new ExchangeSocketCallback(this, 0));
            shouldSubscribePrice = false;
        } catch (Exception ignored) {
            // retried on the next network broadcast
        }
    }

    /** The PIN broadcast: the session came back from the background, so the PIN is asked again. */
    public final void onNetworkLost() {
        checkSecretPin();
    }

    public final void handleBack() {
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            return;
        }
        setResult(102, ExtrasBuilder.build(prefs15, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    public final void updateStats() {
        rateText.setText(FormatUtils.formatBaseCoinAmount(coinModel.getBase_scale(), parse(coinModel.getRate()), fiatCurrency, baseCoin) + " " + baseCoin);
        changeText.setText(coinModel.getChange() == null ? "" : coinModel.getChange() + "%");
        highText.setText(coinModel.getHigh() == null ? "" : coinModel.getHigh());
        lowText.setText(coinModel.getLow() == null ? "" : coinModel.getLow());
        volumeText.setText(coinModel.getVolume() == null ? "" : coinModel.getVolume());
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "ADVANCE" opens the ladder/split screen and puts the tab back on the last BUY or SELL tab.
     * BUY and SELL restart the form in the current order type family.
     */
    public final void selectSide(String newSide) {
        if (newSide.equals("ADVANCE")) {
            if (advanceTab != null) sideTabs.selectTab(advanceTab, true);
            prefs15.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, AdvanceActivity.class);
            intent.putExtra("coin_data", coinModel);
            intent.putExtra("fiat", fiatCurrency);
            activityLauncher.launch(intent);
            return;
        }
        side = newSide;
        placeOrderButton.setText(getResources().getString(newSide.equals("BUY") ? R.string.staticBUY : R.string.staticSELL));
        priceField.setText("");
        totalField.setText("");
        modeListener.onOrderModeChanged(!isFirstLoad);
        showBalance();
    }

    /**
     * Price and total are in the base coin (grouped when it is the fiat), the quantity in the
     * coin, except a market BUY, whose quantity is a total in the base coin.
     */
    public final void applyInputFilters() {
        InputFilter baseFilter = baseCoin.equals(fiatCurrency)
                ? new DecimalDigitsKeyListener(coinModel.getBase_scale(), fiatCurrency.equals("INR") ? 0 : 1)
                : new DecimalInputFilter(10, coinModel.getBase_scale());
        priceField.setFilters(new InputFilter[]{baseFilter});
        triggerPriceField.setFilters(new InputFilter[]{baseFilter});
        totalField.setFilters(new InputFilter[]{baseFilter});
        if ((orderType.equals("MARKET") || orderType.equals("STOP_LOSS")) && side.equals("BUY")) {
            quantityField.setFilters(new InputFilter[]{baseFilter});
        } else {
            quantityField.setFilters(new InputFilter[]{new DecimalInputFilter(10, coinModel.getPair_scale())});
        }
        DigitsKeyListener keys = DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers));
        priceField.setKeyListener(keys);
        triggerPriceField.setKeyListener(keys);
        quantityField.setKeyListener(keys);
        totalField.setKeyListener(keys);
    }

    private boolean isMarketFamily() {
        return orderType.equals("MARKET") || orderType.equals("STOP_LOSS");
    }

    /** total = price x quantity; skipped while the quantity is being written from the total. */
    public final void recalcTotal() {
        if (isAmountUpdating || isMarketFamily()) return;
        double price = parse(priceField.getText().toString());
        double quantity = parse(quantityField.getText().toString());
        boolean was = isPriceUpdating;
        isPriceUpdating = true;
        totalField.setText(price > 0 && quantity > 0 ? FormatUtils.formatBaseCoinAmount(coinModel.getBase_scale(), price * quantity, fiatCurrency, baseCoin) : "");
        isPriceUpdating = was;
    }

    /** quantity = total / price; skipped while the total is being written from the quantity. */
    public final void recalcQuantity() {
        if (isPriceUpdating || isMarketFamily()) return;
        double price = parse(priceField.getText().toString());
        double total = parse(totalField.getText().toString());
        if (price <= 0) return;
        boolean was = isAmountUpdating;
        isAmountUpdating = true;
        quantityField.setText(total > 0 ? FormatUtils.formatPlainAmount(total / price, coinModel.getPair_scale()) : "");
        isAmountUpdating = was;
    }

    /** Fills the form with the share of the available balance (0.1 ... 1). */
    public final void updateAmountsFromRate(double share) {
        if (side.equals("BUY")) {
            if (baseBalance <= 0) return;
            String amount = FormatUtils.formatAmount(coinModel.getBase_scale(), baseBalance * share, baseCoin, fiatCurrency);
            if (isMarketFamily()) {
                quantityField.setText(amount);
            } else {
                totalField.setText(amount);
            }
        } else {
            if (coinBalance <= 0) return;
            quantityField.setText(FormatUtils.formatPlainAmount(coinBalance * share, coinModel.getPair_scale()));
        }
    }

    /** A tapped order book row: its rate goes into the price field and the order panel opens. */
    public final void openOrderDetails(BuySellOrderModel order) {
        if (order == null || order.getRate() == null) return;
        priceField.setText(FormatUtils.formatBaseCoinAmount(coinModel.getBase_scale(), order.getRate(), fiatCurrency, baseCoin));
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    public final void clearErrors() {
        if (snackbar != null && snackbar.isShown()) snackbar.dismiss();
    }

    public final void openWebPage(String title, String link) {
        prefs15.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        activityLauncher.launch(intent);
    }

    public final void addOrderAnalytics(String eventName, HashMap<String, Object> params) {
        params.put("coin", coinSymbol);
        params.put("base_coin", baseCoin);
        trackEventWithParams(eventName, params);
    }

    /**
     * Verified users (status 21 with status 1) and level-1 users may trade; the others are asked
     * to get verified, and the answer opens the profile.
     */
    public final boolean checkUserVerified() {
        try {
            UserDetailsResponse profile = new Gson().fromJson(prefs15.getString("user_profile"), UserDetailsResponse.class);
            boolean privileged = profile.getUsers().get(0).getUserLevel() != null && profile.getUsers().get(0).getUserLevel() == 1;
            boolean verified = profile.getUsers().get(0).getVerificationStatus() == 21 && profile.getUsers().get(0).getStatus() == 1;
            if (verified || privileged) return true;
        } catch (Exception ignored) {
            // an unreadable profile counts as not verified
        }
        pendingAction = -997;
        showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticGetAccVerified), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
        return false;
    }

    /** Builds the request from the form (commas removed) and sends it. */
    public final void placeOrder() {
        pendingParams.clear();
        pendingParams.put("advance_order_type", orderType);
        pendingParams.put("coin", coinSymbol);
        pendingParams.put("base_coin", baseCoin);
        pendingParams.put("order_type", side.equals("BUY") ? "BID" : "ASK");
        pendingParams.put("confirmation", "0");
        String quantity = UiUtils.INSTANCE.getTrimmedText(quantityField).replace(",", "");
        if (quantity.startsWith(".")) quantity = "0" + quantity;
        if (isMarketFamily()) {
            if (side.equals("BUY")) {
                // A market BUY is typed as a total in the base coin; the volume is that total at
                // the last price.
                pendingParams.put("total", quantity);
                pendingParams.put("volume", FormatUtils.formatPlainAmount(parse(quantity) / parse(coinModel.getRate()), coinModel.getPair_scale()));
            } else {
                pendingParams.put("volume", quantity);
            }
        } else {
            String price = UiUtils.INSTANCE.getTrimmedText(priceField).replace(",", "");
            pendingParams.put("rate", price.startsWith(".") ? "0" + price : price);
            pendingParams.put("volume", quantity);
        }
        if (isStopLoss) {
            pendingParams.put("trigger_price", UiUtils.INSTANCE.getTrimmedText(triggerPriceField).replace(",", ""));
        }
        sendOrder();
    }

    private void sendOrder() {
        HashMap<String, Object> orderParameter = new HashMap<>(pendingParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        apiService.placeAdvancedOrder("Bearer " + prefs15.getString("authorized_oauth_token"), pendingParams).enqueue(new SubmitResponseCallback(this, orderParameter, 6));
    }
}
