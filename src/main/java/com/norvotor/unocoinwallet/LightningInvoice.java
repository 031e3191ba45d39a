/*
 * Builds a deposit screen for one coin over one channel. onCreate parses the channel from Gson
 * JSON and the coin data from the intent, binds the views and prepares a bottom sheet for entering
 * an amount. It also shows the wallet balance and a note when a stored wallet exists, and logs a
 * viewed event. The buttons share an InvoiceClickListener that tells them apart by an integer
 * action code, and amount edits go to a ScreenTextWatcher built with code 10. Each onResume blocks
 * touches, shows the loader, requests market data and opens the amount sheet, the last only the
 * first time.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.HashMap;
import java.util.Objects;

import api.ApiClient;
import api.WalletApi;
import app.ui.DecimalInputFilter;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class LightningInvoice extends BaseActivity {
    /**
     * The "INR" default is replaced in onCreate by the intent's "fiat" extra.
     */
    public String fiat = "INR";
    public WalletCoinModel walletCoin;
    public double exchangeRate;
    public Bitmap qrBitmap;
    public ProcessedChannelModel channelModel;
    public TextView addressText, noteLabelText, availableBalanceText, amountValueText;
    public ImageView qrImage;
    public FrameLayout qrLayout;
    public GifImageView loaderIcon;
    public Toast toast;
    public EditText amountInput, equivalentAmountInput;
    public Button generateAddressButton, copyAddressButton, shareAddressButton, editButton;
    public BottomSheetDialog editAmountDialog;
    public LinearLayout noteLayout, amountLayout;
    public androidx.appcompat.app.AlertDialog appBarState;
    public String coin;
    /**
     * Set once the amount sheet has been shown, so later resumes do not open it again.
     */
    public boolean dialogShown = false;
    /**
     * Kept as text and parsed by showAmount; a value of zero means no amount is set, and the
     * amount row is hidden.
     */
    public String amount = "0";
    public PreferenceStore prefs25;
    public WalletApi apiService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightning_invoice);
        // Exceptions from reading the extras or setting up the toolbar are caught and ignored, so
        // fields after the failing step keep their defaults.
        try {
            // The channel arrives as a JSON string in "lightning_data" and is mapped to
            // ProcessedChannelModel; the coin data arrives as a Serializable extra.
            channelModel = new Gson().fromJson(getIntent().getStringExtra("lightning_data"), ProcessedChannelModel.class);
            coin = getIntent().getStringExtra("coin");
            walletCoin = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
            fiat = getIntent().getStringExtra("fiat");
            prefs25 = getPrefs();
            apiService = ApiClient.create(getApplicationContext());
            setupToolbar(false);
            setTitle(channelModel.getDisplayName());
            setToolbarIcon("0");
        } catch (Exception e) {
        }

        createGeneralDialog(LightningInvoice.this);

        //views
        addressText = findViewById(R.id.invoice_address);
        amountLayout = findViewById(R.id.amount_lyt);
        amountValueText = findViewById(R.id.amount_value);
        noteLabelText = findViewById(R.id.invoice_note_lbl);
        generateAddressButton = findViewById(R.id.invoice_generate_address);
        copyAddressButton = findViewById(R.id.invoice_address_copy);
        shareAddressButton = findViewById(R.id.invoice_address_share);
        editButton = findViewById(R.id.edit_btn);
        loaderIcon = findViewById(R.id.loaderIcon);
        qrImage = findViewById(R.id.invoice_qr_img);
        qrLayout = findViewById(R.id.invoice_qr_lyt);
        noteLayout = findViewById(R.id.invoice_note_lyt);

        //Bottom Sheet
        editAmountDialog = new BottomSheetDialog(this);
        // A max width of -1 lifts the bottom sheet's width cap, so it can span the full screen
        // width.
        editAmountDialog.getBehavior().setMaxWidth(-1);
        View amountSheet = getLayoutInflater().inflate(R.layout.edit_amount_dialog, null);
        amountInput = amountSheet.findViewById(R.id.amt_et);
        equivalentAmountInput = amountSheet.findViewById(R.id.amt_equi_et);
        // This local TextInputLayout shadows the amountLayout field inside onCreate; the field
        // still refers to amount_lyt from the activity layout.
        TextInputLayout amountLayout = amountSheet.findViewById(R.id.amt_lyt);
        TextInputLayout equi_amountLayout = amountSheet.findViewById(R.id.amt_equi_lyt);
        Button sheetGenerateButton = amountSheet.findViewById(R.id.generate_address_btn);
        availableBalanceText = amountSheet.findViewById(R.id.available_bal_text);
        Button cancel = amountSheet.findViewById(R.id.cancel_btn);
        // The cancel button uses action code 5 of the shared InvoiceClickListener.
        cancel.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 5));
        editAmountDialog.setContentView(amountSheet);
        // Because the sheet is not cancelable, back presses and taps outside it do not dismiss it.
        editAmountDialog.setCancelable(false);

        // The equivalent field starts with the approximate label, the amount label and the fiat
        // code, e.g. "... INR".
        equivalentAmountInput.setText(Html.fromHtml(getResources().getString(R.string.lblApprox)
                + getResources().getString(R.string.staticAmt) + " " + fiat));

        // The balance appears only when a stored wallet exists and its wallets map has this coin
        // as a key; the balance string is parsed as a double and formatted with the coin's scale.
        if (!prefs25.getString("user_wallet").equals("0")) {
            WalletV2Response walletModel = new Gson().fromJson(prefs25.getString("user_wallet"), WalletV2Response.class);
            if (walletModel.getWallets().containsKey(coin)) {
                UiUtils.INSTANCE.appendHtml(InputUtils.builderOf(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(walletCoin.getScale(),
                        Double.parseDouble(walletModel.getWallets().get(coin).getBalance()), coin, fiat), " "),
                        coin, availableBalanceText);
            }
        }

        // The event records the current timestamp with the coin and channel name upper-cased, e.g.
        // "BTC".
        HashMap<String, String> event = new HashMap<>();
        event.put("date_time", currentTimestamp());
        event.put("coin", coin.toUpperCase());
        event.put("channel", channelModel.getName().toUpperCase());
        trackEventWithMode("Crypto deposit channel viewed", (HashMap) event);

        //NOTE
        if (!Objects.equals(prefs25.getString("user_wallet"), "0")) {
            noteLayout.setVisibility(View.VISIBLE);
            WalletV2Response walletModel = new Gson().fromJson(prefs25.getString("user_wallet"), WalletV2Response.class);
            if (walletModel.getWallets().containsKey(coin)) {
                noteLabelText.setText(getResources().getString(R.string.lblNote)
                        + "\n Receive BTC instantly with low fees using the Lightning Network. Generate a deposit invoice and share it with the sender. Funds will be credited once the invoice is paid.");
            }
        } else {
            noteLayout.setVisibility(View.GONE);
        }

        // The decimal filter is built from 10 and the coin's scale, and focus goes to the amount
        // field so it is ready for typing.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(10, walletCoin.getScale())});
        amountInput.addTextChangedListener(new ScreenTextWatcher(LightningInvoice.this, 10));
        amountInput.requestFocus();
        //clickListeners
        generateAddressButton.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 0));
        sheetGenerateButton.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 0));
        copyAddressButton.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 1));
        shareAddressButton.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 2));
        qrLayout.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 3));
        editButton.setOnClickListener(new InvoiceClickListener(LightningInvoice.this, 4));
        // Back presses are handled by a BackPressFinisher built with code 0 and tied to this
        // activity's lifecycle.
        BackPressFinisher backPressFinisher = new BackPressFinisher(this, 0);
        this.getOnBackPressedDispatcher().addCallback(LightningInvoice.this, backPressFinisher);
    }

    /**
     * Example: an amount of "0.00" parses to 0.0 and hides the row, while "0.0005" with coin "btc"
     * shows "0.0005 btc". Text that is not a number makes parseDouble throw a
     * NumberFormatException.
     */
    public static void showAmount(LightningInvoice that) {
        if (Double.parseDouble(that.amount) == 0){
            that.amountLayout.setVisibility(View.GONE);
        }else{
            that.amountLayout.setVisibility(View.VISIBLE);
            that.amountValueText.setText(Html.fromHtml(that.amount + " " + that.coin, Html.FROM_HTML_MODE_LEGACY));
        }
    }

    @Override
    public final void onBusEvent(ActivityResult result) {
        // Result codes 103 and 999 are both handled; logout and quit close the screen with result
        // 102 and pass the message on.
        if (result.getResultCode() == 103 || result.getResultCode() == 999) {
            String message = InputUtils.getString(result.getData(), "message");
            if (message.equals("logout")) {
                setResult(102, ExtrasBuilder.build(prefs25, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (message.equals("quit")) {
                setResult(102, ExtrasBuilder.build(prefs25, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes with result 102 and the message do_nothing.
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(prefs25, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            prefs25.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(LightningInvoice.this, WalletTransactionHistory.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", coin);
            intent.putExtra("path", "RECEIVE");
            intent.putExtra("btc_deposit_intent", "1");
            activityLauncher.launch(intent);
        }
        // Returns true for every item, so the superclass handler is never consulted here.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Block touches while loading
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);
        // Market data is requested again on every resume, and the reply goes to an
        // ApiResponseHandler built with code 20.
        apiService.getMarketData().enqueue(new ApiResponseHandler(this, 20));
        // The sheet opens only on the first resume, and only when it is not already showing.
        if (!dialogShown) {
            if (!editAmountDialog.isShowing()) {
                editAmountDialog.show();
                dialogShown = true;
            }
        }
    }

}
