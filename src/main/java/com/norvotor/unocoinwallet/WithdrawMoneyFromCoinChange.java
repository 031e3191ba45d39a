/*
 * Builds a withdraw-amount form for a Coin Change balance. onCreate reads the service details
 * passed in, shows the balance, and wires the amount field, five percent buttons and a type button
 * to shared listeners. updateAmount fills the field from that balance, and onResume requests the
 * balance again from the API each time the screen comes back. startOtp passes a WithdrawRequest to
 * OTPActivity through the inherited activityLauncher. The exits in this class set result 103 with
 * a "message" extra and then finish.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import api.ApiClient;
import api.WalletApi;
import app.ui.DecimalInputFilter;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * amount holds the balance that the percent buttons scale: the Coin Change balance the screen is
 * opened with, or 0 when there is none, a state that the zero branch of updateAmount guards.
 */
public class WithdrawMoneyFromCoinChange extends BaseActivity {

    public PreferenceStore prefs;
    public GifImageView loaderIcon;
    public Button typeButton;
    public TextView availableBalanceText, balanceText;
    public Double amount = Double.valueOf(0);

    public EditText amountInput;
    public TextInputLayout amountLayout;
    public ServiceDetailsWithBalance serviceDetails;
    public WalletApi apiClient;

    public Button percent10Button, percent25Button, percent50Button, percent75Button, percent100Button;

    public static final int NO_VALUE = 0;
    public boolean amountEntered = false;
    /**
     * precision comes from the service details and feeds both the decimal input filter and every
     * formatAmount call. serviceId and vendorId fall back to NO_VALUE (0) when the intent lacks
     * them. In this class requestCode is read only in onDialogAction.
     */
    public int precision, requestCode, serviceId, vendorId;
    public String fiatCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_coin_change);
        prefs = getPrefs();
        // The "data" extra must be a ServiceDetailsWithBalance. The cast fails on any other type,
        // and a missing extra leaves null, which the getPrecision call below dereferences.
        serviceDetails = (ServiceDetailsWithBalance) getIntent().getSerializableExtra("data");
        fiatCode = getIntent().getStringExtra("fiat");
        precision = serviceDetails.getPrecision();

        serviceId = getIntent().getIntExtra("serviceId", NO_VALUE);
        vendorId = getIntent().getIntExtra("vendorId", NO_VALUE);

        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticWithdrawEarnAcc));

        apiClient = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        typeButton = findViewById(R.id.idButtonType);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        amountLayout = findViewById(R.id.amountLyt);
        amountInput = findViewById(R.id.amountText);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);

        // The account's balance, as the service screen listed it, is what can be withdrawn.
        if (serviceDetails.getMyBalance() != null)
            amount = Double.parseDouble(serviceDetails.getMyBalance());
        // A null balance leaves amount at 0. Otherwise parseDouble turns the balance text, for
        // example "0.5", into the number shown here and scaled later by updateAmount.
        String totalAmount = FormatUtils.formatAmount(precision, amount, serviceDetails.getCoin(),fiatCode);

        // The formatted balance is parsed as HTML, so any markup in it is rendered as styling
        // rather than shown as literal text.
        availableBalanceText.setText(Html.fromHtml(totalAmount));
        balanceText.setText(serviceDetails.getCoin());

        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(10, precision)});

        // Quantity 1 selects the plural form that the current locale uses for one, with the coin
        // name filled into the hint.
        String formattedInput= getResources().getQuantityString(R.plurals.hintEnterWithdrawAmount,1,serviceDetails.getCoin());

        amountLayout.setHint(formattedInput);

        // Indices 0 to 4 go to the percent buttons in order from 10 to 100, and index 5 goes to
        // the type button below.
        percent10Button.setOnClickListener(new WithdrawClickListener(this,0));

        percent25Button.setOnClickListener(new WithdrawClickListener(this,1));

        percent50Button.setOnClickListener(new WithdrawClickListener(this,2));

        percent75Button.setOnClickListener(new WithdrawClickListener(this,3));

        percent100Button.setOnClickListener(new WithdrawClickListener(this,4));

        amountInput.addTextChangedListener(new ScreenTextWatcher(this,26));

        typeButton.setOnClickListener(new WithdrawClickListener(this,5));

        BackPressHandler onBackPressedCallback = new BackPressHandler(this,18);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }


    /**
     * Returns all five percent buttons to the custom_dark_button background and the text_200 text
     * colour, whichever of them had been changed before.
     */
    public final void resetPercentButtons(){

        percent10Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent25Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent50Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent75Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent100Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent10Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));

        percent25Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));

        percent50Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));

        percent75Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));

        percent100Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));

    }

    public final void updateAmount(double percentage) {
        // amount is a Double, so this compares its unboxed value. At 0 the field gets a formatted
        // zero, and the cursor is not moved.
        if (amount == 0) {
            amountInput.setText(FormatUtils.formatAmount(precision, 0d, serviceDetails.getCoin(),fiatCode));
        } else {
            // Example: a balance of 2.0 with percentage 0.25 gives 0.5. That value then goes to
            // formatAmount together with precision, coin and fiat code.
            double value = amount * percentage;
            amountInput.setText(FormatUtils.formatAmount(precision, value, serviceDetails.getCoin(),fiatCode));
            UiUtils.INSTANCE.moveCursorToEnd(amountInput);
        }
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();

        // Only requestCode 200 turns the dialog action into result 103 with "do_nothing" and
        // closes the screen. Any other value runs only the base handling.
        if (requestCode == 200) {
            setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The loader is shown on each resume before the balance request goes out, and
        // ScreenResponseCallback receives the reply.
        loaderIcon.setVisibility(View.VISIBLE);

        // The OAuth token from prefs is sent as a Bearer header. The call is queued rather than
        // run here, so onResume returns before the balance arrives.
        apiClient.getCoinChangeBalance("Bearer " + prefs.getString("authorized_oauth_token"))
                .enqueue(new ScreenResponseCallback(this,17));
    }

    public static void startOtp(WithdrawMoneyFromCoinChange activity,
                                WithdrawRequest withdrawRequest,String requestId) {

        // The flag is written to prefs before the launch, so it is already set when OTPActivity
        // starts.
        activity.prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        intent.putExtra("SRC", "coin_change_withdraw");
        // putExtra accepts the request only because WithdrawRequest is Parcelable or Serializable.
        // The request id goes with it under "RQD".
        intent.putExtra("REQUEST", withdrawRequest);
        intent.putExtra("RQD",requestId);
        activity.activityLauncher.launch(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button gives result 103 with "do_nothing". super still runs afterwards,
        // and its return value is passed on.
        if (item.getItemId() == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Same handling as the weekly picker's bus events but with result 103: only code 999 with
        // "logout" or "quit" ends the screen.
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");

            switch (message) {
                case "logout":
                    setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(103, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;

            }

        }
    }
}
