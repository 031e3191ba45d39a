/*
 * Builds a screen for setting a price alert on one coin. onCreate reads the fiat currency, coin
 * symbol, coin name and price scale from the launching intent, binds the views, and attaches
 * PriceAlertClickListener and ScreenTextWatcher handlers that each carry a distinct code. It also
 * prepares a bottom sheet list. onResume parses the cached ticker JSON from preferences and takes
 * the coin's buying price as currentPrice. From that price it sets the amount input rules, the
 * price label and the coloured change label. updateAmountFromPercent relies on currentPrice and
 * alertDirection to fill the amount field, and the home button, bus events and a successful dialog
 * all finish with result code 103.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.ticker.CoinContent;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SelectableListAdapter;
import app.ui.DecimalDigitsKeyListener;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

public class PriceAlertActivity extends BaseActivity {

    public static final int UNSET = 0;

    /**
     * Starts at UNSET (0). onDialogAction closes the screen only when this holds 200.
     */
    public int lastStatusCode = UNSET;

    public PreferenceStore session;
    public String fiatCurrency, coinSymbol, coinName;
    public Button percent10Button, percent25Button, percent50Button, percent75Button, percent100Button, enableDisableButton;
    public TextView dropDownTitle, coinSymbolText, coinNameText, coinPriceText, coinCodeText, changeText;
    public TextInputLayout typeLayout, amountLayout, frequencyLayout;
    public EditText amountEdit, typeEdit, frequencyEdit;
    public ImageView coinImage;
    public SelectableListAdapter dropDownAdapter;
    /**
     * Raw list handed to the bottom sheet's SelectableListAdapter in onCreate; filling it is done
     * outside the code shown here.
     */
    public final ArrayList dropDownItems = new ArrayList<>();

    public int priceScale;
    public double currentPrice;
    public WalletApi apiService;
    public BottomSheetDialog bottomSheet;

    public String alertDirection, selectedRegion;
    public GifImageView loaderIcon;
    public boolean loadingInProgress = false;
    public boolean alertEnabled;

    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        // Only result code 999 is handled; any other code is ignored.
        switch (messageEvent.getResultCode()) {
            case 999:
                String action = InputUtils.getString(messageEvent.getData(), "message");
                // "logout" and "quit" both finish with result 103, forwarding the same message
                // together with goingToOtherActivity set to "1". Any other message leaves the
                // screen open.
                switch (action) {
                    case "logout":
                        setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                                "message", action));
                        finish();
                        break;
                    case "quit":
                        setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                                "message", action));
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_alert);

        // Preferences must be loaded before anything else, because every later result uses session
        // and onResume reads price_details from it.
        session = getPrefs();

        // Getting the coin details from the intent
        fiatCurrency = getIntent().getStringExtra("fiat");
        coinSymbol = getIntent().getStringExtra("coin");
        coinName = getIntent().getStringExtra("coinName");
        // A missing "scale" extra leaves priceScale at 0, and that value is passed to every
        // formatPrice call.
        priceScale = getIntent().getIntExtra("scale", UNSET);

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticPriceAlert));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        enableDisableButton = findViewById(R.id.enable_disable_btn);
        amountEdit = findViewById(R.id.pat_buy_alert_amt);
        frequencyEdit = findViewById(R.id.pat_frequency);
        typeEdit = findViewById(R.id.pat_type);
        typeLayout = findViewById(R.id.pat_type_lyt);
        amountLayout = findViewById(R.id.pat_buy_alert_amt_lyt);
        frequencyLayout = findViewById(R.id.pat_frequency_lyt);

        coinImage = findViewById(R.id.coin_img);
        coinSymbolText = findViewById(R.id.coin_symbol);
        coinNameText = findViewById(R.id.coin_name);
        coinPriceText = findViewById(R.id.coin_ltp);
        coinCodeText = findViewById(R.id.coin_code_symbol);
        changeText = findViewById(R.id.changeOfCoin);
        percent10Button = findViewById(R.id.percent10);
        percent25Button = findViewById(R.id.percent25);
        percent50Button = findViewById(R.id.percent50);
        percent75Button = findViewById(R.id.percent75);
        percent100Button = findViewById(R.id.percent100);
        loaderIcon = findViewById(R.id.loaderIcon);

        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.getBehavior().setMaxWidth(-1);

        View sheetView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView recyclerView = sheetView.findViewById(R.id.generic_recycler);
        // The adapter is built with the "price_alert" tag and the shared dropDownItems list.
        dropDownAdapter = new SelectableListAdapter(dropDownItems, this, "price_alert", "");
        InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(getApplicationContext()), false);
        recyclerView.setAdapter(dropDownAdapter);

        dropDownTitle = sheetView.findViewById(R.id.titleOfDropDown);
        TextView cancel = sheetView.findViewById(R.id.bottom_cancel);
        // The sheet's cancel text gets listener code 8, separate from codes 0 to 7 used by the
        // screen's own controls.
        cancel.setOnClickListener(new PriceAlertClickListener(this, 8));
        bottomSheet.setContentView(sheetView);
        // Back presses and outside touches cannot dismiss the sheet, so it closes only through its
        // own handlers such as the cancel listener.
        bottomSheet.setCancelable(false);


        try {
            // The icon URL is the base URL plus the lower-cased symbol plus ".png". A null
            // coinSymbol throws inside this try block and is swallowed along with load errors.
            Glide.with(this)
                    .load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(this) + coinSymbol.toLowerCase() + ".png")
                    .into(coinImage);
        } catch (Exception e) {
            // Image load failures are ignored
        }
        coinSymbolText.setText(coinSymbol);
        coinNameText.setText(coinName);
        coinCodeText.setText(fiatCurrency);

        // Starts in the "ABOVE" direction, matching the label set next. updateAmountFromPercent
        // adds the percentage only for this exact value and subtracts it for any other.
        alertDirection = "ABOVE";
        typeEdit.setText(Html.fromHtml("Price rises above"));

        // The last percent button shows the "max" label instead of a percentage.
        percent100Button.setText(getResources().getString(R.string.btnMax));

        //Onclick of real buttons
        percent10Button.setOnClickListener(new PriceAlertClickListener(this, 0));
        percent25Button.setOnClickListener(new PriceAlertClickListener(this, 1));
        percent50Button.setOnClickListener(new PriceAlertClickListener(this, 2));
        percent75Button.setOnClickListener(new PriceAlertClickListener(this, 3));
        percent100Button.setOnClickListener(new PriceAlertClickListener(this, 4));
        enableDisableButton.setOnClickListener(new PriceAlertClickListener(this, 5));
        frequencyEdit.setOnClickListener(new PriceAlertClickListener(this, 6));
        // Every edit of the amount field goes to ScreenTextWatcher with code 14, including the
        // text that updateAmountFromPercent writes.
        amountEdit.addTextChangedListener(new ScreenTextWatcher(this, 14));
        typeEdit.setOnClickListener(new PriceAlertClickListener(this, 7));

        // Back presses go through BackPressFinisher with code 22 instead of the default handling.
        BackPressFinisher callback = new BackPressFinisher(this, 22);
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button returns result 103 with "do_nothing", so the caller can tell
            // a plain exit from logout, quit or success. super is still called afterwards.
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                    "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, before the price data is read.
        checkSecretPin();

        //If the price details exists
        if (!session.getString("price_details").equals("0")) {
            try {
                CoinContent coin;
                // The stored text goes through JSONObject first, so text that is not valid JSON
                // ends in the JSONException catch before Gson runs.
                JSONObject object = new JSONObject(session.getString("price_details"));
                PriceTickerResponse priceTickerResponse = new Gson().fromJson(object.toString(), PriceTickerResponse.class);

                //Getting the current coin details
                if (coinSymbol.equals("BTC")) {
                    coin = priceTickerResponse.getBTC();
                } else if (coinSymbol.equals("ETH")) {
                    coin = priceTickerResponse.getETH();
                } else {
                    // Any symbol other than BTC or ETH reads the USDT entry.
                    coin = priceTickerResponse.getUSDT();
                }
                currentPrice = Double.parseDouble(coin.getBuying_price());

                // The input rules depend on two things: INR versus any other fiat, which sets the
                // filter's second argument to 0 or 1, and price below 1000 versus 1000 or more. A
                // price under 1000 uses first argument 2 with the amountNumbers digit set; a price
                // of 1000 or more uses 0 with the phoneNumbers set. For example, a price of 2500
                // in INR gets filter (0, 0).
                if (fiatCurrency.equals("INR")) {
                    if (currentPrice < 1000) {
                        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 0)});
                        amountEdit.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
                    } else {
                        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)), 0)});
                        amountEdit.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.phoneNumbers)));
                    }
                } else {
                    if (currentPrice < 1000) {
                        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(2)), 1)});
                        amountEdit.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
                    } else {
                        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)), 1)});
                        amountEdit.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.phoneNumbers)));
                    }
                }

                // The fiat code is passed twice to formatPrice, together with the scale from the
                // intent.
                String formattedPrice = androidx.datastore.preferences.protobuf.FormatUtils.formatPrice(priceScale, currentPrice, fiatCurrency, fiatCurrency);
                coinPriceText.setText(formattedPrice);

                //Setting the change of the coin
                if (coin.getChange() != null) {
                    if (Double.parseDouble(coin.getChange()) == 0) {
                        String change = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(coin.getChange()).concat("%");
                        changeText.setText(change);
                        changeText.setTextColor(getResources().getColor(R.color.non_highlighted));
                    } else if (Double.parseDouble(coin.getChange()) > 0) {
                        String change = "+" + androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(coin.getChange()) + "%";
                        changeText.setText(change);
                        changeText.setTextColor(getResources().getColor(R.color.green_700));
                    } else {
                        String change = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(coin.getChange()).concat("%");
                        changeText.setText(change);
                        changeText.setTextColor(getResources().getColor(R.color.red_700));
                    }
                } else {
                    String change = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage("0").concat("%");
                    changeText.setText(change);
                    changeText.setTextColor(getResources().getColor(R.color.non_highlighted));
                }

            } catch (JSONException ignore) {

            }
        }

    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // lastStatusCode is set outside this file. Only a value of 200 makes dismissing the dialog
        // return "success" with result 103; any other value keeps the screen open.
        if (lastStatusCode == 200) {
            setResult(103, ExtrasBuilder.build(session, "goingToOtherActivity", "1",
                    "message", "success"));
            finish();
        }
    }

    /**
     * Update the amount of the alert according to the direction
     */
    public final void updateAmountFromPercent(double percent) {
        // Nothing is written when the field has no text object or when no direction has been
        // chosen.
        if (amountEdit.getText() == null) return;

        if (alertDirection == null || alertDirection.isEmpty()) return;

        double calculatedAmount;

        // percent is used as a fraction. With currentPrice 2000 and percent 0.25, "ABOVE" gives
        // 2000 + 500 = 2500, and any other direction gives 2000 − 500 = 1500.
        if (alertDirection.equals("ABOVE")) {
            calculatedAmount = currentPrice + (currentPrice * percent);
        } else {
            calculatedAmount = currentPrice - (currentPrice * percent);
        }

        // Keep the amount at least 1
        calculatedAmount = Math.max(calculatedAmount, 1.0);

        String formattedAmount = androidx.datastore.preferences.protobuf.FormatUtils.formatPrice(priceScale, calculatedAmount, fiatCurrency, fiatCurrency);
        // From a price of 1000 upward the decimal part is dropped
        if (currentPrice >= 1000 && formattedAmount.split("\\.").length > 1) {
            amountEdit.setText(formattedAmount.split("\\.")[0]);
        } else {
            amountEdit.setText(formattedAmount);
        }
        // The cursor is moved to the end so that further typing continues after the inserted
        // amount.
        UiUtils.INSTANCE.moveCursorToEnd(amountEdit);
    }

    /**
     * To change the background and text color of all percent buttons
     */
    public final void applyPercentButtonStyles() {
        // Gives all five percent buttons the dark background and text_200 colour, without marking
        // any one of them.
        percent10Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent25Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent50Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent75Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));
        percent100Button.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_dark_button));

        percent10Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent25Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent50Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent75Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
        percent100Button.setTextColor(ContextCompat.getColor(this, R.color.text_200));
    }
}
