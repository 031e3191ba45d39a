/*
 * Shows a fiat deposit form for one wallet coin and passes the payment request on to
 * MobikwikVerificationActivity. onCreate reads the fiat, coin, slug, title, channel and fee extras
 * and the serialized WalletCoinModel, fills the labels and wires the listeners. onResume starts
 * the token-backed request answered by ApiResponseHandler, refreshes the balance from the cached
 * user_wallet preference and registers the maintenance receiver that onPause removes.
 * startVerification copies a MobikwikResponse into an intent whose field set depends on slug.
 * onBusEvent turns the ActivityResult events it receives into result code 102 for this screen's
 * caller.
 */
package com.norvotor.unocoinwallet;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.responses.wallet_response.token_actions.MobikwikResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import api.WalletApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.DecimalDigitsKeyListener;
import intents.ExtrasBuilder;
import formhelpers.InputUtils;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;
import app.analytics.ActivityDispatchReceiver;

/**
 * Fields are public and are read from outside the class; for example, startVerification reads
 * prefs32, title and slug through its father argument.
 */
public class MobikwikFiatDeposit extends BaseActivity {
    // Component References
    public WalletApi apiService;
    public PreferenceStore prefs32;
    public TextView availableBalanceText,fiatBalanceText,noteLabel,depositFeeCoinText,totalCoinText,totalText,depositFeeText,feeText;
    public Button depositButton;
    public TextInputLayout amountLayout;
    public RelativeLayout feeLayout;
    public EditText amountEdit;
    /**
     * slug "MW" decides three things: whether the fee layout is shown, which history path is used,
     * and which field set startVerification copies.
     */
    public String title,fiat,coin,slug;
    public GifImageView loaderIcon;
    public UserDetailsResponse userDetails;
    public WalletCoinModel coinModel;
    public static final int defaultValue=0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobikwik_fiat_deposit);
        // User Preferences
        prefs32= getPrefs();

        // fiat, slug and coin_data are required: fiat and slug are compared with equals and
        // coinModel is dereferenced further down, so a missing one makes onCreate throw.
        fiat=getIntent().getStringExtra("fiat");
        coin=getIntent().getStringExtra("coin");
        slug=getIntent().getStringExtra("slug");
        coinModel = (WalletCoinModel) getIntent().getSerializableExtra("coin_data");
        // Configuration
        setupToolbar(false);
        createGeneralDialog(this);
        title=getIntent().getStringExtra("title");
        setTitle(title);

        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        loaderIcon = findViewById(R.id.loaderIcon);
        availableBalanceText=findViewById(R.id.textAvailableBalanceCoin);
        fiatBalanceText =findViewById(R.id.textBalanceCoin);
        noteLabel=findViewById(R.id.noteLbl);
        feeText=findViewById(R.id.feeTxt);
        depositButton=findViewById(R.id.idButtonDeposit);
        amountLayout=findViewById(R.id.amountLyt);
        amountEdit=findViewById(R.id.amountText);
        feeLayout=findViewById(R.id.feeLyt);
        depositFeeCoinText=findViewById(R.id.txtDepositFeeCoin);
        totalCoinText=findViewById(R.id.txtTotalCoin);
        totalText=findViewById(R.id.txtTotal);
        depositFeeText=findViewById(R.id.txtDepositFee);
        HashMap<String, String> map4 = new HashMap<>();
        map4.put("date_time", currentTimestamp());
        // The channel extra is upper-cased before it goes into the event, so "wallet" is recorded
        // as "WALLET".
        map4.put("channel", getIntent().getStringExtra("channel").toUpperCase());
        trackEventWithMode("Fiat deposit initiated", (HashMap) map4);
        amountEdit.requestFocus();
        // INR passes 0 as the second DecimalDigitsKeyListener argument and every other fiat passes
        // 1. The first argument is 0 in both branches.
        if(fiat.equals("INR")){
            amountEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)),0)});
        }else{
            amountEdit.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)),1)});
        }
        // The plural resource is resolved for quantity 1, with the coin name as its format
        // argument.
        String hintText =
                getResources()
                        .getQuantityString(R.plurals.hintEnterDepositAmount, 1,coinModel.getCoin());
        amountLayout.setHint(hintText);
        // The balance label shows the coin, while the deposit fee and total labels show the fiat
        // code.
        fiatBalanceText.setText(coinModel.getCoin());
        depositFeeCoinText.setText(fiat);
        totalCoinText.setText(fiat);

        String priceDetails = prefs32.getString("user_profile");
        // The stored value "0" is treated as "no saved profile", so parsing is skipped and
        // userDetails stays null.
        if(!priceDetails.equals("0")){
            Gson res = new Gson();
            String priceDetailsStr = null;
            try {
                priceDetailsStr = new JSONObject(priceDetails).toString();
            } catch (JSONException e) {
                // the string stays null when the stored profile is not valid JSON
            }
            // If the JSONObject check failed, priceDetailsStr is null and Gson.fromJson returns
            // null for a null string, so userDetails is null and the else branch below runs.
            userDetails = res.fromJson(priceDetailsStr, UserDetailsResponse.class);

        }
        // The inner branch sends a level-1 user whose first entry has verification status 21 and
        // status 1 to staticInstantDeposit. Other level-1 users get staticLiteInstantDeposit.
        // Users at any other level, or with no parsed profile, also get staticInstantDeposit.
        if (userDetails != null && userDetails.getUsers().get(0).getUserLevel() == 1) {
            if (userDetails.getUsers().get(0).getVerificationStatus() == 21&&userDetails.getUsers().get(0).getStatus() == 1) {
                feeText.setText(getResources().getString(R.string.staticInstantDeposit));
            } else {
                feeText.setText(getResources().getString(R.string.staticLiteInstantDeposit));
            }
        } else {
            feeText.setText(getResources().getString(R.string.staticInstantDeposit));
        }
        // The note is assembled as HTML so that Html.fromHtml turns each <br/> into a line break.
        // With a fee extra of "2", the MW note ends with "2% + 18% GST on 2% fee".
        StringBuilder message=new StringBuilder();
        if(slug.equals("MW")){
            feeLayout.setVisibility(View.VISIBLE);
            message.append(getResources().getString(R.string.lblNote));
            message.append("<br/>");
            message.append(getResources().getString(R.string.lblProcessHrs));
            message.append("<br/>");
            message.append(getResources().getString(R.string.lblTxnFee));
            message.append(" ");
            message.append(getIntent().getStringExtra("fee"));
            message.append("% + 18% GST on ");
            message.append(getIntent().getStringExtra("fee"));
            message.append("% fee");
        }else{
            // Non-MW slugs hide the fee layout and show only the note and processing-hours lines,
            // without a fee line.
            feeLayout.setVisibility(View.GONE);
            message.append(getResources().getString(R.string.lblNote));
            message.append("<br/>");
            message.append(getResources().getString(R.string.lblProcessHrs));
            message.append("<br/>");
        }

        noteLabel.setText(Html.fromHtml(message.toString()));
        // The wallet icon and the deposit button share MobikwikDepositClickListener and are told
        // apart by the codes 0 and 1.
        findViewById(R.id.wallet_icon).setOnClickListener(new MobikwikDepositClickListener(this, 0));
        amountEdit.addTextChangedListener(new ScreenTextWatcher(this, 11));
        depositButton.setOnClickListener(new MobikwikDepositClickListener(this, 1));

        // Back presses go to BackPressFinisher with code 7, not to the default handler.
        BackPressFinisher callback = new BackPressFinisher(this, 7);

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow returns 102 with the message "do_nothing", built by ExtrasBuilder from
            // prefs32 and the given pairs.
            setResult(102, ExtrasBuilder.build(prefs32,"goingToOtherActivity", "1", "message",
                    "do_nothing"));
            finish();
        }else if(id == R.id.action_history){
            vibrate();
            prefs32.putString("goingToOtherActivity", "1");
            Intent intent=new Intent(MobikwikFiatDeposit.this, FiatWalletTransactionHistory.class);
            if(slug.equals("MW")){
                intent.putExtra("path","FIAT_DEPOSIT_WALLET");
            }else{
                intent.putExtra("path","FIAT_DEPOSIT_PG");
            }
            intent.putExtra("fiat",fiat);
            intent.putExtra("coin",coin);
            activityLauncher.launch(intent);
        }
        return true;
    }
    /**
     * Listens only for local broadcasts with the action "maintenance", and only between onResume
     * and onPause.
     */
    public final ActivityDispatchReceiver maintenanceReceiver =
            new ActivityDispatchReceiver(this, 19);

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration at the end of onResume, so the receiver
        // is registered once per visible period.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shield Password
        checkSecretPin();
        trackEvent(coin+" "+title);
        // The loader is shown before the request is queued. The auth builder starts with "Bearer
        // ", and requestWithStoredValue receives the key of the stored token, not the token
        // itself.
        loaderIcon.setVisibility(View.VISIBLE);
        StringBuilder auth = new StringBuilder("Bearer ");
        UiUtils.INSTANCE.requestWithStoredValue(prefs32, "authorized_oauth_token", auth, apiService)
                .enqueue(
                        new ApiResponseHandler(
                                this,
                                24));
        String walletInfo= prefs32.getString("user_wallet");
        // Uses the same "0" sentinel as the profile; a present wallet cache is parsed through
        // JSONObject and then Gson.
        if(!walletInfo.equals("0")) {
            Gson res = new Gson();
            String walletInfoStr = null;
            try {
                walletInfoStr = new JSONObject(walletInfo).toString();
            } catch (JSONException e) {
                // the string stays null when the stored wallet is not valid JSON
            }
            WalletV2Response wallets = res.fromJson(walletInfoStr, WalletV2Response.class);
            updateAvailableBalance(wallets);
        }
        // Registration is repeated on every resume because onPause removes it each time.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(
                        maintenanceReceiver,
                        new IntentFilter("maintenance"));
    }
    @Override
    public final void onBusEvent(ActivityResult event) {
        // Codes 103, 999 and 2099 share one handler keyed by the message extra. logout and quit
        // always finish with 102 carrying the same message. success finishes only when the code is
        // not 999: 2099 "success" from verification closes this screen, while 2099 "failure"
        // matches no case and leaves it open.
        switch (event.getResultCode()) {
            case 103:
            case 999:
            case 2099:
                switch (InputUtils.getString(event.getData(), "message")) {
                    case "logout":
                        setResult(102, ExtrasBuilder.build(prefs32,"goingToOtherActivity", "1", "message",
                                "logout"));
                        finish();
                        break;
                    case "quit":
                        setResult(102, ExtrasBuilder.build(prefs32,"goingToOtherActivity", "1", "message",
                                "quit"));
                        finish();
                        break;
                    case "success":
                        if(event.getResultCode() != 999) {
                            setResult(102, ExtrasBuilder.build(prefs32, "goingToOtherActivity", "1", "message", "success"));
                            finish();
                        }
                        break;
                }
                break;
        }
    }
    public final void updateAvailableBalance(WalletV2Response res) {
        // The label changes only when the wallet map has the coin as a key; otherwise it keeps its
        // previous text.
        if (res.getWallets().containsKey(coin)) {
            // The balance string is parsed as a double, for example "1500.5" becomes 1500.5, and
            // is then formatted with coinModel's scale plus the coin and fiat codes.
            Double availableFiat = Double.parseDouble(res.getWallets().get(coin).getBalance());
            String coin1 = coin;
            String fiat1 = fiat;
            String amount = FormatUtils.formatAmount(coinModel.getScale(),
                    availableFiat,
                    coin1,
                    fiat1);
            availableBalanceText.setText(amount);
        }

    }
    /**
     * Stores goingToOtherActivity "1" before launching. The verification screen reads NAME, which
     * comes from the channel extra, to choose which POST body to build.
     */
    public static void startVerification(MobikwikFiatDeposit father,MobikwikResponse body) {

        father. prefs32.putString("goingToOtherActivity", "1");
        Intent intent=new Intent(father, MobikwikVerificationActivity.class);
        intent.putExtra("title",father.title);
        intent.putExtra("NAME",father.getIntent().getStringExtra("channel"));
        // the wallet slug posts the wallet fields, every other channel the gateway fields
        if (father.slug.equals("MW")){
            intent.putExtra("EMAIL",body.getEmail());
            intent.putExtra("AMOUNT",body.getAmount());
            intent.putExtra("CELL",body.getCell());
            intent.putExtra("ORDER_ID",body.getOrderid());
            intent.putExtra("MID",body.getMid());
            intent.putExtra("MERCHANT_NAME",body.getMerchantname());
            intent.putExtra("REDIRECT_URL",body.getRedirecturl());
            intent.putExtra("CHECK_SUM",body.getChecksum());
        }else{
            // SHOW_MOBILE is stored with whatever type getShowMobile returns, and the verification
            // screen reads it with getIntExtra defaulting to 0.
            intent.putExtra("MERCHANT_IDENTIFIER",body.getMerchantIdentifier());
            intent.putExtra("ORDER_ID",body.getOrderId());
            intent.putExtra("RETURN_URL",body.getReturnUrl());
            intent.putExtra("SHOW_MOBILE",body.getShowMobile());
            intent.putExtra("AMOUNT",body.getAmount());
            intent.putExtra("BUYER_EMAIL",body.getBuyerEmail());
            intent.putExtra("BUYER_FIRST_NAME",body.getBuyerFirstName());
            intent.putExtra("BUYER_PHONE_NUMBER",body.getBuyerPhoneNumber());
            intent.putExtra("TXN_TYPE",body.getTxnType());
            intent.putExtra("ZP_PAY_OPTION",body.getZpPayOption());
            intent.putExtra("MODE",body.getMode());
            intent.putExtra("CURRENCY",body.getCurrency());
            intent.putExtra("PURPOSE",body.getPurpose());
            intent.putExtra("TXN_DATE",body.getTxnDate());
            intent.putExtra("CHECKSUM",body.getChecksum());
        }
        // URL is added in both branches because the verification screen both posts to it and sends
        // it again as a field.
        intent.putExtra("URL",body.getUrl());
        // Launching through activityLauncher makes the verification result code 2099 arrive at
        // onBusEvent.
        father.activityLauncher.launch(intent);
    }

}
