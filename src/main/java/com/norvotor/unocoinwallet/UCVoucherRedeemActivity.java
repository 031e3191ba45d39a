/*
 * Builds a voucher redemption screen: onCreate binds the card, value and redeem fields, adds one
 * single-select chip per coin, and prebuilds a non-cancelable bottom-sheet estimate dialog whose
 * text views are kept in public fields to be filled later. Clicks, chip changes and text edits are
 * passed to helper listener objects that each receive this activity plus an integer code, so those
 * helpers work on the same public fields. voucherInfo gates the percent shortcuts, and resetForm
 * clears it along with the coin choice and the two detail sections. The caller receives result 101
 * for back, logout or quit, and 102 once requestStatus is 200.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;

import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class UCVoucherRedeemActivity extends BaseActivity {

    public WalletApi authManager;
    public String fiat;
    public String selectedCoin = null;
    public EditText cardIdInput, cardPinInput, voucherValueInput, redeemValueInput;
    public TextInputLayout voucherValueLayout;
    public Button redeemButton, percent10Button, percent25Button, percent50Button, percent75Button, percent100Button;
    public LinearLayout voucherDetailsLayout, internalLayout;
    /**
     * Source of the balance used by the percent shortcuts; setRedeemAmountByPercent does nothing
     * while this is null, and resetForm sets it back to null.
     */
    public UCVoucherInfo voucherInfo=null;
    public GifImageView loaderIcon;
    public ChipGroup coinGroup;
    public static final int DEFAULT_CODE = 0;
    /**
     * Compared with 200 in onDialogAction; any other value, DEFAULT_CODE included, leaves the
     * screen open when the general dialog is acted on.
     */
    public int requestStatus = DEFAULT_CODE;

    public BottomSheetDialog estimateDialog;
    public TextView requestAmountText, discountLabel, discountAmount, totalAmount, feeAmount, feeLabel, taxLabel, taxAmount, tdsLabel, tdsAmount;
    public TextView conversionValueLabel, conversionValue, conversionRateLabel, conversionRate, grandTotalLabel, grandTotal;
    public LinearLayout discountLayout, totalLayout, feeLayout, taxLayout, tdsLayout, deductionContainer;
    public PreferenceStore preferences;

    /**
     * Static so helper objects that hold only the activity can call it; clears the voucher, the
     * value fields, the coin choice and the percent highlighting, but leaves the card ID and PIN
     * text as typed.
     */
    public static void resetForm(UCVoucherRedeemActivity activity) {
        activity.voucherInfo=null;
        activity.voucherValueInput.setText("");
        // The coin choice is cleared both in the chip group and in the cached selectedCoin string,
        // so the two stay consistent.
        activity.coinGroup.clearCheck();
        activity.selectedCoin=null;
        activity.redeemValueInput.setText("");
        activity.resetPercentButtons();
        activity.voucherDetailsLayout.setVisibility(View.GONE);
        activity.internalLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucvoucher_redeem);
        authManager = ApiClient.create(this);
        preferences=getPrefs();
        setupToolbar(false);
        setToolbarIcon("0");
        setTitle(getResources().getString(R.string.staticRedeem));
        createGeneralDialog(this);
        // getStringExtra returns null when the extra is absent; fiat feeds the voucher-value hint
        // and every amount formatted by setRedeemAmountByPercent.
        fiat=getIntent().getStringExtra("fiat");

        cardIdInput = findViewById(R.id.card_id);
        cardPinInput = findViewById(R.id.card_pin);
        voucherValueInput= findViewById(R.id.voucher_value);
        voucherValueLayout= findViewById(R.id.voucher_value_lyt);
        redeemValueInput= findViewById(R.id.redeem_value);
        coinGroup= findViewById(R.id.coin_group);
        percent10Button= findViewById(R.id.percent10);
        percent25Button= findViewById(R.id.percent25);
        percent50Button= findViewById(R.id.percent50);
        percent75Button= findViewById(R.id.percent75);
        percent100Button= findViewById(R.id.percent100);
        voucherDetailsLayout= findViewById(R.id.voucher_details_lyt);
        loaderIcon= findViewById(R.id.loaderIcon);
        internalLayout= findViewById(R.id.internal_lyt);
        redeemButton= findViewById(R.id.redeem_btn);

        // The hint is the TOTAL label, a space, then the singular plural form of the voucher-value
        // label with fiat as its format argument.
        String hint=getResources().getString(R.string.staticTOTALINR)+" "+getResources().getQuantityString(R.plurals.lblVoucherValue,1,fiat);
        voucherValueLayout.setHint(hint);
        String[] coins={"BTC","ETH","USDT"};
        // Each chip's ID is its array index and its tag is its symbol, so BTC, ETH and USDT become
        // chips 0, 1 and 2, each tagged with its own symbol.
        for (int i=0;i<coins.length; i++){
            Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.dynamic_chip_layout, null, false);
            chip.setText(coins[i]);
            chip.setId(i);
            chip.setTag(coins[i]);
            coinGroup.addView(chip);
        }

        estimateDialog=new BottomSheetDialog(this);
        // -1 means no maximum width, so the sheet is not held to the default width cap.
        estimateDialog.getBehavior().setMaxWidth(-1);
        // Inflated with no parent because the bottom sheet supplies one through setContentView
        // below; the annotation silences the lint warning about the null root.
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.ucvoucher_estimate_dialog, null);
        TextView estimateHeader = dialogView.findViewById(R.id.estimate_header);
        requestAmountText = dialogView.findViewById(R.id.request_amt);
        discountLabel = dialogView.findViewById(R.id.discount_lbl);
        discountAmount = dialogView.findViewById(R.id.discount_amt);
        discountLayout = dialogView.findViewById(R.id.discount_lyt);
        totalLayout = dialogView.findViewById(R.id.total_lyt);
        totalAmount = dialogView.findViewById(R.id.total_amt);
        feeAmount = dialogView.findViewById(R.id.fee_amt);
        feeLabel = dialogView.findViewById(R.id.fee_lbl);
        taxLabel = dialogView.findViewById(R.id.tax_lbl);
        taxAmount = dialogView.findViewById(R.id.tax_amt);
        tdsLabel = dialogView.findViewById(R.id.tds_lbl);
        feeLayout = dialogView.findViewById(R.id.fee_lyt);
        taxLayout = dialogView.findViewById(R.id.tax_lyt);
        tdsLayout = dialogView.findViewById(R.id.tds_lyt);
        tdsAmount = dialogView.findViewById(R.id.tds_amt);
        deductionContainer = dialogView.findViewById(R.id.deduction_container);
        conversionValueLabel = dialogView.findViewById(R.id.conversion_value_lbl);
        conversionValue = dialogView.findViewById(R.id.conversion_value);
        conversionRateLabel = dialogView.findViewById(R.id.conversion_rate_lbl);
        conversionRate = dialogView.findViewById(R.id.conversion_rate);
        grandTotalLabel = dialogView.findViewById(R.id.grand_total_lbl);
        grandTotal = dialogView.findViewById(R.id.grand_total);

        Button proceedButton = dialogView.findViewById(R.id.proceed_btn);
        Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
        estimateHeader.setText(getResources().getQuantityString(R.plurals.lblGiftCardEstimate,1,getResources().getString(R.string.staticRedeem)));


        // Cancel and proceed use the same listener class as the form buttons, told apart only by
        // codes 6 and 7.
        cancelButton.setOnClickListener(new VoucherRedeemClickListener(this,6));
        proceedButton.setOnClickListener(new VoucherRedeemClickListener(this,7));
        estimateDialog.setContentView(dialogView);
        // Not cancelable, so back presses and taps outside the sheet do not dismiss it.
        estimateDialog.setCancelable(false);


        // The redeem button first shows the voucher-info label rather than a redeem label.
        redeemButton.setText(R.string.lblVoucherInfo);
        // Percent buttons get codes 0 to 4 in the order 10, 25, 50, 75 and 100 percent.
        percent10Button.setOnClickListener(new VoucherRedeemClickListener(this,0));
        percent25Button.setOnClickListener(new VoucherRedeemClickListener(this,1));
        percent50Button.setOnClickListener(new VoucherRedeemClickListener(this,2));
        percent75Button.setOnClickListener(new VoucherRedeemClickListener(this,3));
        percent100Button.setOnClickListener(new VoucherRedeemClickListener(this,4));
        // Single selection keeps at most one coin chip checked, matching the single selectedCoin
        // field.
        coinGroup.setSingleSelection(true);
        coinGroup.setOnCheckedStateChangeListener(new LabelAxisFormatter(this,3));
        redeemButton.setOnClickListener(new VoucherRedeemClickListener(this,5));
        // Card ID and PIN watchers share one class, told apart by codes 0 and 1.
        cardIdInput.addTextChangedListener(new VoucherRedeemTextWatcher(this,0));
        cardPinInput.addTextChangedListener(new VoucherRedeemTextWatcher(this,1));

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        BackPressCallback3 backCallBack=new BackPressCallback3(this,28);
        getOnBackPressedDispatcher().addCallback(this,backCallBack);

    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar home ends the screen with result 101, passing the preference store and the
            // pairs goingToOtherActivity=1 and message=do_nothing to ExtrasBuilder.
            setResult(101, ExtrasBuilder.build(preferences,"goingToOtherActivity","1","message","do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Runs every time the screen returns to the foreground, not only after creation.
        checkSecretPin();
    }

    @Override
    public final void onBusEvent(final ActivityResult event){
        // Only result codes 102, 999 and 2099 are inspected; logout and quit are passed upward
        // with result 101 and this screen closes, while any other message is ignored.
        if(event.getResultCode()==102 || event.getResultCode()==999  || event.getResultCode()==2099){
            String message= InputUtils.getString(event.getData(),"message");
            if(message.equals("logout")){
                setResult(101, ExtrasBuilder.build(preferences,"goingToOtherActivity","1","message","logout"));
                finish();
            }else if (message.equals("quit")){
                setResult(101, ExtrasBuilder.build(preferences,"goingToOtherActivity","1","message","quit"));
                finish();
            }

        }
    }

    @Override
    public final void onDialogAction(){
        super.onDialogAction();
        // Only a requestStatus of 200 turns acknowledging the dialog into a 102 success result and
        // closes the screen.
        if(requestStatus==200){
            setResult(102, ExtrasBuilder.build(preferences,"goingToOtherActivity","1","message","success"));
            finish();
        }
    }

    public final void setRedeemAmountByPercent(double percent){
        if(voucherInfo==null){
            return;
        }
        // The balance string is parsed as a double; a non-numeric balance throws
        // NumberFormatException here.
        double voucherBalance=Double.parseDouble(voucherInfo.getBalance());

        // A zero balance writes the formatted "0.00" and returns before the cursor move.
        if(voucherBalance==0.0){
            redeemValueInput.setText(FormatUtils.formatVoucherAmount("0.00",fiat));
            return;
        }
        // The product is turned to text with String.valueOf before formatting, for example a
        // balance of "500" times 0.25 gives "125.0".
        redeemValueInput.setText(FormatUtils.formatVoucherAmount(String.valueOf(voucherBalance*percent),fiat));
        UiUtils.INSTANCE.moveCursorToEnd(redeemValueInput);
    }

    /**
     * Restores all five buttons to the unselected look, the dark button background and text_200
     * text color.
     */
    public final void resetPercentButtons(){
        percent10Button.setBackground(ContextCompat.getDrawable(this,R.drawable.custom_dark_button));
        percent25Button.setBackground(ContextCompat.getDrawable(this,R.drawable.custom_dark_button));
        percent50Button.setBackground(ContextCompat.getDrawable(this,R.drawable.custom_dark_button));
        percent75Button.setBackground(ContextCompat.getDrawable(this,R.drawable.custom_dark_button));
        percent100Button.setBackground(ContextCompat.getDrawable(this,R.drawable.custom_dark_button));
        percent10Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));
        percent25Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));
        percent50Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));
        percent75Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));
        percent100Button.setTextColor(ContextCompat.getColor(this,R.color.text_200));
    }

}
