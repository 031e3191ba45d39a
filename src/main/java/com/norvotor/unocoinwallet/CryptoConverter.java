/*
 * Runs a screen that converts one crypto coin into another through one of two vendors, chosen by
 * the "type" extra. The two vendors are "changelly" and anything else, which maps to COIN_SWITCH.
 * onResume fetches the vendor's coin list while coinListLoaded is false. onCreate builds a
 * confirmation sheet and a coin picker sheet once, and reads cached wallet coins from preferences.
 * Picking both a source and a destination coin triggers refreshPairDetails, which replaces any
 * in-flight balance and pair-details calls. openOtpScreen hands the request to the OTP screen, and
 * onBusEvent passes logout, quit or success back to the caller with result code 101.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.requests.user.CoinConversionRequest;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;

import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import app.ui.DecimalInputFilter;
import intents.ExtrasBuilder;
import retrofit2.Call;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

public class CryptoConverter extends BaseActivity {
                public WalletApi apiService;
                public EditText amountEditText;
                public TextInputLayout amountLayout;
                public TextView srcCoinNameText;
                public TextView destCoinNameText;
                public TextView srcCoinCodeText;
                public TextView destCoinCodeText;
                public Button calculateButton;
                public TextView availableBalanceText;
                public TextView minConversionText;
                public TextView balanceCoinText;
                public LinearLayout termsLayout;
                public ImageView termsCheckIcon;
                public ImageView srcCoinIcon;
                public ImageView destCoinIcon;
                public BottomSheetDialog confirmSheet;
                public BottomSheetDialog coinSheet;
                public GifImageView loaderIcon;
                public TextView conversionAmountText;
                public TextView conversionAmountCoinText;
                public TextView totalText;
                public TextView totalCoinText;
                public TextView blockMessageText;
                /**
                 * Both coin codes stay null until picked in onCoinSelected, and refreshPairDetails
                 * is only reached once both are set.
                 */
                public String srcCoin;
                public String destCoin;
                /**
                 * Holds the raw "type" extra, which is compared with "changelly" in onCreate,
                 * refreshPairDetails and onResume to pick the vendor's endpoints.
                 */
                public String exchangeType;
                public GifImageView dialogLoaderIcon;
                /**
                 * While this stays false, every onResume starts another coin list request.
                 */
                public boolean coinListLoaded = false;
                public boolean pendingConversion = false;
                public String fiatCurrency;
                public String vendor;
                public final ArrayList<String> altCoinComma = new ArrayList<>();
                public final ArrayList<String> altCoinList = new ArrayList<>();
                /**
                 * Filled in onCreate from the cached "coin_from_api" preference, not from the
                 * network.
                 */
                public final ArrayList<WalletCoinModel> walletCoins = new ArrayList<>();
                /**
                 * The coin picker's adapter is built over this list, which is empty when onCreate
                 * runs.
                 */
                public final ArrayList<CoinModel> coinList = new ArrayList<>();
                public SelectableListAdapter coinAdapter;
                /**
                 * Chooses which side, source or destination, the next onCoinSelected call fills.
                 */
                public boolean selectingSrc = false;
                /**
                 * Both scales default to 8 until a coin is picked; srcScale is passed to the
                 * amount field's DecimalInputFilter.
                 */
                public int srcScale = 8;
                public int destScale = 8;

                public PreferenceStore prefs;

                /**
                 * Kept as fields so that refreshPairDetails can cancel the previous pair's calls
                 * before starting new ones.
                 */
                public Call balanceCall;
                public Call pairDetailsCall;

                // Closes the confirmation sheet and opens the OTP screen for the conversion request.
                public static void openOtpScreen(CryptoConverter converter, CoinConversionRequest request, String rqd) {
                    converter.confirmSheet.dismiss();
                    // The flag is written to preferences before the launch, so it is already
                    // stored when the OTP screen starts.
                    converter.prefs.putString("goingToOtherActivity", "1");
                    Intent otpIntent = new Intent(converter, OTPActivity.class);
                    otpIntent.putExtra("SRC", "coin_conversion");
                    otpIntent.putExtra("REQUEST", request);
                    otpIntent.putExtra("RQD", rqd);
                    // The OTP screen's outcome comes back through activityLauncher, not as a
                    // return value.
                    converter.activityLauncher.launch(otpIntent);
                }

                @Override
                public final void onBusEvent(ActivityResult event) {
                    int code = event.getResultCode();
                    // Only result codes 999 and 1099 are read; any other code, or an unknown
                    // message, leaves the screen open. For example, "success" with code 999 does
                    // nothing, while "success" with 1099 finishes with 101. "logout" and "quit"
                    // finish for either code.
                    if (code == 999 || code == 1099) {
                        switch (InputUtils.getString(event.getData(), "message")) {
                            case "success":
                                if (event.getResultCode() != 999) {
                                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "success"));
                                    finish();
                                }
                                break;
                            case "logout":
                                setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                                finish();
                                return;
                            case "quit":
                                setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                                finish();
                                return;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public final void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.activity_crypto_converter);
                    prefs = getPrefs();
                    // The "type" extra must be present, since equals is called on it right away
                    // and again in later methods.
                    exchangeType = getIntent().getStringExtra("type");
                    fiatCurrency = getIntent().getStringExtra("fiat");
                    if (exchangeType.equals("changelly"))
                        vendor = "CHANGELLY";
                    else
                        vendor = "COIN_SWITCH";
                    setupToolbar(false);
                    createGeneralDialog(this);
                    setTitle(getIntent().getStringExtra("title"));
                    apiService = ApiClient.create(getApplicationContext());
                    setToolbarIcon("0");
                    loaderIcon = findViewById(R.id.loaderIcon);
                    srcCoinIcon = findViewById(R.id.selectedCoinToConvert);
                    destCoinIcon = findViewById(R.id.convertedToCryptoCoin);
                    availableBalanceText = findViewById(R.id.textAvailableBalanceCoin);
                    minConversionText = findViewById(R.id.textMinConversion);
                    termsLayout = findViewById(R.id.layoutTermsConditions);
                    TextView textIAgree = findViewById(R.id.textIAgree);
                    termsCheckIcon = findViewById(R.id.termsCheckBox);
                    amountLayout = findViewById(R.id.amountLyt);
                    amountEditText = findViewById(R.id.amountText);
                    calculateButton = findViewById(R.id.calculateBtn);
                    balanceCoinText = findViewById(R.id.textBalanceCoin);
                    srcCoinNameText = findViewById(R.id.src_coin_drop_text);
                    destCoinNameText = findViewById(R.id.dest_coin_drop_text);
                    srcCoinCodeText = findViewById(R.id.src_coin_code);
                    destCoinCodeText = findViewById(R.id.dest_coin_code);
                    confirmSheet = new BottomSheetDialog(this);
                    // Passing -1 removes the sheet's width cap so that it can span the screen.
                    confirmSheet.getBehavior().setMaxWidth(-1);
                    View confirmSheetLay = getLayoutInflater().inflate(R.layout.confirm_conversion_bottom_sheet, null);
                    conversionAmountText = confirmSheetLay.findViewById(R.id.txtConversionAmount);
                    conversionAmountCoinText = confirmSheetLay.findViewById(R.id.txtConversionAmountCoin);
                    totalText = confirmSheetLay.findViewById(R.id.txtTotal);
                    totalCoinText = confirmSheetLay.findViewById(R.id.txtTotalCoin);
                    blockMessageText = confirmSheetLay.findViewById(R.id.msgBlock);
                    // The notice inside the confirmation sheet follows the vendor, using a
                    // separate string for COIN_SWITCH.
                    if (exchangeType.equals("changelly"))
                        blockMessageText.setText(getResources().getString(R.string.staticPtsForAltCoinConversion));
                    else
                        blockMessageText.setText(getResources().getString(R.string.staticPtsForAltCoinConversionCS));
                    TextView cancelTransaction = confirmSheetLay.findViewById(R.id.btnNo);
                    dialogLoaderIcon = confirmSheetLay.findViewById(R.id.loaderIconInDialog);
                    cancelTransaction.setOnClickListener(new CryptoConverterClickListener(this, 6));
                    TextView continueTransaction = confirmSheetLay.findViewById(R.id.btnYes);
                    continueTransaction.setOnClickListener(new CryptoConverterClickListener(this, 7));
                    confirmSheet.setContentView(confirmSheetLay);
                    // With cancelling off, back presses and outside taps don't close the sheet; it
                    // closes only by a dismiss call, such as the one in openOtpScreen.
                    confirmSheet.setCancelable(false);
                    coinSheet = new BottomSheetDialog(this);
                    coinSheet.getBehavior().setMaxWidth(-1);
                    View lay2 = getLayoutInflater().inflate(R.layout.coin_bottom_sheet, null);
                    RecyclerView recyclerView = lay2.findViewById(R.id.coin_recycler);
                    coinAdapter = new SelectableListAdapter(coinList, this, "5");
                    InputUtils.setupRecycler(recyclerView, new LinearLayoutManager(this), false);
                    recyclerView.setAdapter(coinAdapter);
                    TextView coinItemCancel = lay2.findViewById(R.id.coin_bottom_cancel);
                    coinItemCancel.setOnClickListener(new CryptoConverterClickListener(this, 8));
                    coinSheet.setCancelable(false);
                    coinSheet.setContentView(lay2);
                    // Focus goes to the amount field as soon as the layout is ready.
                    amountEditText.requestFocus();
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    try {
                        // If the preference is absent or not a JSON array, the JSONArray
                        // constructor throws and walletCoins stays empty.
                        String jsonobj = prefs.getString("coin_from_api");
                        JSONArray allCoin = new JSONArray(jsonobj);
                        for (int i = 0; i < allCoin.length(); i++) {
                            // Each array element is turned back into a JSON string and parsed by
                            // Gson, then copied field by field into a WalletCoinModel.
                            CoinFromAPI coinFromAPI = jsonParser.fromJson(allCoin.get(i).toString(), CoinFromAPI.class);
                            WalletCoinModel coinModel = new WalletCoinModel();
                            coinModel.setCoin(coinFromAPI.getCoin());
                            coinModel.setCoinName(coinFromAPI.getCurrencyName());
                            coinModel.setCoinImgUrl(coinFromAPI.getIcon());
                            coinModel.setHash_url(coinFromAPI.getHashUrl());
                            coinModel.setScale(coinFromAPI.getScale());
                            walletCoins.add(coinModel);
                        }
                    } catch (Exception e) {
                        // The wallet coin list stays as parsed so far if the cached data can't be read.
                    }
                    termsLayout.setOnClickListener(new CryptoConverterClickListener(this, 0));
                    termsCheckIcon.setOnClickListener(new CryptoConverterClickListener(this, 1));
                    calculateButton.setOnClickListener(new CryptoConverterClickListener(this, 2));
                    srcCoinNameText.setOnClickListener(new CryptoConverterClickListener(this, 3));
                    destCoinNameText.setOnClickListener(new CryptoConverterClickListener(this, 4));
                    ImageView walletIcon = findViewById(R.id.wallet_icon);
                    walletIcon.setOnClickListener(new CryptoConverterClickListener(this, 5));
                    androidx.fragment.app.ScreenBackPressCallback callback = new androidx.fragment.app.ScreenBackPressCallback(this, 26);
                    getOnBackPressedDispatcher().addCallback(CryptoConverter.this, callback);
                }

                public final void refreshPairDetails() {
                    // Converting a coin into itself is refused with a snackbar, and no request is
                    // sent. For example, BTC to BTC stops here.
                    if (srcCoin.equals(destCoin)) {
                        showErrorSnackbar(getResources().getString(R.string.errorAltCoinSrcAndDestShouldBeDiff_error));
                    } else {
                        // isExecuted is true once a call has been enqueued, so any request left
                        // from the previous pair is cancelled before the field is replaced.
                        if (balanceCall != null && balanceCall.isExecuted()) {
                            balanceCall.cancel();
                        }
                        if (pairDetailsCall != null && pairDetailsCall.isExecuted()) {
                            pairDetailsCall.cancel();
                        }
                        // The balance request is sent on every pair change, along with the
                        // pair-details request below.
                        balanceCall = UiUtils.INSTANCE.requestWithStoredValue(prefs, "authorized_oauth_token", new StringBuilder("Bearer "), apiService);
                        balanceCall.enqueue(new CryptoConverterCallback(this, 2));
                        HashMap<String, String> params = new HashMap<>();
                        params.put("coin", srcCoin);
                        params.put("dest_coin", destCoin);
                        params.put("vendor", vendor);
                        // From here the whole window ignores touches while the loader shows, until
                        // the flag is cleared elsewhere.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        loaderIcon.setVisibility(View.VISIBLE);
                        // Both vendors share the same converter endpoint and parameters, and only
                        // the action name differs: "get-min-amount" for changelly and
                        // "coin-switch-pairs-details" otherwise.
                        if (exchangeType.equals("changelly")) {
                            pairDetailsCall = apiService.runAltcoinConverter(UiUtils.INSTANCE.appendStoredValue(prefs, "authorized_oauth_token", new StringBuilder("Bearer ")), "get-min-amount", params);
                        } else {
                            pairDetailsCall = apiService.runAltcoinConverter(UiUtils.INSTANCE.appendStoredValue(prefs, "authorized_oauth_token", new StringBuilder("Bearer ")), "coin-switch-pairs-details", params);
                        }
                        pairDetailsCall.enqueue(new CryptoConverterCallback(this, 3));

                    }
                }

                public final void onCoinSelected(CoinModel coinModel) {
                    if (selectingSrc) {
                        // Picking the coin already chosen on the other side returns early, without
                        // changing either side or refreshing. For example, with destination ETH,
                        // tapping ETH as the source is ignored.
                        if (coinModel.getCoin().equals(destCoin)) {
                            return;
                        }
                        srcCoin = coinModel.getCoin();
                        srcScale =coinModel.getScale();
                        // Only a new source updates the hint and the input filter, since the
                        // amount typed is in the source coin.
                        amountLayout.setHint(Html.fromHtml(getResources().getQuantityString(R.plurals.hintEnterConversionAmount, 1, srcCoin)));
                        srcCoinNameText.setText(coinModel.getCurrency_name());
                        srcCoinCodeText.setText(coinModel.getCoin());
                        // The filter is rebuilt with the new coin's scale, so the number of
                        // decimals allowed follows the coin. A coin with scale 2 gets a filter
                        // built with 2 in place of the default 8.
                        amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(10, srcScale)});
                        try {
                            // The icon URL is the base URL plus the lowercase coin code plus
                            // ".png"; "BTC" loads ".../btc.png".
                            com.bumptech.glide.Glide.with(this).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(CryptoConverter.this) + coinModel.getCoin().toLowerCase() + ".png").into(srcCoinIcon);
                        } catch (Exception e) {
                            // A missing coin icon is not an error.
                        }
                    } else {
                        if (coinModel.getCoin().equals(srcCoin)) {
                            return;
                        }
                        destCoin = coinModel.getCoin();
                        destScale = coinModel.getScale();
                        destCoinNameText.setText(coinModel.getCurrency_name());
                        destCoinCodeText.setText(coinModel.getCoin());
                        try {
                            com.bumptech.glide.Glide.with(this).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(CryptoConverter.this) + coinModel.getCoin().toLowerCase() + ".png").into(destCoinIcon);
                        } catch (Exception e) {
                            // A missing coin icon is not an error.
                        }
                    }
                    // The first pick leaves the other side null, so no request is sent until both
                    // coins are chosen.
                    if (srcCoin != null && destCoin != null)
                        refreshPairDetails();
                }

                @Override
                public final boolean onOptionsItemSelected(MenuItem item) {
                    // The toolbar's up button finishes with result 101 and a "do_nothing" message;
                    // the item is still passed to super.
                    if (item.getItemId() == android.R.id.home) {
                        setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
                        finish();
                    }
                    return super.onOptionsItemSelected(item);
                }

                @Override
                public final void onResume() {
                    super.onResume();
                    // The PIN check and the analytics event run on every resume, before the coin
                    // list is requested.
                    checkSecretPin();
                    trackEvent("Crypto converter");
                    if (!coinListLoaded) {
                        loaderIcon.setVisibility(View.VISIBLE);
                        Call request;
                        // The token is read from preferences on every resume, with "Bearer " put
                        // in front; the action name picks the vendor's coin list.
                        if (exchangeType.equals("changelly"))
                            request = apiService.getAltcoinConverterCoins("Bearer " + prefs.getString("authorized_oauth_token"), "get-altcoin-list");
                        else
                            request = apiService.getAltcoinConverterCoins("Bearer " + prefs.getString("authorized_oauth_token"), "coin-switch-coin-list");
                        request.enqueue(new CryptoConverterCallback(this, 1));
                    }
                }

                public static final int DEFAULT_INDEX = 0;

    }
