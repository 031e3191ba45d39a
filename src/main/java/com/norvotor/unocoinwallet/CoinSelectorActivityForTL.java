/*
 * Builds a list of coins for the user to pick from and shows it in a RecyclerView through
 * CoinListAdapter, which is given this activity; launchSelectedCoin acts on the chosen symbol. The
 * intent picks one of three modes. A "COINS" string list is shown as is and the choice goes back
 * to the caller as a result. SRC "EIN" offers BTC, ETH and USDT as allowed by the stored services
 * list, then opens EarnInterest. Any other SRC offers all three plus the organization's fiat, then
 * opens TransactionSelectorActivity. Every path that finishes sets "goingToOtherActivity" to
 * "true" and result code 800 first.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.adapter.CoinListAdapter;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.Coin;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinSelectorActivityForTL extends BundleActivity {


    Toolbar toolbar;

    TextViewWithDinFont toolbarTitle;
    Drawable backIcon;

    /**
     * Filled once in onCreate before the adapter is built; the adapter receives this same list
     * object.
     */
    private final List<Coin> coinList = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout emptyStateLayout, contentLayout, rootLayout;
    ImageView logoImage;


    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * For request codes 555 and 426 the base class is called with positive forced to true,
     * whatever the user chose; other codes are not passed on.
     */
    @Override
    public void handleDialogResult(boolean positive, int requestCode) {
        switch (requestCode) {
            case 555: {
                super.handleDialogResult(true, requestCode);
                break;
            }
            case 426: {
                super.handleDialogResult(true, requestCode);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 966 and 800 are the codes launchSelectedCoin uses for its child screens. A "quit" or
        // "logout" MESSAGE from a child is passed up with the same MESSAGE, an empty selectedCoin
        // and result 800, so each screen in the chain closes in turn. Any other MESSAGE leaves
        // this screen open.
        if (requestCode == 999 || requestCode == 800 || requestCode == 745 || requestCode == 966) {
            Intent iValue;
            switch (data.getStringExtra("MESSAGE")) {
                case "quit": {
                    // Marks the coming transition as in-app navigation, the flag that onResume
                    // passcode checks such as the one in ConfirmPasscode test for "false".
                    prefs.putString("goingToOtherActivity", "true");
                    iValue = new Intent();
                    iValue.putExtra("selectedCoin", "");
                    iValue.putExtra("MESSAGE", "quit");
                    setResult(800, iValue);
                    finish();
                    break;
                }
                case "logout": {
                    prefs.putString("goingToOtherActivity", "true");
                    iValue = new Intent();
                    iValue.putExtra("selectedCoin", "");
                    iValue.putExtra("MESSAGE", "logout");
                    setResult(800, iValue);
                    finish();
                    break;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        prefs.putString("goingToOtherActivity", "true");
        Intent iValue = new Intent();
        // An empty MESSAGE and no selectedCoin tell the caller that nothing was chosen and that it
        // need not quit or log out.
        iValue.putExtra("MESSAGE", "");
        setResult(800, iValue);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_114recharge_operator_selector);
        setupToolbar();

        // The COINS list takes priority, and SRC is only read when it is absent, so callers
        // without COINS must supply SRC. setupToolbar and launchSelectedCoin test the same
        // conditions in the same order.
        if (getIntent().getStringArrayListExtra("COINS") != null) {
            // Each string fills coin, name and symbol alike, and its lowercase form names the icon
            // file; for example "BTC" gives an icon path ending in "btc.png".
            for (int i = 0; i < Objects.requireNonNull(getIntent().getStringArrayListExtra("COINS")).size(); i++) {
                Coin coin = new Coin();
                coin.setCoin(Objects.requireNonNull(getIntent().getStringArrayListExtra("COINS")).get(i));
                coin.setName(Objects.requireNonNull(getIntent().getStringArrayListExtra("COINS")).get(i));
                coin.setSymbol(Objects.requireNonNull(getIntent().getStringArrayListExtra("COINS")).get(i));
                coin.setIsActive(null);
                coin.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/" + Objects.requireNonNull(getIntent().getStringArrayListExtra("COINS")).get(i).toLowerCase() + ".png");
                coinList.add(coin);
            }
        } else if (getIntent().getStringExtra("SRC").equals("EIN")) {

            // These three coins are built up front, but each is added only if the EARN_INTEREST
            // entry lists its symbol.
            Coin coin1 = new Coin();
            coin1.setCoin("BTC");
            coin1.setName(getResources().getString(R.string.staticBitcoin));
            coin1.setSymbol("BTC");
            coin1.setIsActive(null);
            coin1.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/btc.png");

            Coin coin2 = new Coin();
            coin2.setCoin("ETH");
            coin2.setName(getResources().getString(R.string.staticEther));
            coin2.setSymbol("ETH");
            coin2.setIsActive(null);
            coin2.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/eth.png");

            Coin coin3 = new Coin();
            coin3.setCoin("USDT");
            coin3.setName(getResources().getString(R.string.staticTether));
            coin3.setSymbol("USDT");
            coin3.setIsActive(null);
            coin3.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/usdt.png");


            // Offer only the coins that the TRADING service enables for EARN_INTEREST
            if (!prefs.getString("services_available").equals("0")) {
                try {
                    // A stored value of "0" is treated as no data, and the list then stays empty.
                    // Otherwise the value must parse as a JSON array, or the outer catch leaves
                    // the list empty.
                    JSONArray js_arr = new JSONArray(prefs.getString("services_available"));
                    for (int i = 0; i < js_arr.length(); i++) {
                        Gson parser = new Gson();
                        try {
                            // Each array element is re-serialised and mapped with Gson. An element
                            // that cannot be read as an object is skipped by the inner catch.
                            ServiceAvailable data_bean = parser.fromJson(js_arr.getJSONObject(i).toString(), ServiceAvailable.class);
                            if (data_bean.getName().equals("TRADING")) {
                                for (int j = 0; j < data_bean.getChild().size(); j++) {
                                    if (data_bean.getChild().get(j).getName().equals("EARN_INTEREST")) {
                                        // The coins are added in the fixed order BTC, ETH, USDT,
                                        // whatever order the service lists them in.
                                        if (data_bean.getChild().get(j).getCoins().contains("BTC")) {
                                            coinList.add(coin1);
                                        }
                                        if (data_bean.getChild().get(j).getCoins().contains("ETH")) {
                                            coinList.add(coin2);
                                        }
                                        if (data_bean.getChild().get(j).getCoins().contains("USDT")) {
                                            coinList.add(coin3);
                                        }
                                        break;
                                    }
                                }
                                // Scanning stops at the first TRADING entry, even if it has no
                                // EARN_INTEREST child, so later TRADING entries are never
                                // consulted.
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Coin coin1 = new Coin();
            coin1.setCoin("BTC");
            coin1.setName(getResources().getString(R.string.staticBitcoin));
            coin1.setSymbol("BTC");
            coin1.setIsActive(null);
            coin1.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/btc.png");

            Coin coin2 = new Coin();
            coin2.setCoin("ETH");
            coin2.setName(getResources().getString(R.string.staticEther));
            coin2.setSymbol("ETH");
            coin2.setIsActive(null);
            coin2.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/eth.png");

            Coin coin3 = new Coin();
            coin3.setCoin("USDT");
            coin3.setName(getResources().getString(R.string.staticTether));
            coin3.setSymbol("USDT");
            coin3.setIsActive(null);
            coin3.setIcon("https://storage.norvotor.com/resources/img/exchange/40x40/usdt.png");

            Gson parser = new Gson();
            String data_bean0 = null;
            try {
                // Parsing through JSONObject checks the stored text. On a JSONException data_bean0
                // stays null, Gson returns null for it, and no fiat entry is added.
                data_bean0 = new JSONObject(prefs.getString("platform_info")).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformResponse data_bean = parser.fromJson(data_bean0, PlatformResponse.class);
            // The organization's primary fiat currency is listed as a fourth entry when platform
            // info is available
            Coin coin4 = new Coin();
            if (data_bean != null) {
                // Only the first organization is used, and its primary fiat is upper-cased for
                // display; for example "inr" becomes "INR", and the lowercase form names the
                // dashboard icon.
                coin4.setCoin(data_bean.getOrganization().get(0).getPrimary_fiat().toUpperCase());
                coin4.setName(data_bean.getOrganization().get(0).getPrimary_fiat().toUpperCase());
                coin4.setSymbol(data_bean.getOrganization().get(0).getPrimary_fiat().toUpperCase());
                coin4.setIsActive(null);
                coin4.setIcon("https://storage.norvotor.com/resources/img/intl_mobile/dashboard_" + data_bean.getOrganization().get(0).getPrimary_fiat().toLowerCase() + ".png");
            }

            // The final order is BTC, ETH, USDT, then the fiat entry when platform info parsed.
            coinList.add(coin1);
            coinList.add(coin2);
            coinList.add(coin3);
            if (data_bean != null) {
                coinList.add(coin4);
            }
        }

        rootLayout = findViewById(R.id.activity_114recharge_operator_selector);
        emptyStateLayout = findViewById(R.id.idStatictxtInvestPlan);
        contentLayout = findViewById(R.id.idStatictxtInvestPlan1);
        // The content is shown and the empty-state layout hidden in every mode, even when coinList
        // ended up empty.
        contentLayout.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.recycler_view);
        CoinListAdapter mAdapter = new CoinListAdapter(coinList, CoinSelectorActivityForTL.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list scrolls as part of its parent layout rather than on
        // its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

    }

    @SuppressLint("PrivateResource")
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        logoImage = findViewById(R.id.appLogo2);

        // The title and logo follow the same three modes as onCreate: a COINS list, SRC "EIN", or
        // any other SRC.
        if (getIntent().getStringArrayListExtra("COINS") == null) {
            if (getIntent().getStringExtra("SRC").equals("EIN")) {
                toolbarTitle.setText(getResources().getString(R.string.staticEarnInterest));
                logoImage.setImageResource(R.drawable.moremenu_earn_interest);
            } else {
                toolbarTitle.setText(getResources().getString(R.string.staticTRANSACTIONS_HISTORY));
                logoImage.setImageResource(R.drawable.moremenu_transaction_hist);
            }
        } else {
            toolbarTitle.setText(this.getResources().getString(R.string.staticAllCoin).toUpperCase());

            logoImage.setImageResource(R.drawable.pg_title_icon);

        }


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // The AppCompat back arrow is tinted with colorAccent. The call below assumes
        // setSupportActionBar produced an action bar.
        backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar home arrow returns the same empty result as the back button.
        if (id == android.R.id.home) {
            prefs.putString("goingToOtherActivity", "true");
            Intent iValue = new Intent();
            iValue.putExtra("MESSAGE", "");
            setResult(800, iValue);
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
    }

    /**
     * In "EIN" mode EarnInterest opens with the coin under request 966, without touching the flag.
     * In the default mode the flag is set and TransactionSelectorActivity opens under 800. Both
     * codes come back through onActivityResult. In COINS mode the symbol is returned to the caller
     * with result 800 instead.
     */
    public void launchSelectedCoin(String selectedCoin) {

        if (getIntent().getStringArrayListExtra("COINS") == null) {
            if (getIntent().getStringExtra("SRC").equals("EIN")) {
                Intent i = new Intent(CoinSelectorActivityForTL.this, EarnInterest.class);
                i.putExtra("show_passcode", "false");
                i.putExtra("coin", selectedCoin);
                startActivityForResult(i, 966);
            } else {
                Intent i = new Intent(CoinSelectorActivityForTL.this, TransactionSelectorActivity.class);
                i.putExtra("selectedCoin", selectedCoin);
                prefs.putString("goingToOtherActivity", "true");
                i.putExtra("show_passcode", "false");
                startActivityForResult(i, 800);
            }
        } else {
            Intent iValue = new Intent();
            iValue.putExtra("selectedCoin", selectedCoin);
            iValue.putExtra("MESSAGE", "");
            setResult(800, iValue);
            prefs.putString("goingToOtherActivity", "true");
            finish();
        }
    }


}
