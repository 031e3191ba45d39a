/*
 * Runs a crypto withdrawal screen whose layout and rules depend on the channel slug and the coin,
 * fiat, region, coin data and network passed in the launching intent. onCreate binds the views and
 * builds three bottom sheets: a confirm sheet, an address-options sheet and a network sheet. It
 * also fits the address field, hints and limits to the slug. onResume requests wallet and market
 * data again, reapplies balance and per-network limits from the stored user wallet JSON, and
 * registers the receiver that onPause removes. The amount field, percent buttons and zero-fee
 * toggle feed updateFeeAndTotal, which fills the confirm sheet. onBusEvent routes results from
 * child screens into the address fields or finishes with result 102.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import androidx.datastore.preferences.protobuf.FormatUtils;
import app.adapters.CoinListAdapter;
import app.adapters.SelectableListAdapter;
import app.analytics.ActivityDispatchReceiver;
import app.ui.DecimalInputFilter;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Keeps its state in public fields so that the listener, text-watcher and callback objects built
 * with this activity and an integer selector can read and change it.
 */
public class CryptoWithdrawActivity extends BaseActivity {

    // Variables
    public String isdCode;
    public String transactionNote;
    public String addressHint;
    public String coin, fiat, region;
    public SelectableListAdapter dropDownAdapter;
    public CoinListAdapter networkAdapter;
    public BottomSheetDialog confirmSheet, dropDownSheet, networkSheet;
    /**
     * Coin balance parsed by showAvailableBalance; updateAmountText multiplies it by the chosen
     * percentage, so while it is 0 every percent button writes a zero amount.
     */
    public double balance = 0;
    /**
     * Coin-to-fiat multiplier for the fiat estimates; while it stays 0 every fiat figure computed
     * from it is 0.
     */
    public double exchangeRate = 0;
    /**
     * 0 charges the network fee in updateFeeAndTotal and 1 shows a zero fee; the zero-fee toggle
     * on the confirm sheet switches between them.
     */
    public int feeMode = 0;
    /**
     * Backs dropDownAdapter by reference, so onCreate clears and refills this list and then
     * notifies the adapter instead of replacing the list.
     */
    public final ArrayList<DropDownDataModel> dropDownItems = new ArrayList<>();
    public boolean isAmountEdited = false;
    public static final int DEFAULT_CODE = 0;
    /**
     * Set only by the 100% button and by updateFeeAndTotal; when true the fee is treated as zero
     * and the whole amount becomes the total.
     */
    public boolean isMaxSelected = false;
    /**
     * When true, onResume skips showing the loader and the wallet request, though it still asks
     * for market data.
     */
    public boolean isRefreshing = false;
    public ProcessedChannelModel channel;
    public SupportingNetworkType selectedNetwork = null;
    /**
     * Shared by reference with networkAdapter, so it is cleared and refilled rather than replaced.
     * It also lists the networks offered in the network sheet.
     */
    public final ArrayList<SupportingNetworkType> networkList = new ArrayList<>();
    /**
     * Parsed from the "user_wallet" preference in onResume; the channel setup in onCreate runs
     * before that, so its per-network branches are taken only if this was set earlier.
     */
    public WalletV2Response walletResponse;
    public WalletCoinModel coinData;

    // APIs
    public WalletApi walletApi;
    public PreferenceStore prefs;

    // UI Views
    public TextView noteText;
    public EditText networkField, addressField, amountField, extraField;
    public TextInputLayout networkLayout, addressLayout, amountLayout, extraLayout;
    public LinearLayout messageLayout, percentageLayout;
    public ImageView dropDownButton;
    public TextView
            confirmFeeText, confirmAmountCoinText, confirmTotalText,
            confirmFeeCoinText, confirmTotalCoinText, confirmFeeValueText,
            confirmNoteText, zeroFeeNoteText, confirmTotalFiatText,
            fiatEquivalentText, availableBalanceText, minDepositText,
            balanceText;
    public Button
            tenPercentButton, twentyFiveOrHalfButton, fiftyPercentButton,
            seventyFivePercentButton, hundredPercentButton, withdrawButton;
    public GifImageView loaderIcon, confirmLoaderIcon;
    public ConstraintLayout zeroFeeLayout;
    public LabeledSwitch zeroFeeToggle;

    // Receivers
    // Travel-rule sheet built by CryptoWithdrawClickListener: recipient name, reason, wallet type
    public BottomSheetDialog optionsSheet;
    public EditText tagField, memoField;
    public TextInputLayout tagLayout, memoLayout;
    public android.widget.RadioGroup radioGroup;
    public android.widget.RadioButton radioOne, radioTwo, radioThree;
    public String feeHint;

    /**
     * Registered for the "maintenance" broadcast in onResume and unregistered in onPause, so it
     * receives only while the screen is in the foreground.
     */
    public final ActivityDispatchReceiver walletReceiver = new ActivityDispatchReceiver(this, 9);

    /**
     * Closes the confirm sheet and sets the goingToOtherActivity preference before launching, so
     * the base activity can tell this departure apart from the app going to the background. The
     * request and the required-data string travel as extras under "REQUEST" and "RQD", with "SRC"
     * set to "withdraw_crypto".
     */
    public static void showOtpScreen(CryptoWithdrawActivity activity, WithdrawRequest request, String requiredData) {
        activity.confirmSheet.dismiss();
        activity.prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(activity, OTPActivity.class);
        intent.putExtra("SRC", "withdraw_crypto");
        intent.putExtra("REQUEST", request);
        intent.putExtra("RQD", requiredData);
        activity.activityLauncher.launch(intent);
    }

    /**
     * Fills the confirm sheet from a fee response: "fee" goes to the fee line and "amount" to the
     * total line. The entered amount goes to the amount line and, times exchangeRate, to the fiat
     * estimate; for example, 0.5 at a rate of 2000 shows about 2000 × 0.5 = 1000 fiat. The amount
     * field must hold a number, because it is parsed before the try block. The zero-fee row is
     * hidden because the fee here comes from the server.
     */
    public static void showFeeDetails(CryptoWithdrawActivity activity, JSONObject feeResponse) {
        // Parsing sits outside the try, so an empty or non-numeric field throws here rather than
        // being caught below.
        double amount = Double.parseDouble(activity.amountField.getText().toString().trim());
        activity.zeroFeeLayout.setVisibility(View.GONE);
        try {
            double fee = feeResponse.getDouble("fee");
            activity.confirmFeeValueText.setText(FormatUtils.formatAmount(activity.coinData.getScale().intValue(), fee, activity.coin, activity.fiat));
            activity.confirmFeeText.setText(FormatUtils.formatAmount(activity.coinData.getScale().intValue(), amount, activity.coin, activity.fiat));
            activity.confirmAmountCoinText.setText(activity.coin);
            activity.confirmTotalCoinText.setText(activity.coin);
            activity.confirmFeeCoinText.setText(activity.coin);
            // The lines above are already set if "amount" is missing, so a partial response leaves
            // the fee filled but the total and fiat lines unchanged.
            activity.confirmTotalText.setText(FormatUtils.formatAmount(activity.coinData.getScale().intValue(), feeResponse.getDouble("amount"), activity.coin, activity.fiat));
            String fiatValue = FormatUtils.formatAmount(activity.coinData.getScale(), activity.exchangeRate * amount, activity.fiat, activity.fiat);
            activity.confirmTotalFiatText.setText(Html.fromHtml(activity.getResources().getString(R.string.lblApprox) + " " + fiatValue + " " + activity.fiat));
        } catch (Exception e) {
            // A malformed fee response leaves the remaining values untouched
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crypto_withdraw);

        prefs = getPrefs();
        // Every later branch switches on channel.getSlug() and reads coinData, so the launching
        // intent must supply both "channel" and "coin_data".
        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        coin = getIntent().getStringExtra("coin");
        coinData = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
        channel = (ProcessedChannelModel) getIntent().getSerializableExtra("channel");
        selectedNetwork = (SupportingNetworkType) getIntent().getSerializableExtra("network");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(coin + " " + getResources().getString(R.string.lblWithdraw));
        walletApi = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");
        messageLayout = findViewById(R.id.msgLyt);
        dropDownButton = findViewById(R.id.dropDownBtn);
        fiatEquivalentText = findViewById(R.id.fiat_equivalent);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceText = findViewById(R.id.textBalanceCoin);
        minDepositText = findViewById(R.id.textMinDeposit);
        noteText = findViewById(R.id.noteLbl);
        tenPercentButton = findViewById(R.id.percent10);
        twentyFiveOrHalfButton = findViewById(R.id.percent25);
        fiftyPercentButton = findViewById(R.id.percent50);
        seventyFivePercentButton = findViewById(R.id.percent75);
        hundredPercentButton = findViewById(R.id.percent100);
        withdrawButton = findViewById(R.id.idButtonWithdrawal);
        addressField = findViewById(R.id.recipientAddressText);
        amountField = findViewById(R.id.amountText);
        amountLayout = findViewById(R.id.amountLyt);
        networkField = findViewById(R.id.networkType);
        networkLayout = findViewById(R.id.networkTypeLyt);
        percentageLayout = findViewById(R.id.lytPercentage);
        extraLayout = findViewById(R.id.extraLyt);
        extraField = findViewById(R.id.extraText);
        extraLayout.setVisibility(View.GONE);
        addressLayout = findViewById(R.id.recipientAddressLyt);
        // This hint is overwritten by the slug switch further down for every slug that switch
        // handles.
        final String hint_coin_address = getResources().getQuantityString(R.plurals.hintCoinAddress, 1, coin.toUpperCase());
        addressLayout.setHint(hint_coin_address);
        loaderIcon = findViewById(R.id.loaderIcon);
        // The slugs are distinct, so at most one of these notes is non-empty and the concatenation
        // shows that one note, or nothing for other slugs.
        String NETKI_NOTE = "", LNW_NOTE = "", CDOM_NOTE = "", MOB_NOTE ="";
        if (channel.getSlug().equals("NETKI")) {
            NETKI_NOTE = "Transfer via Netki Wallet Name: Send BTC using a Netki wallet name. Network fees will be deducted from your Exampay wallet. If expecting refunds, instruct the receiver to return funds to your Exampay wallet address, not the one used for this transaction.";
        }
        if (channel.getSlug().equals("CDOM")) {
            CDOM_NOTE = "Transfer via Crypto Domain: Send " + coin + " to a crypto domain like .eth, .crypto, or .wallet. Ensure the domain is correctly mapped to a valid " + coin + " address. Network fees apply and incorrect domains may result in loss of funds.";
        }
        if (channel.getSlug().equals("LNW")) {
            LNW_NOTE = "Lightning Withdraw: Send BTC instantly with low fees using the Lightning Network. Make sure the invoice is valid and not expired before proceeding. Refunds are not guaranteed on Lightning transfers, so double-check the receiver\u2019s details.";
        }
        if (channel.getSlug().equals("MOB")) {
            MOB_NOTE = "Send to Exampay Users: Send " + coin + " directly to an Exampay-registered mobile number \u2014 it's instant and free of network fees." + "\n" + "Ensure the mobile number is correct and active on Exampay to avoid failed transactions.";
        }
        noteText.setText(NETKI_NOTE + CDOM_NOTE + LNW_NOTE + MOB_NOTE);

        // Confirm Sheet
        confirmSheet = new BottomSheetDialog(CryptoWithdrawActivity.this);
        // A max width of -1 lets the sheet span the full screen width instead of the default
        // capped width.
        confirmSheet.getBehavior().setMaxWidth(-1);
        final View bottomSheetView = getLayoutInflater().inflate(R.layout.confirm_bottom_sheet, null);
        confirmFeeText = bottomSheetView.findViewById(R.id.txtWithdrawalAmount);
        confirmAmountCoinText = bottomSheetView.findViewById(R.id.txtWithdrawAmountCoin);
        confirmNoteText = bottomSheetView.findViewById(R.id.withdraw_confirm_note);
        confirmFeeValueText = bottomSheetView.findViewById(R.id.txtWithdrawalFee);
        confirmFeeCoinText = bottomSheetView.findViewById(R.id.txtWithdrawFeeCoin);
        confirmLoaderIcon = bottomSheetView.findViewById(R.id.loaderIconWithdraw);
        confirmTotalText = bottomSheetView.findViewById(R.id.txtTotal);
        confirmTotalCoinText = bottomSheetView.findViewById(R.id.txtTotalCoin);
        confirmTotalFiatText = bottomSheetView.findViewById(R.id.withdraw_total_fiat_val);
        zeroFeeLayout = bottomSheetView.findViewById(R.id.zero_fee_lyt);
        zeroFeeToggle = bottomSheetView.findViewById(R.id.zero_fee_toggle);
        zeroFeeNoteText = bottomSheetView.findViewById(R.id.zero_fee_note);
        TextView confirmButton, cancelButton;
        cancelButton = bottomSheetView.findViewById(R.id.btnNo);
        confirmButton = bottomSheetView.findViewById(R.id.btnYes);
        cancelButton.setOnClickListener(view -> confirmSheet.dismiss());
        // Switching the zero-fee toggle changes feeMode and then recomputes the confirm sheet with
        // the current isMaxSelected, so the shown fee and total follow the toggle at once.
        zeroFeeToggle.setOnToggledListener((labeledSwitch, isOn) -> {
            if (isOn) {
                feeMode = 1;
            } else {
                feeMode = 0;
            }
            updateFeeAndTotal(isMaxSelected);
        });
        zeroFeeNoteText.setOnClickListener(new CryptoWithdrawClickListener(this, 3));
        confirmButton.setOnClickListener(new CryptoWithdrawClickListener(this, 4));
        confirmSheet.setContentView(bottomSheetView);
        // The sheet cannot be dismissed by tapping outside or pressing back; only the cancel
        // button or the confirm handler closes it.
        confirmSheet.setCancelable(false);

        final HashMap<String, Object> data = new HashMap<>();
        data.put("date_time", currentTimestamp());
        data.put("coin", coin.toUpperCase());
        data.put("channel", "ON CHAIN WITHDRAW");
        trackEventWithMode("Crypto withdraw channel viewed", data);

        final com.google.gson.Gson gson = new com.google.gson.Gson();
        String platformInfoSTring = null;
        try {
            // Round-tripping through JSONObject checks the stored text. Invalid JSON leaves the
            // string null, Gson then returns null, and isdCode stays unset.
            platformInfoSTring = new JSONObject(prefs.getString("platform_info")).toString();
        } catch (JSONException e) {
            //ignore
        }
        final PlatformResponse platformResponse = gson.fromJson(platformInfoSTring, PlatformResponse.class);

        if (platformResponse != null) {
            isdCode = platformResponse.getIsdCode();
        }
        balanceText.setText(coinData.getCoin());
        String hint_enter_coin_amount = getResources().getQuantityString(R.plurals.hintEnterWithdrawAmount, 1, coinData.getCoin());
        amountLayout.setHint(hint_enter_coin_amount);
        // Limits typed amounts by the coin's scale, so the amount field can only hold decimals at
        // that precision.
        amountField.setFilters(new InputFilter[]{new DecimalInputFilter(10, coinData.getScale())});
        confirmAmountCoinText.setText(coinData.getCoin());
        confirmFeeCoinText.setText(coinData.getCoin());
        confirmTotalCoinText.setText(coinData.getCoin());
        StringBuilder result1 = new StringBuilder();
        // Builds the same minimum-and-fee line that showMinimumAndFee builds, from the coin data's
        // own limit and fee, before any per-network values are known.
        result1.append(getResources().getString(R.string.lblMinimum)).append(" ").append(coinData.getMin_withdraw_limit()).append(" ").append(coin).append(" | ").append(getResources().getString(R.string.lblWithdrawalFee)).append(" ").append(coinData.getNetwork_fee()).append(" ");
        UiUtils.INSTANCE.appendHtml(result1, coin, minDepositText);


        // Listeners
        addressField.addTextChangedListener(new CryptoWithdrawTextWatcher(this, 0));
        // Selector 0 watches the address field and selector 1 watches the amount field; the
        // integer picks the behaviour inside the shared watcher class.
        amountField.addTextChangedListener(new CryptoWithdrawTextWatcher(this, 1));
        amountField.setOnFocusChangeListener(new ActivityFocusListener(this, 0));
        dropDownButton.setOnClickListener(new CryptoWithdrawClickListener(this, 7));
        networkField.setOnClickListener(view -> networkSheet.show());
        findViewById(R.id.wallet_icon).setOnClickListener(new CryptoWithdrawClickListener(this, 9));
        withdrawButton.setOnClickListener(new CryptoWithdrawClickListener(this, 10));

        // The extra field (destination tag, memo and the like) is shown only for non-mobile
        // channels whose coin flags an extra address variable. "dt" and "memoId" get their own
        // hints, and any other name is shown upper-cased.
        if (!channel.getSlug().equals("MOB") && coinData.getExtra_variable_in_address_flag()) {
            extraLayout.setVisibility(View.VISIBLE);
            switch (coinData.getExtra_variable_in_address_value()) {
                case "dt" -> extraLayout.setHint(getResources().getString(R.string.hintDestinationTag));
                case "memoId" -> extraLayout.setHint(getResources().getString(R.string.hintMemoId));
                default -> extraLayout.setHint(getResources().getString(R.string.hintOthers, coinData.getExtra_variable_in_address_value().toUpperCase()));
            }
        } else {
            extraLayout.setVisibility(View.GONE);
        }
        // Each percent button first resets all five to the dark style and then highlights itself,
        // so only one stays highlighted. Only the 100% button sets isMaxSelected; for example, a
        // balance of 2.0 with 25% writes 0.5.
        tenPercentButton.setOnClickListener(view -> {
            resetPercentButtons();
            tenPercentButton.setBackground(ContextCompat.getDrawable(CryptoWithdrawActivity.this, R.drawable.custom_purple_button));
            tenPercentButton.setTextColor(ContextCompat.getColor(CryptoWithdrawActivity.this, R.color.pure_white));
            isMaxSelected = false;
            updateAmountText(0.1);
        });
        twentyFiveOrHalfButton.setOnClickListener(view -> {
            resetPercentButtons();
            twentyFiveOrHalfButton.setBackground(ContextCompat.getDrawable(CryptoWithdrawActivity.this, R.drawable.custom_purple_button));
            twentyFiveOrHalfButton.setTextColor(ContextCompat.getColor(CryptoWithdrawActivity.this, R.color.pure_white));
            isMaxSelected = false;
            updateAmountText(0.25);
        });
        fiftyPercentButton.setOnClickListener(view -> {
            resetPercentButtons();
            fiftyPercentButton.setBackground(ContextCompat.getDrawable(CryptoWithdrawActivity.this, R.drawable.custom_purple_button));
            fiftyPercentButton.setTextColor(ContextCompat.getColor(CryptoWithdrawActivity.this, R.color.pure_white));
            isMaxSelected = false;
            updateAmountText(0.5);
        });
        seventyFivePercentButton.setOnClickListener(view -> {
            resetPercentButtons();
            seventyFivePercentButton.setBackground(ContextCompat.getDrawable(CryptoWithdrawActivity.this, R.drawable.custom_purple_button));
            seventyFivePercentButton.setTextColor(ContextCompat.getColor(CryptoWithdrawActivity.this, R.color.pure_white));
            isMaxSelected = false;
            updateAmountText(0.75);
        });
        hundredPercentButton.setOnClickListener(view -> {
            resetPercentButtons();
            hundredPercentButton.setBackground(ContextCompat.getDrawable(CryptoWithdrawActivity.this, R.drawable.custom_purple_button));
            hundredPercentButton.setTextColor(ContextCompat.getColor(CryptoWithdrawActivity.this, R.color.pure_white));
            isMaxSelected = true;
            updateAmountText(1.0);
        });
        // Back returns result 102 with message "do_nothing" and the goingToOtherActivity flag, so
        // the caller can tell a plain exit from logout, quit or success.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
        Resources resources = getResources();
        // Both views start hidden; the slug switch shows the minimum line for the CDOM, CW and MOB
        // slugs, and onResume shows the network row for CW.
        minDepositText.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        switch (channel.getSlug()) {
            case "NETKI" -> {
                addressLayout.setHint(resources.getString(R.string.hintNetki));
                // An empty filter array drops any length or character filter on the address, so
                // free text such as names or domains fits.
                final InputFilter[] FilterArray = new InputFilter[0];
                addressField.setFilters(FilterArray);
                addressField.setText("");
                // Image resource 0 clears the drop-down icon, because this slug adds no address
                // options to the drop-down sheet below.
                dropDownButton.setImageResource(0);
                addressField.setInputType(InputType.TYPE_CLASS_TEXT);
                networkLayout.setVisibility(View.GONE);
            }
            case "CDOM" -> {
                addressLayout.setHint(getResources().getString(R.string.hintCryptoDomain));
                final InputFilter[] FilterArray = new InputFilter[0];
                addressField.setFilters(FilterArray);
                addressField.setText("");
                dropDownButton.setImageResource(0);
                addressField.setInputType(InputType.TYPE_CLASS_TEXT);
                minDepositText.setVisibility(View.VISIBLE);
                if (walletResponse == null) {
                    showMinimumAndFee(coinData.getMin_withdraw_limit(), coinData.getNetwork_fee());
                } else {
                    // Per-network limit and fee come from the wallet map keyed by the coin and the
                    // selected network's name, so selectedNetwork must be set whenever
                    // walletResponse is.
                    final String min_withdraw_limit = walletResponse.getWallets().get(coinData.getCoin()).getMin_withdraw_limit().get(selectedNetwork.getName());
                    final String network_fee = walletResponse.getWallets().get(coinData.getCoin()).getNetwork_fee().get(selectedNetwork.getName());
                    showMinimumAndFee(min_withdraw_limit, network_fee);
                }
            }
            case "LNW" -> {
                addressLayout.setHint(resources.getString(R.string.hintLightningCoinAddress));
                final InputFilter[] FilterArray = new InputFilter[0];
                addressField.setFilters(FilterArray);
                addressField.setText("");
                dropDownButton.setImageResource(R.drawable.drop_down_arrow_white);
                addressField.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            case "CW" -> {
                addressLayout.setHint(resources.getQuantityString(R.plurals.hintCoinAddress, 1, coin.toUpperCase()));
                final InputFilter[] FilterArray = new InputFilter[0];
                addressField.setFilters(FilterArray);
                addressField.setText("");
                dropDownButton.setImageResource(R.drawable.drop_down_arrow_white);
                addressField.setInputType(InputType.TYPE_CLASS_TEXT);
                minDepositText.setVisibility(View.VISIBLE);
                if (walletResponse == null) {
                    showMinimumAndFee(coinData.getMin_withdraw_limit(), coinData.getNetwork_fee());
                } else {
                    final String min_withdraw_limit = walletResponse.getWallets().get(coinData.getCoin()).getMin_withdraw_limit().get(selectedNetwork.getName());
                    final String network_fee = walletResponse.getWallets().get(coinData.getCoin()).getNetwork_fee().get(selectedNetwork.getName());
                    showMinimumAndFee(min_withdraw_limit, network_fee);
                }
                networkField.setVisibility(View.VISIBLE);
                final com.google.gson.Gson gson_2 = new com.google.gson.Gson();
                String coinFromAPI = null;
                try {
                    // Picks the first cached coin entry whose coin equals this screen's coin and
                    // copies its supported networks into networkList. A missing preference, bad
                    // JSON or no match leaves the list as it was, and the exception is only
                    // printed.
                    coinFromAPI = prefs.getString("coin_from_api");
                    final JSONArray jsonArray = new JSONArray(coinFromAPI);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final CoinFromAPI coinData_tmp = gson_2.fromJson(jsonArray.getJSONObject(i).toString(), CoinFromAPI.class);
                        if (coinData_tmp.getCoin().equals(coin)) {
                            // Clearing existing network list
                            if (!networkList.isEmpty()) {
                                networkList.clear();
                            }
                            // Adding the coin's supported networks to network list
                            networkList.addAll(coinData_tmp.getSupportingNetworkType());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            case "MOB" -> {
                addressLayout.setHint(getResources().getString(R.string.hintMobileNo));
                // The length limit depends on region; a non-positive result adds no length filter,
                // so any number of digits can be typed.
                final int maxLength = FormatUtils.mobileNumberLength(region);
                if (maxLength > 0) {
                    final InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    addressField.setFilters(FilterArray);
                }
                dropDownButton.setImageResource(R.drawable.drop_down_arrow_white);
                addressField.setInputType(InputType.TYPE_CLASS_PHONE);
                // The key listener limits typed characters to the set in the phoneNumbers string
                // resource, on top of the phone input type.
                addressField.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.phoneNumbers)));
                minDepositText.setVisibility(View.VISIBLE);
                if (walletResponse == null) {
                    // Mobile transfers show a fixed fee of "0"; updateFeeAndTotal also charges no
                    // fee for this slug.
                    showMinimumAndFee(coinData.getMin_withdraw_limit(), "0");
                } else {
                    final String min_withdraw_limit = walletResponse.getWallets().get(coinData.getCoin()).getMin_withdraw_limit().get(selectedNetwork.getName());
                    showMinimumAndFee(min_withdraw_limit, "0");
                }
            }
        }

        // Drop Down Sheet
        dropDownSheet = new BottomSheetDialog(CryptoWithdrawActivity.this);
        dropDownSheet.getBehavior().setMaxWidth(-1);
        final View bottomSheetDropDownView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView recyclerView = bottomSheetDropDownView.findViewById(R.id.generic_recycler);
        dropDownAdapter = new SelectableListAdapter(dropDownItems, CryptoWithdrawActivity.this, "address_opt", coin);
        InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(getApplicationContext()), false);
        recyclerView.setAdapter(dropDownAdapter);
        final TextView txtTitle = bottomSheetDropDownView.findViewById(R.id.titleOfDropDown);
        txtTitle.setText(getResources().getString(R.string.lblOptions));
        TextView cancelButtonDropDown = bottomSheetDropDownView.findViewById(R.id.bottom_cancel);
        cancelButtonDropDown.setOnClickListener(v -> dropDownSheet.dismiss());
        dropDownSheet.setContentView(bottomSheetDropDownView);
        dropDownSheet.setCancelable(false);
        // oldSize is taken before clearing, so the old items are reported removed and the new ones
        // inserted.
        int oldSize = dropDownItems.size();
        dropDownItems.clear();
        // MOB offers only a contacts picker; CW and LNW offer an address book and a QR scanner;
        // any other slug leaves the list empty. The third constructor argument is the action key
        // the adapter receives.
        if (channel.getSlug().equals("MOB")) {
            final String contacts = getResources().getString(R.string.lblAddressBook);
            dropDownItems.add(new DropDownDataModel(contacts, R.drawable.ic_icon_address_book, "contacts", false));
        } else if (channel.getSlug().equals("CW") || channel.getSlug().equals("LNW")) {
            final String addressBook = getResources().getString(R.string.lblAddressBook);
            dropDownItems.add(new DropDownDataModel(addressBook, R.drawable.ic_icon_address_book, "address_book", false));
            final String QRScanner = getResources().getString(R.string.lblQRScanner);
            dropDownItems.add(new DropDownDataModel(QRScanner, R.drawable.ic_icon_language, "scanner", false));
        }
        dropDownAdapter.notifyItemRangeRemoved(0, oldSize);
        dropDownAdapter.notifyItemRangeInserted(0, dropDownItems.size());

        // Network Sheet
        networkSheet = new BottomSheetDialog(CryptoWithdrawActivity.this);
        networkSheet.getBehavior().setMaxWidth(-1);
        final View bottomSheetNetworkView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView networkRecyclerView = bottomSheetNetworkView.findViewById(R.id.generic_recycler);
        // The adapter holds networkList itself, which is why that list is final and refilled in
        // place rather than reassigned.
        networkAdapter = new CoinListAdapter(networkList, CryptoWithdrawActivity.this, coin, "withdraw", "withdraw");
        InputUtils.setupRecycler(networkRecyclerView, new LinearLayoutManager(getApplicationContext()), false);
        networkRecyclerView.setAdapter(networkAdapter);
        final TextView txtNetworkType = bottomSheetNetworkView.findViewById(R.id.titleOfDropDown);
        txtNetworkType.setText(getResources().getString(R.string.staticChooseNetworkHeader));
        final TextView cancelButtonNetwork = bottomSheetNetworkView.findViewById(R.id.bottom_cancel);
        cancelButtonNetwork.setOnClickListener(v -> networkSheet.dismiss());
        networkSheet.setContentView(bottomSheetNetworkView);
        networkSheet.setCancelable(false);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Both branches set goingToOtherActivity before leaving. Home finishes with 102 and
        // "do_nothing", as back does, and history opens the transaction list for this coin with
        // path "SEND". The method returns true in every case, so the base class never sees the
        // item.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (menuItem.getItemId() == R.id.action_history) {
            vibrate();
            prefs.putString("goingToOtherActivity", "1");
            final Intent intent = new Intent(CryptoWithdrawActivity.this, WalletTransactionHistory.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", coin);
            intent.putExtra("path", "SEND");
            activityLauncher.launch(intent);
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Unregister receivers
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(walletReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent(coin + " Withdraw");

        // For CW the network row shows the selected network's label. With exactly one network
        // there is nothing to choose, so the drop-down arrow is removed; otherwise the arrow hints
        // that the network sheet opens on tap.
        switch (channel.getSlug()) {
            case "CW" -> {
                networkLayout.setVisibility(View.VISIBLE);
                networkField.setText(selectedNetwork.getLabel());
                if (networkList.size() == 1) {
                    networkField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    networkField.setText(selectedNetwork.getLabel());
                    networkField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
                }
            }
            default -> networkLayout.setVisibility(View.GONE);
        }

        if (!isRefreshing) {
            loaderIcon.setVisibility(View.VISIBLE);
            // Builds a request authorized with "Bearer " plus the stored oauth token and answers
            // it with callback selector 5. Callback selector 2 below handles the market data.
            UiUtils.INSTANCE.requestWithStoredValue(prefs, "authorized_oauth_token", new StringBuilder("Bearer "), walletApi).enqueue(new CryptoWithdrawCallback(this, 5));
        }

        walletApi.getMarketData().enqueue(new CryptoWithdrawCallback(this, 2));

        // "0" in the user_wallet preference means no wallet JSON is stored, so the balance and
        // per-network limits are refreshed only when a cached wallet exists.
        if (!prefs.getString("user_wallet").equals("0")) {
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            String walletInfoString = null;
            try {
                walletInfoString = new JSONObject(prefs.getString("user_wallet")).toString();
            } catch (JSONException e) {
                //ignore
            }
            walletResponse = gson.fromJson(walletInfoString, WalletV2Response.class);
            switch (channel.getSlug()) {
                // CW and CDOM refresh the balance as well as the limit and fee for the selected
                // network. MOB refreshes only the limit and keeps the fee at "0". Other slugs skip
                // this step.
                case "CW", "CDOM" -> {
                    showAvailableBalance(walletResponse);
                    final String min_withdraw_limit = walletResponse.getWallets().get(coinData.getCoin()).getMin_withdraw_limit().get(selectedNetwork.getName());
                    final String network_fee = walletResponse.getWallets().get(coinData.getCoin()).getNetwork_fee().get(selectedNetwork.getName());
                    showMinimumAndFee(min_withdraw_limit, network_fee);
                }
                case "MOB" -> {
                    final String min_withdraw_limit = walletResponse.getWallets().get(coinData.getCoin()).getMin_withdraw_limit().get(selectedNetwork.getName());
                    showMinimumAndFee(min_withdraw_limit, "0");
                }
            }
        }

        // Register receivers
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(walletReceiver, new IntentFilter("maintenance"));
    }

    @SuppressLint("SetTextI18n")
    public final void updateAmountText(double percentage) {
        String amtText;
        if (balance == 0) {
            amtText = FormatUtils.formatAmount(coinData.getScale().intValue(), 0.00, coin, fiat);
            amountField.setText(amtText);
        } else {
            amtText = FormatUtils.formatAmount(coinData.getScale().intValue(), balance * percentage, coin, fiat);
            amountField.setText(amtText);
            UiUtils.INSTANCE.moveCursorToEnd(amountField);
        }
    }

    /**
     * Puts all five percent buttons back to the dark background and text_200 colour; callers then
     * highlight the one just pressed.
     */
    public final void resetPercentButtons() {
        tenPercentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        twentyFiveOrHalfButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        fiftyPercentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        seventyFivePercentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        hundredPercentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        tenPercentButton.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        twentyFiveOrHalfButton.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        fiftyPercentButton.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        seventyFivePercentButton.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        hundredPercentButton.setTextColor(ContextCompat.getColor(this, R.color.text_200));
    }

    /**
     * Builds "<minimum label> min coin | <fee label> fee " and hands it to appendHtml, which adds
     * the coin and renders the result into minDepositText. Both values are shown as given, so a
     * null from a missing network key appears as the text "null".
     */
    public final void showMinimumAndFee(String minimum, String fee) {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.lblMinimum));
        builder.append(" ");
        builder.append(minimum);
        builder.append(" ");
        builder.append(coin);
        builder.append(" | ");
        builder.append(getResources().getString(R.string.lblWithdrawalFee));
        UiUtils.INSTANCE.appendThreeStrings(builder, " ", fee, " ");
        UiUtils.INSTANCE.appendHtml(builder, coin, minDepositText);
    }

    /**
     * For LNW, shows the loader, makes the window ignore touches while the address is checked, and
     * posts the address and coin with callback selector 0. It also hides the percent buttons and
     * the minimum line. For any other slug it re-enables the amount field and shows both again.
     */
    public final void setupLightningAddress() {
        if (channel.getSlug().equals("LNW")) {
            loaderIcon.setVisibility(View.VISIBLE);
            // From here on the window ignores all touches until FLAG_NOT_TOUCHABLE is cleared.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            HashMap<String, String> map = new HashMap<>();
            InputUtils.putText(addressField, map, "address");
            map.put("coin", coin);
            walletApi.checkLightningAddress("Bearer " + prefs.getString("authorized_oauth_token"), map).enqueue(new CryptoWithdrawCallback(this, 0));
            percentageLayout.setVisibility(View.GONE);
            minDepositText.setVisibility(View.GONE);
            return;
        }
        amountField.setEnabled(true);
        percentageLayout.setVisibility(View.VISIBLE);
        minDepositText.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    public final void showAvailableBalance(WalletV2Response walletsResponse) {
        String availableBalance1, availableBalanceInTUSD, noteTextString = "";
        final String NOTE_LBL = getResources().getString(R.string.lblNote);
        if (walletsResponse.getWallets().containsKey(coin)) {
            // The balance string must parse as a number; this also updates the field that the
            // percent buttons scale.
            balance = Double.parseDouble(walletsResponse.getWallets().get(coin).getBalance());
            availableBalance1 = FormatUtils.formatAmount(coinData.getScale(), balance, coin, fiat);
            availableBalanceText.setText(availableBalance1);
            if (coin.equals("TUSD")) {
                availableBalanceInTUSD = FormatUtils.formatAmount(coinData.getScale(), Double.parseDouble(walletsResponse.getUSD_INR()) * balance, fiat, fiat);
                availableBalanceInTUSD = getResources().getString(R.string.lblApprox) + " " + availableBalanceInTUSD + " " + fiat;
                fiatEquivalentText.setText(Html.fromHtml(availableBalanceInTUSD));
            }
            if (coin.equals("INR")) {
                availableBalanceInTUSD = FormatUtils.formatAmount(coinData.getScale(), balance, fiat, fiat);
                availableBalanceInTUSD = getResources().getString(R.string.lblApprox) + " " + availableBalanceInTUSD + " " + fiat;
                fiatEquivalentText.setText(Html.fromHtml(availableBalanceInTUSD));
            }
            if (channel.getSlug().equals("CW")) {
                noteTextString = walletsResponse.getWallets().get(coin).getWithdraw_note().get(selectedNetwork.getName());
                noteText.setText(NOTE_LBL + "\n" + noteTextString);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateFeeAndTotal(boolean isMax) {
        // Records the max choice first, so later recomputations from the zero-fee toggle keep the
        // same mode.
        isMaxSelected = isMax;
        String amount1 = UiUtils.INSTANCE.getTrimmedText(amountField);
        // An empty field counts as "0" and a lone "." becomes "0.", which Double.parseDouble reads
        // as 0.0, so a half-typed amount still gives a total.
        if (amount1.isEmpty()) {
            amount1 = "0";
        } else if (amount1.equals(".")) {
            amount1 = "0.";
        }
        String formattedAmountString = FormatUtils.formatAmount(coinData.getScale().intValue(), Double.parseDouble(amount1), coin, fiat);
        confirmFeeText.setText(formattedAmountString);
        BigDecimal networkFee = new BigDecimal(0);
        double totalAmount = 0;
        // No fee is charged in the MOB and max branches. In the normal branch the fee is the
        // selected network's fee for CW, the highest fee in the coin's fee map for other slugs, or
        // zero when feeMode is 1. For example, with a fee of 0.0005, an amount of 0.01 nets
        // 0.0095, while 0.0003 would go negative and is floored at 0.
        if (channel.getSlug().equals("MOB")) {
            networkFee = new BigDecimal("0");
            totalAmount = Double.parseDouble(amount1) - networkFee.doubleValue();
            if (totalAmount < 0) {
                totalAmount = 0;
            }
            confirmFeeValueText.setText(Html.fromHtml("0.00"));
        } else if (isMax) {
            totalAmount = Double.parseDouble(amount1) - networkFee.doubleValue();
            if (totalAmount < 0) {
                totalAmount = 0.0;
            }
            confirmFeeValueText.setText(Html.fromHtml("0.00"));
        } else {
            // The zero-fee toggle row is offered only for BTC on the CW channel; other coins and
            // channels hide it.
            if (coin.equals("BTC") && channel.getSlug().equals("CW")) {
                zeroFeeLayout.setVisibility(View.VISIBLE);
            } else {
                zeroFeeLayout.setVisibility(View.GONE);
            }
            if (feeMode == 0) {
                if (channel.getSlug().equals("CW")) {
                    // selectedNetwork must be set here; its fee string is parsed as a BigDecimal,
                    // so a non-numeric value throws.
                    networkFee = new BigDecimal(selectedNetwork.getNetworkFee());
                } else {
                    try {
                        final JSONObject jsonObject = new JSONObject(coinData.getNetwork_fee().toString());
                        // Takes the highest fee among the listed networks. For example, fees of
                        // 0.0002 and 0.0005 give 0.0005. An empty fee list leaves the fee at 0.
                        final JSONArray feeNetworks = jsonObject.names();
                        for (int i = 0; feeNetworks != null && i < feeNetworks.length(); i++) {
                            final String coinFee = jsonObject.getString(feeNetworks.getString(i));
                            networkFee = BigDecimal.valueOf(networkFee.doubleValue()).max(new BigDecimal(coinFee));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                totalAmount = Double.parseDouble(amount1) - networkFee.doubleValue();
                if (totalAmount < 0) {
                    totalAmount = 0;
                }
                confirmFeeValueText.setText(networkFee.toString());
            } else {
                networkFee = new BigDecimal("0");
                totalAmount = Double.parseDouble(amount1) - networkFee.doubleValue();
                if (totalAmount < 0) {
                    totalAmount = 0;
                }
                confirmFeeValueText.setText(Html.fromHtml("0.00"));
            }
        }
        // The net coin total goes to the total line, and the same total times exchangeRate gives
        // the fiat estimate; for example, 0.0095 at 2000 shows about 19 fiat.
        final String netAmountStr = FormatUtils.formatAmount(coinData.getScale().intValue(), totalAmount, coin, fiat);
        confirmTotalText.setText(netAmountStr);
        totalAmount = totalAmount * exchangeRate;
        String fiatEquivalent = FormatUtils.formatAmount(coinData.getScale(), totalAmount, fiat, fiat);
        StringBuilder approxStr = new StringBuilder().append(getResources().getString(R.string.lblApprox)).append(" ").append(fiatEquivalent).append(" ");
        UiUtils.INSTANCE.appendHtml(approxStr, fiat, confirmTotalFiatText);
    }

    @Override
    public final void onBusEvent(ActivityResult result) {
        final Intent data = result.getData();
        final int resultCode = result.getResultCode();
        switch (resultCode) {
            case 101, 102, 103, 999, 1099, 3099 -> {
                switch (InputUtils.getString(data, "message")) {
                    case "logout" -> {
                        setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout")); // Set result logout and Finish
                        finish();
                    }
                    case "quit" -> {
                        setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit")); // Set result quit and Finish
                        finish();
                    }
                    case "success" -> {
                        if (resultCode == 1099) {
                            setResult(102, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "success"));
                            finish();
                        } else {
                            if (resultCode == 101 || resultCode == 3099) {
                                // The child screen must supply "wallet_address" with these codes,
                                // because it is read before any null check.
                                String wallet_address = data.getStringExtra("wallet_address");
                                // For "addr?dt=123" the address becomes "addr" and the extra field
                                // gets "123". Only a parameter named by the coin's extra variable
                                // fills the extra field.
                                if (wallet_address.contains("?")) {
                                    String[] split_addresses = wallet_address.split("\\?");
                                    addressField.setText(split_addresses[0]);
                                    String address_1 = addressField.getText().toString();
                                    // "addr?" splits into one part, since trailing empty strings
                                    // are dropped, so this check stops the extra field from being
                                    // touched. A parameter without "=" gives a one-element pair
                                    // and is skipped.
                                    if (split_addresses.length > 1) {
                                        for (String param : split_addresses[1].split("&")) {
                                            String[] pair = param.split("=", 2);
                                            if (pair.length == 2 && pair[0].equals(coinData.getExtra_variable_in_address_value())) {
                                                extraField.setText(pair[1]);
                                            }
                                        }
                                    }
                                } else {
                                    addressField.setText(wallet_address);
                                }
                                // A BTC address picked for the lightning channel is checked at
                                // once through setupLightningAddress, as a typed one would be.
                                if (coin.equals("BTC") && channel.getSlug().equals("LNW")) {
                                    setupLightningAddress();
                                }
                            } else if (resultCode == 102) {
                                // Fills the address field with the number returned from the
                                // contacts picker used by the MOB channel.
                                String mobile_number = data.getStringExtra("mobile");
                                addressField.setText(mobile_number);
                            }
                        }
                    }
                }
            }
        }
    }
}
