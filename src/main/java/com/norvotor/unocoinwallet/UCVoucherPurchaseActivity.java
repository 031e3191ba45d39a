/*
 * Runs the screen that either buys a new voucher or recharges an existing one, chosen by the
 * "type" intent extra. onCreate reads the extras, binds views, adds three coin chips, builds a
 * bottom-sheet estimate dialog and attaches listener and callback objects that each receive this
 * activity and an integer code. The caller gets its outcome through setResult codes 101 or 102
 * followed by finish. Once a dialog is dismissed, onDialogAction checks responseCode: a successful
 * purchase returns at once, while a successful recharge calls the voucher info API again with the
 * selected card's number and pin.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;

import java.util.HashMap;
import java.util.Objects;

import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

/**
 * Views, dialog widgets and flow state are public fields, so the helper listener and callback
 * objects built with this activity can reach them.
 */
public class UCVoucherPurchaseActivity extends BaseActivity {

    public WalletApi apiService;
    public PreferenceStore sessionPrefs;

    /**
     * Both values come from the "fiat" and "type" extras; purchaseType must be present because
     * onCreate calls equals on it, and any value other than "PURCHASE" is handled as a recharge.
     */
    public String fiatCurrency, purchaseType;

    public TextView voucherCurrency, cardIdText, cardPinText, expiryText, voucherWorth;
    public ImageView cardIdCopy, cardPinCopy;
    public LinearLayout shareLayout;

    public Button estimateButton;
    public EditText amountText, amountEquiText;
    public TextInputLayout amountEquiLayout, amountLayout;
    public ChipGroup coinGroup;
    public CardView voucherCard;
    public GifImageView loaderIcon;
    public LinearLayout buttonLayout, internalLayout;

    //Dialog elements
    public BottomSheetDialog estimateDialog;
    public TextView requestAmount, discountLabel, discountAmount, totalAmount;
    public TextView feeLabel, feeAmount;
    public LinearLayout feeLayout, totalLayout, discountLayout;
    public LinearLayout taxLayout, tdsLayout;
    public TextView taxLabel, taxAmount, tdsLabel, tdsAmount;
    public LinearLayout deductionContainer;
    public TextView conversionValueLabel, conversionValue, conversionRateLabel, conversionRate;
    public TextView grandTotalLabel, grandTotal;

    public Toast toast;
    public String pendingAmount = "";
    public String pendingEquivalent = "";
    /**
     * Stays null unless the "selected_voucher" extra is supplied; the recharge success path in
     * onDialogAction reads its card id and pin, so recharge flows expect it to be set.
     */
    public UCVoucherInfo selectedVoucher = null;

    /**
     * Starts at DEFAULT_STATE (0); onDialogAction acts only when this holds 200, and leaves every
     * other value without effect.
     */
    public int responseCode = DEFAULT_STATE;
    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucvoucher_purchase);

        apiService = ApiClient.create(this);
        sessionPrefs = getPrefs();

        //Retrieve passed bundle
        fiatCurrency = getIntent().getStringExtra("fiat");
        purchaseType = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("selected_voucher")) {
            // The hasExtra guard keeps selectedVoucher null when no voucher was passed, rather
            // than casting a missing extra.
            selectedVoucher = (UCVoucherInfo) getIntent().getSerializableExtra("selected_voucher");
        }

        //Set toolbar
        setupToolbar(false);
        createGeneralDialog(this);
        setToolbarIcon("0");

        String title;
        if (purchaseType.equals("PURCHASE")) {
            title = getResources().getString(R.string.lblPurchase);
        } else {
            title = getResources().getString(R.string.btnRecharge);
        }

        setTitle(title);


        //Std setting
        coinGroup = findViewById(R.id.coin_group);
        amountText = findViewById(R.id.amount_text);
        amountEquiText = findViewById(R.id.amount_equi_text);
        estimateButton = findViewById(R.id.estimate_btn);

        //Internal Voucher details
        voucherCard = findViewById(R.id.voucher_card_lyt);
        voucherWorth = findViewById(R.id.voucher_worth);
        voucherCurrency = findViewById(R.id.voucher_currency);
        cardIdText = findViewById(R.id.card_id);
        expiryText = findViewById(R.id.expiry);
        cardPinText = findViewById(R.id.card_pin);

        shareLayout = findViewById(R.id.share_lyt);
        cardIdCopy = findViewById(R.id.card_id_copy);
        cardPinCopy = findViewById(R.id.card_pin_copy);

        loaderIcon = findViewById(R.id.loaderIcon);

        //Layouts
        amountLayout = findViewById(R.id.amount_text_lyt);
        buttonLayout = findViewById(R.id.btn_lyt);
        internalLayout = findViewById(R.id.internal_lyt);
        amountEquiLayout = findViewById(R.id.amount_equi_lyt);
        // This hint always uses the purchase label with the INR-equivalent text, whichever type
        // was requested.
        amountEquiLayout.setHint(getResources().getString(R.string.lblPurchase) + " " + getResources().getString(R.string.staticINR_Equivalent));

        //Populate
        String[] whitelist = new String[]{"BTC", "ETH", "USDT"};

        // Each chip gets its array index as id and its symbol as tag, so "ETH" becomes id 1 with
        // tag "ETH"; the bound of 3 matches the whitelist length.
        for (int i = 0; i < 3; i++) {
            // Inflating with a null parent drops the chip layout's root params, so addView gives
            // the chip the group's default layout params.
            Chip coinChip = (Chip) LayoutInflater.from(this).inflate(R.layout.dynamic_chip_layout, null, false);
            coinChip.setText(whitelist[i]);
            coinChip.setId(i);
            coinChip.setTag(whitelist[i]);

            coinGroup.addView(coinChip);
        }

        // Quantity 1 selects the singular plural form, with the screen title formatted into it.
        String estimateTitle = getResources().getQuantityString(R.plurals.lblGiftCardEstimate, 1, title);
        estimateButton.setText(estimateTitle);

        if (purchaseType.equals("PURCHASE")) {
            voucherCard.setVisibility(View.GONE);
            String amountTxt = getResources().getQuantityString(R.plurals.hintVoucherValueAmt, 1, getResources().getString(R.string.lblPurchase).toLowerCase(), fiatCurrency);
            amountLayout.setHint(amountTxt);
        } else {
            voucherCard.setVisibility(View.VISIBLE);
            String amountTxt = getResources().getQuantityString(R.plurals.hintVoucherValueAmt, 1, getResources().getString(R.string.btnRecharge).toLowerCase(), fiatCurrency);
            amountLayout.setHint(amountTxt);
            // Card details are filled only when a voucher was passed in; otherwise the visible
            // card keeps its layout defaults.
            if (selectedVoucher != null) {
                showVoucherDetails();
            }
        }



        /* Estimate Selector Dialog */
        estimateDialog = new BottomSheetDialog(this);
        // -1 is the bottom sheet's "no maximum" value, letting the sheet span the full width on
        // wide screens.
        estimateDialog.getBehavior().setMaxWidth(-1);
        View dialogView = getLayoutInflater().inflate(R.layout.ucvoucher_estimate_dialog, null);

        TextView estimateTitleTxt = dialogView.findViewById(R.id.estimate_header);

        requestAmount = dialogView.findViewById(R.id.request_amt);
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

        //Conversion
        conversionValueLabel = dialogView.findViewById(R.id.conversion_value_lbl);
        conversionValue = dialogView.findViewById(R.id.conversion_value);
        conversionRateLabel = dialogView.findViewById(R.id.conversion_rate_lbl);
        conversionRate = dialogView.findViewById(R.id.conversion_rate);

        grandTotalLabel = dialogView.findViewById(R.id.grand_total_lbl);
        grandTotal = dialogView.findViewById(R.id.grand_total);

        Button proceedButton = dialogView.findViewById(R.id.proceed_btn);
        Button cancelButton = dialogView.findViewById(R.id.cancel_btn);

        // Produces the same text as the estimate button, picked by purchaseType.
        String title1 = (purchaseType.equals("PURCHASE")) ? getResources().getQuantityString(R.plurals.lblGiftCardEstimate, 1, getResources().getString(R.string.lblPurchase)) : getResources().getQuantityString(R.plurals.lblGiftCardEstimate, 1, getResources().getString(R.string.btnRecharge));
        estimateTitleTxt.setText(title1);

        // Codes 4 and 5 mark cancel and proceed; the on-screen views below use codes 0 to 3.
        cancelButton.setOnClickListener(new VoucherClickListener(this, 4));
        proceedButton.setOnClickListener(new VoucherClickListener(this, 5));


        estimateDialog.setContentView(dialogView);
        // Not cancelable, so back presses and outside taps do not close the sheet; only its own
        // buttons can.
        estimateDialog.setCancelable(false);


        /* Listen to events */
        coinGroup.setSingleSelection(true);
        coinGroup.setOnCheckedStateChangeListener(new ChipCheckListener(this, 2));

        amountText.addTextChangedListener(new ScreenTextWatcher(this, 23));

        shareLayout.setOnClickListener(new VoucherClickListener(this, 0));
        cardIdCopy.setOnClickListener(new VoucherClickListener(this, 1));
        cardPinCopy.setOnClickListener(new VoucherClickListener(this, 2));
        estimateButton.setOnClickListener(new VoucherClickListener(this, 3));

        //BackPressed Event
        BackPressCallback3 callback = new BackPressCallback3(this, 27);
        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle, so it is removed on destroy.
        this.getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow returns 102 with message "do_nothing", then still passes the item
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent data = ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(102, data);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 102, 999 and 2099 are examined; of their messages, only "logout" and
        // "quit" are passed up with 101, and everything else is ignored.
        if (event.getResultCode() == 102 || event.getResultCode() == 999
                || event.getResultCode() == 2099) {
            //Read event data
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                Intent data = ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "logout");
                setResult(101, data);
                finish();
            } else if (message.equals("quit")) {
                Intent data = ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "quit");
                setResult(101, data);
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The secret pin check runs on every return to the foreground, not only on first start.
        checkSecretPin();
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();

        if (responseCode == 200) {
            if (purchaseType.equals("PURCHASE")) {
                Intent data1 = ExtrasBuilder.build(sessionPrefs, "goingToOtherActivity", "1", "message", "success");
                setResult(102, data1);
                finish();
            } else {
                // The loader appears and FLAG_NOT_TOUCHABLE blocks all touches on the window until
                // those flags are cleared, so the user cannot act while the refresh call runs.
                loaderIcon.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                //Call API again for the voucher details
                HashMap<String, String> params = new HashMap<>();
                params.put("card_number", selectedVoucher.getCardId());
                params.put("card_pin", selectedVoucher.getCardPin());

                // The bearer token is read from the "authorized_oauth_token" preference; the
                // response goes to the callback with code 3.
                apiService.getUcVoucherInfo("Bearer " + sessionPrefs.getString("authorized_oauth_token"), params)
                        .enqueue(new UCVoucherPurchaseCallback(this, 3));
            }
        }
    }

    public final void copyToClipboard(String value) {
        // The clipboard service can come back null, in which case nothing is copied and no toast
        // appears.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied text", value);

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);

            //Set position for toast
            int[] location = {0, 0};
            amountEquiText.getLocationOnScreen(location);

            int y = location[1] + amountEquiText.getHeight();
            final int toastOffsetY = y - 24;

            //Skip if one is already showing
            if (toast != null && Objects.requireNonNull(toast.getView()).getWindowVisibility() == View.VISIBLE) {
                return;
            }

            //Custom Toast
            LayoutInflater inflater = getLayoutInflater();
            // Inflates the custom toast layout, passing the container found in this activity's
            // views as the root.
            View layout = inflater.inflate(R.layout.custom_toast,
                    findViewById(R.id.custom_toast_container));

            // A fresh Toast is created for each copy, with TOP gravity and the computed y offset
            // placing it over the form.
            toast = new Toast(this);
            toast.setGravity(Gravity.TOP, 0, toastOffsetY);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    public final void showVoucherDetails() {
        // Balance and expiry are formatted through FormatUtils, with the balance shown in
        // fiatCurrency; card id and pin are displayed as stored on the voucher.
        voucherWorth.setText(FormatUtils.formatVoucherAmount(selectedVoucher.getBalance(), fiatCurrency));
        cardIdText.setText(selectedVoucher.getCardId());
        cardPinText.setText(selectedVoucher.getCardPin());
        voucherCurrency.setText(fiatCurrency);

        expiryText.setText(FormatUtils.formatExpiryDate(selectedVoucher.getExpiredDate()));

        // Only an internal-card flag of exactly 1 shows the internal details and button row; any
        // other value hides both.
        if (selectedVoucher.getIsInternalCard() == 1) {
            internalLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            internalLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

    }

}
