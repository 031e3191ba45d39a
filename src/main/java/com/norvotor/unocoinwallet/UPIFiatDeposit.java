/*
 * Runs the UPI fiat deposit screen. onCreate reads the deposit limits, fee, coin data and channel
 * from the launching Intent, fills the labels and restricts the amount field. It also wires the
 * click, text and back handlers and a bottom sheet whose adapter is given pendingItems. Each
 * onResume checks the secret PIN, shows the loader and enqueues two authorized requests, the UPI
 * list and one built from the stored token. It then redraws the available balance from the wallet
 * JSON cached under "user_wallet". Child screens report back through onBusEvent, which finishes
 * with result 102 and a message.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MultiViewAdapter;
import app.ui.DecimalDigitsKeyListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class UPIFiatDeposit extends BaseActivity {
    /**
     * Passed through String.valueOf and Integer.parseInt as the first argument of each
     * DecimalDigitsKeyListener in onCreate; the round trip leaves it at 0.
     */
    static final int DEFAULT_VALUE = 0;
    public PreferenceStore session;
    public WalletCoinModel walletCoin;
    public TextInputLayout amountLayout;
    public EditText amountInput;
    public EditText upiIdInput;
    public Button depositButton;
    public TextView addUpiText;
    public TextView balanceText, minDepositText, availableBalanceText, noteLabel;
    public String fiatCurrency, coinSymbol, minimumDeposit, maximumDeposit, slug;
    public WalletApi apiService;
    public GifImageView loaderView;
    public BottomSheetDialog bottomSheet;
    public MultiViewAdapter bottomSheetAdapter;
    /**
     * Raw list handed to bottomSheetAdapter in onCreate, so the bottom sheet's rows come from this
     * field.
     */
    public final ArrayList pendingItems = new ArrayList<>();
    /**
     * Registered for the "maintenance" local broadcast in onResume and unregistered in onPause, so
     * it only receives while the screen is resumed.
     */
    public final MaintenanceReceiver maintenanceReceiver = new MaintenanceReceiver(this, 0);

    /**
     * Takes the balance string for coinSymbol from the parsed wallets map and formats it with the
     * coin's scale and the fiat currency. If the map has no entry for the symbol, the label keeps
     * its previous text. Double.parseDouble throws NumberFormatException on a non-numeric balance.
     */
    public final void updateAvailableBalance(WalletV2Response response) {
        if (response.getWallets().containsKey(coinSymbol)) {
            availableBalanceText.setText(
                    FormatUtils.formatAmount(walletCoin.getScale(),
                            Double.parseDouble(response.getWallets().get(coinSymbol).getBalance()),
                            coinSymbol, fiatCurrency
                    ));
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 102, 103, 999, 2099 and 105 are handled; any other code is ignored.
        // Every branch that finishes reports 102 upward, and passes the session and the
        // "goingToOtherActivity"/"1" pair to ExtrasBuilder.
        if (event.getResultCode() == 102 || event.getResultCode() == 103 || event.getResultCode() == 999 || event.getResultCode() == 2099 || event.getResultCode() == 105) {
            // A switch on a String throws NullPointerException if the value is null, so the
            // "message" lookup must return non-null. An unmatched message leaves the screen open.
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "do_nothing":
                    setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                    finish();
                    break;
                // "success" closes the screen only when it arrives with 2099, the code
                // UPIVerificationActivity sets. It is then passed up as "do_nothing", not
                // "success". With any other code the screen stays open.
                case "success":
                    if (event.getResultCode() == 2099) {
                        setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                        finish();
                    }
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_upi_fiat_deposit);
        session = getPrefs();
        // Each extra may be null. fiatCurrency is compared with equals later in onCreate and slug
        // in onOptionsItemSelected, so the caller must supply both or those calls throw.
        fiatCurrency = getIntent().getStringExtra("fiat");
        coinSymbol = getIntent().getStringExtra("coin");
        minimumDeposit = getIntent().getStringExtra("minimum_deposit");
        maximumDeposit = getIntent().getStringExtra("maximum_deposit");
        slug = getIntent().getStringExtra("slug");
        // Must hold a serialized WalletCoinModel. getCoin feeds the balance label and amount hint,
        // and getScale feeds the balance formatting.
        walletCoin = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getIntent().getStringExtra("title"));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        availableBalanceText = (TextView) findViewById(R.id.textAvailableBalanceCoin);
        balanceText = (TextView) findViewById(R.id.textBalanceCoin);
        noteLabel = (TextView) findViewById(R.id.noteLbl);
        loaderView = (GifImageView) findViewById(R.id.loaderIcon);
        amountLayout = (TextInputLayout) findViewById(R.id.amountLyt);
        amountInput = (EditText) findViewById(R.id.amountText);
        upiIdInput = (EditText) findViewById(R.id.upiIDText);
        minDepositText = (TextView) findViewById(R.id.textMinDeposit);
        depositButton = (Button) findViewById(R.id.idButtonDeposit);
        addUpiText = (TextView) findViewById(R.id.addUPIText);
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.getBehavior().setMaxWidth(-1);
        // Inflated with a null parent; the view is attached only when it becomes the sheet's
        // content below.
        View inflate = getLayoutInflater().inflate(R.layout.upi_bottom_sheet, null);

        RecyclerView recyclerView = inflate.findViewById(R.id.generic_recycler);
        bottomSheetAdapter = new MultiViewAdapter(pendingItems, this, 19);
        InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(this, 1, false), false);
        recyclerView.setAdapter(bottomSheetAdapter);

        ((TextView) inflate.findViewById(R.id.bottom_cancel)).setOnClickListener(new UpiDepositClickListener(this, 4));
        bottomSheet.setContentView(inflate);
        // Not cancelable, so a back press or an outside tap does not dismiss the sheet; only code
        // can close it.
        bottomSheet.setCancelable(false);
        HashMap hashMap = new HashMap();
        hashMap.put("date_time", BaseActivity.currentTimestamp());
        // The "channel" extra is required: requireNonNull throws here if it is missing, before the
        // analytics event is sent.
        String stringExtra2 = getIntent().getStringExtra("channel");
        Objects.requireNonNull(stringExtra2);
        hashMap.put("channel", stringExtra2.toUpperCase());
        trackEventWithMode("Fiat deposit initiated", hashMap);
        balanceText.setText(walletCoin.getCoin());
        // The limits are passed as raw strings to formatFiatAmount and then wrapped in HTML, so
        // markup inside the label resources is rendered.
        minDepositText.setText(Html.fromHtml(getResources().getString(R.string.lblMinimum) + " " + FormatUtils.formatFiatAmount(minimumDeposit, fiatCurrency) + " " + coinSymbol + " | " + getResources().getString(R.string.lblMaximum) + " " + FormatUtils.formatFiatAmount(maximumDeposit, fiatCurrency) + " " + coinSymbol));
        // The fee extra is inserted twice, so fee "1.5" reads "... 1.5% + 18% GST on 1.5% fee". A
        // missing extra is concatenated as the text "null".
        String str = getResources().getString(R.string.lblNote) + "<br/>" + getResources().getString(R.string.lblTxnFee) + " " + getIntent().getStringExtra("fee") + "% + 18% GST on " + getIntent().getStringExtra("fee") + "% fee";
        noteLabel.setText(Html.fromHtml(str));
        ((ImageView) findViewById(R.id.wallet_icon)).setOnClickListener(new UpiDepositClickListener(this, 0));
        amountLayout.setHint(getResources().getQuantityString(R.plurals.hintEnterDepositAmount, 1, walletCoin.getCoin()));
        amountInput.requestFocus();
        // INR gets a filter built with 0 as the second argument, any other currency one built with
        // 1. setFilters replaces any filters already on the field.
        if (fiatCurrency.equals("INR")) {
            amountInput.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(DEFAULT_VALUE)), 0)});
        } else {
            amountInput.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(DEFAULT_VALUE)), 1)});
        }
        amountInput.addTextChangedListener(new ScreenTextWatcher(this, 24));
        depositButton.setOnClickListener(new UpiDepositClickListener(this, 1));
        upiIdInput.setOnClickListener(new UpiDepositClickListener(this, 2));
        addUpiText.setOnClickListener(new UpiDepositClickListener(this, 3));
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 2);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow leaves with 102 and "do_nothing", the same as a "do_nothing" result
        // from a child.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (menuItem.getItemId() == R.id.action_history) {
            vibrate();
            // Stored before the history screen is launched; every exit path in this class writes
            // the same key and value.
            session.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, FiatWalletTransactionHistory.class);
            // Slug "PSC_UPI" selects one history path and any other slug the other; a null slug
            // throws here.
            if (slug.equals("PSC_UPI")) {
                intent.putExtra("path", "PAYSHARP_UPI_COLLECTION");
            } else {
                intent.putExtra("path", "AIRPAY_UPI");
            }
            intent.putExtra("fiat", fiatCurrency);
            intent.putExtra("coin", coinSymbol);
            activityLauncher.launch(intent);
        }
        // Returns true for every item, including unmatched ones, so none reach the superclass
        // handler.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration at the end of onResume, keeping one registration per resume
        // across repeated pause and resume cycles.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Shown before the requests are queued; nothing in this method hides it again.
        loaderView.setVisibility(View.VISIBLE);
        // Both requests are asynchronous and may complete in either order. The two
        // UpiDepositCallback instances differ only in the int passed, 1 here and 0 below.
        apiService.getUpiList("Bearer " + session.getString("authorized_oauth_token")).enqueue(new UpiDepositCallback(this, 1));
        WalletApi walletApi = apiService;
        StringBuilder sb2 = new StringBuilder("Bearer ");
        UiUtils.INSTANCE.requestWithStoredValue(session, "authorized_oauth_token", sb2, walletApi).enqueue(new UpiDepositCallback(this, 0));
        // The code treats the stored value "0" as no cached wallet, and only parses and shows a
        // balance otherwise.
        if (!session.getString("user_wallet").equals("0")) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String str;
            try {
                // The cached string is parsed by JSONObject and re-serialized before Gson reads
                // it; on JSONException str is set to null.
                str = new JSONObject(session.getString("user_wallet")).toString();
            } catch (JSONException unused) {
                str = null;
            }
            updateAvailableBalance(gson.fromJson(str, WalletV2Response.class));
        }
        LocalBroadcastManager a10 = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("maintenance");
        // Registered only after the requests are queued.
        a10.registerReceiver(maintenanceReceiver, intentFilter);
    }
}
