/*
 * Shows the coins for the flow named by the "type" extra, built from the coin list cached in
 * preferences under "coin_from_api"; for some types it also fetches more data from the wallet API.
 * onCreate reads the fiat, region and type extras, binds the shared coins list and an options
 * bottom sheet to SelectableListAdapter instances, and installs click and back-press handlers.
 * onResume fills coins once, guarded by coinsLoaded, then starts a network call for SBP or PAT and
 * registers the secret-PIN receiver, which onPause unregisters. Messages forwarded through
 * onBusEvent and the home action close the activity with result code 101 and a message extra.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SelectableListAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;

import java.util.ArrayList;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

public class SelectCoinActivity extends BaseActivity {

    public static final int DEFAULT_STATE = 0;
    /**
     * This is the list behind coinAdapter. It is filled in place and announced with
     * notifyItemRangeInserted, so it must not be swapped for a new list; it is also passed whole
     * to the search page.
     */
    public final ArrayList<CoinModel> coins = new ArrayList<>();
    public SelectableListAdapter coinAdapter;
    public PreferenceStore prefs47;
    public String fiat;
    public String region;
    public String type;
    public WalletApi apiService;
    public GifImageView loaderIcon;
    /**
     * This is set only after a branch parses without error. Until then every resume rebuilds the
     * list; after that, no resume of this instance rebuilds it.
     */
    public boolean coinsLoaded = false;
    /**
     * This backs optionsAdapter inside the bottom sheet that onCreate builds.
     */
    public final ArrayList optionList = new ArrayList<>();
    public SelectableListAdapter optionsAdapter;
    public BottomSheetDialog bottomSheetDialog4;

    public CoinModel selectedCoin = null;
    /**
     * This is registered in onResume and unregistered in onPause, so it receives SECRET_PIN
     * broadcasts only between those two calls.
     */
    public final ActivityDispatchReceiver secretPinReceiver = new ActivityDispatchReceiver(SelectCoinActivity.this, 23);
    public LinearLayout videoLayout;
    public ImageView sbpTutorButton;

    @Override
    public final void onBusEvent(ActivityResult me) {
        // Only these four result codes are handled. Each known message is echoed to the caller
        // with result 101 and goingToOtherActivity "1", then the activity closes; any other
        // message or code leaves it open.
        if (me.getResultCode() == 103 || me.getResultCode() == 999 || me.getResultCode() == 102 || me.getResultCode() == 100) {
            switch (InputUtils.getString(me.getData(), "message")) {
                case "navigate_to_wallet":
                    setResult(101, ExtrasBuilder.build(prefs47, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                    finish();
                    break;
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs47, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs47, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "to_dashboard": {
                    setResult(101, ExtrasBuilder.build(prefs47, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coin);

        prefs47 = getPrefs();

        // Get any arguments passed
        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        type = getIntent().getStringExtra("type");

        //   set up tool bar
        setupToolbar(false);

        // Set up the general dialog
        createGeneralDialog(this);

        // set title
        setTitle(getResources().getString(R.string.lblSelectCoin));

        // Initialize the api service ...
        apiService = ApiClient.create(getApplicationContext());

        // Change the toolbar icon
        setToolbarIcon("0");

        // Initialize the coin recycler view ...
        RecyclerView coinRecycler = findViewById(R.id.coin_recycler);
        // The adapter gets the type string and a reference to coins, which stays empty until
        // onResume fills it.
        coinAdapter = new SelectableListAdapter(coins, SelectCoinActivity.this, type);
        InputUtils.setupRecycler(coinRecycler, new LinearLayoutManager(getApplicationContext()), false);
        coinRecycler.setAdapter(coinAdapter);

        // Find the loader ...
        loaderIcon = findViewById(R.id.loaderIcon);

        // Get Layout ids
        videoLayout = findViewById(R.id.videoLyt);
        sbpTutorButton = findViewById(R.id.goToSBPTutor);

        // Only the SBP flow shows the video block. The tutorial button still gets its click
        // listener in every flow.
        if (type.equals("SBP")) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        // Initialize the bottom sheet dialogue for selecting Coins
        bottomSheetDialog4 = new BottomSheetDialog(SelectCoinActivity.this);
        // A value of -1 removes the sheet's maximum-width limit.
        bottomSheetDialog4.getBehavior().setMaxWidth(-1);
        View bottomSheetDialogueView4 = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);

        // Initialize its recycler
        RecyclerView optionRecycler = bottomSheetDialogueView4.findViewById(R.id.generic_recycler);
        optionsAdapter = new SelectableListAdapter(optionList, SelectCoinActivity.this, "select_coin", "");
        InputUtils.setupRecycler(optionRecycler, new LinearLayoutManager(getApplicationContext()), false);
        optionRecycler.setAdapter(optionsAdapter);

        // Initialize with static text
        TextView bottomTitle = bottomSheetDialogueView4.findViewById(R.id.titleOfDropDown);
        bottomTitle.setText(getResources().getString(R.string.lblOptions));
        TextView bottomCancel = bottomSheetDialogueView4.findViewById(R.id.bottom_cancel);
        bottomCancel.setOnClickListener(new SelectCoinClickListener(SelectCoinActivity.this, 1));

        bottomSheetDialog4.setContentView(bottomSheetDialogueView4);
        // Because the sheet is not cancelable, touches outside it and back presses do not dismiss
        // it, so the cancel text's listener is its way out.
        bottomSheetDialog4.setCancelable(false);

        sbpTutorButton.setOnClickListener(new SelectCoinClickListener(SelectCoinActivity.this, 0));

        // Back press handler
        BackPressCallback3 callback = new BackPressCallback3(SelectCoinActivity.this, 15);
        getOnBackPressedDispatcher().addCallback(SelectCoinActivity.this, callback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only the UTH flow inflates a menu, and in it only search is visible; other flows still
        // return true with an empty menu.
        if (type.equals("UTH")) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.dashboard, menu);
            menu.findItem(R.id.action_orders).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.action_version).setVisible(false);
            menu.findItem(R.id.action_more).setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home action closes with message do_nothing, which is distinct from the messages
            // that onBusEvent forwards.
            setResult(101, ExtrasBuilder.build(prefs47, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_search) {
            vibrate();
            // The flag is stored before SearchCoinPage is launched. The coins list goes in as a
            // Serializable ArrayList extra, so CoinModel items must be serializable at runtime.
            prefs47.putString("goingToOtherActivity", "1");
            Intent i1 = new Intent(SelectCoinActivity.this, SearchCoinPage.class);
            i1.putExtra("coins", coins);
            i1.putExtra("fiat", fiat);
            activityLauncher.launch(i1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The secret PIN is checked before any list loading on every resume.
        checkSecretPin();
        // Load all coins and add
        if (!coinsLoaded) {
            Exception e;
            final Gson gson = new Gson();
            switch (type) {
                case "EIN":
                    try {
                        // Each branch re-parses the cached JSON array and maps matching entries to
                        // CoinModel rows that start disabled and unselected.
                        JSONArray coinArray = new JSONArray(prefs47.getString("coin_from_api"));

                        for (int i = 0; i < coinArray.length(); i++) {
                            final CoinFromAPI coin = gson.fromJson(coinArray.get(i).toString(), CoinFromAPI.class);
                            // Only the first USDT entry is kept. The loop breaks as soon as it is
                            // added, so this flow holds at most one row.
                            if (coin.getCoin().equals("USDT")) {
                                CoinModel cM = new CoinModel();
                                cM.setCoin(coin.getCoin());
                                cM.setCurrency_name(coin.getCurrencyName());
                                cM.setIcon(coin.getIcon());
                                cM.setScale(coin.getScale());
                                cM.setEnabled(false);
                                cM.setSelected(false);
                                coins.add(cM);
                                break;
                            }
                        }
                        coinAdapter.notifyItemRangeInserted(0, coins.size());
                        coinsLoaded = true;
                    } catch (Exception e1) {
                        e = e1;
                        break;
                    }
                    break;
                case "SBP":
                    try {
                        JSONArray coinArray = new JSONArray(prefs47.getString("coin_from_api"));

                        for (int i = 0; i < coinArray.length(); i++) {
                            final CoinFromAPI coin = gson.fromJson(coinArray.get(i).toString(), CoinFromAPI.class);
                            // BTC and ETH are kept in cached order, and the loop stops at two
                            // rows. For example, with [ETH, XRP, BTC, LTC], ETH is added at i=0,
                            // XRP is skipped, BTC is added at i=2, and the loop breaks before LTC.
                            if (coin.getCoin().equals("BTC") || coin.getCoin().equals("ETH")) {
                                CoinModel cM = new CoinModel();
                                cM.setCoin(coin.getCoin());
                                cM.setCurrency_name(coin.getCurrencyName());
                                cM.setIcon(coin.getIcon());
                                cM.setScale(coin.getScale());
                                cM.setEnabled(false);
                                cM.setSelected(false);
                                coins.add(cM);
                            }
                            if (coins.size() == 2) {
                                break;
                            }
                        }
                        coinAdapter.notifyItemRangeInserted(0, coins.size());
                        coinsLoaded = true;
                    } catch (Exception e1) {
                        e = e1;
                        // On a parse failure the partial list is dropped and the adapter is not
                        // notified. coinsLoaded stays false, so the next resume retries.
                        coins.clear();
                        break;
                    }
                    break;
                case "PAT":
                    try {
                        JSONArray coinArray = new JSONArray(prefs47.getString("coin_from_api"));

                        for (int i = 0; i < coinArray.length(); i++) {
                            final CoinFromAPI coin = gson.fromJson(coinArray.get(i).toString(), CoinFromAPI.class);
                            // This works like the SBP branch but keeps BTC, ETH and USDT and stops
                            // once three rows exist.
                            if (coin.getCoin().equals("BTC") || coin.getCoin().equals("ETH") || coin.getCoin().equals("USDT")) {
                                CoinModel cM = new CoinModel();
                                cM.setCoin(coin.getCoin());
                                cM.setCurrency_name(coin.getCurrencyName());
                                cM.setIcon(coin.getIcon());
                                cM.setScale(coin.getScale());
                                cM.setEnabled(false);
                                cM.setSelected(false);
                                coins.add(cM);
                            }
                            if (coins.size() == 3) {
                                break;
                            }
                        }
                        coinAdapter.notifyItemRangeInserted(0, coins.size());
                        coinsLoaded = true;
                    } catch (Exception e1) {
                        e = e1;
                        coins.clear();
                        break;
                    }
                    break;
                case "UTH":
                    try {
                        JSONArray coinArray = new JSONArray(prefs47.getString("coin_from_api"));
                        for (int i = 0; i < coinArray.length(); i++) {
                            final CoinFromAPI coin = gson.fromJson(coinArray.get(i).toString(), CoinFromAPI.class);

                            // Every cached coin is included, and unlike the other branches each
                            // row also carries its hash URL.
                            CoinModel cM = new CoinModel();
                            cM.setCoin(coin.getCoin());
                            cM.setCurrency_name(coin.getCurrencyName());
                            cM.setIcon(coin.getIcon());
                            cM.setHash_url(coin.getHashUrl());
                            cM.setEnabled(false);
                            cM.setScale(coin.getScale());
                            cM.setSelected(false);
                            coins.add(cM);
                        }
                        // A fixed INR row is built after the loop and inserted at index 0, so it
                        // heads the list. For example, 5 cached coins give 6 rows, and the insert
                        // notice covers positions 0 to 5.
                        CoinModel cM = new CoinModel();
                        cM.setCoin("INR");
                        cM.setCurrency_name("Indian Rupees");
                        cM.setIcon("inr");
                        cM.setHash_url("");
                        cM.setEnabled(false);
                        cM.setSelected(false);
                        coins.add(0, cM);
                        coinAdapter.notifyItemRangeInserted(0, coins.size());
                        coinsLoaded = true;
                    } catch (Exception e1) {
                        e = e1;
                        coins.clear();
                        break;
                    }
                    break;
                default:
                    break;
            }

            // The loader is hidden after the switch whether the branch succeeded or failed.
            loaderIcon.setVisibility(View.GONE);
        }

        // Load SBPs ...
        if (type.equals("SBP")) {
            loaderIcon.setVisibility(View.VISIBLE);
            // The stored OAuth token is sent as a Bearer authorization value.
            apiService.getSbpDetailsAll("Bearer " + prefs47.getString("authorized_oauth_token"), "all")
                    .enqueue(new SelectCoinCallback(SelectCoinActivity.this, 1));
        } else if (type.equals("PAT")) {
            loaderIcon.setVisibility(View.VISIBLE);
            apiService.getPriceAlertsAll("Bearer " + prefs47.getString("authorized_oauth_token"))
                    .enqueue(new SelectCoinCallback(SelectCoinActivity.this, 0));
        }

        // Listen for secret PIN broadcasts
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(secretPinReceiver,
                        new IntentFilter("SECRET_PIN"));
    }
}
