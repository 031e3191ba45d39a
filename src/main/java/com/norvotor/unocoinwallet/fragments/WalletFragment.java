/*
 * Shows the user's portfolio: each coin's balance, its value in the primary fiat, and the total in
 * fiat and in BTC. loadCoinList fills coinsList from the stored coin JSON, with a fiat entry
 * first. It then subscribes to live price channels and calls computeBalances, which copies
 * balances from walletV2Response and hands off to updateTotals to price coins from the activity's
 * market snapshot. applyBalanceFilter copies the rows to display into filteredList, the list the
 * coin adapter reads. onPriceChange later adjusts one coin and fiatNetWorth in place. onResume and
 * onPause register and unregister the broadcast receivers and price subscriptions as a pair.
 */
package com.norvotor.unocoinwallet.fragments;

import formhelpers.InputUtils;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CoinListAdapter;
import app.adapters.WalletListAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.DispatchRunnable;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SearchWalletCoins;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;


import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import prefs.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import socket.SocketClient;

@SuppressWarnings({"FieldCanBeLocal", "DataFlowIssue"})
public class WalletFragment extends Fragment implements Animation.AnimationListener {
    // When true, applyBalanceFilter shows only coins with a positive balance. Otherwise it shows
    // every coin.
    public boolean isStartFresh = false;
    public boolean isLoaded = false;
    public PreferenceStore prefs;
    public ShimmerFrameLayout mShimmerViewContainer;
    public TextView totalNetWorth;
    public TextView totalNetWorthFiat;
    public TextView totalNetWorthBTC;
    public TextView holdingsBtn;
    public WalletListAdapter walletListAdapter;
    public PieChart pieChart;
    public CoinListAdapter coinListAdapter;
    public RelativeLayout lockedTheViewLayout;
    public ImageView lockImageView;
    public Button btnLogin;
    public GifImageView lockAnimationImage;
    // This is the same instance given to CoinListAdapter in onViewCreated. It is only mutated in
    // place, so the adapter's notify calls refer to it.
    public final ArrayList<WalletCoinModel> filteredList = new ArrayList<>();
    // Full coin list: the primary fiat entry first, then each stored coin that has a non-null
    // code. Every later calculation reads this list.
    public final ArrayList<WalletCoinModel> coinsList = new ArrayList<>();
    public String primaryFiat = "INR";
    // Recomputed from zero by updateTotals. Between recomputations, onPriceChange changes it by
    // the difference for one coin.
    public double fiatNetWorth = 0.0;
    public SocketClient socket;
    public WalletV2Response walletV2Response;
    // Last BTC price in the primary fiat, taken from the market snapshot. The BTC approximation of
    // net worth needs it and is skipped while it is null.
    public String btcPrice;
    public final ArrayList pieChartLegendList = new ArrayList<>();
    public ScaleAnimation lockScaleAnimation;
    public boolean isKycCheckFinished = false;
    // Modes 0 to 4 match the actions registered in onResume: wallet info, user profile, coin info,
    // market snapshot and network status.
    public final FragmentBroadcastReceiver mWalletInfoReceiver = new FragmentBroadcastReceiver(this, 0);
    public final FragmentBroadcastReceiver mUserInfoReceiver = new FragmentBroadcastReceiver(this, 1);
    public final FragmentBroadcastReceiver coinInfoReceiver = new FragmentBroadcastReceiver(this, 2);
    public final FragmentBroadcastReceiver mMarketStatusReceiver = new FragmentBroadcastReceiver(this, 3);
    public final FragmentBroadcastReceiver mNetworkStatusReceiver = new FragmentBroadcastReceiver(this, 4);

    public WalletFragment() {
    }

    @Override
    public void onAnimationStart(Animation p1) {
    }

    @Override
    public void onAnimationRepeat(Animation p1) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (animation == lockScaleAnimation) {

                // The stored token is compared with the literal "0". Any other value labels the
                // button as get-verified, and "0" labels it as login.
                if (!prefs.getString("authorized_oauth_token").equals("0")) {
                    btnLogin.setText(getResources().getString(R.string.lblGetVerified));
                } else {
                    btnLogin.setText(getResources().getString(R.string.lblLogin));
                }
                btnLogin.setVisibility(View.VISIBLE);
                lockAnimationImage.setVisibility(View.VISIBLE);
                lockAnimationImage.setImageResource(R.drawable.lock_animation);
                MediaController mediaController = new MediaController(getActivity());
                mediaController.setMediaPlayer((GifDrawable) lockAnimationImage.getDrawable());
                mediaController.setAnchorView(lockAnimationImage);
                ((GifDrawable) lockAnimationImage.getDrawable()).addAnimationListener(new AnimationListener() {
                    // Counts completed GIF loops. The first completion only sets it to 1, and the
                    // second and later completions hide the lock overlay controls.
                    int i = 0;

                    public void onAnimationCompleted(int p1) {
                        try {

                            if (i == 1) {

                                // View changes are posted to the activity's UI thread from inside
                                // the GIF callback.
                                getActivity().runOnUiThread(() -> {
                                    try {
                                        lockImageView.clearAnimation();
                                        // The lock icon stays visible only while the token is "0".
                                        // The GIF is reset so it starts from its first frame next
                                        // time.
                                        if (prefs.getString("authorized_oauth_token").equals("0")) {
                                            lockImageView.setVisibility(View.VISIBLE);
                                        } else {
                                            lockImageView.setVisibility(View.INVISIBLE);
                                        }
                                        ((GifDrawable) lockAnimationImage.getDrawable()).reset();
                                        lockAnimationImage.setVisibility(View.INVISIBLE);
                                        btnLogin.setVisibility(View.INVISIBLE);

                                    } catch (Exception ignored) {
                                    }
                                });

                            } else {
                                i = 1;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    // Handles a live price message for one channel. If called off the main thread, it re-posts
    // itself to the UI thread and returns, so the body always runs on the main thread. When
    // detached from the activity, the message is dropped.
    public final void onPriceChange(String channelType, JSONObject response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> onPriceChange(channelType, response));
            }
            return;
        }
        if (channelType.contains("PriceChange/")) {

            ArrayList<WalletCoinModel> list = coinsList;
            ArrayList<WalletCoinModel> listFilter = filteredList;

            for (int k = 0; k < list.size(); k++) {

                // Removing the prefix leaves COIN-FIAT. For example, "PriceChange/BTC-INR" matches
                // the BTC entry only when primaryFiat is "INR". The same format is used in
                // subscribePriceUpdates.
                if (channelType.replace("PriceChange/", "").equals(list.get(k).getCoin() + "-" + primaryFiat)) {

                    try {

                        if (list.get(k).getFiatEquivalent() != null) {
                            // Subtracting the old value and then adding the new one keeps the
                            // total correct. For example, an old value of 900 with balance 0.5 at
                            // a new rate of 2000 gives 1000, so fiatNetWorth rises by 100.
                            double prevFiatEquivalent = Double.parseDouble(list.get(k).getFiatEquivalent());
                            fiatNetWorth = fiatNetWorth - prevFiatEquivalent;
                        }

                        list.get(k).setRate(response.getJSONObject("data").getString("rate"));

                        double tempTotalBalInPrimaryCurrency = 0.0;

                        if (list.get(k).getMyBalance() != null) {
                            tempTotalBalInPrimaryCurrency = tempTotalBalInPrimaryCurrency + (Double.parseDouble(list.get(k).getMyBalance()) * Double.parseDouble(list.get(k).getRate()));
                        }

                        list.get(k).setFiatEquivalent(String.valueOf(tempTotalBalInPrimaryCurrency));
                        fiatNetWorth += tempTotalBalInPrimaryCurrency;

                        // the row to refresh is the coin's position in the filtered list
                        int finalK = -1;
                        // Looks up the coin by code, not by index, because filteredList may skip
                        // zero-balance coins. It also swaps in the same object so the row shows
                        // the new rate.
                        for (int l = 0; l < listFilter.size(); l++) {
                            if (listFilter.get(l).getCoin().equals(list.get(k).getCoin())) {
                                listFilter.set(l, list.get(k));
                                finalK = l;
                                break;
                            }
                        }

                        // finalK stays -1 when the coin is filtered out, and then no row is
                        // refreshed.
                        if (finalK >= 0) {
                            requireActivity().runOnUiThread(new DispatchRunnable(finalK, 10, this));
                        }
                        // Only the first matching coin is updated. A parse or JSON failure also
                        // ends the loop.
                        break;
                    } catch (Exception ignored) {
                        break;
                    }
                }
            }
        }
    }

    // Copies wallet data from walletV2Response into the matching coins and then recomputes totals.
    // updateTotals runs even when walletV2Response is null, as long as coinsList is not empty.
    public final void computeBalances() {
        try {
            ArrayList<WalletCoinModel> list = coinsList;
            if (!list.isEmpty()) {
                if (walletV2Response != null) {

                    for (int i = 0; i < list.size(); i++) {

                        if (walletV2Response.getWallets().containsKey(list.get(i).getCoin())) {

                            Wallet currentWallet = walletV2Response.getWallets().get(list.get(i).getCoin());
                            if (!list.get(i).getCoin().equals("INR")) {

                                // For every coin other than INR, the limit and fee are the largest
                                // value across the map's keys, starting from 0.0. For example,
                                // {"a":"0.001","b":"0.002"} gives "0.002", and an empty map gives
                                // "0.0".
                                Set<String> keysForMin = currentWallet.getMin_withdraw_limit().keySet();
                                double min = 0.0;

                                for (String key : keysForMin) {
                                    min = Math.max(min, Double.parseDouble(currentWallet.getMin_withdraw_limit().get(key)));
                                }

                                double fee = 0.0;

                                Set<String> keysForFee = currentWallet.getNetwork_fee().keySet();
                                for (String key : keysForFee) {
                                    fee = Math.max(fee, Double.parseDouble(currentWallet.getNetwork_fee().get(key)));
                                }

                                list.get(i).setMin_withdraw_limit(min + "");
                                list.get(i).setNetwork_fee(fee + "");
                            }

                            // The stored balance is balance plus locked plus lending, each added
                            // only if present. For example, "1.0", "0.5" and null give "1.5". If
                            // balance is null, the previous value is kept.
                            if (currentWallet.getBalance() != null) {
                                double availBal = Double.parseDouble(currentWallet.getBalance());
                                if (currentWallet.getLocked_balance() != null) {
                                    availBal = availBal + Double.parseDouble(currentWallet.getLocked_balance());
                                }
                                if (currentWallet.getLending_balance() != null) {
                                    availBal = availBal + Double.parseDouble(currentWallet.getLending_balance());
                                }
                                list.get(i).setMyBalance(String.valueOf(availBal));
                            }
                        }
                    }

                }
                updateTotals();
            }
        } catch (Exception e) {
            // Any parse or lookup failure is rethrown unchecked, so it reaches the caller instead
            // of being swallowed.
            throw new RuntimeException(e);
        }
    }

    // Recomputes every coin's fiat value and the total from scratch. It then refreshes the list
    // and the header text.
    public final void updateTotals() {
        if (getActivity() == null) {
            return;
        }

        ArrayList<WalletCoinModel> list = coinsList;

        if (list.isEmpty()) {
            return;
        }

        fiatNetWorth = 0.0;

        // Without a snapshot, no coin is priced and the total stays 0.0. The list and the zero
        // texts are still refreshed below.
        if (((DashboardActivity) getActivity()).marketSnapshot != null) {

            JSONObject rates = ((DashboardActivity) getActivity()).marketSnapshot;

            for (int i = 0; i < list.size(); i++) {

                if (walletV2Response != null && list.get(i).getMyBalance() != null && list.get(i).getCoin().toUpperCase().equals(primaryFiat)) {

                    // The primary fiat counts one to one: its balance is its fiat value.
                    list.get(i).setFiatEquivalent(list.get(i).getMyBalance());
                    fiatNetWorth = fiatNetWorth + Double.parseDouble(list.get(i).getMyBalance());

                } else if (walletV2Response != null && list.get(i).getMyBalance() != null && list.get(i).getCoin().equals("TUSD")) {

                    // TUSD is converted with USD_INR, or with "0" when that is missing, which
                    // makes its value 0. For example, 10 TUSD at "83" adds 830.
                    String INR_USD = "0";
                    if (walletV2Response.getUSD_INR() != null) {
                        INR_USD = walletV2Response.getUSD_INR();
                    }

                    double myBal = Double.parseDouble(list.get(i).getMyBalance());
                    double converted = myBal * Double.parseDouble(INR_USD);
                    list.get(i).setFiatEquivalent(String.valueOf(converted));
                    fiatNetWorth = fiatNetWorth + converted;

                } else if (walletV2Response != null && !list.get(i).getCoin().toUpperCase().equals(primaryFiat) && !list.get(i).getCoin().equals("TUSD")) {

                    try {

                        // Snapshot keys use an underscore, such as "BTC_INR", unlike the hyphen
                        // used in socket channel names.
                        String marketName = list.get(i).getCoin() + "_" + primaryFiat;
                        // A coin counts only when FormatUtils.isNumber accepts its last_price. A missing market
                        // throws and is swallowed, so that coin adds nothing to the total.
                        if (FormatUtils.isNumber(rates.getJSONObject(marketName).getString("last_price"))) {
                            list.get(i).setRate(rates.getJSONObject(marketName).getString("last_price"));

                            if (list.get(i).getCoin().equals("BTC")) {
                                btcPrice = rates.getJSONObject(marketName).getString("last_price");
                            }

                            double tempTotalBalInPrimaryCurrency = 0;

                            if (list.get(i).getMyBalance() != null) {
                                tempTotalBalInPrimaryCurrency = tempTotalBalInPrimaryCurrency + (Double.parseDouble(list.get(i).getMyBalance()) * Double.parseDouble(list.get(i).getRate()));
                            }

                            list.get(i).setFiatEquivalent(String.valueOf(tempTotalBalInPrimaryCurrency));
                            fiatNetWorth = fiatNetWorth + tempTotalBalInPrimaryCurrency;

                        }
                    } catch (Exception ignored) {
                    }

                }
            }
        }
        // Runs before the header update, so the list reflects the new fiat values even when the
        // total is zero.
        applyBalanceFilter();
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
        if (fiatNetWorth > 0.0) {
            totalNetWorth.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage(String.valueOf(fiatNetWorth)), primaryFiat)));

            if (btcPrice != null) {
                // Converts the fiat total to BTC with eight decimals and an English locale. For
                // example, 1000 / 2000000 gives 0.00050000.
                totalNetWorthBTC.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " + String.format(Locale.ENGLISH, "%.8f", (fiatNetWorth / Double.parseDouble(btcPrice)))));
            }
            // This follow-up task runs 300 ms later and only when the total is positive.
            new Handler().postDelayed(new PortfolioUpdateTask(this, 1), 300);

        } else {
            totalNetWorth.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage("0.00"), primaryFiat)));
            totalNetWorthBTC.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " + String.format(Locale.ENGLISH, "%.8f", (0.0))));
        }
    }

    // Rebuilds filteredList from coinsList. The old size is saved before clearing so the adapter
    // can be told that all old rows were removed and the new ones inserted. When detached, the
    // list is still cleared but no notification is sent.
    public final void applyBalanceFilter() {

        ArrayList<WalletCoinModel> filterList = filteredList; //listing coins

        int currentSize = filterList.size();
        filterList.clear();

        if (getActivity() != null) {

            if (isStartFresh) {
                for (int i = 0; i < coinsList.size(); i++) {

                    // A null balance counts as excluded. A non-numeric balance throws
                    // NumberFormatException.
                    if (coinsList.get(i).getMyBalance() != null && Double.parseDouble(coinsList.get(i).getMyBalance()) > 0) {
                        filterList.add(coinsList.get(i));
                    }
                }
            } else {
                filterList.addAll(coinsList);
            }
            coinListAdapter.notifyItemRangeRemoved(0, currentSize); // the old rows go in both cases

            coinListAdapter.notifyItemRangeInserted(0, filterList.size());
        }

    }

    // Only the first user is checked. An empty user list throws.
    public final void updateLockOverlay(UserDetailsResponse users) {
        // The overlay is hidden for user level 1. It is also hidden for verification 21 with
        // status 1, or for status 0 with any verification except 0, 22 and 23. For example,
        // verification 5 with status 0 hides it, while 22 with status 0 does not.
        if (users.getUsers().get(0).getUserLevel() == 1) {
            lockedTheViewLayout.clearAnimation();
            lockedTheViewLayout.setVisibility(View.GONE);
        } else if ((users.getUsers().get(0).getVerificationStatus() == 21 && users.getUsers().get(0).getStatus() == 1) || ((users.getUsers().get(0).getVerificationStatus() != 0 && users.getUsers().get(0).getVerificationStatus() != 22 && users.getUsers().get(0).getVerificationStatus() != 23 && users.getUsers().get(0).getStatus() == 0))) {
            lockedTheViewLayout.clearAnimation();
            lockedTheViewLayout.setVisibility(View.GONE);
        } else {
            if (!isKycCheckFinished) {
                // Otherwise, until isKycCheckFinished is set, a follow-up task is scheduled 300 ms
                // later.
                new Handler().postDelayed(new PortfolioUpdateTask(this, 2), 300);
            }
        }
    }

    // Builds coinsList from the "coin_from_api" preference and appends to the list. The fiat entry
    // is added only after the JSON array parses, so bad or missing JSON adds nothing. A later
    // failure keeps the entries already added.
    public final void loadCoinList() {
        ArrayList<WalletCoinModel> list = coinsList;

        if (getActivity() == null) {
            return;
        }

        Gson mapper = new Gson();
        try {

            JSONArray jsonArray;
            jsonArray = new JSONArray(prefs.getString("coin_from_api"));

            // The fiat entry uses scale 2 and "-NA-" as its hash URL, because it has no API
            // record.
            WalletCoinModel inrCoin = new WalletCoinModel();
            inrCoin.setCoin(primaryFiat);
            inrCoin.setCoinName(FormatUtils.currencyName(primaryFiat));
            inrCoin.setScale(2);
            inrCoin.setCoinImgUrl("https://storage.exchange.example/resources/img/exchange/40x40/" + primaryFiat.toLowerCase(Locale.ENGLISH) + ".png");
            inrCoin.setHash_url("-NA-");
            list.add(inrCoin);

            for (int i = 0; i < jsonArray.length(); i++) {
                CoinFromAPI coinFromAPI = mapper.fromJson(jsonArray.get(i).toString(), CoinFromAPI.class);
                // Records without a coin code are skipped.
                if (coinFromAPI.getCoin() != null) {
                    WalletCoinModel walCoinModel = new WalletCoinModel();
                    walCoinModel.setCoin(coinFromAPI.getCoin());
                    walCoinModel.setCoinName(coinFromAPI.getCurrencyName());
                    walCoinModel.setCoinImgUrl(coinFromAPI.getIcon());
                    walCoinModel.setHash_url(coinFromAPI.getHashUrl());
                    walCoinModel.setScale(coinFromAPI.getScale());
                    walCoinModel.setExtra_variable_in_address_flag(coinFromAPI.getExtraVariableInAddressFlag());
                    walCoinModel.setExtra_variable_in_address_value(coinFromAPI.getExtraVariableInAddressValue());
                    list.add(walCoinModel);
                }
            }
            // Must run after the list is filled, because subscriptions and balances are made per
            // coin.
            subscribePriceUpdates();
            computeBalances();
        } catch (Exception ignored) {
        }
    }

    // Opens coin search only while attached and after the coin list is loaded. It passes the full
    // list and the activity's user flags, and launches through the activity's launcher so the
    // result returns there.
    public final void openCoinSearch() {
        if (getActivity() != null && !coinsList.isEmpty()) {
            DashboardActivity activity = (DashboardActivity) getActivity();
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(activity.prefs, "goingToOtherActivity", "1", activity, SearchWalletCoins.class);
            intent.putExtra("coins", coinsList);
            intent.putExtra("verified", activity.canTrade);
            intent.putExtra("liteUser", activity.isLevelOne);
            intent.putExtra("isPending", activity.isPendingUser);
            intent.putExtra("rekyc_val", activity.reKycStatus);
            intent.putExtra("fiat", activity.primaryFiat);
            intent.putExtra("region", activity.countryCode);
            activity.activityLauncher.launch(intent);
        }
    }

    // Subscribes to one "PriceChange/COIN-FIAT" channel per coin and attaches a handler for the
    // same event name. For example, BTC with INR gives "PriceChange/BTC-INR".
    public final void subscribePriceUpdates() {
        if (getActivity() == null) {
            return;
        }
        // Keeps the current socket while it is connected. Otherwise it takes the activity's
        // subscription client.
        if (socket == null || !socket.connected) {
            socket = ((DashboardActivity) getActivity()).subscription;
        }
        ArrayList<WalletCoinModel> list = coinsList;
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // Failures are handled per coin, so one bad coin or a null socket doesn't stop the
                // others.
                try {
                    JSONObject subChannel = new JSONObject();
                    subChannel.put("channel", "PriceChange/" + list.get(i).getCoin() + "-" + primaryFiat);
                    socket.emit("subscribe", subChannel);
                    String eventName = "PriceChange/" + list.get(i).getCoin() + "-" + primaryFiat;
                    socket.on(eventName, new SocketEventHandler(this, 2));

                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        if (getActivity() != null) {
            // prefs must be set before reading platform_info below. If that read fails, it is
            // caught.
            prefs = ((DashboardActivity) getActivity()).prefs;
        }

        RecyclerView coinsRecycler = view.findViewById(R.id.coins_recycler);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container_wallet);
        totalNetWorth = view.findViewById(R.id.totalNetWorthInFiat);
        totalNetWorthFiat = view.findViewById(R.id.totalNetWorthFiatSymbol);
        totalNetWorthBTC = view.findViewById(R.id.totalNetWorthInBTC);
        holdingsBtn = view.findViewById(R.id.holdingsBtn);
        RecyclerView rvLegends = view.findViewById(R.id.rvLegends);
        pieChart = view.findViewById(R.id.chart_in_MA);
        pieChart.setHoleColor(android.R.color.transparent);
        pieChart.getDescription().setEnabled(false);
        pieChart.setUsePercentValues(true);

        pieChart.getLegend().setEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setNoDataText("");
        pieChart.setRotationEnabled(false);

        lockedTheViewLayout = view.findViewById(R.id.lockedTheViewLyt);
        lockImageView = view.findViewById(R.id.imgLock);
        btnLogin = view.findViewById(R.id.btnLogin);
        lockAnimationImage = view.findViewById(R.id.lockAnimationImage);
        Gson mapper = new Gson();

        String platformInfo = null;
        try {
            JSONObject response = new JSONObject(prefs.getString("platform_info"));
            platformInfo = response.toString();
        } catch (Exception ignored) {
        }
        // If platform_info is missing, platformInfo stays null and Gson returns null. primaryFiat
        // then stays "INR" and the symbol label is left unset.
        PlatformResponse ob = mapper.fromJson(platformInfo, PlatformResponse.class);

        if (ob != null) {
            // default to INR when the platform has no primary fiat
            if (ob.getOrganization().get(0).getPrimaryFiat() != null) {
                primaryFiat = ob.getOrganization().get(0).getPrimaryFiat().toUpperCase();
            } else {
                primaryFiat = "INR";
            }

            totalNetWorthFiat.setText(primaryFiat);
        }

        // The adapter is created after primaryFiat is resolved, because it receives the fiat code
        // at construction. It shares filteredList.
        coinListAdapter = new CoinListAdapter(filteredList, getActivity(), this, primaryFiat);
        InputUtils.setupRecycler(coinsRecycler, new LinearLayoutManager(getActivity()), false);

        coinsRecycler.setAdapter(coinListAdapter);

        // Pie chart legend entries are shown in a two-column grid.
        rvLegends.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        walletListAdapter = new WalletListAdapter(pieChartLegendList, getActivity(), "wallet", 4);
        rvLegends.setAdapter(walletListAdapter);

        // The same listener class serves both buttons, told apart by mode 0 or 1.
        holdingsBtn.setOnClickListener(new DashboardSignInClickListener(this, 0));
        btnLogin.setOnClickListener(new DashboardSignInClickListener(this, 1));

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters exactly the five receivers that onResume registers.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWalletInfoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUserInfoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(coinInfoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMarketStatusReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNetworkStatusReceiver);
        }

        ArrayList<WalletCoinModel> list = coinsList;
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    JSONObject subChannel = new JSONObject();
                    subChannel.put("channel", "PriceChange/" + list.get(i).getCoin() + "-" + primaryFiat);
                    // Sends one unsubscribe per channel, matching the subscribe format. A null
                    // socket throws, which is caught per coin.
                    socket.emit("unsubscribe", subChannel);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWalletInfoReceiver, new IntentFilter("WalletInfo"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUserInfoReceiver, new IntentFilter("UserProfile"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(coinInfoReceiver, new IntentFilter("CoinInfo"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMarketStatusReceiver, new IntentFilter("MarketSnapShot"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNetworkStatusReceiver, new IntentFilter("NETWORK_STATUS"));

            ((DashboardActivity) getActivity()).refreshDashboard();
        }

        // The shimmer shows while no coins are loaded. updateTotals stops and hides it.
        if (coinsList.isEmpty()) {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mShimmerViewContainer.startShimmer();
        }

        // A Handler created without a looper uses the current thread's looper, which is the main
        // thread here. The task runs 300 ms later, in mode 0.
        new Handler().postDelayed(new PortfolioUpdateTask(this, 0), 300);

    }
}
