/*
 * Form for saving a crypto address to the address book, with coin, network, name and address
 * fields. Clicks on the coin field, network field, save button and QR image all go through
 * AddAddressClickListener, and an index picks the action. The coin list is built on the first
 * successful resume from the "coin_from_api" JSON array in preferences. That build fills the coins
 * list, the per-coin coinNetworks map and a bottom sheet driven by SelectableListAdapter. Results
 * go to the caller under result code 102 with a "message" extra. A 3099 "success" result fills the
 * address field from its "wallet_address" extra.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import app.adapters.CoinListAdapter;
import app.adapters.SelectableListAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AddAddressActivity extends BaseActivity {
    public static final int UNUSED_RESULT_CODE = 0;

    public PreferenceStore sessionStore;

    /**
     * Symbol of the chosen coin. It is empty until a coin is picked, or "BTC" when an address is
     * passed in by the caller.
     */
    public String selectedCoin = "";

    public EditText coinText, nameText, addressText;
    public TextInputLayout nameLayout, coinLayout, addressLayout;

    public BottomSheetDialog coinSheet;
    public Button saveButton;

    public WalletApi walletClient;

    public SelectableListAdapter coinAdapter;
    /**
     * CoinModel rows filled in onResume and given to coinAdapter to back the coin sheet.
     */
    public final ArrayList coins = new ArrayList();
    /**
     * Becomes true only after the sheet is fully built, so a failed build is tried again on the
     * next resume.
     */
    public boolean coinsLoaded = false;

    public EditText networkText;
    public TextInputLayout networkLayout;

    public GifImageView loaderIcon;
    public BottomSheetDialog networkSheet;
    public CoinListAdapter networkAdapter;

    /**
     * Supported network types for each coin, keyed by the coin symbol from the same API data.
     */
    public final HashMap<String, List<SupportingNetworkType>> coinNetworks = new HashMap<>();
    public SupportingNetworkType supportingNetworkType;

    public ImageView qrImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_address);

        sessionStore = getPrefs();

        String fiat = getIntent().getStringExtra("fiat");
        String region = getIntent().getStringExtra("region");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticAddressBook));
        walletClient = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        coinLayout = findViewById(R.id.coinLyt);
        addressLayout = findViewById(R.id.addressLyt);

        // The default hint uses the generic word "Crypto" with quantity 1; a prefilled address
        // swaps it for "Bitcoin".
        addressLayout.setHint(Html.fromHtml(getResources().getQuantityString(R.plurals.hintEnterCoinAddress, 1, "Crypto")));

        nameLayout = findViewById(R.id.nameLayout);
        coinText = findViewById(R.id.coinText);
        nameText = findViewById(R.id.nameText);
        addressText = findViewById(R.id.addressText);
        addressLayout.setError(getResources().getString(R.string.staticRequired));
        addressLayout.setError(null);

        saveButton = findViewById(R.id.saveBtn);

        networkLayout = findViewById(R.id.networkLyt);
        networkText = findViewById(R.id.networkText);

        qrImage = findViewById(R.id.qrImg);

        // A caller-supplied address fixes the coin to Bitcoin and disables the coin field, so the
        // two cannot disagree.
        if (getIntent().hasExtra("address_to_save")) {
            String address_to_save = getIntent().getStringExtra("address_to_save");
            addressText.setText(address_to_save);
            selectedCoin = "BTC";
            coinText.setText(getResources().getString(R.string.staticBitcoin));
            addressLayout.setHint(Html.fromHtml(getResources().getQuantityString(R.plurals.hintEnterCoinAddress, 1, "Bitcoin")));
            coinText.setEnabled(false);
        }

        // One listener class serves every control, and the index picks the action: 1 coin field, 2
        // network field, 3 save, 4 QR image, 5 coin sheet cancel.
        coinText.setOnClickListener(new AddAddressClickListener(this, 1));

        networkText.setOnClickListener(new AddAddressClickListener(this, 2));

        saveButton.setOnClickListener(new AddAddressClickListener(this, 3));

        qrImage.setOnClickListener(new AddAddressClickListener(this, 4));

        // Back press reports "do_nothing" under 102, the same as the toolbar home button.
        OnBackPressedCallback callname = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(
                        102,
                        ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callname);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Code 999 passes on "logout" and "quit". Only code 3099 may deliver "success", which
        // carries an address for the field.
        if (event.getResultCode() == 999 || event.getResultCode() == 3099) {
            Intent data = event.getData();
            switch (InputUtils.getString(data, "message")) {
                case "logout":
                    setResult(
                            102,
                            ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(
                            102,
                            ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                case "success":
                    if (event.getResultCode() == 999) {
                        return;
                    }
                    String wallet_address = data.getStringExtra("wallet_address");
                    addressText.setText(wallet_address);
                    break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                setResult(
                        102,
                        ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
                break;
        }
        // Unlike the other screens, this one passes the item to the superclass after handling
        // home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        // Built here rather than in onCreate, so the stored coin data is read on resume; once
        // coinsLoaded is true, later resumes skip all of this.
        if (!coinsLoaded) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                String coin_from_api = sessionStore.getString("coin_from_api");
                JSONArray arr = new JSONArray(coin_from_api);
                for (int i = 0; i < arr.length(); i++) {
                    // Each array element is turned back into a string and parsed by Gson. For
                    // example, a three-element array gives three rows, each starting disabled and
                    // unselected.
                    CoinFromAPI coinFromAPI = gson.fromJson(arr.get(i).toString(), CoinFromAPI.class);
                    CoinModel temp = new CoinModel();
                    temp.setCoin(coinFromAPI.getCoin());
                    temp.setCurrency_name(coinFromAPI.getCurrencyName());
                    temp.setIcon(coinFromAPI.getIcon());
                    temp.setEnabled(false);
                    temp.setSelected(false);
                    // A symbol that appears twice adds two rows, but its map entry keeps only the
                    // later network list.
                    coinNetworks.put(coinFromAPI.getCoin(), coinFromAPI.getSupportingNetworkType());
                    coins.add(temp);
                }

                coinSheet = new BottomSheetDialog(this);
                coinSheet.getBehavior().setMaxWidth(-1);

                View view = getLayoutInflater().inflate(R.layout.coin_bottom_sheet, null);
                RecyclerView coin_recyler = view.findViewById(R.id.coin_recycler);

                coinAdapter = new SelectableListAdapter(coins, this, "3");
                coin_recyler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                coin_recyler.setItemAnimator(new DefaultItemAnimator());
                coin_recyler.setNestedScrollingEnabled(false);
                coin_recyler.setAdapter(coinAdapter);

                TextView cancel = view.findViewById(R.id.coin_bottom_cancel);
                cancel.setOnClickListener(new AddAddressClickListener(this, 5));

                // The sheet can't be dismissed by tapping outside; it is closed through the cancel
                // text wired with index 5.
                coinSheet.setCancelable(false);
                coinSheet.setContentView(view);
                coinsLoaded = true;
            } catch (Exception e) {
                // the coin sheet is built again on the next resume
                coins.clear();
                // A missing or malformed "coin_from_api" value lands here. Both collections are
                // emptied so a retry starts with no partial rows and cannot duplicate entries, and
                // coinsLoaded stays false.
                coinNetworks.clear();
            }

        }
    }
}
