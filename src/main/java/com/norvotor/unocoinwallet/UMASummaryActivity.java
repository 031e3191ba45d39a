/*
 * Shows a summary of a payment before confirming it. `onCreate` reads the pay-request response,
 * the typed amount and the receiver currency from the intent. It then computes the converted
 * amount, exchange and withdrawal fees, grand total and conversion rate, and displays them. The
 * proceed and cancel buttons go to `UmaSummaryClickListener` in modes 0 and 1. `openOtpScreen`
 * sends `paymentRequest` to the OTP screen, and its result comes back through `onBusEvent`, which
 * finishes with a result for the caller.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.UmaPaymentRequest;
import com.norvotor.unocoinwallet.responses.uma.CurrenciesModel;
import com.norvotor.unocoinwallet.responses.uma.UmaPayReqResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import pl.droidsonroids.gif.GifImageView;

public class UMASummaryActivity extends BaseActivity {
    public PreferenceStore sessionStore;
    public WalletApi apiService;
    public TextView amountValueText, equivalentValueText;
    public TextView senderUmaText, receiverUmaText;
    public TextView conversionRateLabel, conversionRateValue , feesValueText, withdrawFeesText;
    public TextView grandTotalText, senderCoinText, receiverCoinText;
    public GifImageView loaderIcon;
    public Button cancelButton, proceedButton;
    /**
     * Passed as the last argument when formatting the displayed amount.
     */
    public final String fiatCurrencyCode = "INR";
    public String amount, senderUma, receiverUma;
    public UmaPayReqResponse payReqResponse;
    /**
     * The same instance is sent as the "REQUEST" extra each time the OTP screen opens.
     */
    public final UmaPaymentRequest paymentRequest = new UmaPaymentRequest();
    public static final int NO_FLAGS = 0;
    public CurrenciesModel  receiverCurrency;

    /**
     * Static, so a listener holding the activity can call it. The flag is set before the launch,
     * and `rqd` is forwarded unchanged as "RQD".
     */
    public static void openOtpScreen(UMASummaryActivity activity, String rqd) {
        activity.sessionStore.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        intent.putExtra("SRC", "uma_payment");
        intent.putExtra("REQUEST", activity.paymentRequest);
        intent.putExtra("RQD", rqd);
        activity.activityLauncher.launch(intent);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only codes 1099 and 999 are handled. "quit" is passed up with 101 and "success" with
        // 1099 as "to_dashboard". Any other message leaves the screen open.
        if (event.getResultCode() == 1099 || event.getResultCode() == 999) {
            String messageAction = InputUtils.getString(event.getData(), "message");
            if (messageAction.equals("quit")) {
                Intent intent = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit");
                setResult(101, intent);
                finish();
            } else if (messageAction.equals("success")) {
                Intent intent = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "to_dashboard");
                setResult(1099, intent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umasummary);
        sessionStore = getPrefs();
        apiService = ApiClient.create(this);
        createGeneralDialog(this);
        setupToolbar(false);
        setToolbarIcon("0");
        setTitle(getString(R.string.lblUma));
        payReqResponse = (UmaPayReqResponse) getIntent().getSerializableExtra("uma_pay_req");
        senderUma = getIntent().getStringExtra("sender_uma");
        receiverUma = getIntent().getStringExtra("receiver_uma");
        amount = getIntent().getStringExtra("amount");
        receiverCurrency = (CurrenciesModel) getIntent().getSerializableExtra("receivers_currency");
        //initialize views
        amountValueText = findViewById(R.id.amount_value);
        equivalentValueText = findViewById(R.id.equivalent_value);
        senderUmaText = findViewById(R.id.sender_uma);
        receiverUmaText = findViewById(R.id.receiver_uma);
        conversionRateLabel = findViewById(R.id.conversion_rate_lbl);
        conversionRateValue = findViewById(R.id.conversion_rate_value);
        feesValueText = findViewById(R.id.fees_value);
        withdrawFeesText = findViewById(R.id.withdraw_fees_value);
        grandTotalText = findViewById(R.id.grand_total_value);
        loaderIcon = findViewById(R.id.loaderIcon);
        cancelButton = findViewById(R.id.cancel_btn);
        proceedButton = findViewById(R.id.proceed_btn);
        senderCoinText = findViewById(R.id.sender_coin);
        receiverCoinText = findViewById(R.id.receiver_coin);
        //set initial values for views
        senderCoinText.setText(payReqResponse.getSenderCurrencies().get(0).getCode());
        receiverCoinText.setText(receiverCurrency.getCode());
        senderUmaText.setText(senderUma);
        receiverUmaText.setText(receiverUma);
        // Grouping commas are removed before parsing, because the amount arrives in its typed,
        // grouped form.
        amountValueText.setText(Html.fromHtml(FormatUtils.formatPrice(receiverCurrency.getDecimals(), Double.parseDouble(amount.replace(",", "")), receiverCurrency.getCode(), fiatCurrencyCode) + " " +receiverCurrency.getCode(), Html.FROM_HTML_MODE_LEGACY));
        double cryptoReceivedByReceiver = 0.0;
        Double receiverCurrencyInverseMultiplier = receiverCurrency.getMultiplier();
        Double multiplierOfMainCurrency = payReqResponse.getSenderCurrencies().get(0).getMultiplier();
        // For a SAT sender currency, the amount is scaled by 10 to the receiver's decimals before
        // applying the receiver-over-sender multiplier ratio. For example, "12.5" with 2 decimals
        // and a ratio of 3 gives 1250 × 3 = 3750.
        if(payReqResponse.getSenderCurrencies().get(0).getCode().equals("SAT")){
            cryptoReceivedByReceiver = (receiverCurrencyInverseMultiplier / multiplierOfMainCurrency) * (Double.parseDouble(amount.replace(",", "")) * Math.pow(10, receiverCurrency.getDecimals()));
        } else {
            cryptoReceivedByReceiver = (receiverCurrencyInverseMultiplier / multiplierOfMainCurrency) * Double.parseDouble(amount.replace(",", ""));
        }
        String amtToSend = getResources().getString(R.string.lblApprox) + FormatUtils.formatPlainAmount(cryptoReceivedByReceiver, payReqResponse.getSenderCurrencies().get(0).getDecimals()) + " " + payReqResponse.getSenderCurrencies().get(0).getCode();
        equivalentValueText.setText(amtToSend);
        // The exchange fee arrives in millisats and is divided by 1000 (2500 becomes 2.5). It is
        // then added to the withdrawal fee as-is.
        double totalFeesMsat = payReqResponse.getExchangeFeesMsats() / 1000.0;
        double totalFeesSat = payReqResponse.getWithdrawFee() + totalFeesMsat;
        // The converted amount is floored to the sender's decimals before the fees are added. For
        // example, 0.123456789 with 8 decimals becomes 0.12345678, so the total never rounds up.
        BigDecimal amountToSend = new BigDecimal(cryptoReceivedByReceiver).setScale(payReqResponse.getSenderCurrencies().get(0).getDecimals(), RoundingMode.FLOOR);
        String grandTotal = FormatUtils.formatPlainAmount(amountToSend.doubleValue() + totalFeesSat, payReqResponse.getSenderCurrencies().get(0).getDecimals()) + " " + payReqResponse.getSenderCurrencies().get(0).getCode();
        grandTotalText.setText(grandTotal);
        // The rate shown is the sender multiplier divided by the response's conversion rate.
        Double conversionRate =  (payReqResponse.getSenderCurrencies().get(0).getMultiplier() / payReqResponse.getConversionRate()) ;
        String lblText = getResources().getQuantityString(R.plurals.conversionRateValueLbl, 1, "1 " + payReqResponse.getSenderCurrencies().get(0).getCode());
        conversionRateLabel.setText(lblText);
        // No grouping, at most eight fraction digits and no trailing zeros. For example,
        // 2.123456789 is shown as "2.12345679".
        DecimalFormat df = new DecimalFormat("##########.########");
        conversionRateValue.setText(Html.fromHtml(df.format(conversionRate)+ " "+receiverCurrency.getCode()));
        String exchangeFee = FormatUtils.formatPlainAmount(payReqResponse.getExchangeFeesMsats() / 1000.0, payReqResponse.getSenderCurrencies().get(0).getDecimals()) + " " + payReqResponse.getSenderCurrencies().get(0).getCode();
        feesValueText.setText(exchangeFee);
        String withdrawFee = FormatUtils.formatPlainAmount(payReqResponse.getWithdrawFee(), payReqResponse.getSenderCurrencies().get(0).getDecimals()) + " " + payReqResponse.getSenderCurrencies().get(0).getCode();
        withdrawFeesText.setText(withdrawFee);
        //onClick Listener for proceed button
        proceedButton.setOnClickListener(new UmaSummaryClickListener(UMASummaryActivity.this, 0));
        //onClick listener for cancel button
        cancelButton.setOnClickListener(new UmaSummaryClickListener(UMASummaryActivity.this, 1));

        // Back presses go to `BackPressHandler` in mode 1.
        BackPressHandler callback = new BackPressHandler(UMASummaryActivity.this, 1);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation returns 101 with "call_uma_lookup". `UMASendActivity.onBusEvent`
            // handles that by clearing its amount and running the lookup again.
            Intent intent = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message","call_uma_lookup");
            setResult(101, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
