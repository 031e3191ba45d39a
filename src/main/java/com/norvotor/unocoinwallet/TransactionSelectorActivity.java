/*
 * Shows the transaction-history categories available for one coin and opens the matching history
 * screen when one is tapped. onCreate reads the coin from the launching intent and the primary
 * fiat from the stored platform info. It builds one label list per known coin, copies the right
 * one into transactionTypes, and may drop the systematic-buy-plan and shop entries based on the
 * stored services list. Taps reach openTransactionHistory by list position. Results from the child
 * screens, and back navigation, are passed up to the caller with result code 800.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.adapters.TransactionTypeAdapter;
import com.norvotor.unocoinwallet.util.DialogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionSelectorActivity extends BundleActivity {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawable resources can be used through the compat layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Label sets for each coin, filled in onCreate: seven for BTC, six each for ETH and USDT, and
     * three built from the coin name for any other coin.
     */
    String[] btcTransactionTypes;
    String[] ethTransactionTypes;
    String[] usdtTransactionTypes;
    String[] genericTransactionTypes;

    /**
     * The list handed to the adapter. The code changes it in place and then calls
     * notifyDataSetChanged, so it is never reassigned.
     */
    private final List<String> transactionTypes = new ArrayList<>();


    RecyclerView recyclerView;
    TransactionTypeAdapter transactionAdapter;

    Toolbar toolbar;
    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    /**
     * selectedCoin comes from the "selectedCoin" intent extra. primaryFiat stays null when the
     * platform info cannot be read.
     */
    String selectedCoin;
    String primaryFiat;

    LinearLayout investPlanContainer;
    LinearLayout investPlanPlaceholder;
    LinearLayout rootLayout;

    /**
     * Parsed from the "services_available" preference, and only when that preference is not "0".
     */
    JSONArray servicesAvailable;

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.staticTRANSACTIONS_HISTORY));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // The stock back arrow is tinted with colorAccent using SRC_ATOP, so the accent colour
        // replaces the icon's own colour.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // This call is not null-checked, unlike the two calls above.
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    // Hides the systematic buy plan and shop entries when their trading services are switched off
    private void filterTransactionTypes() {

        // Both flags start true, so an entry stays visible unless some TRADING entry explicitly
        // switches it off. With no TRADING entry at all, nothing is removed.
        boolean isSysPlanServiceAvailable = true;
        boolean isShopServiceAvailable = true;

        for (int i = 0; i < servicesAvailable.length(); i++) {
            Gson jsonParser = new Gson();
            ServiceAvailable serviceAvailable = null;
            try {
                // Each array element is turned back into text and mapped to ServiceAvailable with
                // Gson. A JSONException only skips this check for this element.
                serviceAvailable = jsonParser.fromJson(servicesAvailable.getJSONObject(i).toString(), ServiceAvailable.class);
                if (serviceAvailable.getName().equals("TRADING")) {
                    if (serviceAvailable.getStatus() == 0) {
                        isSysPlanServiceAvailable = false;
                    }
                    for (int j = 0; j < serviceAvailable.getChild().size(); j++) {
                        // The buy plan is hidden when the whole TRADING service or its "SBP" child
                        // has status 0.
                        if (serviceAvailable.getChild().get(j).getName().equals("SBP") && serviceAvailable.getChild().get(j).getStatus() == 0) {
                            isSysPlanServiceAvailable = false;
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                serviceAvailable = jsonParser.fromJson(servicesAvailable.getJSONObject(i).toString(), ServiceAvailable.class);
                // The entry is parsed a second time for the shop check. When the whole TRADING
                // service has status 0, a dialog is shown and the shop entry is hidden as well.
                if (serviceAvailable.getName().equals("TRADING")) {
                    if (serviceAvailable.getStatus() == 0) {
                        // Runs once for each TRADING entry with status 0.
                        DialogUtils.showMessage("Trading is temporarily disabled.", this, 422);
                        isShopServiceAvailable = false;
                    }
                    for (int j = 0; j < serviceAvailable.getChild().size(); j++) {
                        if (serviceAvailable.getChild().get(j).getName().equals("SHOP")) {
                            if (serviceAvailable.getChild().get(j).getStatus() == 0) {
                                isShopServiceAvailable = false;
                            }
                            // The shop also stays hidden when its child's coin list lacks "BTC",
                            // even if that child's status is not 0.
                            if (!serviceAvailable.getChild().get(j).getCoins().contains("BTC")) {
                                isShopServiceAvailable = false;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // List entries are compared with these literal strings, not with the resource strings, so
        // an entry is removed only if its label text matches exactly. Only the first match is
        // removed, and the break stops the loop right after the index shift.
        for (int i = 0; i < transactionTypes.size(); i++) {
            if (transactionTypes.get(i).equals("SYSTEMATIC BUY PLAN") && !isSysPlanServiceAvailable) {
                transactionTypes.remove(i);
                break;
            }
        }

        for (int i = 0; i < transactionTypes.size(); i++) {
            if (transactionTypes.get(i).equals("SHOP") && !isShopServiceAvailable) {
                transactionTypes.remove(i);
                break;
            }
        }
        transactionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the three request codes checked here. Any MESSAGE other than "quit" or
        // "logout" leaves this screen open.
        if (requestCode == 999 || requestCode == 745 || requestCode == 845) {
            Intent i;
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    // The flag is set before finishing on every exit path in this class. The
                    // result is relayed with code 800 so the caller can react to the same message.
                    prefs.putString("goingToOtherActivity", "true");
                    i = new Intent();
                    i.putExtra("MESSAGE", "quit");
                    setResult(800, i);
                    finish();
                    break;
                case "logout":
                    prefs.putString("goingToOtherActivity", "true");
                    i = new Intent();
                    i.putExtra("MESSAGE", "logout");
                    setResult(800, i);
                    finish();
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back navigation finishes with code 800 and an empty MESSAGE, matching the toolbar home
        // action.
        prefs.putString("goingToOtherActivity", "true");
        Intent i = new Intent();
        i.putExtra("MESSAGE", "");
        setResult(800, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_114recharge_operator_selector);

        setupToolbar();

        Gson jsonParser = new Gson();
        String platformInfoStr = null;
        try {
            // The stored text goes through JSONObject first. If it fails to parse, platformInfoStr
            // stays null, Gson returns null for it, and primaryFiat is not set.
            JSONObject jsonObject = new JSONObject(prefs.getString("platform_info"));
            platformInfoStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse platformInfo = jsonParser.fromJson(platformInfoStr, PlatformResponse.class);
        if (platformInfo != null) {
            // Only the first organization's primary fiat is used, upper-cased so it can be
            // compared with coin codes.
            primaryFiat = platformInfo.getOrganization().get(0).getPrimary_fiat().toUpperCase();
        }
        selectedCoin = getIntent().getStringExtra("selectedCoin");

        // These arrays must be filled before loadTransactionTypes runs, because that method copies
        // one of them into the adapter's list.
        btcTransactionTypes = new String[]{
                getResources().getString(R.string.staticAllBTCTrans),
                getResources().getString(R.string.staticBuyBTCTrans),
                getResources().getString(R.string.staticSellBTCTrans),
                getResources().getString(R.string.staticWithBTCTrans),
                getResources().getString(R.string.staticDepoBTCTrans),
                getResources().getString(R.string.staticSBPTrans),
                getResources().getString(R.string.staticShop)
        };
        ethTransactionTypes = new String[]{
                getResources().getString(R.string.staticAllETHTrans),
                getResources().getString(R.string.staticBuyETHTrans),
                getResources().getString(R.string.staticSellETHTrans),
                getResources().getString(R.string.staticWithETHTrans),
                getResources().getString(R.string.staticDepoETHTrans),
                getResources().getString(R.string.staticSBPTrans)
        };
        // Built from selectedCoin, so for a coin "X" the labels read "ALL X", "WITHDRAW X",
        // "DEPOSIT X".
        genericTransactionTypes = new String[]{
                "ALL " + selectedCoin,
                "WITHDRAW " + selectedCoin,
                "DEPOSIT " + selectedCoin
        };

        usdtTransactionTypes = new String[]{
                getResources().getString(R.string.staticAllUSDTTrans),
                getResources().getString(R.string.staticBuyUSDTTrans),
                getResources().getString(R.string.staticSellUSDTTrans),
                getResources().getString(R.string.staticWithUSDTTrans),
                getResources().getString(R.string.staticDepoUSDTTrans),
                getResources().getString(R.string.staticEIUSDTTrans)
        };

        investPlanContainer = findViewById(R.id.idStatictxtInvestPlan);
        investPlanPlaceholder = findViewById(R.id.idStatictxtInvestPlan1);
        rootLayout = findViewById(R.id.activity_114recharge_operator_selector);

        // The placeholder is shown and the plan container is kept INVISIBLE, so it still takes up
        // its layout space.
        investPlanPlaceholder.setVisibility(View.VISIBLE);
        investPlanContainer.setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter must exist before loadTransactionTypes and filterTransactionTypes run, since
        // both call notifyDataSetChanged on it.
        transactionAdapter = new TransactionTypeAdapter(transactionTypes, this);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(transactionAdapter);

        // Load comes before filter because filtering removes entries that loading has already
        // added.
        loadTransactionTypes();

        if (!(prefs.getString("services_available").equals("0"))) {
            try {
                servicesAvailable = new JSONArray(prefs.getString("services_available"));
                filterTransactionTypes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent i = new Intent();
            i.putExtra("MESSAGE", "");
            setResult(800, i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Maps a tapped row's position to a history screen and a "path" extra. Positions are used
     * directly, so the meaning of each index follows the order of the label arrays built in
     * onCreate.
     */
    public void openTransactionHistory(int position) {

        Intent i = null;
        String path = "";

        switch (position) {
            case 0:
                // When the coin is the primary fiat, rows 0–2 open INRTransactionsHistory with
                // their own path values. They then return before the shared block at the end, so
                // goingToOtherActivity is not set on this path.
                if (selectedCoin.equals(primaryFiat)) {
                    i = new Intent(this, INRTransactionsHistory.class);
                    i.putExtra("path", "all");
                    i.putExtra("selectedCoin", selectedCoin);
                    i.putExtra("show_passcode", "false");
                    startActivityForResult(i, 745);
                    return;
                } else {
                    i = new Intent(this, TransactionsHistory.class);
                    path = "all";
                }
                break;
            case 1:
                if (selectedCoin.equals(primaryFiat)) {
                    i = new Intent(this, INRTransactionsHistory.class);
                    i.putExtra("path", "WITHDRAW");
                    i.putExtra("selectedCoin", selectedCoin);
                    i.putExtra("show_passcode", "false");
                    startActivityForResult(i, 745);
                    return;
                } else {
                    i = new Intent(this, TransactionsHistory.class);
                    // For BTC, ETH and USDT, row 1 is the buy entry. For any other coin it is the
                    // generic "WITHDRAW" label, which maps to "send".
                    path = (selectedCoin.equals("BTC") || selectedCoin.equals("ETH") || selectedCoin.equals("USDT")) ? "buy" : "send";
                }
                break;
            case 2:
                if (selectedCoin.equals(primaryFiat)) {
                    i = new Intent(this, INRTransactionsHistory.class);
                    i.putExtra("path", "DEPOSIT");
                    i.putExtra("selectedCoin", selectedCoin);
                    i.putExtra("show_passcode", "false");
                    startActivityForResult(i, 745);
                    return;
                } else {
                    i = new Intent(this, TransactionsHistory.class);
                    // Likewise, row 2 is sell for the three named coins, and for a generic coin it
                    // is "DEPOSIT", which maps to "request".
                    path = (selectedCoin.equals("BTC") || selectedCoin.equals("ETH") || selectedCoin.equals("USDT")) ? "sell" : "request";
                }
                break;
            case 3:
                i = new Intent(this, TransactionsHistory.class);
                path = "send";
                break;
            case 4:
                i = new Intent(this, TransactionsHistory.class);
                path = "request";
                break;
            // For USDT, row 5 is the sixth USDT label, which uses path "ein".
            case 5:
                if (selectedCoin.equals("USDT")) {
                    i = new Intent(this, TransactionsHistory.class);
                    path = "ein";
                } else {
                    i = new Intent(this, TransactionsHistory.class);
                    // For BTC, row 5 is normally the buy plan. If the buy plan was filtered out,
                    // the shop label moves up from index 6 to 5. This check then picks "recharge"
                    // instead of "sbp".
                    path = transactionTypes.get(position).equals(getResources().getString(R.string.staticShop)) ? "recharge" : "sbp";
                }
                break;
            // Reached for the BTC shop entry when the buy plan was not removed.
            case 6:
                i = new Intent(this, TransactionsHistory.class);
                path = "recharge";
                break;
            case 7:
                i = new Intent(this, TransactionsHistory.class);
                path = "replenish";
                break;

        }
        // i stays null only for positions with no matching case, and then nothing starts.
        if (i != null) {
            i.putExtra("path", path);
            prefs.putString("goingToOtherActivity", "true");
            i.putExtra("show_passcode", "false");
            i.putExtra("selectedCoin", selectedCoin);
            startActivityForResult(i, 745);
        }
    }

    /**
     * Appends, and does not replace, the labels for selectedCoin, so each call adds another full
     * set. Any coin other than BTC, ETH or USDT gets the three generic labels.
     */
    public void loadTransactionTypes() {

        List<String> typesToAdd = Arrays.asList(genericTransactionTypes);
        switch (selectedCoin) {
            case "BTC":
                typesToAdd = Arrays.asList(btcTransactionTypes);
                break;
            case "ETH":
                typesToAdd = Arrays.asList(ethTransactionTypes);
                break;
            case "USDT":
                typesToAdd = Arrays.asList(usdtTransactionTypes);
                break;
        }
        transactionTypes.addAll(typesToAdd);
        transactionAdapter.notifyDataSetChanged();
    }
}
