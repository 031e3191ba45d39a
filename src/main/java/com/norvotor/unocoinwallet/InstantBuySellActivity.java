/*
 * Lets the user type an amount on a numeric keypad to instantly buy or sell one coin against a
 * fiat currency, entered either in fiat or in coin units. onCreate reads the trade type, fiat,
 * coin and source from the intent, binds the views and wires the keypad and click handlers.
 * onResume refreshes trade limits, fees and profile data over the API and fills balance, limit and
 * price from cached preference JSON. Each keypad edit rewrites enteredAmount and passes it to
 * displayEnteredAmount, which converts it with the cached coin price. The two receivers are
 * registered in onResume and unregistered in onPause, so they are only active while the screen is
 * in the foreground.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.davidmiguel.numberkeyboard.NumberKeyboard;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.ticker.CoinContent;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.WalletApi;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class InstantBuySellActivity extends BaseActivity implements com.davidmiguel.numberkeyboard.NumberKeyboardListener, View.OnClickListener {

    public PreferenceStore prefs21;
    /**
     * The second constructor argument (0 here, 1 below) picks which broadcast this shared receiver
     * class handles.
     */
    public final InstantBuySellReceiver maintenanceReceiver = new InstantBuySellReceiver(this, 0);
    public final InstantBuySellReceiver secretPinReceiver = new InstantBuySellReceiver(this, 1);
    public WalletApi apiService;
    /**
     * Price entry for the selected coin from the cached ticker; conversions and percent amounts do
     * nothing useful until it is set.
     */
    public CoinContent coinContent;
    public ImageView walletIcon;
    public TextView availableLimitText;
    public TextView equivalentValueText;
    public TextView totalLimitText;
    public TextView buySellValueText;
    public TextView buySellValueCodeText;
    public TextView availableBalanceText;
    public TextView availableBalanceSymbolText;
    public TextView coinLabelText;
    public Button percent10Button;
    public Button percent25Button;
    public Button percent50Button;
    public Button percent75Button;
    public Button percent100Button;
    public Button previewButton;
    public Button baseCoinButton;
    public Button coinButton;
    public GifImageView loaderIcon;
    /**
     * Any value other than "buy" is treated as a sell throughout the class.
     */
    public String transactionType = "buy";
    public String source = "";
    public String fiat;
    public String coin;
    /**
     * Raw keypad text; in fiat mode its integer part carries grouping commas, which are stripped
     * before any parse.
     */
    public String enteredAmount = "";
    /**
     * Result of the last conversion, kept as a string: a coin amount in fiat mode and a fiat
     * amount in coin mode.
     */
    public String convertedAmount = "";
    /**
     * Balance of the fiat wallet for a buy or of the coin wallet for a sell; it stays 0 until a
     * cached wallet with the matching key is read.
     */
    public double walletBalance;
    /**
     * When positive, this replaces the ticker's buying fee percentage in the max-amount
     * calculation.
     */
    public double feeRate = 0.0;
    public static final int DEFAULT_VALUE = 0;
    /**
     * False means the user types fiat; true means the user types coin units, which changes digit
     * limits, labels and conversion direction.
     */
    public boolean coinInputMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_buy_sell);
        prefs21 = getPrefs();
        // The extras must be present because transactionType, fiat and coin are used directly
        // below and in later callbacks.
        transactionType = getIntent().getStringExtra("type");
        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        source = getIntent().getStringExtra("source");
        setupToolbar(false);
        createGeneralDialog(this);
        if (transactionType.equals("buy"))
            setTitle(getResources().getString(R.string.titleInstantBuy));
        else
            setTitle(getResources().getString(R.string.titleInstantSell));

        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("1");

        coinLabelText = findViewById(R.id.txtLblOfCoin);
        availableBalanceText = findViewById(R.id.availableBalanceTV);
        availableBalanceSymbolText = findViewById(R.id.availableBalanceSymbolTV);
        buySellValueText = findViewById(R.id.buy_sell_value);
        buySellValueCodeText = findViewById(R.id.buy_sell_value_code);
        availableLimitText = findViewById(R.id.availableLimit);
        totalLimitText = findViewById(R.id.totalLimit);
        equivalentValueText = findViewById(R.id.buy_sell_equivalentValue);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);
        previewButton = findViewById(R.id.idButtonToPreview);
        baseCoinButton = findViewById(R.id.staticBaseCoinBtn);
        coinButton = findViewById(R.id.staticCoinBtn);
        loaderIcon = findViewById(R.id.loaderIcon);
        walletIcon = findViewById(R.id.wallet_icon);
        NumberKeyboard instantBuySellKeyboard = findViewById(R.id.instant_buy_sell_keyboard);
        instantBuySellKeyboard.setListener(this);

        // Shows a zero available limit in coin units until real limit data arrives.
        UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder().append(getResources().getString(R.string.lblAvailableLimit)).append(FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), Double.parseDouble("0"), coin, fiat)), coin, " &#160;", availableLimitText);

        if (transactionType.equals("buy")) {
            previewButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
            previewButton.setText(getResources().getString(R.string.lblBuyPreview));
        } else {
            previewButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_red_button));
            previewButton.setText(getResources().getString(R.string.lblSellPreview));
        }

        coinButton.setText(coin);
        baseCoinButton.setText(fiat);
        // Sets the fiat/coin labels for the current input mode and clears the entry, so the screen
        // starts with a zero amount.
        updateAmountDisplay();

        // The integer passed to each handler tells the shared click handler class which of the
        // nine controls was tapped.
        previewButton.setOnClickListener(new InstantBuySellClickHandler(this, 0));
        percent10Button.setOnClickListener(new InstantBuySellClickHandler(this, 1));
        percent25Button.setOnClickListener(new InstantBuySellClickHandler(this, 2));
        percent50Button.setOnClickListener(new InstantBuySellClickHandler(this, 3));
        percent75Button.setOnClickListener(new InstantBuySellClickHandler(this, 4));
        percent100Button.setOnClickListener(new InstantBuySellClickHandler(this, 5));
        baseCoinButton.setOnClickListener(new InstantBuySellClickHandler(this, 6));
        coinButton.setOnClickListener(new InstantBuySellClickHandler(this, 7));
        walletIcon.setOnClickListener(new InstantBuySellClickHandler(this, 8));

        // Registered with this activity as lifecycle owner, so the back callback is removed
        // automatically when the activity is destroyed.
        ActivityBackHandler callback = new ActivityBackHandler(this, 26);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        // Returning true makes the inflated history menu visible.
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow returns a "do_nothing" result, the same outcome as finishWithDoNothing.
            finishWithDoNothing();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            // Marks in preferences that the next screen change goes to another activity before the
            // history screen is launched.
            prefs21.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, WalletTransactionHistory.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", coin);
            // The history screen gets the coin's decimal scale so it can format amounts the same
            // way this screen does.
            intent.putExtra("scale", FormatUtils.coinDecimals(coin));
            if (transactionType.equals("buy"))
                intent.putExtra("path", "BUY");
            else
                intent.putExtra("path", "SELL");
            // Launched through activityLauncher so the history screen's result comes back via
            // onBusEvent.
            activityLauncher.launch(intent);
        }
        // Every menu item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume; without this, broadcasts could reach a paused
        // screen and a second registration would follow on the next resume.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(secretPinReceiver);

        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        HashMap<String, Object> eventParam = new HashMap<>();
        eventParam.put("coin", coin);
        // The event name joins the trade type, for example "Instant buy" or "Instant sell".
        trackEventWithParams("Instant " + transactionType, eventParam);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));

        // Blocks all touches while the loader shows and the requests below are running.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Start the loader for progress
        loaderIcon.setVisibility(View.VISIBLE);
        // Requests data using the stored OAuth token prefixed with "Bearer "; the reply is handled
        // by callback variant 0.
        UiUtils.INSTANCE.requestWithStoredValue(prefs21, "authorized_oauth_token", new StringBuilder("Bearer "), apiService).enqueue(new InstantBuySellCallback(this, 0));
        // Initiate tradeLimit Response
        apiService.getTradeLimits("Bearer " + prefs21.getString("authorized_oauth_token")).enqueue(new ProfileResponseCallback(this));
        // Reload Available balance
        if (!prefs21.getString("user_wallet").equals("0")) {
            Gson gson = new Gson();
            String walletJson = null;
            try {
                // Parsing through JSONObject only checks the cached text is valid JSON before Gson
                // maps it; a parse error is ignored.
                walletJson = new JSONObject(prefs21.getString("user_wallet")).toString();
            } catch (JSONException ignored) {

            }
            WalletV2Response userT = gson.fromJson(walletJson, WalletV2Response.class);
            updateWalletBalance(userT);
        }

        /*
         * Call for available user limit data here
         */
        if (!prefs21.getString("user_profile").equals("0")) {
            Gson gson = new Gson();
            String profileJson = null;
            try {
                profileJson = new JSONObject(prefs21.getString("user_profile")).toString();
            } catch (JSONException ignored) {

            }

            UserDetailsResponse userProfileV2Response = gson.fromJson(profileJson, UserDetailsResponse.class);

            if (transactionType.equals("buy")) {
                if (coin.equals("BTC")) {
                    totalLimitText.setText(Html.fromHtml(getResources().getString(R.string.lblTotalBuyLimit) + userProfileV2Response.getUsers().get(0).getMaxBuyLimit() + " BTC"));
                } else if (coin.equals("ETH")) {
                    totalLimitText.setText(Html.fromHtml(getResources().getString(R.string.lblTotalBuyLimit) + userProfileV2Response.getUsers().get(0).getMaxBuyLimitEth() + " ETH"));
                } else {
                    totalLimitText.setText(Html.fromHtml(getResources().getString(R.string.lblTotalBuyLimit) + userProfileV2Response.getUsers().get(0).getMaxBuyLimitUsdt() + " USDT"));
                }
            } else {
                if (coin.equals("BTC")) {
                    totalLimitText.setText(Html.fromHtml(getResources().getString(R.string.lblTotalSellLimit) + userProfileV2Response.getUsers().get(0).getMaxSellLimit() + " BTC"));
                } else if (coin.equals("ETH")) {
                    totalLimitText.setText(Html.fromHtml(getResources().getString(R.string.lblTotalSellLimit) + userProfileV2Response.getUsers().get(0).getMaxSellLimitEth() + " ETH"));
                } else {
                    totalLimitText.setText(Html.fromHtml(getResources().getString(R.string.lblTotalSellLimit) + userProfileV2Response.getUsers().get(0).getMaxSellLimitUsdt() + " USDT"));
                }
            }
        }


        if (!prefs21.getString("price_details").equals("0")) {
            try {
                Gson gson = new Gson();
                JSONObject obj = new JSONObject(prefs21.getString("price_details"));
                PriceTickerResponse tickerData = gson.fromJson(obj.toString(), PriceTickerResponse.class);

                // Only BTC, ETH and USDT have ticker entries; any other coin leaves coinContent as
                // it was, so amounts are not converted.
                switch (coin) {
                    case "BTC":
                        coinContent = tickerData.getBTC();
                        break;
                    case "ETH":
                        coinContent = tickerData.getETH();
                        break;
                    case "USDT":
                        coinContent = tickerData.getUSDT();
                        break;
                }
            } catch (JSONException ignored) {

            }
        }

        /*
         * Fetch buy or sell fee details
         * */
        if (transactionType.equals("buy"))
            apiService.getBuyFeeDetails("Bearer " + prefs21.getString("authorized_oauth_token")).enqueue(new InstantBuySellCallback(this, 1));
        else
            apiService.getSellFeeDetails("Bearer " + prefs21.getString("authorized_oauth_token")).enqueue(new InstantBuySellCallback(this, 2));
        // Registered after the other requests and after checkSecretPin, and removed again in
        // onPause.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(secretPinReceiver, new IntentFilter("SECRET_PIN"));

    }


    /**
     * Backspace key. In fiat mode the remaining text is regrouped after removing one character,
     * for example "1,234.5" becomes "1,234." and then "1,234"; coin mode just drops the last
     * character.
     */
    @Override
    public final void onRightAuxButtonClicked() {
        vibrate();
        if (!enteredAmount.isEmpty()) {
            if (!coinInputMode) {
                // A single character is simply removed, leaving an empty entry that displays as
                // zero.
                if (enteredAmount.length() > 1) {
                    enteredAmount = enteredAmount.substring(0, enteredAmount.length() - 1);
                    if (enteredAmount.contains(".")) {
                        // String.split drops trailing empty strings, so "1,234." splits into one
                        // part and takes the else branch, which keeps the trailing point.
                        if (enteredAmount.split("\\.").length > 1)
                            enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.split("\\.")[0].replace(",", ""), fiat) + "." + enteredAmount.split("\\.")[1];
                        else
                            enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.split("\\.")[0].replace(",", ""), fiat) + ".";
                    } else
                        enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.replace(",", ""), fiat);
                } else
                    enteredAmount = enteredAmount.substring(0, enteredAmount.length() - 1);
            } else {
                enteredAmount = enteredAmount.substring(0, enteredAmount.length() - 1);
            }
        }
        // Any manual edit clears the highlight of the percent buttons, since the amount no longer
        // matches a percentage.
        resetButtonStyles();
        displayEnteredAmount(enteredAmount);
    }

    /**
     * Appends one digit while enforcing length limits: in fiat mode up to 2 decimals and 11
     * characters before a point (commas counted); in coin mode up to 8 decimals (6 for USDT) and 8
     * characters.
     */
    @Override
    public final void onNumberClicked(int digit) {
        vibrate();
        if (enteredAmount.contains(".")) {
            String[] splitValue = enteredAmount.split("\\.");
            if (!coinInputMode) {
                // Example: "1,234.56" already has two decimals, so a further digit is ignored.
                if ((splitValue.length > 1) && (splitValue[1].trim().length() >= 2))
                    return;
            } else {
                // The USDT check runs first, so USDT entries stop at 6 decimals even though the
                // general coin limit is 8.
                if (coin.equals("USDT") && (splitValue.length > 1) && (splitValue[1].trim().length() >= 6))
                    return;
                if ((splitValue.length > 1) && (splitValue[1].trim().length() >= 8))
                    return;
            }
        } else {
            if (!coinInputMode) {
                // The limit counts the grouping commas too, so a fiat amount allows fewer than 11
                // digits once commas are present.
                if (enteredAmount.trim().length() >= 11)
                    return;
            } else {
                if (enteredAmount.trim().length() >= 8)
                    return;
            }
        }

        if (!coinInputMode) {
            enteredAmount = ExtrasBuilder.appendDigit(digit, enteredAmount, new StringBuilder());
            if (enteredAmount.contains(".")) {
                // Only the integer part is regrouped; commas are removed first so the grouping
                // helper gets plain digits, for example "1,2345" becomes "12,345".
                enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.split("\\.")[0].replace(",", ""), fiat) + "." + enteredAmount.split("\\.")[1];
            } else {
                enteredAmount = FormatUtils.groupTypedAmount(enteredAmount.replace(",", ""), fiat);
            }
        } else {
            enteredAmount = ExtrasBuilder.appendDigit(digit, enteredAmount, new StringBuilder());
        }

        resetButtonStyles();
        displayEnteredAmount(enteredAmount);
    }

    /**
     * Decimal point key; at most one point is allowed, and an empty entry becomes "0." so the text
     * still parses as a number.
     */
    @Override
    public final void onLeftAuxButtonClicked() {
        vibrate();
        if (enteredAmount.contains(".")) {
            //Already have a (one) decimal point.
            return;
        }
        resetButtonStyles();

        if (enteredAmount.isEmpty()) {
            enteredAmount = "0.";
        } else {
            //Add a decimal point.
            enteredAmount = InputUtils.appendStrings(new StringBuilder(), enteredAmount, ".");
        }
        displayEnteredAmount(enteredAmount);
    }

    // Called when a ActivityResult is posted
    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 101, 103 and 999 are acted on; others are ignored.
        if (event.getResultCode() == 101 || event.getResultCode() == 103 || event.getResultCode() == 999) {
            // Each recognised message finishes this screen with result code 100 and passes the
            // outcome on in the extras built by ExtrasBuilder.build.
            switch (InputUtils.getString(event.getData(), "message")) {
                case "success":
                    // A success with code 999 does not close this screen; codes 101 and 103 pass
                    // "success" on.
                    if (event.getResultCode() != 999) {
                        setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "success"));
                        finish();
                    }
                    break;
                case "failure":
                    // A failure downstream is passed on as "do_nothing", not as a failure.
                    setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "do_nothing"));
                    finish();
                    break;
                case "to_dashboard":
                    // Unlike the other cases, this one goes through the shared helper, which sends
                    // "to_dashboard" the same way.
                    finishToDashboard();
                    break;
                case "to_wallet":
                    setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "to_wallet"));
                    finish();
                    break;
                case "quit":
                    setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "logout":
                    setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
            }
        }
    }

    public final void finishWithDoNothing() {
        setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    public final void finishToDashboard() {
        setResult(100, ExtrasBuilder.build(prefs21, "goingToOtherActivity", "1", "message", "to_dashboard"));
        finish();
    }

    /**
     * Restores every percent button to the dark unselected style; called before each keypad edit
     * is shown.
     */
    public final void resetButtonStyles() {
        percent10Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent25Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent50Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent75Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent100Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent10Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent25Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent50Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent75Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent100Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
    }

    /**
     * Shows the typed amount and its approximate equivalent in the other unit. Fiat in: buying
     * 1000 at a buying price of 50 shows about 20 coin. Coin in: 0.5 coin at 50 shows about 25
     * fiat. The sell price is used when selling.
     */
    public final void displayEnteredAmount(String formattedAmount) {
        // An empty entry shows a zero amount in grey in the current unit and a zero equivalent in
        // the other unit.
        if (formattedAmount.isEmpty()) {
            buySellValueText.setTextColor(getResources().getColor(R.color.text_700));
            if (!coinInputMode) {
                buySellValueText.setText(FormatUtils.formatAmount(2, 0.0, fiat, fiat));
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(getResources().getString(R.string.lblApprox)).append(" ").append(FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), 0.0, coin, fiat)).append(" "), coin, equivalentValueText);
            } else {
                buySellValueText.setText(FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), 0.0, coin, fiat));
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(getResources().getString(R.string.lblApprox)).append(" ").append(FormatUtils.formatAmount(2, 0.0, fiat, fiat)).append(" "), fiat, equivalentValueText);
            }
        } else {
            buySellValueText.setTextColor(getResources().getColor(R.color.text_500));
            buySellValueText.setText(formattedAmount);
            // Without a loaded price for this coin, no equivalent value can be worked out.
            if (coinContent == null)
                return;
            // Commas are stripped before parsing; a lone "0." still parses as zero.
            double parsedValue = Double.parseDouble(formattedAmount.replace(",", "").trim());
            if (!coinInputMode) {
                if (transactionType.equals("buy")) {
                    convertedAmount = String.valueOf(parsedValue / Double.parseDouble(coinContent.getBuying_price()));
                } else {
                    convertedAmount = String.valueOf(parsedValue / Double.parseDouble(coinContent.getSelling_price()));
                }
                String displayValue = FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), Double.parseDouble(convertedAmount), coin, fiat);
                // For USDT the formatted value is parsed again and 0.000001 is added before it is
                // formatted once more.
                if (coin.equals("USDT")) {displayValue = FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), Double.parseDouble(displayValue) + 0.000001, coin, fiat);}
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(getResources().getString(R.string.lblApprox)).append(" ").append(displayValue).append(" "), coin, equivalentValueText);
            } else {
                if (transactionType.equals("buy")) {
                    convertedAmount = String.valueOf(parsedValue * Double.parseDouble(coinContent.getBuying_price()));
                } else {
                    convertedAmount = String.valueOf(parsedValue * Double.parseDouble(coinContent.getSelling_price()));
                }
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(getResources().getString(R.string.lblApprox)).append(" ").append(FormatUtils.formatAmount(2, Double.parseDouble(convertedAmount), fiat, fiat)).append(" "), fiat, equivalentValueText);
            }
        }
    }

    /**
     * Reads the wallet whose key is the fiat code for a buy or the coin code for a sell; if that
     * wallet is missing, the balance and its text stay unchanged.
     */
    public final void updateWalletBalance(WalletV2Response userT) {
        if (transactionType.equals("buy")) {
            if (userT.getWallets().containsKey(fiat.toUpperCase())) {
                walletBalance = Double.parseDouble(userT.getWallets().get(fiat.toUpperCase()).getBalance());
                availableBalanceText.setText(FormatUtils.formatAmount(2, walletBalance, fiat, fiat));
                availableBalanceSymbolText.setText(fiat);
            }
        } else {
            if (userT.getWallets().containsKey(coin.toUpperCase())) {
                walletBalance = Double.parseDouble(userT.getWallets().get(coin.toUpperCase()).getBalance());
                availableBalanceText.setText(FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), walletBalance, coin, fiat));
                availableBalanceSymbolText.setText(coin);
            }
        }
    }

    /**
     * Returns the amount for a share baseValue of the wallet (0.5 for 50%), in the unit currently
     * typed. Returns "0" if no price is loaded and "" if the balance is not positive.
     */
    public final String formatConvertedAmount(double baseValue, boolean forButton) {
        double amount;
        if (coinContent == null)
            return "0";
        if (!coinInputMode) {
            if (transactionType.equals("buy")) {
                // For buys with forButton set, the share is taken from the balance left after tax
                // and fee, so the fee can be paid on top without exceeding the wallet.
                if (walletBalance > 0) {
                    if (forButton) {
                        double totalTaxRate = 0;
                        if (feeRate > 0)
                            totalTaxRate = (Double.parseDouble(coinContent.getBuying_price_tax()) / 100 + 1) * (feeRate / 100);
                        else
                            totalTaxRate = (Double.parseDouble(coinContent.getBuying_price_tax()) / 100 + 1) * (Double.parseDouble(coinContent.getBuying_price_fee()) / 100);
                        // Continuing the example, a balance of 1000 gives 1000 / 1.0059 ≈ 994.13,
                        // and 50% of that is about 497.07.
                        double possibleBaseAmount = walletBalance / (totalTaxRate + 1);
                        // The expression equals possibleBaseAmount.
                        amount = walletBalance - (walletBalance - possibleBaseAmount);
                    } else
                        amount = walletBalance;

                    return FormatUtils.formatAmount(2, amount * baseValue, fiat, fiat);
                }
            } else {
                try {
                    if (walletBalance > 0) {
                        // Selling with fiat input: the share of the coin balance is converted to
                        // fiat at the selling price.
                        return FormatUtils.formatAmount(2, walletBalance * baseValue * Double.parseDouble(coinContent.getSelling_price()), fiat, fiat);
                    }
                } catch (Exception e) {}
            }
        } else {
            if (transactionType.equals("buy")) {
                if (walletBalance > 0) {
                    if (forButton) {
                        double totalTaxRate = 0;
                        if (feeRate > 0)
                            totalTaxRate = (Double.parseDouble(coinContent.getBuying_price_tax()) / 100 + 1) * (feeRate / 100);
                        else
                            totalTaxRate = (Double.parseDouble(coinContent.getBuying_price_tax()) / 100 + 1) * (Double.parseDouble(coinContent.getBuying_price_fee()) / 100);
                        double possibleBaseAmount = walletBalance / (totalTaxRate + 1);
                        amount = walletBalance - (walletBalance - possibleBaseAmount);
                    } else
                        amount = walletBalance;
                    // Buying with coin input: the fiat share is divided by the buying price to
                    // give coins, for example 500 fiat at 50 gives 10 coin.
                    return FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), ((amount * baseValue) / Double.parseDouble(coinContent.getBuying_price())), coin, fiat);
                }
            } else {
                if (walletBalance > 0) {
                    // Selling with coin input: the share of the coin balance is returned directly,
                    // with no price conversion.
                    return FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), walletBalance * baseValue, coin, fiat);
                }
            }
        }
        return "";
    }

    /**
     * Switches the amount label and currency code to the current input mode, then clears the
     * entry, because a typed value would mean something else in the other unit.
     */
    public final void updateAmountDisplay() {
        if (!coinInputMode) {
            coinLabelText.setText(Html.fromHtml(fiat + " " + getResources().getString(R.string.staticAmount)));
            buySellValueCodeText.setText(fiat);
        } else {
            coinLabelText.setText(Html.fromHtml(coin + " " + getResources().getString(R.string.staticAmount)));
            buySellValueCodeText.setText(coin);
        }
        enteredAmount = "";
        displayEnteredAmount(enteredAmount);
    }


}
