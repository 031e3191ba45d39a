/*
 * Form for requesting an amount of a coin from a mobile number. The coin is passed as a
 * WalletCoinModel in "coin_data". onCreate reads the ISD code from cached platform info and the
 * coin's balance from the cached wallet JSON. The amount field is limited to the coin's decimal
 * scale. The contacts image and the request button share RequestCryptoClickListener, told apart by
 * index 0 and 1. A "success" returned with code 102 fills the mobile field, logout and quit are
 * passed back with result 102, and the history menu item opens the transaction history for this
 * coin on the RECEIVE path.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class RequestCryptoActivity extends BaseActivity {

    public EditText mobileInput;
    public EditText amountInput;
    public Button requestButton;
    public ImageView contactsImage;
    /**
     * Taken from cached platform info; stays null when that info cannot be decoded.
     */
    public String isdCode;
    public String fiat;
    /**
     * Source of the coin name and decimal scale used for the filter, the balance and the history
     * screen.
     */
    public WalletCoinModel walletCoin;
    public prefs.PreferenceStore preferences;
    public api.WalletApi apiService;
    public TextView availableBalanceText;
    public TextView balanceText;
    public GifImageView loaderIcon;


    @Override
    public final void onBusEvent(ActivityResult event) {
        // Five result codes are accepted; any other code is ignored.
        if (event.getResultCode() == 101 || event.getResultCode() == 102 || event.getResultCode() == 103 || event.getResultCode() == 999 || event.getResultCode() == 1099)
        {

            switch (InputUtils.getString(event.getData(),"message"))
            {

                case "logout":
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity","1", "message","logout"));
                    finish();
                    break;
                case "quit":
                    setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity","1", "message","quit"));
                    finish();
                    break;
                case "success":
                    // Only a success under code 102 carries a "mobile" extra, which replaces the
                    // mobile field's text; a success under any other accepted code does nothing.
                    if (event.getResultCode() == 102)
                    {
                        String mobile = event.getData().getStringExtra("mobile");
                        mobileInput.setText(mobile);
                    }
                    break;
            }

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_crypto);
        apiService = api.ApiClient.create(this);
        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);
        setToolbarIcon("0");
        setTitle(getResources().getString(R.string.lblRequestDeposit));
        fiat = getIntent().getStringExtra("fiat");
        walletCoin = (WalletCoinModel)getIntent().getSerializableExtra("coin_data");

        mobileInput = (EditText) findViewById(R.id.mobile_et);
        amountInput = (EditText) findViewById(R.id.amount_et);
        requestButton = (Button) findViewById(R.id.request_btn);
        contactsImage = (ImageView) findViewById(R.id.contacts_img);

        availableBalanceText = (TextView) findViewById(R.id.textAvailableBalanceCoin);
        balanceText = (TextView) findViewById(R.id.textBalanceCoin);
        loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);

        // A null scale falls back to 2 decimal places; the scale is the second argument of the
        // amount filter.
        Integer maxDecimalPoints = walletCoin.getScale() != null? walletCoin.getScale() : 2;
        amountInput.setFilters(new InputFilter[]{new app.ui.DecimalInputFilter(10, maxDecimalPoints)});


        com.google.gson.Gson decoder = new com.google.gson.Gson();
        String isdCodes = null;
        try {
            // If the stored string fails to parse, isdCodes stays null, Gson returns null for null
            // input, and the check below leaves isdCode unset.
            isdCodes = new JSONObject(preferences.getString("platform_info")).toString();

        } catch (JSONException ignored) {
        }
        PlatformResponse platformResponse = decoder.fromJson(isdCodes, PlatformResponse.class);
        if(platformResponse != null){
            isdCode = platformResponse.getIsdCode();
        }
        try {
            // If the stored wallet string does not parse, the exception is swallowed and both
            // balance labels keep their layout text.
            JSONObject walletJSon = new JSONObject(preferences.getString("user_wallet"));
            com.google.gson.Gson walletResponseDecoder = new com.google.gson.Gson();
            WalletV2Response walletV2Response = walletResponseDecoder.fromJson(walletJSon.toString(), WalletV2Response.class);
            // Balance labels are filled only when the wallets map has an entry keyed by this
            // coin's name.
            if(walletV2Response.getWallets().containsKey(walletCoin.getCoin())) {
                // The stored balance string is parsed as a double and formatted with the coin's
                // scale.
                String balanceString = androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(Double.parseDouble(walletV2Response.getWallets().get(walletCoin.getCoin()).getBalance()),walletCoin.getScale());
                availableBalanceText.setText(balanceString);
                balanceText.setText(walletCoin.getCoin());
            }
        }catch (JSONException ignore){}

        contactsImage.setOnClickListener(new RequestCryptoClickListener(this,0));
        requestButton.setOnClickListener(new RequestCryptoClickListener(this,1));

        BackPressCallback3 mCallback = new BackPressCallback3(this,1);
        getOnBackPressedDispatcher().addCallback(this, mCallback);
    }


    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the history menu whose action_history item is handled below.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        /**
         * When the back button is pressed, return to previous activity
         */
        if (id == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity","1", "message","do_nothing"));
            finish();
        }
        else if(id == R.id.action_history)
        {
            vibrate();
            // The "goingToOtherActivity" flag is stored as "1" before launching, matching the
            // extra this screen returns on exit.
            preferences.putString("goingToOtherActivity","1");
            Intent intent = new Intent(this,WalletTransactionHistory.class);
            intent.putExtra("fiat",fiat);
            intent.putExtra("coin",walletCoin.getCoin());
            intent.putExtra("path","RECEIVE");
            // Started through the inherited activityLauncher with the fiat, the coin name and the
            // path "RECEIVE" as extras.
            activityLauncher.launch(intent);
        }

        // Every item is reported as handled, including ones not matched above.
        return true;
    }

}
