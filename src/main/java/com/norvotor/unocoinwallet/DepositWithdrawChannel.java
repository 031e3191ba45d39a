/*
 * Shows one coin's balances and its list of deposit or withdraw channels, then opens the screen
 * that handles the chosen channel. onCreate reads type, coin, fiat, region and the coin model from
 * the launching intent and builds the views, adapters and a network-picker sheet. onResume draws
 * balances from the wallet JSON cached in preferences, requests fresh wallet, channel and
 * reference data, and shows or hides the disabled-channel notice from the cached profile.
 * selectChannel takes an index into the channel list, loads that coin's networks from the cached
 * asset list, and either calls openChannelActivity at once or shows the sheet first;
 * openChannelActivity picks the target screen by the channel slug. Results from launched screens
 * come back through onBusEvent, which either passes them to the caller and finishes, or sets a
 * flag that the next onResume acts on.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import app.adapters.CoinListAdapter;
import app.adapters.WalletListAdapter;
import api.ApiClient;
import api.WalletApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;

/**
 * Relies on members it inherits from BaseActivity, such as getPrefs, vibrate, checkSecretPin,
 * trackEventWithParams and activityLauncher; onBusEvent overrides a base hook that receives
 * ActivityResult values.
 */
public class DepositWithdrawChannel extends BaseActivity {

    public LinearLayout fiatLayout, otherLayout, disabledLayout;
    public TextView coinSymbol, coinName, coinHoldings, coinCodeSymbol, fiatEquivalent, fiatSymbol;

    public SwipeRefreshLayout swipeRefresh;
    public GifImageView loaderView;
    public TextView availableBalanceText, availableBalanceSummary, lockedBalanceText, lockedBalanceSummary, lendingBalanceText;
    public ImageView coinImage;
    public PreferenceStore preferences;
    /**
     * Copied from the launching intent in onCreate; type and coin are compared with equals
     * throughout, so the intent must supply both.
     */
    public String type, fiat, region, coin;
    /**
     * Sum of the available, locked and lending amounts for coin, rebuilt from scratch on each
     * updateBalances call.
     */
    public double balance = 0.0;
    public RelativeLayout buttonLayout;
    public WalletApi walletApi;
    /**
     * Filled once in onCreate from type and coin: eight modes for an INR deposit, four for an INR
     * withdraw, one for USDT in either direction, and none for any other coin.
     */
    public final ArrayList paymentModes = new ArrayList();
    /**
     * Backs channelAdapter; selectChannel reads ProcessedChannelModel entries from it by position,
     * and onResume checks its size for the single-channel auto-close.
     */
    public final ArrayList channels = new ArrayList();
    /**
     * Backs disabledChannelAdapter; it must be empty for onResume to auto-close a single-channel
     * screen.
     */
    public final ArrayList disabledChannels = new ArrayList();
    public WalletCoinModel walletCoin;
    public WalletListAdapter channelAdapter;
    public WalletListAdapter disabledChannelAdapter;
    public RecyclerView channelRecycler;
    public RecyclerView disabledChannelRecycler;
    public TextView modeLabel, refCountText, disabledText;
    public Button addReferenceButton;
    /**
     * While false, every onResume requests the channel list again through fetchWallet; once true,
     * onResume checks the auto-close rule instead.
     */
    public boolean walletLoaded = false;
    /**
     * Set by onBusEvent when a result carries the reference message; the next onResume clears it
     * and opens the reference list, but only when a cached wallet exists.
     */
    public boolean referenceRequested = false;
    public final HashMap queryParams = new HashMap();

    /**
     * Networks for the current coin, shared with networkAdapter inside the bottom sheet;
     * selectChannel empties and refills it on every call and reports the removed and inserted
     * ranges to the adapter.
     */
    public final ArrayList networks = new ArrayList();
    public CoinListAdapter networkAdapter;
    /**
     * Channel last chosen in selectChannel; openChannelActivity switches on its slug, so it must
     * be set before that call. It starts as an empty model.
     */
    public ProcessedChannelModel selectedChannel = new ProcessedChannelModel();
    /**
     * Built once in onCreate and reused; selectChannel fills its list and shows it when a coin has
     * other than one network.
     */
    public BottomSheetDialog channelSheet;

    /**
     * Registered for the maintenance action in onResume and unregistered in onPause, so it only
     * receives broadcasts while this screen is in the foreground.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 11);

    /**
     * Position of the network used when only one exists, and for the slugs that skip the sheet.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Static accessors let code holding a reference to this activity read its coin and type.
     */
    public static String getCoin(DepositWithdrawChannel channel) {
        return channel.coin;
    }

    public static String getType(DepositWithdrawChannel channel) {
        return channel.type;
    }

    /**
     * Order matters here: views are found before adapters are attached and before the visibility
     * switches, and walletCoin must be non-null because its getters fill the header text.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_withdraw_channel);

        preferences = getPrefs();
        // Missing extras leave these fields null; type and coin are dereferenced with equals
        // later, so both are required.
        type = getIntent().getStringExtra("type");
        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        coin = getIntent().getStringExtra("coin");

        // Serializable coin model supplying the icon name, display names, formatting scale and the
        // hash URL passed to history.
        walletCoin = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");

        setupToolbar(false);
        createGeneralDialog(this);
        // Any type other than "deposit" is titled, and later treated, as a withdraw.
        setTitle(type.equals("deposit") ?
                (coin + " " + getResources().getString(R.string.lblDeposit))
                : (coin + " " + getResources().getString(R.string.lblWithdraw))
        );
        walletApi = ApiClient.create(getApplicationContext());

        setToolbarIcon("1");

        swipeRefresh = findViewById(R.id.swipe_container);
        loaderView = findViewById(R.id.loaderIcon);

        coinImage = findViewById(R.id.coin_img);
        coinSymbol = findViewById(R.id.coin_symbol);
        coinName = findViewById(R.id.coin_name);
        coinHoldings = findViewById(R.id.coin_holdings);
        coinCodeSymbol = findViewById(R.id.coin_code_symbol);
        fiatEquivalent = findViewById(R.id.fiat_equivalent);
        fiatSymbol = findViewById(R.id.fiat_symbol);

        lockedBalanceText = findViewById(R.id.textOfMyOpenOrders);
        availableBalanceText = findViewById(R.id.textOfMyAvailable);
        lendingBalanceText = findViewById(R.id.textOfMyLendingBalance);

        channelRecycler = findViewById(R.id.channelRecycler);
        disabledChannelRecycler = findViewById(R.id.channel_disabled_recycler);
        disabledLayout = findViewById(R.id.channel_disabled_lyt);

        // Both lists use the same adapter class and mode value 3; they differ only in the list
        // each shows.
        channelAdapter = new WalletListAdapter(channels, this, fiat, 3);

        channelRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        channelRecycler.setNestedScrollingEnabled(false);
        channelRecycler.setAdapter(channelAdapter);

        disabledChannelAdapter = new WalletListAdapter(disabledChannels, this, fiat, 3);
        disabledChannelRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        disabledChannelRecycler.setNestedScrollingEnabled(false);
        disabledChannelRecycler.setAdapter(disabledChannelAdapter);
        modeLabel = findViewById(R.id.lblMode);
        buttonLayout = findViewById(R.id.btnLyt);
        otherLayout = findViewById(R.id.lytForOther);
        fiatLayout = findViewById(R.id.lytForFiat);
        addReferenceButton = findViewById(R.id.idButtonAddReferenceNumber);

        availableBalanceSummary = findViewById(R.id.textOfMyAvailable1);
        lockedBalanceSummary = findViewById(R.id.textOfMyOpenOrders1);
        refCountText = findViewById(R.id.idRefCount);
        refCountText.setVisibility(View.GONE);
        disabledText = findViewById(R.id.channel_disabled_text);
        // The cast needs the badge background to be a GradientDrawable, otherwise a
        // ClassCastException ends onCreate; recolouring the drawable tints the badge shape in
        // place.
        GradientDrawable d = (GradientDrawable) refCountText.getBackground();
        d.setColor(getResources().getColor(R.color.orange_700));

        // The click-here text is wrapped in coloured, underlined HTML, passed as the format
        // argument of the singular plural string and rendered with Html.fromHtml; the whole text
        // view takes the click.
        String resend = "<font color='#3DBFB8'><u>" + getResources().getString(R.string.lblClickHere) + "</u></font>";
        String disabledStr =
                getResources().getQuantityString(R.plurals.staticDepoKycIndoStr,1, resend);
        disabledText.setText(Html.fromHtml(disabledStr));
        channelSheet = new BottomSheetDialog(this);
        // Passing -1 leaves the sheet without a width cap, so it can span the screen.
        channelSheet.getBehavior().setMaxWidth(-1);
        final View view = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView rc = view.findViewById(R.id.generic_recycler);
        networkAdapter = new CoinListAdapter(networks, this, coin, "channels", type);
        InputUtils.setupRecycler(rc, new LinearLayoutManager(getApplicationContext()), false);
        rc.setAdapter(networkAdapter);
        TextView header = view.findViewById(R.id.titleOfDropDown);
        header.setText(getResources().getString(R.string.staticChooseNetworkHeader));
        TextView cancel = view.findViewById(R.id.bottom_cancel);
        cancel.setOnClickListener(new DepositChannelClickListener(this, 2));
        channelSheet.setContentView(view);
        // Back presses and outside taps do not dismiss the sheet.
        channelSheet.setCancelable(false);


        // Pull-to-refresh starts disabled; the listener set later only fires once the view is
        // enabled.
        swipeRefresh.setEnabled(false);

        // The icon URL is the base URL plus the lower-cased coin code and .png, so BTC gives
        // btc.png; any exception here leaves the image view unchanged.
        try {
            Glide.with(this)
                    .load(FormatUtils.coinIconBaseUrl(this) + walletCoin.getCoin().toLowerCase() + ".png")
                    .into(coinImage);
        } catch (Exception e) {
        }

        coinSymbol.setText(walletCoin.getCoin());
        coinName.setText(walletCoin.getCoinName());
        coinCodeSymbol.setText(walletCoin.getCoin());
        fiatSymbol.setText(fiat);

        // A fiat wallet (coin equals fiat) shows the fiat layout without the fiat-equivalent line,
        // and onResume decides its disabled-channel notice; crypto wallets hide that notice here.
        if (coin.equals(fiat)) {
            fiatEquivalent.setVisibility(View.INVISIBLE);
            fiatSymbol.setVisibility(View.INVISIBLE);
            fiatLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);
        } else {
            fiatLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
            disabledLayout.setVisibility(View.GONE);
        }

        // The string "0" marks that no profile is cached. A profile that fails to parse as JSON
        // leaves profileJson null, and Gson then returns null for it.
        if (!preferences.getString("user_profile").equals("0")) {
            Gson gson = new Gson();
            String profileJson = null;
            try {
                profileJson = new JSONObject(preferences.getString("user_profile")).toString();
            } catch (Exception ignored) {
            }
            UserDetailsResponse userDetailsResponse = gson.fromJson(profileJson, UserDetailsResponse.class);


        }

        // Only an INR deposit shows the button layout holding the add-reference button; every
        // withdraw hides it.
        boolean isDeposit = type.equals("deposit");
        if (isDeposit) {
            modeLabel.setText(getResources().getString(R.string.lblDepositMode));
            buttonLayout.setVisibility(View.GONE);
            if (coin.equals("INR")) {
                buttonLayout.setVisibility(View.VISIBLE);
                paymentModes.add("BANK");
                paymentModes.add("MOBIKWIK");
                paymentModes.add("MOBIKWIK_PG");
                paymentModes.add("IMPS/UPI");
                paymentModes.add("AIRPAY_UPI");
                paymentModes.add("PAYSHARP_UPI");
                paymentModes.add("PAYSHARP_UPI_COLLECTION");
                paymentModes.add("BOB_VIRTUAL_ACC_DEPOSIT");
            } else {
                if (coin.equals("USDT")) {
                    paymentModes.add("AIRTM");
                }
            }
        } else {
            modeLabel.setText(getResources().getString(R.string.lblWithdrawMode));
            buttonLayout.setVisibility(View.GONE);
            if (coin.equals("INR")) {
                paymentModes.add("BANK");
                paymentModes.add("PAYTM_PAYOUT");
                paymentModes.add("SAFEXPAY_PAYOUT");
                paymentModes.add("PAYSHARP_PAYOUT");
            } else {
                if (coin.equals("USDT")) {
                    paymentModes.add("AIRTM");
                }
            }
        }

        // Listener indices: 0 for the add-reference button, 1 for the disabled-notice text, 2 for
        // the sheet's cancel view.
        addReferenceButton.setOnClickListener(new DepositChannelClickListener(this, 0));

        swipeRefresh.setOnRefreshListener(new UiCallbacks(this, 14));

        disabledText.setOnClickListener(new DepositChannelClickListener(this, 1));

        // Registering with this activity as lifecycle owner makes the dispatcher drop the callback
        // when the activity is destroyed.
        ActivityBackHandler activityBackPressedHandler = new ActivityBackHandler(this, 6);
        getOnBackPressedDispatcher().addCallback(this, activityBackPressedHandler);

    }

    /**
     * Requests deposit or withdraw channels with the stored OAuth token sent as a Bearer header,
     * after showing the loader; the response goes to a DepositChannelCallback with index 1. Any
     * type other than "deposit" fetches withdraw channels.
     */
    public final void fetchWallet() {
        loaderView.setVisibility(View.VISIBLE);
        (type.equals("deposit") ? walletApi.getDepositChannels("Bearer " + preferences.getString("authorized_oauth_token")) : walletApi.getWithdrawChannels("Bearer " + preferences.getString("authorized_oauth_token")))
                .enqueue(new DepositChannelCallback(this, 1));
    }

    /**
     * Inflates the history menu; its history item and the home button are handled in
     * onOptionsItemSelected.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history, menu);
        return true;
    }

    /**
     * index must be valid for channels, or get throws before any screen opens.
     */
    public final void selectChannel(int index) {
        vibrate();
        // Clearing first means a second tap never appends to the previous channel's networks; the
        // removed range is reported so the sheet redraws.
        if (!networks.isEmpty()) {
            int size = networks.size();
            networks.clear();
            networkAdapter.notifyItemRangeRemoved(0, size);
        }
        selectedChannel = (ProcessedChannelModel) channels.get(index);
        Gson gson = new Gson();
        try {
            // Scans the cached asset list for the entry whose coin equals coin and copies its
            // networks; a missing or malformed cache is printed and leaves networks empty.
            JSONArray assetsArray = new JSONArray(preferences.getString("coin_from_api"));
            for (int i = 0; i < assetsArray.length(); i++) {
                CoinFromAPI walletCoinModel = gson.fromJson(assetsArray.getJSONObject(i).toString(), CoinFromAPI.class);
                if (walletCoinModel.getCoin().equals(coin)) {
                    if (networks.size() > 1) {
                        int size = networks.size();
                        networks.clear();
                        networkAdapter.notifyItemRangeRemoved(0, size);
                    }
                    networks.addAll(walletCoinModel.getSupportingNetworkType());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For CD and CW, exactly one network opens the next screen at once; zero or several
        // networks report the inserted range and show the sheet, so with zero the sheet opens
        // empty.
        if (selectedChannel.getSlug().equals("CD") || selectedChannel.getSlug().equals("CW")) {
            if (networks.size() == 1) {
                openChannelActivity((SupportingNetworkType) networks.get(DEFAULT_INDEX));
            } else {
                networkAdapter.notifyItemRangeInserted(DEFAULT_INDEX, networks.size());
                channelSheet.show();
            }
        } else if (selectedChannel.getSlug().equals("MOB") || selectedChannel.getSlug().equals("CDOM")) {
            // MOB and CDOM always use the first network. With no match for the coin in
            // "coin_from_api", the screen opens without a network.
            openChannelActivity(networks.isEmpty() ? null : (SupportingNetworkType) networks.get(DEFAULT_INDEX));
        } else {
            // Every other slug opens its screen without a network.
            openChannelActivity(null);
        }
    }

    /**
     * Returns true for every item, consuming it. Home passes result 101 with a do_nothing message
     * up to the caller and closes.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "do_nothing"));
            finish();//finishing activity
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();

            preferences.putString("goingToOtherActivity", "1");

            Intent history;

            // Only INR uses the fiat history screen with DEPOSIT or WITHDRAW; every other coin,
            // including other fiat codes, goes to the crypto history with RECEIVE or SEND and the
            // coin's hash URL.
            if (coin.equals("INR")) {
                history = new Intent(this, FiatWalletTransactionHistory.class);
                history.putExtra("fiat", fiat);
                history.putExtra("coin", coin);
                if (type.equals("deposit")) {
                    history.putExtra("path", "DEPOSIT");
                } else {
                    history.putExtra("path", "WITHDRAW");
                }
            } else {
                history = new Intent(this, WalletTransactionHistory.class);
                history.putExtra("fiat", fiat);
                history.putExtra("coin", coin);
                history.putExtra("hash", walletCoin.getHash_url());
                if (type.equals("deposit")) {
                    history.putExtra("path", "RECEIVE");
                } else {
                    history.putExtra("path", "SEND");
                }
            }

            activityLauncher.launch(history);
        }
        return true;
    }

    /**
     * Works from the first user in the cached profile, and returns true when no profile is cached.
     * Verification status 21 with status 1 gives true; every other case returns whether the user
     * level differs from 1, so level 2 with status 0 gives true and level 1 gives false. The
     * profile must parse and list at least one user, since get(0) is read directly.
     */
    public final boolean isVerificationComplete() {
        if (preferences.getString("user_profile").equals("0")) {
            return true;
        }
        Gson gson = new Gson();
        String profileJson = null;
        try {
            profileJson = new JSONObject(preferences.getString("user_profile")).toString();
        } catch (JSONException ignored) {
        }
        UserDetailsResponse userDetailsResponse = gson.fromJson(profileJson, UserDetailsResponse.class);
        if (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 21 &&
                userDetailsResponse.getUsers().get(0).getStatus() == 1) {
            return true;
        } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus() != 0 &&
                userDetailsResponse.getUsers().get(0).getVerificationStatus() != 22 &&
                userDetailsResponse.getUsers().get(0).getVerificationStatus() != 23 &&
                userDetailsResponse.getUsers().get(0).getStatus() == 0) {
            return userDetailsResponse.getUsers().get(0).getUserLevel() != 1;
        }
        return userDetailsResponse.getUsers().get(0).getUserLevel() != 1;
    }

    /**
     * Maps selectedChannel's slug to a target screen and always passes fiat, region, coin and
     * coin_data, plus slug-specific extras. A slug with no case launches nothing, though the
     * preference has already been written.
     */
    public final void openChannelActivity(SupportingNetworkType network) {
        vibrate();

        preferences.putString("goingToOtherActivity", "1");

        switch (selectedChannel.getSlug()) {
            case "IU":
            case "UBA":
                // Launch failures are caught and ignored in this group, in CD, in the withdraw
                // group and in LNW; the other cases let exceptions propagate.
                try {
                    activityLauncher.launch(new Intent(DepositWithdrawChannel.this, FiatBankDeposit.class)
                            .putExtra("fiat", fiat)
                            .putExtra("region", region)
                            .putExtra("coin", coin)
                            .putExtra("coin_data", walletCoin)
                            .putExtra("channel", selectedChannel.getName())
                            .putExtra("slug", selectedChannel.getSlug())
                            .putExtra("title", selectedChannel.getDisplayName())
                            .putExtra("minimum_deposit",  selectedChannel.getMin_inr_deposit())
                            .putExtra("maximum_deposit",  selectedChannel.getMax_inr_deposit()));
                } catch (Exception e) {
                }
                break;
            case "DC":
            case "NB":
            case "MW":
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, MobikwikFiatDeposit.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("channel", selectedChannel.getName())
                        .putExtra("slug", selectedChannel.getSlug())
                        .putExtra("title", selectedChannel.getDisplayName())
                        .putExtra("fee",  selectedChannel.getFee()));
                break;
            case "PS_UPI":
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, UPIFiatDepositPS.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("title", selectedChannel.getDisplayName())
                        .putExtra("channel", selectedChannel.getName())
                        .putExtra("slug", selectedChannel.getSlug())
                        .putExtra("minimum_deposit",  selectedChannel.getMin_inr_deposit())
                        .putExtra("maximum_deposit",  selectedChannel.getMax_inr_deposit())
                        .putExtra("fee",  selectedChannel.getFee()));
                break;
            case "UPI":
            case "PSC_UPI":
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, UPIFiatDeposit.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("title", selectedChannel.getDisplayName())
                        .putExtra("channel", selectedChannel.getName())
                        .putExtra("slug", selectedChannel.getSlug())
                        .putExtra("minimum_deposit",  selectedChannel.getMin_inr_deposit())
                        .putExtra("maximum_deposit",  selectedChannel.getMax_inr_deposit())
                        .putExtra("fee",  selectedChannel.getFee()));
                break;
            case "VAD":
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, VirtualInstantFiatDeposit.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("channel", selectedChannel.getName())
                        .putExtra("title", selectedChannel.getDisplayName().replace("(Recommended)", ""))
                        .putExtra("slug", selectedChannel.getSlug()));
                break;
            case "AD":
            case "AW":
                // One screen serves both slugs, and this is the only group that receives type.
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, AirtmWithdrawDeposit.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("channel", selectedChannel.getName())
                        .putExtra("type", type));
                break;
            case "CD":
                // CD always puts the network extra, even when it is null.
                Intent depositIntent = new Intent(DepositWithdrawChannel.this, CryptoDepositPage.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("network", network);
                try {
                    activityLauncher.launch(depositIntent);
                } catch (Exception e) {
                }
                break;
            case "MOB":
            case "CDOM":
            case "CW":
            case "NETKI":
                // The whole channel model is passed rather than its name, and network is added
                // only when one was chosen.
                Intent intent = new Intent(DepositWithdrawChannel.this, CryptoWithdrawActivity.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("channel", selectedChannel);
                if (network != null) intent.putExtra("network", network);
                try {
                    activityLauncher.launch(intent);
                } catch (Exception e) {
                }
                break;
            case "LND":
                preferences.putString("goingToOtherActivity", "1");
                // The channel is sent as Gson JSON under lightning_data; fiat and region are read
                // from the intent, the same source the fields were copied from.
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, LightningInvoice.class)
                        .putExtra("lightning_data", (new Gson()).toJson(selectedChannel))
                        .putExtra("fiat", getIntent().getStringExtra("fiat"))
                        .putExtra("region", getIntent().getStringExtra("region"))
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin));
                break;
            case "NEFT":
            case "IMPS":
            case "MBA":
                activityLauncher.launch(new Intent(DepositWithdrawChannel.this, FiatWithdrawActivity.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("channel", selectedChannel.getName())
                        .putExtra("slug", selectedChannel.getSlug())
                        .putExtra("fee",  selectedChannel.getFee()));
                break;
            case "LNW":
                Intent lightningIntent = new Intent(DepositWithdrawChannel.this, CryptoWithdrawActivity.class)
                        .putExtra("fiat", fiat)
                        .putExtra("region", region)
                        .putExtra("coin", coin)
                        .putExtra("coin_data", walletCoin)
                        .putExtra("channel", selectedChannel);
                if (network != null) lightningIntent.putExtra("network", network);
                try {
                    activityLauncher.launch(lightningIntent);
                } catch (Exception e) {
                }
                break;
            case "MOBD":
                // MOBD launches only when walletCoin is non-null; otherwise the tap does nothing.
                if (walletCoin != null){
                    activityLauncher.launch(new Intent(DepositWithdrawChannel.this, RequestCryptoActivity.class)
                            .putExtra("fiat", fiat)
                            .putExtra("region", region)
                            .putExtra("coin", coin)
                            .putExtra("coin_data", walletCoin));
                }

                break;
        }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so each resume starts from an
     * unregistered receiver.
     */
    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    /**
     * Runs on every return to this screen: PIN check, analytics event, receiver registration and
     * verification notice, then the network requests and the cached balances.
     */
    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        HashMap<String, Object> params = new HashMap<>();
        params.put("coin", coin);
        trackEventWithParams("Wallet detail", params);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver,
                new IntentFilter("maintenance"));

        // Only fiat wallets show the disabled-channel notice, and only while verification is
        // incomplete.
        if (coin.equals(fiat)) {
            if (isVerificationComplete()) {
                disabledLayout.setVisibility(View.GONE);
            } else {
                disabledLayout.setVisibility(View.VISIBLE);
            }
        }

        // Fresh wallet data goes to callback index 2; the cached copy below lets balances render
        // without waiting for it.
        walletApi.getWalletV2("Bearer " + preferences.getString("authorized_oauth_token"))
                .enqueue(new DepositChannelCallback(this, 2));

        // The pending reference count is requested only for INR deposits, the case that shows the
        // add-reference button, and this check ignores case.
        if (type.equals("deposit") && coin.equalsIgnoreCase("INR")) {
            walletApi.getPendingReferenceCount("Bearer " + preferences.getString("authorized_oauth_token"))
                    .enqueue(new DepositChannelCallback(this, 3));
        }

        // With no cached wallet ("0"), balances keep their layout values, channels are not fetched
        // and a pending reference request stays set.
        if (!preferences.getString("user_wallet").equals("0")) {
            Gson gson = new Gson();
            String walletJson = null;
            try {
                walletJson = new JSONObject(preferences.getString("user_wallet")).toString();
            } catch (JSONException ignored) {
            }
            // Invalid cached JSON leaves walletJson null, so Gson returns null and updateBalances
            // fails on it.
            WalletV2Response walletV2Response = gson.fromJson(walletJson, WalletV2Response.class);

            updateBalances(walletV2Response);

            if (!walletLoaded) {
                fetchWallet();
            } else {
                // A non-INR screen with one enabled channel and no disabled ones closes with
                // do_nothing on any resume after channels have loaded, for example a coin whose
                // withdraw list holds a single entry.
                if (!coin.equals("INR") && channels.size() == 1 && disabledChannels.isEmpty()) {
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "do_nothing"));
                    finish();
                }
            }

            if (referenceRequested) {
                referenceRequested = false;
                preferences.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(DepositWithdrawChannel.this, ReferenceListActivity.class);
                intent.putExtra("fiat", fiat);
                activityLauncher.launch(intent);
            }
        }
    }
    /**
     * Does nothing when the response has no wallet for coin. Otherwise balance is available plus
     * locked plus lending, skipping null parts: a balance of "1.5", locked "0.25" and null lending
     * give 1.75. Every amount string must parse as a double, or NumberFormatException escapes.
     */
    public final void updateBalances(WalletV2Response walletV2Response) {
        if (walletV2Response.getWallets().containsKey(coin)) {
            // Total holdings include the locked and lending balances when present
            balance = Double.parseDouble(walletV2Response.getWallets().get(coin).getBalance());
            if (walletV2Response.getWallets().get(coin).getLocked_balance() != null) {
                balance += Double.parseDouble(walletV2Response.getWallets().get(coin).getLocked_balance());
            }
            if (walletV2Response.getWallets().get(coin).getLending_balance() != null) {
                balance += Double.parseDouble(walletV2Response.getWallets().get(coin).getLending_balance());
            }
            // Null locked or lending amounts are shown as 0.
            String lockedBalance = walletV2Response.getWallets().get(coin).getLocked_balance() != null ?
                    walletV2Response.getWallets().get(coin).getLocked_balance() : "0";
            String lendingBalance = walletV2Response.getWallets().get(coin).getLending_balance() != null ?
                    walletV2Response.getWallets().get(coin).getLending_balance() : "0";
            // Formatting uses the scale from walletCoin, so walletCoin must be non-null here.
            coinHoldings.setText(
                    FormatUtils.formatAmount(walletCoin.getScale(), balance, coin, fiat)
            );
            availableBalanceText.setText(
                   FormatUtils.formatAmount(walletCoin.getScale(), Double.parseDouble(walletV2Response.getWallets().get(coin).getBalance()), coin, fiat) + " " + coin
            );
            lockedBalanceText.setText(
                    FormatUtils.formatAmount(walletCoin.getScale(), Double.parseDouble(lockedBalance), coin, fiat) + " " + coin
            );
            availableBalanceSummary.setText(
                         FormatUtils.formatAmount(walletCoin.getScale(), Double.parseDouble(walletV2Response.getWallets().get(coin).getBalance()), coin, fiat) + " " + coin
            );
            lockedBalanceSummary.setText(
                         FormatUtils.formatAmount(walletCoin.getScale(), Double.parseDouble(lockedBalance), coin, fiat) + " " + coin
            );
            lendingBalanceText.setText(
                     FormatUtils.formatAmount(walletCoin.getScale(), Double.parseDouble(lendingBalance), coin, fiat) + " " + coin
            );
            // TUSD shows the total times USD_INR in fiat, so 1.75 at a rate of 80 gives 140; INR
            // shows the total itself. Other coins keep whatever fiatEquivalent already holds.
            if (coin.equals("TUSD")) {
                double toCalculate = Double.parseDouble(walletV2Response.getUSD_INR()) * balance;
                String approx_text = getResources().getString(R.string.lblApprox) + " " + FormatUtils.formatAmount(walletCoin.getScale(), toCalculate, fiat, fiat);
                fiatEquivalent.setText(Html.fromHtml(approx_text));
            }

            if (coin.equals("INR")) {
                double toCalculate = balance;
                String approx_text = getResources().getString(R.string.lblApprox) + " " + FormatUtils.formatAmount(walletCoin.getScale(), toCalculate, fiat, fiat);
                fiatEquivalent.setText(Html.fromHtml(approx_text));
            }

            // Market data is requested on every call that finds a wallet for coin, with callback
            // index 0.
            walletApi.getMarketData().enqueue(new DepositChannelCallback(this, 0));
        }
    }
    /**
     * Only result codes 101, 102, 103 and 999 are examined. quit, logout, to_dashboard and
     * navigate_to_wallet are passed up unchanged with result 101 and close this screen, while
     * update_profile is passed up as do_nothing. success only writes the preference, reference
     * defers the reference list to onResume, and other messages are ignored.
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 101 || event.getResultCode() == 102 || event.getResultCode() == 103 || event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            switch (message) {
                case "quit":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "quit"));
                    finish();
                    break;
                case "logout":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "logout"));
                    finish();
                    break;
                case "to_dashboard":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "to_dashboard"));
                    finish();
                    break;
                case "update_profile":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "do_nothing"));
                    finish();
                    break;
                case "navigate_to_wallet":
                    setResult(101, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1","message", "navigate_to_wallet"));
                    finish();
                    break;
                case "success":
                    preferences.putString("goingToOtherActivity", "1");
                    break;
                case "reference":
                    referenceRequested = true;
                    break;
            }
        }
    }

}
