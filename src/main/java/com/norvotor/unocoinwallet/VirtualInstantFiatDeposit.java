/*
 * Shows the details for depositing fiat through a virtual bank account: the coin balance, notes
 * specific to the chosen channel, and account fields that each have a copy icon. Each resume
 * requests the latest wallet and calls the BOB or ICICI virtual account endpoint chosen by the
 * channel extra, passing both responses to the shared callback. It also renders any wallet JSON
 * cached in preferences, so the balance appears before the network replies. updateWalletInfo fills
 * in the balance and notes and schedules a one-time popup. A maintenance receiver is active only
 * between resume and pause, and logout, quit and home finish with result code 102.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class VirtualInstantFiatDeposit extends BaseActivity {
    public PreferenceStore session;
    public String fiat;
    public static final int defaultFlag = 0;
    public String coin;
    public WalletApi apiService;
    public ConstraintLayout bankDetailsLayout;
    public TextView availableBalanceText, balanceCoinText, noteText;
    public WalletCoinModel walletCoin;
    public TextView accountNameText, bankNameText, accountNumberText, ifscCodeText, accountTypeText;
    public ImageView copyAccountNameIcon, copyBankNameIcon, copyAccountNumberIcon, copyIfscIcon, copyAccountTypeIcon;
    public GifImageView loaderIcon;
    /**
     * Holds the last custom toast so that another tap does not stack a new toast while this one is
     * visible.
     */
    public Toast toast;
    /**
     * Ensures the deposit popup is scheduled at most once per activity instance, even though
     * updateWalletInfo runs on every resume.
     */
    public boolean popupShown = false;

    /**
     * Shows the custom toast near the bottom edge of the bank details block, so it appears over
     * the copied fields.
     */
    public final void showCustomToast() {
        int[] location = new int[2];

        bankDetailsLayout.getLocationOnScreen(location);

        int x = 0;
        // The vertical offset is the block's bottom on screen minus 64 pixels; a block whose top
        // is at 300 with a height of 400 gives y = 636.
        int y = location[1] + bankDetailsLayout.getHeight() - 64;

        // Returns early while the previous toast is still on screen, so repeated copy taps do not
        // queue up toasts.
        if (toast != null
                && Objects.requireNonNull(toast.getView()).getWindowVisibility() == View.VISIBLE)
            return;

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, x, y);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Acts only when the response has an entry for this screen's coin; the balance is formatted
     * with the coin's scale and the fiat code.
     */
    public final void updateWalletInfo(WalletV2Response walletResponse) {
        if (walletResponse.getWallets().containsKey(coin)) {
            String balanceText = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(walletCoin.getScale(),
                    Double.parseDouble(walletResponse.getWallets().get(coin)
                            .getBalance()), coin, fiat);
            availableBalanceText.setText(balanceText);
            try {
                // The note object is converted from Gson to org.json so that the list for the
                // current channel can be read by its key.
                JSONObject noteObj = new JSONObject(new Gson().toJson(walletResponse.getWallets().get(coin).getFiat_deposit_note()));
                StringBuilder html = new StringBuilder();
                html.append("Note:");
                html.append("<ul>");
                // Builds an HTML bullet list from the channel's entries; entries a and b become
                // "Note:" followed by a list holding a and b. A missing channel key throws
                // JSONException, which leaves the note text as it was.
                for (int i = 0; i < noteObj.getJSONArray(Objects.requireNonNull(getIntent().getStringExtra("channel"))).length(); i++) {
                    html.append("<li>");
                    html.append(noteObj.getJSONArray(Objects.requireNonNull(getIntent().getStringExtra("channel")))
                            .getString(i));
                    html.append("");
                    html.append("</li>");
                }
                html.append("</ul>");

                noteText.setText(Html.fromHtml(html.toString()));
            } catch (JSONException ignored) {

            }

            String popUpUrl = walletResponse.getWallets().get(coin)
                    .getFiat_deposit_popup();
            // The flag is set before posting, so wallet updates that arrive during the delay do
            // not schedule a second popup; the runner starts one second later on the main thread.
            if (popUpUrl != null && !popupShown) {
                popupShown = true;
                new Handler(Looper.getMainLooper()).postDelayed(
                        new AsyncTaskRunner(0, this, popUpUrl), 1000);
            }
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // Codes 103 and 999 carry a message; logout and quit close this screen and return code 102
        // with the same message.
        if (code == 103 || code == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                setResult(RESULT_CANCELED + 102, ExtrasBuilder.build(
                        session,
                        "goingToOtherActivity",
                        "1",
                        "message",
                        "logout"
                ));
                finish();
            }
            if (message.equals("quit")){
                setResult(RESULT_CANCELED + 102, ExtrasBuilder.build(
                        session,
                        "goingToOtherActivity",
                        "1",
                        "message",
                        "quit"
                ));
                finish();
            }
        }
    }

    /**
     * Registered in onResume for the "maintenance" action and unregistered in onPause, so it only
     * receives broadcasts while the screen is in front.
     */
    public final MaintenanceReceiver maintenanceReceiver = new MaintenanceReceiver(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_instant_fiat_deposit);

        session = getPrefs();
        Intent activityIntent = getIntent();
        // The coin extra is the key into the wallet map, and coin_data is dereferenced below, so
        // both must be present.
        fiat = activityIntent.getStringExtra("fiat");
        coin = activityIntent.getStringExtra("coin");
        walletCoin = (WalletCoinModel) activityIntent.getSerializableExtra("coin_data");

        setupToolbar(false);
        createGeneralDialog(VirtualInstantFiatDeposit.this);
        setTitle(getIntent().getStringExtra("title"));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        bankDetailsLayout = findViewById(R.id.bankDetailsLyt);
        availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
        balanceCoinText = findViewById(R.id.textBalanceCoin);
        noteText = findViewById(R.id.noteLbl);

        accountNameText = findViewById(R.id.textAccountName);
        bankNameText = findViewById(R.id.textBankName);
        accountNumberText = findViewById(R.id.textAccountNumber);
        ifscCodeText = findViewById(R.id.textIFSCCode);
        accountTypeText = findViewById(R.id.textAccountType);
        copyAccountNameIcon = findViewById(R.id.copyForAccountName);
        copyBankNameIcon = findViewById(R.id.copyForBankName);
        copyAccountNumberIcon = findViewById(R.id.copyForAccountNumber);
        copyIfscIcon = findViewById(R.id.copyForIFSC);
        copyAccountTypeIcon = findViewById(R.id.copyForAccountType);
        loaderIcon = findViewById(R.id.loaderIcon);

        HashMap<String, String> eventDataMap = new HashMap<>();
        // The channel extra is required here; requireNonNull throws if it is absent, and it is
        // sent in upper case.
        eventDataMap.put("date_time", currentTimestamp());
        eventDataMap.put("channel", Objects.requireNonNull(getIntent().getStringExtra("channel")).toUpperCase());
        trackEventWithMode("Fiat deposit initiated", (HashMap) eventDataMap);


        balanceCoinText.setText(walletCoin.getCoin());
        ImageView webWalletIcon = findViewById(R.id.wallet_icon);

        // Each copy icon gets the shared listener with its own case number, from 0 for the wallet
        // icon to 5 for the account type.
        webWalletIcon.setOnClickListener(new CopyClickListener(this, 0));

        copyAccountNameIcon.setOnClickListener(new CopyClickListener(this, 1));

        copyBankNameIcon.setOnClickListener(new CopyClickListener(this, 2));

        copyAccountNumberIcon.setOnClickListener(new CopyClickListener(this, 3));

        copyIfscIcon.setOnClickListener(new CopyClickListener(this, 4));

        copyAccountTypeIcon.setOnClickListener(new CopyClickListener(this, 5));

        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 12);
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED + 102,  ExtrasBuilder.build(
                    session,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "do_nothing"
            ));
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            // Records the move to another activity before launching the history list, filtered to
            // virtual account deposits for this fiat and coin.
            session.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, FiatWalletTransactionHistory.class);
            intent.putExtra("path", "VIRTUAL_ACCOUNT_DEPOSIT");
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", coin);
            activityLauncher.launch(intent);
        }

        // Always consumes the event, so the superclass handling never runs for this menu.
        return true;
    }


    @Override
    public final void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        // The wallet request and the virtual account request are both queued without waiting; the
        // shared callback receives case 1 for the wallet and case 0 for the account.
        apiService.getWalletV2("Bearer " + session.getString("authorized_oauth_token"))
                .enqueue(new VirtualInstantFiatDepositCallback(this, 1));

        // The loader is made visible before the account request starts.
        loaderIcon.setVisibility(View.VISIBLE);

        (Objects.equals(getIntent().getStringExtra("channel"), "bob_virtual_acc_deposit")
                ? apiService.createBobVirtualAccount("Bearer " + session.getString("authorized_oauth_token"))
                : apiService.createIciciVirtualAccount("Bearer " + session.getString("authorized_oauth_token")))
                .enqueue(new VirtualInstantFiatDepositCallback(this, 0));

        // A stored value of "0" means there is no cached wallet; otherwise the cached JSON is
        // shown at once while the fresh request is pending.
        if (!session.getString("user_wallet").equals("0")) {
            Gson gson = new Gson();
            String json = null;
            try {
                // The cached string is parsed through JSONObject and written back out before Gson
                // maps it onto the response type.
                json = new JSONObject(session.getString("user_wallet")).toString();
            } catch (JSONException ignored) {
            }
            WalletV2Response walletResponse = gson.fromJson(json, WalletV2Response.class);
            updateWalletInfo(walletResponse);
        }

            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }
}
