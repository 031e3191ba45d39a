/*
 * Lets the user split an investment amount across the coins of a basket and place one basket order
 * for them. Coins arrive as intent extras. onResume copies them into coinList once and records
 * each coin's starting percentage. refreshSelection then works out each checked coin's share from
 * market cap, volume or those recorded percentages. calculateDistribution turns the shares into
 * floored coin quantities and fiat amounts, which the adapter shows. Dialog buttons reach
 * onDialogAction, which acts on the code left in pendingAction, and results go back to the caller
 * through setResult with a "message" extra.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SummaryListAdapter;
import app.adapters.WalletListAdapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CBFailureCoinsModel;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketOrderModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.CryptoBasketRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import androidx.core.content.ContextCompat;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Dialogs, toolbar, vibration, PIN check, event tracking and activityLauncher are called
 * unqualified, so they come from BaseActivity or its parents.
 */
public class CryptoBasketCoinsSplit extends BaseActivity {

    public WalletListAdapter coinAdapter;
    /**
     * Working list of basket coins: filled once in onResume, sorted in place once, and mutated by
     * refreshSelection and calculateDistribution. The adapter is built on this same list, so its
     * rows show these objects directly.
     */
    public final ArrayList<CoinsInCMCModel> coinList = new ArrayList<>();
    public final ArrayList<CoinsInCMCModel> selectedCoins = new ArrayList<>();
    /**
     * Read by buildFailureSummary; while it is empty no failure dialog is shown.
     */
    public final ArrayList<CBFailureCoinsModel> failedCoins = new ArrayList<>();
    public RecyclerView coinRecycler;

    /**
     * refreshSelection sets this to false whenever it meets an unchecked coin.
     */
    public boolean allChecked = true;
    /**
     * Makes refreshSelection sort only on its first pass with coins, so later checkbox toggles do
     * not reorder the rows.
     */
    public boolean sorted = false;

    public WalletApi apiService;
    public GifImageView loaderView;

    public TextView selectAllCheck;
    public Button placeOrderButton;

    public String fiat;
    public ArrayList coinsForBasket;
    public double totalAmount;
    public double investmentAmount;
    public String type;
    public CryptoBasketsModel basketDetails;
    public PreferenceStore prefs8;
    public boolean verified = false;
    public boolean isLevelOne = false;
    public boolean kycRejected = false;
    /**
     * Code stored before a dialog is shown; onDialogAction chooses its branch from it.
     */
    public int pendingAction = 0;
    public Double balance;
    public Double marketCapSum;
    public Double volumeSum;
    /**
     * Kept when the stored platform info is missing or cannot be parsed; it is sent as the deposit
     * "region".
     */
    public String countryCode = "IN";

    /**
     * Maps each symbol to the percentage string the coin had when first loaded. refreshSelection
     * rewrites percentages on every pass, so custom splits are rebuilt from this map each time
     * instead of from values it has already scaled.
     */
    public final HashMap percentageMap = new HashMap<>();

    public final ArrayList<CryptoBasketOrderModel> orders = new ArrayList<>();
    /**
     * Decimal places kept in total_amount; with the default 0, a total of 1234.99 is sent as
     * "1234".
     */
    public int amountScale = 0;

    public double percentTotal = 0.0;


    /**
     * Sorts by volume, largest first. If either value fails to parse, the pair compares as equal.
     * Example: volumes "5" and "9" put the "9" coin first.
     */
    public static final Comparator<CoinsInCMCModel> volumeSorter =
            (CoinsInCMCModel s1, CoinsInCMCModel s2) -> {
                int rc = 0;
                try {
                    rc = Double.compare(
                            Double.parseDouble(s2.getVolume_uno()),
                            Double.parseDouble(s1.getVolume_uno()));
                } catch (Exception ignored) {
                }
                return rc;
            };


    /**
     * Same pattern as volumeSorter, but on market cap, largest first.
     */
    public static final Comparator<CoinsInCMCModel> marketCapSorter =
            (CoinsInCMCModel s1, CoinsInCMCModel s2) -> {
                int rc = 0;
                try {
                    rc = Double.compare(
                            Double.parseDouble(s2.getMarket_cap_inr()),
                            Double.parseDouble(s1.getMarket_cap_inr()));
                } catch (Exception ignored) {
                }
                return rc;
            };


    /**
     * Same pattern on the percentage string, largest first; a null or blank percentage makes the
     * pair compare as equal.
     */
    public static final Comparator<CoinsInCMCModel> percentSorter =
            (CoinsInCMCModel s1, CoinsInCMCModel s2) -> {
                int rc = 0;
                try {
                    rc = Double.compare(
                            Double.parseDouble(s2.getPercentageOfMoney()),
                            Double.parseDouble(s1.getPercentageOfMoney()));
                } catch (Exception ignored) {
                }
                return rc;
            };


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypto_basket_coins_split);
        prefs8 = getPrefs();

        fiat = getIntent().getStringExtra("fiat");
        type = getIntent().getStringExtra("type");
        coinsForBasket = (ArrayList) getIntent().getSerializableExtra("coinsForCryptoBasket");
        // Double.parseDouble throws when the extra is missing or not numeric, so callers must pass
        // investmentAmount and balance as numeric strings.
        investmentAmount = Double.parseDouble(getIntent().getStringExtra("investmentAmount"));
        basketDetails = (CryptoBasketsModel) getIntent().getSerializableExtra("basket_details");
        balance = Double.parseDouble(getIntent().getStringExtra("balance"));

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(basketDetails.getName());


        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        coinRecycler = findViewById(R.id.cryptoBasketRecycler);
        coinRecycler.setLayoutManager(new LinearLayoutManager(this));

        selectAllCheck = findViewById(R.id.cb_list_all_check);
        placeOrderButton = findViewById(R.id.idBtnPlaceOrder);
        loaderView = findViewById(R.id.loaderIcon);

        JSONObject userJSON = null, platformJSON = null;

        Gson gson = new Gson();
        // Profile flags are read only when neither the token nor the profile holds the "0" value
        // checked here. Otherwise verified, kycRejected and isLevelOne keep their false defaults.
        if (!prefs8.getString("authorized_oauth_token").equals("0")
                && !prefs8.getString("user_profile").equals("0")) {
            try {
                userJSON = new JSONObject(prefs8.getString("user_profile"));
            } catch (Exception ignored) {
            }
            UserDetailsResponse userDetailsResponse = gson.fromJson(userJSON == null ? null : userJSON.toString(), UserDetailsResponse.class);

            // Only the first user entry is checked. Verification 21 with status 1 sets verified.
            // Verification 0, 22 or 23, or any status other than 0, leaves it unverified. Any
            // other combination also sets kycRejected.
            if (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 21
                    && userDetailsResponse.getUsers().get(0).getStatus() == 1) {
                verified = true;
            } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 0
                    || userDetailsResponse.getUsers().get(0).getVerificationStatus() == 22
                    || userDetailsResponse.getUsers().get(0).getVerificationStatus() == 23
                    || userDetailsResponse.getUsers().get(0).getStatus() != 0) {
                verified = false;
            } else {
                verified = false;
                kycRejected = true;
            }

            // The null check comes before the comparison because comparing a null boxed level with
            // 1 would throw.
            if (userDetailsResponse.getUsers().get(0).getUserLevel() != null &&
                    userDetailsResponse.getUsers().get(0).getUserLevel() == 1) {
                isLevelOne = true;
            }
        }

        try {
            platformJSON = new JSONObject(prefs8.getString("platform_info"));
        } catch (Exception ignored) {
        }

        // Gson returns null for a null string, so missing or unreadable platform info leaves
        // countryCode at its default.
        PlatformResponse platformResponse = gson.fromJson(platformJSON == null ? null : platformJSON.toString(), PlatformResponse.class);

        if ( platformResponse != null ) {
            countryCode = platformResponse.getCountryCode();
        }

        // Both buttons share one listener class; the int tells it which action it is handling (0
        // here, 1 for the order button).
        selectAllCheck.setOnClickListener(new CryptoBasketOnClickListener(this,0));

        placeOrderButton.setOnClickListener(new CryptoBasketOnClickListener(this,1));

        this.getOnBackPressedDispatcher().addCallback(this,
                new androidx.fragment.app.ScreenBackPressCallback(this, 23));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 999 and 101 are handled. Each known message ends this screen with its
        // own result code and message, and any other message is ignored.
        if (event.getResultCode() == 999 || event.getResultCode() == 101) {
            String action = InputUtils.getString(event.getData(), "message");
            switch (action) {
                case "quit":
                    setResult(102, ExtrasBuilder.build(prefs8, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "do_nothing":
                    setResult(101, ExtrasBuilder.build(prefs8, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    break;
                case "logout":
                    setResult(102, ExtrasBuilder.build(prefs8, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // -2046 places the order, -1999 or 200 ends with success, -777 opens a fiat deposit and
        // -997 opens the profile. Only the first two branches reset pendingAction to 0.
        if (pendingAction == -2046) {
            placeOrder();
            pendingAction = 0;
        } else if (pendingAction == -1999 || pendingAction == 200) {
            finishWithSuccess();
            pendingAction = 0;
        } else if (pendingAction == -777) {
            // Builds a fiat entry with scale 2 for the deposit screen. The goingToOtherActivity
            // flag is stored before launching, as the -997 branch also does.
            final WalletCoinModel coinData = new WalletCoinModel();
            coinData.setCoin(fiat);
            coinData.setScale(2);
            coinData.setCoinName(FormatUtils.currencyName(fiat));
            coinData.setCoinImgUrl("https://storage.wallet.example/resources/img/exchange/40x40/" + fiat.toLowerCase(Locale.ENGLISH) + ".png");
            coinData.setHash_url("-NA-");
            prefs8.putString("goingToOtherActivity", "1");
            final Intent intent = new Intent(this, DepositWithdrawChannel.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("region", countryCode);
            intent.putExtra("type", "deposit");
            intent.putExtra("coin", coinData.getCoin());
            intent.putExtra("coin_data", coinData);

            activityLauncher.launch(intent);
        } else if (pendingAction == -997) {
            prefs8.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, ProfileActivity.class);
            activityLauncher.launch(intent);
        }
    }


    /**
     * Recomputes every coin's share, its money amount and whether it meets its minimum buy, then
     * refreshes the list. It runs on each resume and vibrates each time.
     */
    public final void refreshSelection() {

        vibrate();

        // With no coins the order button is disabled, and pendingAction -1999 makes dismissing the
        // error dialog end the screen as a success.
        if (coinList.isEmpty()) {
            pendingAction = -1999;
            showErrorDialog(R.drawable.ic_notification_message, getResources().getString(R.string.app_name), "This basket is temporarily disabled. Choose another basket or try again.", getResources().getString(R.string.btnOk));
            placeOrderButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_grey_button));
            placeOrderButton.setEnabled(false);
            return;
        }
        placeOrderButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
        placeOrderButton.setEnabled(true);

        // Totals are rebuilt from zero on each pass so that toggles do not add to earlier sums.
        marketCapSum = 0.0;
        volumeSum = 0.0;
        percentTotal = 0.0;

        boolean isAllSelected = true;
        double sum = 0;


        // calculate marketcap, volume and percentsUno
        for (int i = 0; i < coinList.size(); i++) {
            if (coinList.get(i).isChecked()) {
                try {
                    if (type.equals("Market Cap")) {
                        marketCapSum += Double.parseDouble(coinList.get(i).getMarket_cap_inr());
                    } else if (type.equals("Volume")) {
                        volumeSum += Double.parseDouble(coinList.get(i).getVolume_uno());
                    } else {
                        // Custom baskets start each pass from the recorded percentage, so a coin
                        // re-checked later gets its first value back.
                        coinList.get(i).setPercentageOfMoney((String) percentageMap.get(coinList.get(i).getSymbol()));
                        percentTotal += Double.parseDouble(coinList.get(i).getPercentageOfMoney());
                    }
                } catch (Exception ignored) {
                }
            } else {
                allChecked = false;
                isAllSelected = false;
            }
        }

        // adjust custom percen
        if (!type.equals("Market Cap") && !type.equals("Volume")) {
            // Scales checked custom percentages to total 100. Example: checked coins at 30 and 20
            // give a total of 50 and a factor of 2, so they become 60 and 40.
            if (percentTotal != 100) {
                double multiFactor = 100 / percentTotal;
                for (int i = 0; i < coinList.size(); i++) {
                    if (coinList.get(i).isChecked()) {
                        coinList.get(i).setPercentageOfMoney(String.valueOf(Double.parseDouble(coinList.get(i).getPercentageOfMoney()) * multiFactor));
                        sum += Double.parseDouble(coinList.get(i).getPercentageOfMoney());
                    }
                }
            }
            // sum stays 0 when percentTotal was already exactly 100, and then this step is
            // skipped. Otherwise the first checked coin takes up any floating-point drift, so the
            // shares add up to 100.
            if(sum != 0){
                for (int i = 0; i < coinList.size(); i++) {
                    if (coinList.get(i).isChecked()) {
                        if (sum > 100) {
                            double adjust = sum - 100;
                            coinList.get(i).setPercentageOfMoney(String.valueOf(Double.parseDouble(coinList.get(i).getPercentageOfMoney()) - adjust));
                        }
                        if (sum < 100) {
                            double adjust = 100 - sum;
                            coinList.get(i).setPercentageOfMoney(String.valueOf(adjust + Double.parseDouble(coinList.get(i).getPercentageOfMoney())));
                        }
                        break;
                    }
                }
            }
        }

        // The select-all icon reflects only this pass: it is ticked just when every coin is
        // checked.
        if (isAllSelected) {
            selectAllCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box, 0, 0, 0);
        } else {
            selectAllCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
        }

        if (!sorted) {
            switch (type) {
                case "Market Cap":
                    try {
                        Collections.sort(coinList, marketCapSorter);
                    } catch (Exception ignored) {
                    }
                    break;
                case "Volume":
                    try {
                        Collections.sort(coinList, volumeSorter);
                    } catch (Exception ignored) {
                    }
                    // volume lists are sorted by percentage afterwards as well
                default:
                    try {
                        Collections.sort(coinList, percentSorter);
                    } catch (Exception ignored) {
                    }
            }
            sorted = true;
        }

        // Any parse failure for a coin is swallowed, so that coin keeps its old values and the
        // loop moves on.
        for (int i = 0; i < coinList.size(); i++) {
            try {
                switch (type) {
                    case "Volume":
                        if (coinList.get(i).isChecked()) {
                            try {
                                // Volume share is the coin's volume over the checked total.
                                // Example: volumes 30 and 70 give 30.0 and 70.0 percent.
                                double p = Double.parseDouble(String.valueOf(Double.parseDouble(coinList.get(i).getVolume_uno()) / volumeSum)) * 100;
                                coinList.get(i).setPercentageOfMoney(String.valueOf(p));
                            } catch (Exception ignored) {
                            }
                        } else {
                            coinList.get(i).setPercentageOfMoney("0.00");
                            coinList.get(i).setMoneyDist("0.00");
                        }

                        break;
                    case "Market Cap":
                        if (coinList.get(i).isChecked()) {
                            // Market-cap share works the same way, over marketCapSum.
                            double p = Double.parseDouble(coinList.get(i).getMarket_cap_inr()) / marketCapSum * 100;
                            coinList.get(i).setPercentageOfMoney(String.valueOf(p));
                        } else {
                            coinList.get(i).setPercentageOfMoney("0.00");
                            coinList.get(i).setMoneyDist("0.00");
                        }
                        break;
                    default:
                        if (coinList.get(i).isChecked()) {
                            // Set distribution here.
                            try {
                                // Custom baskets already hold percentages, so only the money
                                // amount is set here. Example: 25 percent of 2000 gives 500.0.
                                double d = Double.parseDouble(String.valueOf(Double.parseDouble(coinList.get(i).getPercentageOfMoney()))) * investmentAmount / 100;
                                coinList.get(i).setMoneyDist(String.valueOf(d));
                            } catch (Exception ignored) {
                            }
                        } else {
                            coinList.get(i).setPercentageOfMoney("0.00");
                            coinList.get(i).setMoneyDist("0.00");
                        }
                }
                // Called once per coin inside the loop, so the floored amounts are recomputed each
                // time. The call on the last coin sees every share already updated.
                calculateDistribution();

                if (coinList.get(i).isChecked()) {
                    if(coinList.get(i).getMinBuyVal() != null && coinList.get(i).getPercentageOfMoney() != null){
                        // Buying is allowed when the minimum buy value does not exceed the coin's
                        // money amount. Example: a minimum of 100 against 99.50 sets canBuy to
                        // false.
                        coinList.get(i).setCanBuy(!(Double.parseDouble(coinList.get(i).getMinBuyVal()) > Double.parseDouble(coinList.get(i).getMoneyDist())));
                    } else {
                        coinList.get(i).setCanBuy(true);
                    }
                }
            } catch (Exception ignored) {

            }
        }


        coinAdapter.notifyItemRangeChanged(0, coinList.size());
    }

    /**
     * Sends a single basket request built from orders and totalAmount, which must already be
     * filled; the loader stays visible until the callback handles the reply.
     */
    public final void placeOrder() {


        loaderView.setVisibility(View.VISIBLE);
        CryptoBasketRequest cryptoBasketRequest = new CryptoBasketRequest();
        cryptoBasketRequest.setBasket_id(basketDetails.getId());
        // Converting totalAmount to BigDecimal and flooring to amountScale digits means the sent
        // total never rounds up.
        cryptoBasketRequest.setTotal_amount(new BigDecimal(totalAmount).setScale(amountScale, RoundingMode.FLOOR).toPlainString());
        cryptoBasketRequest.setOrders(orders);
        HashMap<String, Object> params = new HashMap<>();
        // Builds a tracking string such as "BTC-33.33% | " for each order, using each percentage
        // rounded to two places.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cryptoBasketRequest.getOrders().size(); i++) {
            b.append(cryptoBasketRequest.getOrders().get(i).getCoin()).append("-");
            b.append(String.format(Locale.ENGLISH, "%.2f", (Math.round(Double.parseDouble(cryptoBasketRequest.getOrders().get(i).getPercentage()) * (100.0)) / (100.0))));
            b.append("% | ");
        }
        params.put("coins", b);

        // SubmitResponseCallback receives the tracking params and the code 16 along with this
        // activity.
        apiService.placeCryptoBasketOrder("Bearer " + prefs8.getString("authorized_oauth_token"), cryptoBasketRequest).enqueue(new SubmitResponseCallback(this, params, 16));
    }

    public final void finishWithSuccess() {
        // Result code 105 with message "success" goes back to the caller.
        setResult(105, ExtrasBuilder.build(prefs8, "goingToOtherActivity", "1", "message", "success"));
        finish();
    }


    /**
     * Turns each checked coin's percentage into a coin quantity (volumeDist) and a fiat amount
     * (moneyDist), each floored to its own scale. The last checked coin gets whatever money the
     * others leave, so the total does not go over investmentAmount.
     */
    public final void calculateDistribution() {
        ArrayList<CoinsInCMCModel> filterCoins = new ArrayList<>();
        for (int i = 0; i < coinList.size(); i++) {
            if (coinList.get(i).isChecked()) {
                filterCoins.add(coinList.get(i));
            }
        }
        double sumPercents = 0.0;


        for (int i = 0; i < filterCoins.size(); i++) {

            // Coins with no percentage, or one of 0 or less, are skipped and keep their old
            // amounts.
            if (filterCoins.get(i).getPercentageOfMoney() != null && (Double.parseDouble(filterCoins.get(i).getPercentageOfMoney()) > 0)) {

                BigDecimal last_traded_price_uno_bigD = new BigDecimal(filterCoins.get(i).getLast_traded_price_uno());
                // The price is floored to baseScale before any division, so the quantities and
                // amounts below are all based on that truncated price.
                BigDecimal toMulti = last_traded_price_uno_bigD.setScale(filterCoins.get(i).getBaseScale(), RoundingMode.FLOOR);

                if (i != filterCoins.size() - 1) {

                    // others
                    double amt = investmentAmount / toMulti.doubleValue();
                    BigDecimal pd = BigDecimal.valueOf(amt).setScale(filterCoins.get(i).getPairScale(), RoundingMode.FLOOR);
                    double amt2 = pd.doubleValue();

                    amt2 = (Double.parseDouble(filterCoins.get(i).getPercentageOfMoney()) / 100) * amt2;
                    BigDecimal volumeDist = BigDecimal.valueOf(amt2).setScale(filterCoins.get(i).getPairScale(), RoundingMode.FLOOR);
                    amt2 = volumeDist.doubleValue();

                    amt = toMulti.doubleValue() * amt2;

                    BigDecimal moneyDist = BigDecimal.valueOf(amt).setScale(filterCoins.get(i).getBaseScale(), RoundingMode.FLOOR);
                    amt = moneyDist.doubleValue();

                    // Despite its name, this adds up the fiat amounts already given to earlier
                    // coins.
                    sumPercents += amt;
                    filterCoins.get(i).setVolumeDist(volumeDist.toPlainString());
                    filterCoins.get(i).setMoneyDist(moneyDist.toPlainString());

                } else {
                    // last one
                    double use = (investmentAmount - sumPercents) / toMulti.doubleValue();
                    BigDecimal volumeDist = BigDecimal.valueOf(use).setScale(filterCoins.get(i).getPairScale(), RoundingMode.FLOOR);
                    double change = volumeDist.doubleValue();

                    use = toMulti.doubleValue() * change;
                    BigDecimal moneyDist = BigDecimal.valueOf(use).setScale(filterCoins.get(i).getBaseScale(), RoundingMode.FLOOR);

                    filterCoins.get(i).setVolumeDist(volumeDist.toPlainString());
                    filterCoins.get(i).setMoneyDist(moneyDist.toPlainString());
                }

            }

        }

        // Copies the results onto the coinList entries with the same symbol, taking the first
        // match for each.
        for (int i = 0; i < coinList.size(); i++) {
            for (int j = 0; j < filterCoins.size(); j++) {
                if (coinList.get(i).getSymbol().equals(filterCoins.get(j).getSymbol())) {
                    coinList.get(i).setVolumeDist(filterCoins.get(j).getVolumeDist());
                    coinList.get(i).setMoneyDist(filterCoins.get(j).getMoneyDist());
                    break;
                }
            }
        }

        coinAdapter.notifyItemRangeChanged(0, coinList.size());
    }


    /**
     * When there are failed coins, shows a modal list of them and returns a "SYMBOL-error | "
     * string for each. Returns an empty string and shows nothing otherwise.
     */
    public static String buildFailureSummary(CryptoBasketCoinsSplit activity) {
        StringBuilder failureCoins = new StringBuilder();

        if (!activity.failedCoins.isEmpty()) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.cb_order_summary_dialog);
            dialog.setTitle("");


            RecyclerView summaryErrorRecycler = dialog.findViewById(R.id.cb_summary_error_recycler);
            Button summeryOK = dialog.findViewById(R.id.cb_summary_ok_btn);


            // Code 1 tells the shared listener which dialog button it is handling; the listener
            // also receives the dialog.
            summeryOK.setOnClickListener(new CryptoBasketDialogClickListener(activity, dialog, 1));

            SummaryListAdapter summaryListAdapter = new SummaryListAdapter();
            summaryListAdapter.items = activity.failedCoins;

            summaryErrorRecycler.setLayoutManager(new LinearLayoutManager(activity));
            summaryErrorRecycler.setItemAnimator(new DefaultItemAnimator());
            summaryErrorRecycler.setNestedScrollingEnabled(false);
            summaryErrorRecycler.setAdapter(summaryListAdapter);

            for (int i = 0; i < activity.failedCoins.size(); i++) {
                failureCoins.append(activity.failedCoins.get(i).getCoinSymbol()).append("-").append(activity.failedCoins.get(i).getErrorMsg()).append(" | ");
            }

            // The dialog cannot be cancelled, so the user has to press OK to leave it.
            dialog.setCancelable(false);
            dialog.show();

        }
        return failureCoins.toString();
    }

    /**
     * Adds the basket name, id, investment amount and current timestamp to the caller's params,
     * then sends the event. The map passed in is changed in place.
     */
    public final void putBasketDetails(String eventName, HashMap params) {
        params.put("date_time", BaseActivity.currentTimestamp());
        params.put("basket_name", basketDetails.getName().toUpperCase());
        params.put("basket_id", basketDetails.getId());
        // The amount is converted to a float through its string form, so the value sent is a
        // float, not the double investmentAmount.
        params.put("amount", Float.parseFloat(String.valueOf(investmentAmount)));
        trackEventWithMode(eventName, params);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar back returns result code 102 with message "do_nothing", and super is still
            // called afterwards.
            setResult(102, ExtrasBuilder.build(prefs8, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Only the first resume fills the list, builds the adapter and records the starting
        // percentages. Later resumes keep the user's selections.
        if (coinList.isEmpty()) {
            coinList.addAll(coinsForBasket);
            coinAdapter = new WalletListAdapter(coinList, this, fiat, 1);
            coinRecycler.setAdapter(coinAdapter);

            percentageMap.clear();
            for(int i=0; i<coinList.size(); i++){
                percentageMap.put(coinList.get(i).getSymbol(),coinList.get(i).getPercentageOfMoney());
            }
        }


        // Runs on every resume, including the first, because the order button state and the
        // amounts are only set here.
        refreshSelection();
    }

}
