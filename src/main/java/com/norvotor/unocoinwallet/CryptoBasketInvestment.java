/*
 * Shows a fiat investment form for one crypto basket: the available fiat balance, an amount field
 * with quick percentage buttons, a pie chart of the basket's coin split with a two-column legend,
 * and week, month and year performance. onCreate reads the basket, fiat and region from the
 * intent, shows any cached wallet balance and wires each view to an InvestmentClickListener or
 * ScreenTextWatcher chosen by an integer code. onResume asks for a fresh balance on each resume
 * and for market data only once per instance. The static populateChart builds the chart from
 * coinsInCMC and basket coins and then requests basket performance. The static applyPerformance
 * fills the three performance rows from a JSON reply, and onBusEvent and the home button close the
 * screen with a result code and message.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.requests.user.BasketPerformanceCoin;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import api.ApiClient;
import api.WalletApi;
import app.adapters.WalletListAdapter;
import app.ui.DecimalDigitsKeyListener;
import prefs.PreferenceStore;

public class CryptoBasketInvestment extends BaseActivity {

    public String fiat, region;
    public String basketName = "";
    public WalletApi walletApi;
    public PreferenceStore preferenceStore;
    public TextInputLayout amountLayout;
    public EditText amountField;
    public TextView weekView, monthView, yearView, performHeaderView, balanceView, availableBalanceView;
    public LinearLayout performLayout;
    public ImageView weekArrow, monthArrow, yearArrow;
    public Button percent10Button, percent25Button, percent50Button, percent75Button, percent100Button, proceedButton;
    public Dialog dialog;
    public GifImageView loaderIcon;
    /**
     * chartAnimated keeps the pie animation to the first populateChart call, loaded keeps the
     * market data request to the first onResume, and returnedFromOther is set by a "success" event
     * and read in onResume.
     */
    public boolean ready = false, chartAnimated = false, returnedFromOther = false, loaded = false;

    /**
     * Fiat balance parsed in updateBalance; it stays 0.0 until a wallet holding the current fiat
     * arrives, and setAmountFromPercent multiplies it.
     */
    public double balance;

    public ArrayList basketCoinDetails = new ArrayList<>();
    public CryptoBasketsModel basket;
    public TextView basketNameView, basketDescView;
    public RecyclerView recycler;
    public WalletListAdapter adapter;
    public PieChart pieChart;
    /**
     * Cleared just before the market data request in onResume; populateChart reads it and writes
     * each coin's percentage share back into its entries.
     */
    public final ArrayList coinsInCMC = new ArrayList<>();
    /**
     * Legend strings shaped "<percent> % # <coin>", rebuilt by populateChart and announced to the
     * adapter through range notifications.
     */
    public final ArrayList legendItems = new ArrayList<>();
    /**
     * Running sums that populateChart fills for the "Market Cap" and "Volume" baskets and then
     * divides by.
     */
    public Double marketCapTotal = 0.0, volumeTotal = 0.0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypto_basket_investment);
        preferenceStore = getPrefs();
        // The basket extra must be present, because its name is read a few lines below for
        // basketName and the title.
        basket = (CryptoBasketsModel) getIntent().getSerializableExtra("basket_details");
        basketCoinDetails = (ArrayList) getIntent().getSerializableExtra("basket_coin_details");
        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        basketName = basket.getName();
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(basket.getName());
        walletApi = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        loaderIcon = findViewById(R.id.loaderIcon);
        amountLayout = findViewById(R.id.cb_amt_text_lyt);
        availableBalanceView = findViewById(R.id.textAvailableBalanceCoin);
        balanceView = findViewById(R.id.textBalanceCoin);
        amountField = findViewById(R.id.cb_amt);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);
        proceedButton = findViewById(R.id.idButtonProceed);
        basketNameView = findViewById(R.id.crypto_basket_name);
        basketDescView = findViewById(R.id.crypto_basket_desc);
        recycler = findViewById(R.id.percentDistRecycler);
        pieChart = findViewById(R.id.percentDistChart);
        LinearLayout percentDistLyt = findViewById(R.id.percentDistLyt);
        weekView = findViewById(R.id.perform_week_val);
        monthView = findViewById(R.id.perform_month_val);
        yearView = findViewById(R.id.perform_year_val);
        weekArrow = findViewById(R.id.perform_week_arrow);
        monthArrow = findViewById(R.id.perform_month_arrow);
        yearArrow = findViewById(R.id.perform_year_arrow);
        performHeaderView = findViewById(R.id.crypto_basket_perform_header);
        performLayout = findViewById(R.id.crypto_basket_perform_lyt);
        // The plural resource is asked for quantity 1 and formatted with the fiat code, and the
        // HTML result becomes the hint of the amount field.
        String quantityString = getResources().getQuantityString(R.plurals.hintEnterInvestAmount, 1, fiat);
        amountLayout.setHint(Html.fromHtml(quantityString));
        // INR gets DecimalDigitsKeyListener(2, 0) and every other fiat gets (2, 1); the meaning of
        // the second argument lives in that class.
        if (fiat.equals("INR")) {
            amountField.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});
        } else {
            amountField.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});

        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // "0" in the store means no cached wallet; any other value is re-serialised through
        // JSONObject and mapped by Gson, so the balance shows before the network reply.
        if (!preferenceStore.getString("user_wallet").equals("0")) {
            String walletJson = null;
            try {
                walletJson = new JSONObject(preferenceStore.getString("user_wallet")).toString();
            } catch (Exception e) {
                // stored wallet is not valid JSON; parse with null
            }
            //setup the real time balance
            updateBalance(gson.fromJson(walletJson, WalletV2Response.class));
        }

        basketNameView.setText(basket.getName());

        if (basket.getDescriptions() != null) {
            // Descriptions longer than 280 characters are cut to their first 280 and end with an
            // HTML "Read More" link; only that truncated view gets a click listener.
            if (basket.getDescriptions().toString().length() > 280) {
                basketDescView.setText(Html.fromHtml(basket.getDescriptions().toString().substring(0, 280) + "... <font color='#3DBFB8'><u><b>Read More</b></u></font>."));
                // Every click handler on this screen is an InvestmentClickListener told apart by
                // an integer code (0 here, 1 for the wallet icon, 2 to 6 for the percentage
                // buttons, 7 for proceed).
                basketDescView.setOnClickListener(new InvestmentClickListener(this, 0));
            } else {
                basketDescView.setText(basket.getDescriptions().toString());
            }
        }

        ((ImageView) findViewById(R.id.wallet_icon)).setOnClickListener(new InvestmentClickListener(this, 1));
        pieChart.setHoleColor(android.R.color.transparent);
        pieChart.getDescription().setEnabled(false);
        // With percent values on, the chart shows each slice's share of the total; the built-in
        // legend, tap highlight and rotation are off because the recycler below acts as the
        // legend.
        pieChart.setUsePercentValues(true);
        pieChart.getLegend().setEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setRotationEnabled(false);
        pieChart.setNoDataText("");
        // The legend is a two-column grid whose adapter gets legendItems, the same list
        // populateChart clears and refills.
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new WalletListAdapter(legendItems, this, "home", 4);
        recycler.setAdapter(adapter);
        percent10Button.setOnClickListener(new InvestmentClickListener(this, 2));
        percent25Button.setOnClickListener(new InvestmentClickListener(this, 3));
        percent50Button.setOnClickListener(new InvestmentClickListener(this, 4));
        percent75Button.setOnClickListener(new InvestmentClickListener(this, 5));
        percent100Button.setOnClickListener(new InvestmentClickListener(this, 6));
        // Amount edits go to a ScreenTextWatcher with code 3.
        amountField.addTextChangedListener(new ScreenTextWatcher(this, 3));
        proceedButton.setOnClickListener(new InvestmentClickListener(this, 7));

        // Back presses go to a ScreenBackPressCallback made with code 25 and tied to this
        // activity's lifecycle.
        androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 25);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Writes balance times percent into the amount field, formatted for the fiat. With a balance
     * of 2000 and percent 0.25 it writes 500. A zero balance writes formatted zero and leaves the
     * cursor where it is.
     */
    public final void setAmountFromPercent(double percent) {

        if (balance == 0.0) {
            amountField.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, 0.0, fiat, fiat));
        } else {
            double percentAmount = balance * percent;
            amountField.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, percentAmount, fiat, fiat));
            UiUtils.INSTANCE.moveCursorToEnd(amountField);
        }
    }

    /**
     * Gives all five percentage buttons the same dark background and text colour, so none keeps a
     * different look.
     */
    public final void setPercentButtonBackgrounds() {
        percent10Button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent25Button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent50Button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent75Button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent100Button.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent10Button.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_200));
        percent25Button.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_200));
        percent50Button.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_200));
        percent75Button.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_200));
        percent100Button.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_200));
    }

    /**
     * Changes balance and the two labels only when the wallets map has an entry keyed by the
     * current fiat; otherwise the earlier balance stays. A balance string that is not numeric
     * throws NumberFormatException.
     */
    public final void updateBalance(WalletV2Response response) {
        if (response.getWallets().containsKey(fiat)) {
            balance = Double.parseDouble(response.getWallets().get(fiat).getBalance());
            String formattedBalance = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, balance, fiat, fiat);
            availableBalanceView.setText(formattedBalance);
            balanceView.setText(fiat);
        }
    }

    /**
     * Shared comparator that populateChart uses to order the basket coins before slices are taken.
     */
    public static final SortComparator sortComparator = new SortComparator(6);


    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // After a successful return from another screen, "goingToOtherActivity" is stored as "1"
        // on each later resume.
        if (returnedFromOther) {
            preferenceStore.putString("goingToOtherActivity", "1");
        }
        // "0" means no stored token. With a token, a wallet request built with a "Bearer " prefix
        // runs on every resume and its reply goes to handler code 0; without one, the amount field
        // is reset to formatted zero.
        if (!preferenceStore.getString("authorized_oauth_token").equals("0")) {
            loaderIcon.setVisibility(View.VISIBLE);
            UiUtils.INSTANCE.requestWithStoredValue(preferenceStore, "authorized_oauth_token", new StringBuilder("Bearer "), walletApi).enqueue(new CryptoBasketResponseHandler(this, 0));
        } else {
            amountField.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, 0.0, fiat, fiat));
        }
        // loaded is set before the reply arrives, so the market data request (handler code 1) is
        // sent once per activity instance even if it fails.
        if (!loaded) {
            coinsInCMC.clear();
            loaded = true;
            loaderIcon.setVisibility(View.VISIBLE);
            walletApi.getMarketData().enqueue(new CryptoBasketResponseHandler(this, 1));
        }
    }

    /**
     * Builds the chart, legend and performance request from investment state. For the "Market Cap"
     * and "Volume" baskets it first works out each coin's share from coinsInCMC and appends it to
     * the basket coins. It then sorts the basket coins, fills pie entries and legendItems, and
     * sends the performance request.
     */
    public static void populateChart(CryptoBasketInvestment investment) {
        ArrayList coinsInCMC = investment.coinsInCMC;
        for (int i = 0; i < coinsInCMC.size(); i++) {
            // The first pass only sums market caps or volumes and skips coins whose value is null;
            // each percentage needs the full total first.
            if (investment.basket.getName().equals("Market Cap")) {
                if (((CoinsInCMCModel) coinsInCMC.get(i)).getMarket_cap_inr() != null) {
                    investment.marketCapTotal = investment.marketCapTotal + Double.parseDouble(((CoinsInCMCModel) coinsInCMC.get(i)).getMarket_cap_inr());
                }
            }
            if (investment.basket.getName().equals("Volume")) {
                if (((CoinsInCMCModel) coinsInCMC.get(i)).getVolume_uno() != null) {
                    investment.volumeTotal = investment.volumeTotal + Double.parseDouble(((CoinsInCMCModel) coinsInCMC.get(i)).getVolume_uno());
                }
            }
        }

        // Each share is its value over the total times 100. For example, market caps of 300 and
        // 100 give a total of 400 and shares of 75.0 and 25.0, stored as strings.
        for (int i = 0; i < coinsInCMC.size(); i++) {
            if (investment.basket.getName().equals("Market Cap")) {
                if (((CoinsInCMCModel) coinsInCMC.get(i)).getMarket_cap_inr() != null) {
                    double percentageOfMoney =
                            Double.parseDouble(((CoinsInCMCModel) coinsInCMC.get(i)).getMarket_cap_inr()) / investment.marketCapTotal * 100.0;
                    ((CoinsInCMCModel) coinsInCMC.get(i)).setPercentageOfMoney(String.valueOf(percentageOfMoney));
                }
            }

            if (investment.basket.getName().equals("Volume")) {
                if (((CoinsInCMCModel) coinsInCMC.get(i)).getVolume_uno() != null) {
                    double percentageOfMoney = Double.parseDouble(((CoinsInCMCModel) coinsInCMC.get(i)).getVolume_uno()) / investment.volumeTotal * 100.0;
                    ((CoinsInCMCModel) coinsInCMC.get(i)).setPercentageOfMoney(String.valueOf(percentageOfMoney));
                }
            }

            // Only these two basket names get coins appended from market data; other baskets keep
            // the coin list they came with.
            if (investment.basket.getName().equals("Market Cap") || investment.basket.getName().equals("Volume")) {
                BasketCoinDetailsModel basketCoinDetailsModel = new BasketCoinDetailsModel();
                basketCoinDetailsModel.setPercentage(((CoinsInCMCModel) coinsInCMC.get(i)).getPercentageOfMoney());
                basketCoinDetailsModel.setCoin(((CoinsInCMCModel) coinsInCMC.get(i)).getSymbol());
                investment.basket.getCryptoBasketCoin().add(basketCoinDetailsModel);
            }
        }

        ArrayList legendItems = investment.legendItems;
        // The old size is read before clearing so the removal notification covers every row that
        // was shown.
        if (!legendItems.isEmpty()) {
            int size = legendItems.size();
            legendItems.clear();
            investment.adapter.notifyItemRangeRemoved(0, size);
        }
        // Seven colours, one per possible slice: at most six coins plus "Others", or up to seven
        // coins when there are no more than seven.
        int[] colors = {
                investment.getResources().getColor(R.color.pieChartMax),
                investment.getResources().getColor(R.color.pieChartThree),
                investment.getResources().getColor(R.color.pieChartMin),
                investment.getResources().getColor(R.color.pieChartTwo),
                investment.getResources().getColor(R.color.pieChartFour),
                investment.getResources().getColor(R.color.pieChartFive),
                investment.getResources().getColor(R.color.pieChartSix)
        };
        ArrayList pieEntries = new ArrayList<>();
        List basketCoinDetailsList = investment.basket.getCryptoBasketCoin();

        // Sorting happens in place on the basket's own coin list, and it decides which six coins
        // get their own slices.
        Collections.sort(basketCoinDetailsList, sortComparator);
        float totalPercentage = 0f;

        // With more than seven coins, the first six get their own slice and the rest is grouped as "Others"
        for (int i = 0; i < basketCoinDetailsList.size(); i++) {
            BasketCoinDetailsModel item;
            // With eight or more coins, indexes 0 to 5 each get a slice; at index 6 one "Others"
            // slice takes 100 minus the running total and the loop stops.
            if (basketCoinDetailsList.size() > 7) {
                item = (BasketCoinDetailsModel) basketCoinDetailsList.get(i);
                if (i < 6) {
                    totalPercentage += Float.parseFloat(item.getPercentage());
                    pieEntries.add(new PieEntry(Float.parseFloat(item.getPercentage())));
                    String legendEntry = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(item.getPercentage()) + " % # " + item.getCoin();
                    legendItems.add(legendEntry);
                } else {
                    // If the first six coins add up to 82.5, "Others" gets 17.5, so the slices
                    // still add up to 100.
                    float othersPercentage = 100f - totalPercentage;
                    pieEntries.add(new PieEntry(othersPercentage));
                    String othersEntry = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(String.valueOf(othersPercentage)).concat(" % # Others");
                    legendItems.add(othersEntry);
                    break;
                }
            } else {
                item = (BasketCoinDetailsModel) basketCoinDetailsList.get(i);
                totalPercentage += Float.parseFloat(item.getPercentage());
                pieEntries.add(new PieEntry(Float.parseFloat(item.getPercentage())));
                // In this branch the legend shows the raw percentage string, while the branch with
                // more than seven coins passes it through formatPercentage.
                String legendEntry = item.getPercentage() + " % # " + item.getCoin();
                legendItems.add(legendEntry);
            }
        }

        // Insertion is announced for the whole rebuilt list, starting at index 0.
        investment.adapter.notifyItemRangeInserted(0, legendItems.size());
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(false);

        PieData data = new PieData(pieDataSet);
        data.setDrawValues(false);

        investment.pieChart.setData(data);
        investment.recycler.invalidate();
        // The 1400 ms Y animation runs only on the first chart fill; later refills just swap the
        // data.
        if (!investment.chartAnimated) {
            PieChart chart = investment.pieChart;
            chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            investment.chartAnimated = true;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("basket_id", String.valueOf(investment.basket.getId()));
        // Only basket_id is sent for named baskets, while "Market Cap" and "Volume" also send
        // every coin's symbol and formatted share under market_coins or volume_coins.
        if (investment.basket.getName().equals("Market Cap") || investment.basket.getName().equals("Volume")) {
            ArrayList performanceCoins = new ArrayList<>();
            for (int i = 0; i < coinsInCMC.size(); i++) {
                BasketPerformanceCoin basketPerformanceCoin = new BasketPerformanceCoin();
                basketPerformanceCoin.setCoin(((CoinsInCMCModel) coinsInCMC.get(i)).getSymbol());
                basketPerformanceCoin.setPercentage(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(((CoinsInCMCModel) coinsInCMC.get(i)).getPercentageOfMoney()));
                performanceCoins.add(basketPerformanceCoin);
            }
            if (investment.basket.getName().equals("Market Cap")) {
                params.put("market_coins", performanceCoins);
            } else {
                params.put("volume_coins", performanceCoins);
            }
        }
        investment.loaderIcon.setVisibility(View.VISIBLE);
        // The performance reply goes to handler code 2.
        investment.walletApi.getBasketPerformance(params, "0").enqueue(new CryptoBasketResponseHandler(investment, 2));
    }

    /**
     * Reads the object keyed by the basket id and shows its week, month and year values. A
     * negative value is red with a down arrow, zero is green with the arrow hidden, and a positive
     * value is green with a visible up arrow.
     */
    public static void applyPerformance(CryptoBasketInvestment investment, JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.getJSONObject(String.valueOf(investment.basket.getId()));
            // The string goes straight into BigDecimal and is rounded half up to two places, so
            // "-1.235" shows as -1.24 and "3.005" as 3.01.
            double weekValue = new BigDecimal(dataObject.getString("week")).setScale(2, RoundingMode.HALF_UP).doubleValue();
            double monthValue = new BigDecimal(dataObject.getString("month")).setScale(2, RoundingMode.HALF_UP).doubleValue();
            double yearValue = new BigDecimal(dataObject.getString("year")).setScale(2, RoundingMode.HALF_UP).doubleValue();
            if (weekValue < 0) {
                investment.weekView.setTextColor(investment.getResources().getColor(R.color.red_700));
                investment.weekArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(investment, R.drawable.downward_arrow_red));
                investment.weekView.setText(Html.fromHtml(weekValue + " %"));
            } else {
                investment.weekView.setTextColor(investment.getResources().getColor(R.color.green_700));
                // An exact zero, after rounding, hides the arrow instead of pointing it up.
                if (weekValue == 0) {
                    investment.weekArrow.setVisibility(View.GONE);
                } else {
                    investment.weekArrow.setVisibility(View.VISIBLE);
                    investment.weekArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(investment, R.drawable.upward_arrow_green));
                }
                investment.weekView.setText(Html.fromHtml(weekValue + " %"));
            }
            if (monthValue < 0) {
                investment.monthView.setTextColor(investment.getResources().getColor(R.color.red_700));
                investment.monthArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(investment, R.drawable.downward_arrow_red));
                investment.monthView.setText(Html.fromHtml(monthValue + " %"));
            } else {
                investment.monthView.setTextColor(investment.getResources().getColor(R.color.green_700));
                if (monthValue == 0) {
                    investment.monthArrow.setVisibility(View.GONE);
                } else {
                    investment.monthArrow.setVisibility(View.VISIBLE);
                    investment.monthArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(investment, R.drawable.upward_arrow_green));
                }
                investment.monthView.setText(Html.fromHtml(monthValue + " %"));
            }
            if (yearValue < 0) {
                investment.yearView.setTextColor(investment.getResources().getColor(R.color.red_700));
                investment.yearArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(investment, R.drawable.downward_arrow_red));
                investment.yearView.setText(Html.fromHtml(yearValue + " %"));
            } else {
                investment.yearView.setTextColor(investment.getResources().getColor(R.color.green_700));
                if (yearValue == 0) {
                    investment.yearArrow.setVisibility(View.GONE);
                } else {
                    investment.yearArrow.setVisibility(View.VISIBLE);
                    investment.yearArrow.setBackground(androidx.core.content.ContextCompat.getDrawable(investment, R.drawable.upward_arrow_green));
                }
                investment.yearView.setText(Html.fromHtml(yearValue + " %"));
            }
        } catch (Exception e) {
            // A missing key or a value that will not parse is rethrown unchecked, so it is not
            // silently ignored.
            throw new RuntimeException(e);
        }
    }

    /**
     * Acts only for result codes 101, 102, 105 and 999 and switches on the "message" extra.
     * "to_dashboard", "logout" and "quit" pass the same message back with code 101 and close the
     * screen. "success" acts only with code 105, and any other message is ignored.
     */
    @Override
    public final void onBusEvent(ActivityResult event) {
        if (event.getResultCode() == 102 || event.getResultCode() == 105 || event.getResultCode() == 999 || event.getResultCode() == 101) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "to_dashboard":
                    setResult(101, ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    break;
                case "logout":
                    setResult(101, ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                // On a code 105 success the amount is cleared and returnedFromOther is set before
                // the screen closes with code 105.
                case "success":
                    if (event.getResultCode() == 105) {
                        returnedFromOther = true;
                        amountField.setText("");
                        setResult(105, ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "success"));
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen with code 101 and message "do_nothing", so the
        // caller knows to take no further step.
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        // super still runs after the home case has finished the activity.
        return super.onOptionsItemSelected(item);
    }
}
