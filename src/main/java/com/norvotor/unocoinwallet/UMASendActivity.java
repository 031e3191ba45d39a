/*
 * Collects a send amount from a number keyboard and shows its approximate value in a receiver
 * currency. The lookup response passed in by the launching screen supplies the currencies and the
 * choice chips. Each key callback edits the typed string `amountInput`, regroups its integer part
 * and calls `updateAmountDisplay`, which converts the amount through the two currencies'
 * multipliers. `senderCurrency` and `receiverCurrency` must both be set before a key is handled.
 * Results from launched screens come back through `onBusEvent`, which either finishes with a
 * result for the caller or clears the input and runs the lookup again.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.davidmiguel.numberkeyboard.NumberKeyboard;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.uma.CurrenciesModel;
import com.norvotor.unocoinwallet.responses.uma.UmaLookUpResponse;

import java.math.BigDecimal;

import api.ApiClient;
import api.WalletApi;
import com.davidmiguel.numberkeyboard.NumberKeyboardListener;
import prefs.PreferenceStore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import pl.droidsonroids.gif.GifImageView;

public class UMASendActivity extends BaseActivity implements NumberKeyboardListener {
    public static final Log LOG = LogFactory.getLog(UMASendActivity.class);
    public PreferenceStore sessionStore;
    public WalletApi apiService;
    public NumberKeyboard numberKeyboard;
    public TextView amountText, selectedCoinText, equivalentText;
    public TextView balanceAmountText, balanceCoinText;
    public TextView receiversUmaText;
    public Button proceedButton;
    public GifImageView loaderIcon;
    public ChipGroup currencyChipGroup;
    public String senderUma, receiverUma, btcBalance;
    public CurrenciesModel senderCurrency, receiverCurrency;
    public UmaLookUpResponse umaLookUpResponse = null;

    public String amountInput = "";

    /**
     * Clearing first keeps a repeated call from adding a second set of chips. Each chip's id is
     * its list index and its tag is the currency code, so the first chip has id 0.
     */
    public final void populateCurrencyChips() {
        if (currencyChipGroup.getChildCount() > 0)
            currencyChipGroup.removeAllViews();
        for (int i = 0; i < umaLookUpResponse.getReceiverCurrencies().size(); i++) {
            Chip chip = (Chip) LayoutInflater.from(UMASendActivity.this).inflate(R.layout.dynamic_chip_layout, null, false);
            chip.setText(umaLookUpResponse.getReceiverCurrencies().get(i).getCode());
            chip.setId(i);
            chip.setTag(umaLookUpResponse.getReceiverCurrencies().get(i).getCode());
            currencyChipGroup.addView(chip);
        }
    }

    /**
     * An empty string shows a zero placeholder in the muted colour. Any other string is shown as
     * typed, then converted by multiplying the comma-free number by the sender multiplier over the
     * receiver multiplier. For example, multipliers 2.0 and 4.0 with "1,500" give 1500 × 0.5 =
     * 750.
     */
    public final void updateAmountDisplay(String amount) {
        if (amount.isEmpty()) {
            amountText.setTextColor(getResources().getColor(R.color.text_700));
            amountText.setText(FormatUtils.formatAmount(senderCurrency.getDecimals(), 0.0, senderCurrency.getCode(), receiverCurrency.getCode()));
            equivalentText.setText(Html.fromHtml(getResources().getString(R.string.lblApprox) + " " + FormatUtils.formatAmount(receiverCurrency.getDecimals(), 0.0, receiverCurrency.getCode(), receiverCurrency.getCode()) + " " + receiverCurrency.getCode()));
        } else {
            double calculatedAmtToSend = 0.0;
            amountText.setTextColor(getResources().getColor(R.color.text_500));
            amountText.setText(amount);
            Double receiverCurrencyInverseMultiplier = senderCurrency.getMultiplier();
            Double multiplierOfMainCurrency = receiverCurrency.getMultiplier();
            // For a SAT receiver the amount is first scaled by 10 to the sender's decimals. With 2
            // decimals and the same multipliers, "1,500" becomes 150000 × 0.5 = 75000.
            if (receiverCurrency.getCode().equals("SAT")) {
                calculatedAmtToSend = (receiverCurrencyInverseMultiplier / multiplierOfMainCurrency) * (Double.parseDouble(amount.replace(",", "")) * Math.pow(10, senderCurrency.getDecimals()));
            } else {
                calculatedAmtToSend = (receiverCurrencyInverseMultiplier / multiplierOfMainCurrency) * Double.parseDouble(amount.replace(",", ""));
            }
            String amtToSend = getResources().getString(R.string.lblApprox) + FormatUtils.formatPlainAmount(calculatedAmtToSend, receiverCurrency.getDecimals()) + " " + receiverCurrency.getCode();
            equivalentText.setText(amtToSend);
        }
    }

    /**
     * Drops the last character, then regroups the integer part through FormatUtils.groupTypedAmount while the fraction
     * stays as typed. Removing a grouping comma does no harm because commas are stripped before
     * regrouping.
     */
    @Override
    public final void onRightAuxButtonClicked() {
        // Backspace on an empty amount does nothing.
        if (!amountInput.isEmpty()) {
            amountInput = amountInput.substring(0, amountInput.length() - 1);
            // A deletion that leaves "12." splits into one part, because trailing empty strings
            // are dropped, so the point is put back by hand.
            if (amountInput.contains(".")) {
                if (amountInput.split("\\.").length > 1) {
                    amountInput = FormatUtils.groupTypedAmount(amountInput.split("\\.")[0].replace(",", ""), senderCurrency.getCode()) + "." + amountInput.split("\\.")[1];
                } else {
                    amountInput = FormatUtils.groupTypedAmount(amountInput.split("\\.")[0].replace(",", ""), senderCurrency.getCode()) + ".";
                }
            } else {
                // If the deletion emptied the string, grouping is skipped and the display falls
                // back to the zero placeholder.
                if (!amountInput.isEmpty()) {
                    amountInput = FormatUtils.groupTypedAmount(amountInput.replace(",", ""), senderCurrency.getCode());
                }
            }
            updateAmountDisplay(amountInput);
        }
    }

    @Override
    public final void onNumberClicked(int i) {
        vibrate();
        // The integer-digit limit is the string length of the sender's convertible maximum as a
        // BigDecimal. A maximum whose string is "100000" allows six digits.
        int maxTotalDigitsAllowed = new BigDecimal(senderCurrency.getConvertible().getMax()).toString().length();
        if (amountInput.contains(".")) {
            String[] parts = amountInput.split("\\.");
            // Right after the point ("12." splits to one part) no limit applies. With a fraction
            // present, a digit is refused when the fraction has reached the sender's decimals.
            if (parts.length > 1) {
                if (parts[1].trim().length() >= senderCurrency.getDecimals()) {
                    return;
                }
            }
        } else {
            // Commas are removed before counting, so grouping separators never use up the limit.
            // The limit is checked only while no point has been typed.
            if (amountInput.replaceAll(",", "").length() >= maxTotalDigitsAllowed) {
                return;
            }
        }
        StringBuilder sbTemp = new StringBuilder();
        amountInput = ExtrasBuilder.appendDigit(i, amountInput, sbTemp);
        // The whole string is regrouped after each digit, so a fourth integer digit can move the
        // comma.
        if ((amountInput.contains("."))) {
            amountInput = FormatUtils.groupTypedAmount(amountInput.split("\\.")[0].replace(",", ""), senderCurrency.getCode()) + "." + amountInput.split("\\.")[1];
        } else {
            amountInput = FormatUtils.groupTypedAmount(amountInput.replace(",", ""), senderCurrency.getCode());
        }
        updateAmountDisplay(amountInput);
    }

    @Override
    public final void onLeftAuxButtonClicked() {
        vibrate();
        // At most one decimal point is allowed.
        if (amountInput.contains(".")) {
            return;
        }
        if (amountInput.isEmpty()) {
            // A point typed first becomes "0." so the amount never starts with a bare point.
            amountInput = "0.";
        } else {
            amountInput = InputUtils.appendStrings(new StringBuilder(), amountInput, ".");
        }
        updateAmountDisplay(amountInput);
    }


    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 1099, 999 and 101 are handled, and any other message is ignored.
        // "to_dashboard" is passed up with 1099 and "quit" with 101.
        if (event.getResultCode() == 1099 || event.getResultCode() == 999 || event.getResultCode() == 101) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "to_dashboard":
                    Intent intent = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "to_dashboard");
                    setResult(1099, intent);
                    finish();
                    break;
                case "quit":
                    intent = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit");
                    setResult(101, intent);
                    finish();
                    break;
                case "call_uma_lookup":
                    // The old response and amount are cleared before the new lookup. The lookup's
                    // outcome is handled by `UmaSendCallback` with mode 1.
                    umaLookUpResponse = null;
                    amountInput = "";
                    amountText.setText("");
                    equivalentText.setText("");
                    // block touches while the lookup is running
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loaderIcon.setVisibility(View.VISIBLE);
                    // The Authorization value is "Bearer " followed by the stored OAuth token.
                    apiService.lookupUma(UiUtils.INSTANCE.appendStoredValue(sessionStore, "authorized_oauth_token", new StringBuilder("Bearer ")), receiverUma)
                            .enqueue(new UmaSendCallback(UMASendActivity.this, 1));
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umasend);
        sessionStore = getPrefs();
        apiService = ApiClient.create(this);
        setupToolbar(false);
        createGeneralDialog(this);
        setToolbarIcon("0");
        setTitle(getString(R.string.lblUma));
        // The extra "uma_details" must hold a lookup response, and "btc_balance" must parse as a
        // double below.
        umaLookUpResponse = (UmaLookUpResponse) getIntent().getSerializableExtra("uma_details");
        senderUma = getIntent().getStringExtra("sender_uma");
        receiverUma = getIntent().getStringExtra("receiver_uma");
        btcBalance = getIntent().getStringExtra("btc_balance");
        //initialize views
        numberKeyboard = findViewById(R.id.keyboard);
        amountText = findViewById(R.id.amount_text);
        selectedCoinText = findViewById(R.id.selected_coin);
        proceedButton = findViewById(R.id.proceed_btn);
        loaderIcon = findViewById(R.id.loaderIcon);
        equivalentText = findViewById(R.id.equivalent_text);
        balanceAmountText = findViewById(R.id.balance_amt);
        balanceCoinText = findViewById(R.id.balance_coin);
        receiversUmaText = findViewById(R.id.receivers_uma);
        currencyChipGroup = findViewById(R.id.coin_group);
        numberKeyboard.setListener(this);
        // The receiver currency starts as the first entry of the response's sender currencies.
        receiverCurrency = umaLookUpResponse.getSenderCurrencies().get(0);
        // Chips must exist before the first child is taken and checked further down.
        populateCurrencyChips();
        //setting initial values for views
        balanceCoinText.setText(getResources().getString(R.string.staticBitcoinSymbol));
        balanceAmountText.setText(FormatUtils.formatPlainAmount(Double.parseDouble(btcBalance), FormatUtils.coinDecimals(getResources().getString(R.string.staticBitcoinSymbol))));
        receiversUmaText.setText(receiverUma);
        // Single selection with selection required keeps exactly one chip checked.
        currencyChipGroup.setSingleSelection(true);
        currencyChipGroup.setSelectionRequired(true);
        // The listener is attached before the first chip is checked, so that initial check also
        // notifies it.
        currencyChipGroup.setOnCheckedStateChangeListener(new ChipCheckListener(UMASendActivity.this, 5));
        Chip initialChip = ((Chip) currencyChipGroup.getChildAt(0));
        initialChip.setChecked(true);
        currencyChipGroup.check(initialChip.getId());
        proceedButton.setOnClickListener(new ClickActionListener(UMASendActivity.this, 9));
        BackPressHandler callback = new BackPressHandler(UMASendActivity.this, 0);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns 101 with "do_nothing" and closes the screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(101, intent);
            finish();

        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            // The flag is set before launching the history screen, which is started through
            // `activityLauncher`.
            sessionStore.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(UMASendActivity.this, UmaTransactionHistoryActivity.class);
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The secret-PIN check runs on every resume, including the return from launched screens.
        checkSecretPin();
    }
}
