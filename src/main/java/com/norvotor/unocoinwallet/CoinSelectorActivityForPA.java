/*
 * Shows a two-row coin list (BTC, then ETH) and marks each row active from one of two sources,
 * chosen by the "SRC" intent extra: the user's price alerts when it is "PA", SIP details for any
 * other value. onResume rebuilds the list, fetches the service-availability tree and runs one of
 * the two loaders. Each loader flips the isActive flag of the Coin objects in the shared list and
 * then refreshes the CoinListAdapter. When a coin is chosen, checkServiceAvailable walks the
 * cached availability JSON and either shows a dialog and stops, or starts the price alert or
 * investment plan screen for a result. Those screens' results, the back key and the home button
 * all finish this activity with result code 800 and a "MESSAGE" extra.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.adapter.CoinListAdapter;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.Coin;
import com.norvotor.unocoinwallet.responses.user.price_alert.PriceAlertResponse;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponseAll;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uses prefs, loader and handleErrorCode from BundleActivity; each network callback below hides
 * the loader and restores touch input before it looks at the response.
 */
public class CoinSelectorActivityForPA extends BundleActivity {

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    LinearLayout rootLayout;
    LinearLayout investPlanLayout;
    LinearLayout investPlanSecondLayout;

    /**
     * Starts empty, and while it is empty both loops in checkServiceAvailable run zero times, so a
     * chosen coin goes straight to the next screen.
     */
    JSONArray servicesAvailable = new JSONArray();


    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can use vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    RecyclerView recyclerView;
    private CoinListAdapter coinAdapter;
    /**
     * This same instance is handed to the adapter in onCreate, so it is only cleared and refilled
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    private final List<Coin> coins = new ArrayList<>();


    /**
     * The action bar's own title is blanked so that only the custom title view shows text; the
     * back arrow is tinted with the accent colour using SRC_ATOP, which recolours the arrow and
     * keeps its shape.
     */
    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.coins));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Get the ActionBar here to configure the way it behaves.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }


    /**
     * Marks a row active when some price alert carries the same coin code. Example: rows BTC and
     * ETH with a body holding one alert for ETH leave BTC at "0" and set ETH to "1". On success
     * flags only move from "0" to "1", since onResume has just reset every row to "0".
     */
    private void loadPriceAlerts() {


        loader.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE blocks touch input on the window while the request runs; both
        // callbacks clear it, so any new exit path must clear it too or the screen stays frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Call<List<PriceAlertResponse>> getApi = ApiClient.create(getApplicationContext(), ApiService.class).getPriceAlerts("Bearer " + prefs.getString("authorized_oauth_token"));
        getApi.enqueue(new Callback<List<PriceAlertResponse>>() {
            @Override
            public void onResponse(Call<List<PriceAlertResponse>> call, Response<List<PriceAlertResponse>> response) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // When handleErrorCode returns false, the list is left as it is and no refresh
                // happens.
                if (!handleErrorCode(response.code())) return;
                // Any other code outside 200 and 201 sets every row inactive before the refresh.
                if (response.code() != 200 && response.code() != 201) {
                    if (coins.size() > 0) {
                        for (int i = 0; i < coins.size(); i++) {
                            coins.get(i).setIsActive("0");
                        }
                    }
                } else {
                    if (coins.size() <= 0) return;
                    for (int i = 0; i < coins.size(); i++) {
                        // The inner loop stops at the first matching alert, so duplicate alerts
                        // for one coin still set the flag only once.
                        for (int j = 0; j < response.body().size(); j++) {
                            if (coins.get(i).getCoin().equals(response.body().get(j).getCoin())) {
                                coins.get(i).setIsActive("1");
                                break;
                            }
                        }
                    }


                }

                // Reached from both branches. Retrofit on Android delivers these callbacks on the
                // main thread, which is where the adapter can be refreshed.
                coinAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<PriceAlertResponse>> call, Throwable t) {
                loader.setVisibility(View.GONE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar
                        .make(rootLayout, getResources().getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();


            }
        });

    }

    /**
     * Requests SIP data for "all" coins and marks rows by position rather than by matching codes,
     * so it depends on onResume adding BTC at index 0 and ETH at index 1. Example: entries for ETH
     * and ETH leave index 0 at "0" and set index 1 to "1" twice with the same result. Coin codes
     * other than BTC and ETH are ignored.
     */
    private void loadSipDetails() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        Call<SipDetailsResponseAll> getApi = ApiClient.create(getApplicationContext(), ApiService.class).getSipDetails("Bearer " + prefs.getString("authorized_oauth_token"), "all");

        getApi.enqueue(new Callback<SipDetailsResponseAll>() {
            @Override
            public void onResponse(Call<SipDetailsResponseAll> call, Response<SipDetailsResponseAll> response) {
                loader.setVisibility(View.GONE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (!handleErrorCode(response.code())) return;
                if (response.code() != 200 && response.code() != 201) {

                    if (coins.size() > 0) {
                        for (int i = 0; i < coins.size(); i++) {
                            coins.get(i).setIsActive("0");
                        }
                    }

                } else {


                    for (int i = 0; i < response.body().getData().size(); i++) {

                        if (response.body().getData().get(i).getCoin().equals("BTC")) {
                            coins.get(0).setIsActive("1");
                        }
                        if (response.body().getData().get(i).getCoin().equals("ETH")) {
                            coins.get(1).setIsActive("1");
                        }

                    }



                }

                coinAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<SipDetailsResponseAll> call, Throwable t) {

                loader.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Snackbar
                        .make(rootLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Sends no auth header. On 200 or 201 the body is serialised with Gson and stored in prefs
     * under "services_available", so onCreate can restore it next time. It is serialised again and
     * parsed into servicesAvailable. Other codes and failures silently keep both earlier values.
     */
    private void loadServices() {


        ApiService oauthApiService = ApiClient.create(getApplicationContext(), ApiService.class);

        PreferenceStore appPreferences = getAppPreferences();
        Call<List<ServiceAvailable>> getApi = oauthApiService.getServicesAvailable();
        getApi.enqueue(new Callback<List<ServiceAvailable>>() {
            @Override
            public void onResponse(Call<List<ServiceAvailable>> call, Response<List<ServiceAvailable>> response) {
                if (response.code() != 200 && response.code() != 201) {

                } else {

                    appPreferences.putString("services_available", new Gson().toJson(response.body()));
                    try {
                        // If parsing throws here, servicesAvailable keeps its previous content
                        // while prefs already holds the new string.
                        servicesAvailable = new JSONArray(new Gson().toJson(response.body()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ServiceAvailable>> call, Throwable t) {

            }
        });
    }

    @Override
    public void handleDialogResult(boolean choice, int requestCode) {

        // Only request codes 555 and 426 are passed on, always with choice true whatever was
        // picked. Other codes, including the 422 dialogs shown by checkServiceAvailable, stop here
        // with no action.
        if (requestCode == 555 || requestCode == 426) {
            super.handleDialogResult(true, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 801 is the request code that checkServiceAvailable uses when it starts the next screen.
        if (requestCode == 999 || requestCode == 801) {

            Intent intent;

            // PriceAlertActivity answers with result 103 and "message"; the others with "MESSAGE".
            switch (data.getStringExtra(resultCode == 103 ? "message" : "MESSAGE")) {
                // Both "quit" and "logout" are passed up with result 800, an empty "selectedCoin"
                // and the same message, and then this screen closes; any other message leaves it
                // open.
                case "quit":
                    // "goingToOtherActivity" is set to "true" before every finish in this class
                    // and before the next screen is started.
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("selectedCoin", "");
                    intent.putExtra("MESSAGE", "quit");
                    setResult(800, intent);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    intent = new Intent();
                    intent.putExtra("selectedCoin", "");
                    intent.putExtra("MESSAGE", "logout");
                    setResult(800, intent);
                    finish();
                    break;


            }
        }


    }

    /**
     * The back key and the home button do the same thing: result 800 with an empty "MESSAGE" and
     * no "selectedCoin" extra.
     */
    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent intent = new Intent();
        intent.putExtra("MESSAGE", "");
        setResult(800, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_114recharge_operator_selector);

        setupToolbar();

        rootLayout = findViewById(R.id.activity_114recharge_operator_selector);
        investPlanLayout = findViewById(R.id.idStatictxtInvestPlan);
        investPlanSecondLayout = findViewById(R.id.idStatictxtInvestPlan1);
        // INVISIBLE, unlike GONE, keeps the first layout's space reserved while the second one is
        // shown.
        investPlanSecondLayout.setVisibility(View.VISIBLE);
        investPlanLayout.setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.recycler_view);
        coinAdapter = new CoinListAdapter(coins, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With this off, the list does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);


        recyclerView.setAdapter(coinAdapter);

        try {
            // Restores the availability tree cached by an earlier loadServices, so service checks
            // work before the new request returns. This is skipped when the token or the cached
            // value equals "0". The outer catch absorbs any exception from these reads and leaves
            // servicesAvailable empty.
            if (!prefs.getString("authorized_oauth_token").equals("0") && !prefs.getString("services_available").equals("0")) {

                try {
                    servicesAvailable = new JSONArray(prefs.getString("services_available"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //    noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", "");
            setResult(800, intent);
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The list is rebuilt on every resume, so flags from a previous visit are dropped and
        // reloaded; BTC must stay first and ETH second for loadSipDetails.
        coins.clear();
        Coin coin = new Coin();
        coin.setCoin("BTC");
        coin.setName(getResources().getString(R.string.staticBitcoin));
        coin.setSymbol("BTC");
        coin.setIsActive("0");
        coin.setIcon("https://cdn.wallet.example/resources/img/exchange/40x40/btc.png");

        Coin coin1 = new Coin();
        coin1.setCoin("ETH");
        coin1.setName(getResources().getString(R.string.staticEther));
        coin1.setSymbol("ETH");
        coin1.setIsActive("0");
        coin1.setIcon("https://cdn.wallet.example/resources/img/exchange/40x40/eth.png");

        coins.add(coin);
        coins.add(coin1);


        // loadServices runs alongside the chosen loader with no ordering between their callbacks;
        // only the loader touches the list.
        loadServices();

        // "PA" selects price alerts; any other value loads SIP details.
        switch (getIntent().getStringExtra("SRC")) {
            case "PA":
                loadPriceAlerts();
                break;

            default:
                loadSipDetails();
                break;


        }
    }

    /**
     * Returns the prefs field, which loadServices writes the availability cache through.
     */
    public PreferenceStore getAppPreferences() {
        return prefs;
    }


    // Shows a dialog if the service for the selected coin is disabled, otherwise opens the next screen
    public void checkServiceAvailable(String coin) {

        // For "PA" the check walks PROFILE_SETTING, then its WALLET_SETTINGS child, then that
        // child's PRICE_ALERT child; for any other source it walks TRADING and then its SBP child.
        // At the first disabled level, or when the coin is missing from the last level's coins
        // list, a 422 dialog is shown and the method returns. Example: coin "ETH" with PRICE_ALERT
        // at status 1 and coins ["BTC"] shows price_alert_disabled_eth and opens nothing. Entries
        // with other names, and entries that fail to parse, are skipped, so a tree without these
        // names lets the coin through.
        switch (getIntent().getStringExtra("SRC")) {
            case "PA":
                ServiceAvailable serviceAvailable;
                for (int i = 0; i < servicesAvailable.length(); i++) {
                    Gson gson = new Gson();
                    try {
                        serviceAvailable = gson.fromJson(servicesAvailable.getJSONObject(i).toString(), ServiceAvailable.class);
                        if (serviceAvailable.getName().equals("PROFILE_SETTING")) {
                            if (serviceAvailable.getStatus() == 0) {
                                DialogUtils.showMessage(getResources().getString(R.string.profile_disabled), this, 422);
                                return;
                            } else {
                                for (int j = 0; j < serviceAvailable.getChild().size(); j++) {
                                    if (serviceAvailable.getChild().get(j).getName().equals("WALLET_SETTINGS")) {
                                        if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                            DialogUtils.showMessage(getResources().getString(R.string.wallet_setting_disabled), this, 422);
                                            return;
                                        } else {
                                            for (int k = 0; k < serviceAvailable.getChild().get(j).getChild().size(); k++) {
                                                if (serviceAvailable.getChild().get(j).getChild().get(k).getName().equals("PRICE_ALERT")) {
                                                    if (serviceAvailable.getChild().get(j).getChild().get(k).getStatus() == 0) {
                                                        DialogUtils.showMessage(getResources().getString(R.string.price_alert_disabled), this, 422);
                                                        return;
                                                    } else {
                                                        if (!serviceAvailable.getChild().get(j).getChild().get(k).getCoins().contains(coin)) {
                                                            // Any coin other than "BTC" gets the ETH message;
                                                            // the same holds in the SBP branch below.
                                                            if (coin.equals("BTC")) {
                                                                DialogUtils.showMessage(getResources().getString(R.string.price_alert_disabled_btc), this, 422);
                                                            } else {
                                                                DialogUtils.showMessage(getResources().getString(R.string.price_alert_disabled_eth), this, 422);
                                                            }
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                for (int i = 0; i < servicesAvailable.length(); i++) {
                    Gson gson = new Gson();
                    try {
                        serviceAvailable = gson.fromJson(servicesAvailable.getJSONObject(i).toString(), ServiceAvailable.class);
                        if (serviceAvailable.getName().equals("TRADING")) {
                            if (serviceAvailable.getStatus() == 0) {
                                DialogUtils.showMessage(getResources().getString(R.string.staticTradeDisabled), this, 422);
                                return;
                            } else {
                                for (int j = 0; j < serviceAvailable.getChild().size(); j++) {
                                    if (serviceAvailable.getChild().get(j).getName().equals("SBP")) {
                                        if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                            DialogUtils.showMessage(getResources().getString(R.string.sbp_disabled), this, 422);
                                            return;
                                        } else {
                                            if (!serviceAvailable.getChild().get(j).getCoins().contains(coin)) {
                                                if (coin.equals("BTC")) {
                                                    DialogUtils.showMessage(getResources().getString(R.string.sbp_disabled_btc), this, 422);
                                                } else {
                                                    DialogUtils.showMessage(getResources().getString(R.string.sbp_disabled_eth), this, 422);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;


        }

        Intent intent;
        switch (getIntent().getStringExtra("SRC")) {
            case "PA":
                intent = new Intent(this, PriceAlertActivity.class);
                // As the price alert list passes them; this list's prices are in INR, shown to the paisa.
                intent.putExtra("coin", coin);
                intent.putExtra("fiat", "INR");
                intent.putExtra("scale", 2);
                // The display name comes from the matching row; when no row matches, no "coinName"
                // extra is added.
                for (Coin listed : coins) if (listed.getCoin().equals(coin)) intent.putExtra("coinName", listed.getName());
                break;
            default:
                intent = new Intent(this, SipInvestmentPlanActiivity.class);
                break;
        }

        // "selectedCoin" is added for both targets, and request code 801 routes their results back
        // to onActivityResult.
        intent.putExtra("selectedCoin", coin);
        prefs.putString("goingToOtherActivity", "true");
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 801);


    }


}
