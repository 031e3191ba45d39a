/*
 * Runs the screen where a user withdraws fiat from a wallet to a bank account over a channel
 * chosen by the slug extra (IMPS, NEFT or a plain bank deposit). onCreate reads the intent extras,
 * binds the views, and derives the title, withdraw type, note and fee line from the slug. Each
 * onResume starts a wallet request, fills the bank details from the stored user_profile JSON, and
 * passes the stored user_wallet JSON to updateWallet. updateWallet sets availableBalance, which
 * setAmountPercentage scales to fill the amount field. onDialogAction sends the withdrawal when
 * pendingAction is -999, and onBusEvent turns returned activity results into result 102 for the
 * caller before finishing.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.user_details.BankDetail;
import com.norvotor.unocoinwallet.responses.user_details.User;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.WalletApi;
import app.ui.DecimalDigitsKeyListener;
import pl.droidsonroids.gif.GifImageView;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

public class FiatWithdrawActivity extends BaseActivity {
    public static final int INITIAL_STATE;
    public PreferenceStore preferences;
    public String fiat;
    public String coin;
    public String slug;
    public String withdrawType;
    public WalletApi apiService;
    public TextView noteText;
    public TextView accountNameText;
    public TextView bankNameText;
    public TextView accountNumberText;
    public TextView ifscCodeText;
    public TextView feeText;
    public TextView availableBalanceText;
    public TextView balanceCoinText;
    public TextView changeLabel;
    public WalletCoinModel coinData;
    public Button withdrawButton;
    public Button percent10Button;
    public Button percent25Button;
    public Button percent50Button;
    public Button percent75Button;
    public Button percent100Button;
    public EditText amountText;
    public TextInputLayout amountLayout;
    public GifImageView loader;
    public String screenTitle;
    /**
     * Stays 0.0 until updateWallet finds a wallet for this coin; while it is 0.0,
     * setAmountPercentage always writes a formatted zero.
     */
    public double availableBalance = 0.0;
    public boolean isBusy = false;
    /**
     * onDialogAction compares this against -999; any other value leaves the dialog action to the
     * base class alone.
     */
    public int pendingAction = 0;
    /**
     * Set the first time a popup is scheduled, so the popup appears at most once per activity
     * instance even though updateWallet runs on every resume.
     */
    public boolean popupShown = false;
    /**
     * Registered for the "maintenance" local broadcast in onResume and unregistered in onPause, so
     * it only receives while the screen is in the foreground.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 14);

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Sets goingToOtherActivity to "1" before leaving, then starts OTPActivity through the
     * activity's launcher with source tag withdraw_fiat, the prepared request and the
     * required-data string.
     */
    public static void openOtpScreen(FiatWithdrawActivity activity, WithdrawRequest request, String requiredData) {
        activity.preferences.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        intent.putExtra("SRC", "withdraw_fiat");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", requiredData);
        activity.activityLauncher.launch(intent);
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // -999 marks a withdrawal that is waiting to be submitted
        if (pendingAction == -999) {
            WithdrawRequest request = new WithdrawRequest();
            HashMap<String, String> map = new HashMap<>();
            if (amountText.getText() != null) {
                // Commas are stripped before the amount goes under withdrawal_amount, so
                // "1,250.50" is sent as "1250.50"; the key is left out when the field's text is
                // null.
                UiUtils.INSTANCE.putReplacedText(amountText, ",", "", (HashMap) map, "withdrawal_amount");
            }
            map.put("payment_coin", fiat);
            map.put("withdraw_type", withdrawType);
            // The channel extra is required here: requireNonNull throws if it is absent, and the
            // value is sent upper-cased.
            String channel = getIntent().getStringExtra("channel");
            Objects.requireNonNull(channel);
            map.put("channel_name", channel.toUpperCase());
            request.setRequest(map);
            // Analytics payload handed to WithdrawCallback together with the request; it does not
            // go into the request body.
            HashMap eventData = new HashMap<>();
            eventData.put("date_time", BaseActivity.currentTimestamp());
            String eventChannel = getIntent().getStringExtra("channel");
            Objects.requireNonNull(eventChannel);
            eventData.put("channel", eventChannel.toUpperCase());
            // parseFloat throws on an empty or non-numeric field, so the amount must be a plain
            // number once commas are removed, for example "1,250.50" gives 1250.5.
            eventData.put("amount", Float.parseFloat(amountText.getText().toString().replace(",", "")));
            // The window ignores touches while the withdrawal call
            // runs, and the loader is made VISIBLE. Nothing in this method clears the flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loader.setVisibility(View.VISIBLE);
            WalletApi service = apiService;
            // The Authorization value is "Bearer " followed by the stored authorized_oauth_token.
            StringBuilder builder = new StringBuilder("Bearer ");
            // The call is asynchronous; WithdrawCallback handles the response with the event data
            // and request it was given.
            service.submitFiatWithdraw(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", builder), request.getRequest()).enqueue(new WithdrawCallback(this, eventData, request, 2));
        }
    }

    // Fills the amount field with the given fraction of the available balance
    public final void setAmountPercentage(double fraction) {
        double balance = availableBalance;
        // With a zero balance the field gets a formatted zero and the method returns early without
        // moving the cursor. Otherwise, a balance of 2000 and a fraction of 0.25 give 500,
        // formatted with the coin's scale.
        if (balance == 0.0) {
            TextView amountView = amountText;
            String coinName = coin;
            Double amount = 0.0;
            String fiatName = fiat;
            amountView.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale().intValue(), amount, coinName, fiatName));
            return;
        }
        TextView amountView = amountText;
        String coinName = coin;
        Double amount = balance * fraction;
        String fiatName = fiat;
        amountView.setText(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale().intValue(), amount, coinName, fiatName));
        // Puts the cursor after the inserted amount so that further typing extends it.
        UiUtils.INSTANCE.moveCursorToEnd(amountText);
    }

    /**
     * Gives all five percentage buttons the dark background and text_200 colour, so none of them
     * looks selected.
     */
    public final void resetPercentButtons() {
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
     * Does nothing if the response has no wallet entry for this coin. Otherwise it updates the
     * balance, the note list and the one-time popup, in that order.
     */
    public final void updateWallet(WalletV2Response response) {
        if (response.getWallets().containsKey(coin)) {
            // The balance arrives as a string; a non-numeric value throws NumberFormatException
            // before anything on screen changes.
            double balance = availableBalance = Double.parseDouble(response.getWallets().get(coin).getBalance());
            String coinName = coin;
            Double amount = balance;
            String fiatName = fiat;
            String formatted = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(coinData.getScale(), amount, coinName, fiatName);
            availableBalanceText.setText(formatted);
            try {
                // The note object is serialized with Gson and parsed again with org.json so it can
                // be navigated by key.
                JSONObject object = new JSONObject(new Gson()
                        .toJson(response.getWallets().get(coin).getFiat_withdraw_note()));
                String slugValue = slug;
                int hashCode = slugValue.hashCode();
                int i = 0;
                // 2251303 is "IMPS", 2392261 is "NEFT"
                if (hashCode != 2251303 ? hashCode == 2392261 && slugValue.equals("NEFT") : slugValue.equals("IMPS")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Note:<ul>");
                    // Each array entry becomes one <li>; the loop stops when i reaches the array
                    // length, and an empty array gives an empty list after "Note:".
                    while (true) {
                        String channel = getIntent().getStringExtra("channel");
                        Objects.requireNonNull(channel);
                        if (i >= object.getJSONObject(channel.toUpperCase()).getJSONArray(slug).length()) {
                            break;
                        }
                        builder.append("<li>");
                        String itemChannel = getIntent().getStringExtra("channel");
                        Objects.requireNonNull(itemChannel);
                        builder.append(object.getJSONObject(itemChannel.toUpperCase()).getJSONArray(slug).getString(i));
                        builder.append("</li>");
                        i++;
                    }
                    StringBuilder noteBuilder = builder.append("</ul>");
                    // Html.fromHtml turns the built markup into styled text for the note label.
                    noteText.setText(Html.fromHtml(noteBuilder.toString()));
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Note:<ul>");
                    while (true) {
                        String channel = getIntent().getStringExtra("channel");
                        Objects.requireNonNull(channel);
                        if (i >= object.getJSONArray(channel).length()) {
                            break;
                        }
                        builder.append("<li>");
                        String itemChannel = getIntent().getStringExtra("channel");
                        Objects.requireNonNull(itemChannel);
                        builder.append(object.getJSONArray(itemChannel).getString(i));
                        builder.append("");
                        builder.append("</li>");
                        i++;
                    }
                    StringBuilder noteBuilder = builder.append("</ul>");
                    noteText.setText(Html.fromHtml(noteBuilder.toString()));
                }
            } catch (JSONException e) {}
            // Read after the note step, so a malformed note does not stop the popup.
            String fiat_withdraw_popup = response.getWallets().get(coin).getFiat_withdraw_popup();
            if (fiat_withdraw_popup != null && !popupShown) {
                popupShown = true;
                // The popup task is posted to the main looper with a delay of 1000 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new UiActionTask(3, this, fiat_withdraw_popup), 1000L);
            }
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        if (code == 103 || code == 999 || code == 1099) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "success":
                    if (code == 1099) {
                        amountText.setText("");
                    }
                    if (code == 103) {
                        setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "update_profile"));
                        finish();
                    }
                    break;
                case "logout":
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    return;
                case "quit":
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fiat_withdraw);
        preferences = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        slug = getIntent().getStringExtra("slug");
        coinData = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
        setupToolbar(false);
        createGeneralDialog(this);
        String slugValue = slug;
        // The title is "IMPS" or "NEFT" for those slugs and the generic bank label for any other
        // slug.
        if (!slugValue.equals("IMPS")) {
            if (!slugValue.equals("NEFT")) {
                screenTitle = getResources().getString(R.string.lblBank);
            } else {
                screenTitle = "NEFT";
            }
        } else {
            screenTitle = "IMPS";
        }
        setTitle(screenTitle);
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        loader = (GifImageView) findViewById(R.id.loaderIcon);
        availableBalanceText = (TextView) findViewById(R.id.textAvailableBalanceCoin);
        balanceCoinText = (TextView) findViewById(R.id.textBalanceCoin);
        noteText = (TextView) findViewById(R.id.noteLbl);
        accountNameText = (TextView) findViewById(R.id.textAccountName);
        bankNameText = (TextView) findViewById(R.id.textBankName);
        accountNumberText = (TextView) findViewById(R.id.textAccountNumber);
        ifscCodeText = (TextView) findViewById(R.id.textIFSCCode);
        feeText = (TextView) findViewById(R.id.feeTxt);
        percent10Button = (Button) findViewById(R.id.percent10);
        percent25Button = (Button) findViewById(R.id.percent25);
        percent50Button = (Button) findViewById(R.id.percent50);
        percent75Button = (Button) findViewById(R.id.percent75);
        percent100Button = (Button) findViewById(R.id.percent100);
        withdrawButton = (Button) findViewById(R.id.idButtonWithdrawal);
        amountLayout = (TextInputLayout) findViewById(R.id.amountLyt);
        amountText = (EditText) findViewById(R.id.amountText);
        changeLabel = (TextView) findViewById(R.id.lblChange);
        // Logs a "Fiat withdraw channel viewed" event with the upper-cased channel; a missing
        // channel extra throws here.
        HashMap map = new HashMap<>();
        map.put("date_time", BaseActivity.currentTimestamp());
        map.put("channel", getIntent().getStringExtra("channel").toUpperCase());
        trackEventWithParams("Fiat withdraw channel viewed", map);
        amountText.requestFocus();
        String quantityString = getResources()
                .getQuantityString(R.plurals.hintEnterWithdrawAmount, 1, coinData.getCoin());
        amountLayout.setHint(quantityString);
        // The fiat code only changes the grouping style: 0 (Indian grouping) for INR, 1
        // otherwise. Two decimal places in both cases.
        if (fiat.equals("INR")) {
            amountText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});
        } else {
            amountText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});
        }
        balanceCoinText.setText(coinData.getCoin());
        // The slug picks the static note, the withdrawType sent to the server and the fee line.
        // The default is bank_deposit with a fixed fee of 0.00, NEFT uses 30_mins, and IMPS uses
        // instant.
        String slugType = slug;
        if (!slugType.equals("IMPS")) {
            if (!slugType.equals("NEFT")) {
                noteText.setText(getResources().getString(R.string.staticNoteForINRWithdraw));
                withdrawType = "bank_deposit";
                feeText.setText(Html.fromHtml("Total Fees: Rs. "
                        .concat(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(0.0)))));
            } else {
                noteText.setText(getResources().getString(R.string.staticNoteForINRWithdrawNEFT));
                Object[] formatArgs = new Object[1];
                String fee = getIntent().getStringExtra("fee");
                // The fee extra must parse as a number. For example, a fee of "5" gives 5 × 0.18 +
                // 5 = 5.90, shown as "Total Fees: Rs. 5.90".
                double parseDouble = Double.parseDouble(fee);
                // Fee plus 18% GST on the fee
                double totalFee = Double.parseDouble(fee) * 0.18 + parseDouble;
                withdrawType = "30_mins";
                TextView view = feeText;
                StringBuilder builder = new StringBuilder("Total Fees: Rs. ");
                Locale locale = Locale.ENGLISH;
                formatArgs[0] = totalFee;
                UiUtils.INSTANCE.appendTwoAndSetHtml(builder.append(String.format(locale, "%.2f", formatArgs)).append("( Rs. "), fee,
                        " Fee + 18% GST on Fee)", view);
            }
        } else {
            noteText.setText(getResources().getString(R.string.staticNoteForINRWithdrawIMPS));
            Object[] formatArgs = new Object[1];
            String fee = getIntent().getStringExtra("fee");
            // Same calculation as the NEFT branch, using the fee extra; a fee of "10" gives 11.80.
            double parseDouble = Double.parseDouble(fee);
            // Fee plus 18% GST on the fee
            double totalFee = Double.parseDouble(fee) * 0.18 + parseDouble;
            withdrawType = "instant";
            TextView view = feeText;
            StringBuilder builder = new StringBuilder("Total Fees: Rs. ");
            Locale locale = Locale.ENGLISH;
            formatArgs[0] = totalFee;
            UiUtils.INSTANCE.appendTwoAndSetHtml(builder.append(String.format(locale, "%.2f", formatArgs)).append("( Rs. "), fee,
                    " Fee + 18% GST on Fee)", view);
        }
        // The click listeners share one class and differ only by the number passed in: 0 for the
        // wallet icon, 1 to 5 for the percentage buttons, 6 for withdraw and 7 for the change
        // label.
        amountText.addTextChangedListener(new ScreenTextWatcher(this, 9));
        ((ImageView) findViewById(R.id.wallet_icon)).setOnClickListener(new FiatWithdrawClickListener(this, 0));
        percent10Button.setOnClickListener(new FiatWithdrawClickListener(this, 1));
        percent25Button.setOnClickListener(new FiatWithdrawClickListener(this, 2));
        percent50Button.setOnClickListener(new FiatWithdrawClickListener(this, 3));
        percent75Button.setOnClickListener(new FiatWithdrawClickListener(this, 4));
        percent100Button.setOnClickListener(new FiatWithdrawClickListener(this, 5));
        withdrawButton.setOnClickListener(new FiatWithdrawClickListener(this, 6));
        changeLabel.setOnClickListener(new FiatWithdrawClickListener(this, 7));
        BackPressHandler backPressHandler = new BackPressHandler(this, 18);
        // Added with this activity as the LifecycleOwner, so the back callback is only active
        // while the activity is started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressHandler);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home leaves with result 102 and message do_nothing.
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            BaseActivity.hideKeyboard(this);
            preferences.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, FiatWalletTransactionHistory.class);
            String slugValue = slug;
            if (!slugValue.equals("IMPS")) {
                if (!slugValue.equals("NEFT")) {
                    intent.putExtra("path", "FIAT_WITHDRAW_BANK");
                } else {
                    intent.putExtra("path", "FIAT_WITHDRAW_NEFT");
                }
            } else {
                intent.putExtra("path", "FIAT_WITHDRAW_IMPS");
            }
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", coin);
            activityLauncher.launch(intent);
        }
        // Returns true for every item, including unknown ones.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Matches the registration at the end of onResume, keeping the receiver registered only
        // between resume and pause.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        loader.setVisibility(View.VISIBLE);
        WalletApi service = apiService;
        StringBuilder builder = new StringBuilder("Bearer ");
        UiUtils.INSTANCE.requestWithStoredValue(preferences, "authorized_oauth_token", builder, service).enqueue(new ApiResponseHandler(this, 13));
        boolean noProfile = preferences.getString("user_profile").equals("0");
        String walletJson = null;
        if (!noProfile) {
            Gson gson = new Gson();
            String profileJson = null;
            try {
                // Parsing with JSONObject and converting back checks the stored text; on
                // JSONException profileJson stays null, Gson returns null, and the lookup below
                // fails into the catch.
                profileJson = new JSONObject(preferences.getString("user_profile")).toString();
            } catch (JSONException e) {}
            UserDetailsResponse response = gson.fromJson(profileJson, UserDetailsResponse.class);
            try {
                // Only the first user's first bank detail is shown; a missing list, an empty list
                // or a null response all end in the error snackbar.
                BankDetail detail = response.getUsers().get(0).getBankDetail().get(0);
                accountNameText.setText(detail.getName());
                bankNameText.setText(detail.getBank());
                accountNumberText.setText(detail.getAccountNumber());
                ifscCodeText.setText(detail.getIfscCode());
            } catch (Exception e) {
                showErrorSnackbar(getResources().getString(R.string.somethingWentWrong_error));
            }
        }
        if (!preferences.getString("user_wallet").equals("0")) {
            Gson gson = new Gson();
            try {
                walletJson = new JSONObject(preferences.getString("user_wallet")).toString();
            } catch (JSONException e) {}
            // Shows the stored wallet before the network request started above completes.
            updateWallet(gson.fromJson(walletJson, WalletV2Response.class));
        }
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered last, after the views have been filled.
        IntentFilter filter = new IntentFilter("maintenance");
        broadcastManager.registerReceiver(maintenanceReceiver, filter);
    }
}
