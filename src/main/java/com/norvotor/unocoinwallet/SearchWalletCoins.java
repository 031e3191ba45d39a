/*
 * Lists the wallet coins passed in the launching intent under a search field and sends deposit and
 * withdraw taps on to DepositWithdrawChannel after a series of checks. onCreate reads the intent
 * extras, builds a bottom sheet holding a wallet list, and parses the "coin_status" preference
 * into coinStatus. openDeposit and openWithdraw check the login token, then the account flags,
 * then coinStatus. A failed check either shows a snackbar or shows a dialog and records
 * pendingResultCode. onDialogAction reads that code later to finish with a message or open an
 * email chooser, and onBusEvent forwards dashboard, logout and quit results to the caller as
 * result 100.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.CoinListAdapter;
import app.adapters.SelectableListAdapter;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class SearchWalletCoins extends BaseActivity {
    public EditText searchField;
    public BottomSheetDialog bottomSheet;
    public SelectableListAdapter walletAdapter;
    /**
     * Raw list from the "coins" extra; its items are copied into allCoins, which the coin adapter
     * shows.
     */
    public ArrayList coinsList;
    public final ArrayList allCoins = new ArrayList<>();
    public String region;
    public ImageView backImage, closeImage;
    public WalletCoinModel selectedCoin;
    public PreferenceStore sessionStore;
    public TextView noCoinsText;
    /**
     * Records which dialog is open: -999 leads to "login", -997 to "open_profile", -996 to the
     * email chooser, and NO_ACTION does nothing.
     */
    public int pendingResultCode = 0;
    public final static int NO_ACTION = 0;
    public String fiatCurrency;
    /**
     * Both default to false; deposit and withdraw go ahead only if at least one is true.
     */
    public boolean isVerified = false, isLiteUser = false;
    public final ArrayList walletList = new ArrayList<>();
    public CoinListAdapter coinsAdapter;
    public boolean isPending = false;
    /**
     * Defaults to -2 when the extra is absent; only the value 1 changes which account dialog is
     * shown.
     */
    public int rekycValue = -2;
    /**
     * Stays null when the preference is "0" or is not valid JSON, and then the per-coin checks are
     * skipped.
     */
    public JSONObject coinStatus;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_wallet_coins);

        sessionStore = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);


        // The launching intent must carry a "coins" list, because the next line copies it
        // unchecked.
        coinsList = (ArrayList) getIntent().getSerializableExtra("coins");
        allCoins.addAll(coinsList);
        fiatCurrency = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");
        isVerified = getIntent().getBooleanExtra("verified", false);
        isLiteUser = getIntent().getBooleanExtra("liteUser", false);
        isPending = getIntent().getBooleanExtra("isPending", false);
        rekycValue = getIntent().getIntExtra("rekyc_val", -2);

        searchField = toolbar.findViewById(R.id.searchEditTxt);

        backImage = toolbar.findViewById(R.id.backImage);

        closeImage = toolbar.findViewById(R.id.closeImage);

        noCoinsText = findViewById(R.id.msgNoCoins);

        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.getBehavior().setMaxWidth(-1);

        View view = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);

        RecyclerView modeRecycler = view.findViewById(R.id.generic_recycler);

        walletAdapter = new SelectableListAdapter(walletList, this, "search_wallet", "");

        getApplicationContext();
        InputUtils.setupRecycler(modeRecycler, new LinearLayoutManager(this, 1, false), false);
        modeRecycler.setAdapter(walletAdapter);

        TextView titleOfDroDown = view.findViewById(R.id.titleOfDropDown);
        titleOfDroDown.setText(getResources().getString(R.string.lblWallet));

        TextView cancel = view.findViewById(R.id.bottom_cancel);
        cancel.setOnClickListener(new SearchWalletCoinsClickListener(this, 1));

        bottomSheet.setContentView(view);
        // Back presses and outside touches do not close the sheet.
        bottomSheet.setCancelable(false);

        backImage.setVisibility(View.GONE);

        RecyclerView coinsRecycler = findViewById(R.id.coins_recycler);

        // Bound to allCoins rather than coinsList, so the list it shows can be changed apart from
        // the list received.
        coinsAdapter = new CoinListAdapter(allCoins, this, fiatCurrency);
        coinsRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        coinsRecycler.setNestedScrollingEnabled(false);
        coinsRecycler.setAdapter(coinsAdapter);

        searchField.addTextChangedListener(new ScreenTextWatcher(this, 21));

        closeImage.setOnClickListener(new SearchWalletCoinsClickListener(this, 0));
        // A stored value of "0" is taken to mean no coin status was saved.
        if (!sessionStore.getString("coin_status").equals("0")) {
            try {
                String parsed = sessionStore.getString("coin_status");
                // If parsing fails, the exception is swallowed and coinStatus stays null.
                coinStatus = new JSONObject(parsed);
            } catch (JSONException ignored) {

            }
        }

        BackPressCallback3 callback = new BackPressCallback3(this, 13);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent goToMain = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing");
            setResult(100, goToMain);
            finish();
        }
        // Returns true for every menu item, so the base class never handles them.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideKeyboard(this);
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();

        // Each code is cleared before finishing, so a later dialog action does not repeat the same
        // exit.
        if (pendingResultCode == -999) {
            pendingResultCode = NO_ACTION;
            Intent goToMain = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "login");
            setResult(100, goToMain);
            finish();
            return;
        }

        if (pendingResultCode == -997) {
            pendingResultCode = NO_ACTION;
            Intent goToMain = ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "open_profile");
            setResult(100, goToMain);
            finish();
            return;
        }

        // Opens a chooser for a mail draft with a fixed recipient, subject and body.
        if (pendingResultCode == -996) {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@company.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Write a subject");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Compose your mail");
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }
    }


    /**
     * Chooses the account dialog in order: a pending account first, then rekycValue 1, then the
     * generic verification prompt. For example, with isPending false and rekycValue 1, the re-KYC
     * message appears and the code becomes -997.
     */
    public final void showAccountStatusDialog(boolean isLiteUser) {
        if (isPending) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.msgForPendingUser), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingResultCode = -996;
        } else if (rekycValue == 1) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.errorReKycMsg), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingResultCode = -997;

        } else {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticGetAccVerified), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingResultCode = -997;

        }

    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Acts only on result codes 101, 102 and 999, and only on the three listed messages;
        // anything else leaves the screen open.
        if (event.getResultCode() == 101 || event.getResultCode() == 102 || event.getResultCode() == 999) {
            String arg = InputUtils.getString(event.getData(), "message");
            switch (arg) {
                case "to_dashboard":
                    setResult(100, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "to_dashboard"));
                    finish();
                    break;
                case "logout":
                    setResult(100, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(100, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    public final void openWithdraw(WalletCoinModel coinDetails) {

        vibrate();
        // A token of "0" means no login is stored, so a login prompt appears and the code becomes
        // -999.
        if (sessionStore.getString("authorized_oauth_token").equals("0")) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticLoginOrSignUpMsg), R.drawable.ic_notification_message, getResources().getString(R.string.lblLogin), getResources().getString(R.string.lblNotNow));
            pendingResultCode = -999;
            return;

        } else if (!isLiteUser && !isVerified) {
            showAccountStatusDialog(false);
            return;
        }
        // To withdraw, the coin must appear under the "withdraw" object with a value other than
        // "0". For example, {"withdraw":{"BTC":"0"}} shows the snackbar for BTC. If "withdraw" is
        // missing, JSONException sends control to the silent return.
        if (coinStatus != null) {
            try {
                String msg = getResources().getQuantityString(R.plurals.staticWithdrawDisabled, 1, coinDetails.getCoin());
                if (!coinStatus.getJSONObject("withdraw").has(coinDetails.getCoin())) {
                    showErrorSnackbar(msg);
                    return;
                } else if (coinStatus.getJSONObject("withdraw").getString(coinDetails.getCoin()).equals("0")) {
                    showErrorSnackbar(msg);
                    return;
                }
            } catch (JSONException ignored) {
                return;
            }
        }
        // save goingToOtherActivity flag
        sessionStore.putString("goingToOtherActivity", "1");

        // The target screen gets the fiat, region, the type "withdraw", the coin code and the coin
        // model, and is started through the inherited activityLauncher.
        Intent toWithdrawForm = new Intent(SearchWalletCoins.this, DepositWithdrawChannel.class);
        toWithdrawForm.putExtra("fiat", fiatCurrency);
        toWithdrawForm.putExtra("region", region);
        toWithdrawForm.putExtra("type", "withdraw");
        toWithdrawForm.putExtra("coin", coinDetails.getCoin());
        toWithdrawForm.putExtra("coin_data", coinDetails);

        activityLauncher.launch(toWithdrawForm);
    }

    public final void openDeposit(WalletCoinModel coinDetails) {

        vibrate();
        if (sessionStore.getString("authorized_oauth_token").equals("0")) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticLoginOrSignUpMsg), R.drawable.ic_notification_message, getResources().getString(R.string.lblLogin), getResources().getString(R.string.lblNotNow));
            pendingResultCode = -999;
            return;

        } else if (!isLiteUser && !isVerified) {
            showAccountStatusDialog(false);
            return;
        }
        if (coinStatus != null) {
            try {
                String msg = getResources().getQuantityString(R.plurals.staticDepositDisabled, 1, coinDetails.getCoin());
                // A coin missing from the "deposit" object is always refused. For INR, the meaning
                // of the value is flipped. With {"deposit":{"INR":"1","ETH":"1"}}, an INR deposit
                // is refused and an ETH deposit goes through.
                if (!coinStatus.getJSONObject("deposit").has(coinDetails.getCoin())) {
                    showErrorSnackbar(msg);
                    return;
                } else if (!coinDetails.getCoin().equals("INR") && coinStatus.getJSONObject("deposit").getString(coinDetails.getCoin()).equals("0")) {
                    showErrorSnackbar(msg);
                    return;
                } else if (coinDetails.getCoin().equals("INR") && coinStatus.getJSONObject("deposit").getString(coinDetails.getCoin()).equals("1")) {
                    showErrorSnackbar(msg);
                    return;
                }
            } catch (JSONException ignored) {
                // A missing "deposit" object or a non-string value ends the method with no
                // message.
                return;
            }
        }
        // save goingToOtherActivity flag
        sessionStore.putString("goingToOtherActivity", "1");

        // Same target as withdraw, but with the type "deposit".
        Intent toWithdrawForm = new Intent(SearchWalletCoins.this, DepositWithdrawChannel.class);
        toWithdrawForm.putExtra("fiat", fiatCurrency);
        toWithdrawForm.putExtra("region", region);
        toWithdrawForm.putExtra("type", "deposit");
        toWithdrawForm.putExtra("coin", coinDetails.getCoin());
        toWithdrawForm.putExtra("coin_data", coinDetails);

        activityLauncher.launch(toWithdrawForm);
    }
}
