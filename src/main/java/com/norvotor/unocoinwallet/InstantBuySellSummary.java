/*
 * Shows a confirmation summary for an instant buy or sell of a coin against a fiat currency, then
 * places the order. onCreate reads the order inputs from intent extras, works out the fee, the GST
 * on that fee and the total, and stores them as formatted strings in shared fields. It also logs
 * an initiated event. submitBuy or submitSell later sends those same strings. They run when
 * onDialogAction sees resultCode -200. Each finish() in this class follows setResult(101, ...)
 * with a message extra: success, failure, logout, quit or do_nothing.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.services.GraphPlotsWorker;
import com.norvotor.unocoinwallet.services.InstantTickerWorker;

import api.ApiClient;
import api.WalletApi;
import androidx.core.content.ContextCompat;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class InstantBuySellSummary extends BaseActivity {
    /**
     * Neutral value that resultCode returns to after an order is submitted, so a later
     * onDialogAction call does not submit the same order again.
     */
    public static final int DEFAULT_RESULT_CODE = 0;

    public PreferenceStore prefs22;
    public Button proceedButton;
    public TextView summaryText, coinPriceLabel, coinPriceValue, coinCode, coinName, enteredFiatValue, fiatCode, coinEquivalent, amountPayableText, feesDescription, feesValue,
            fiatFeesSymbol, totalAmountValue, fiatTotalSymbol, noteLabel, tdsReadMore, tdsChangeSlab;

    public ImageView coinImage;

    /**
     * rate, taxPercent, feePercent, btcInput and inrInput are raw intent strings. exchangeRate,
     * coinAmount, inrAmount, feeAmount, gstAmount and totalAmount hold the formatted display
     * values built in onCreate, which are reused as the order request body.
     */
    public String fiat, coin, type, rate, taxPercent, coinAmount, inrAmount, btcInput, inrInput, feePercent, feeAmount, gstAmount, totalAmount, exchangeRate;

    public WalletApi apiService;

    public GifImageView loaderIcon;
    public RelativeLayout noteLayout;

    /**
     * Picks the branch in onDialogAction: 200 finishes with success or shows the rate prompt, 706,
     * 403 or 422 finish with failure, and -200 submits the order.
     */
    public int resultCode;
    /**
     * When true, the failure branch enqueues one ticker refresh followed by graph plots and then
     * clears the flag, so the work is queued at most once per true value.
     */
    public boolean tickerWorkersPending = false;

    /**
     * submit sell order.
     * Called from onDialogAction.
     */
    public final void submitSell() {
        // The window ignores touches while the order request
        // runs and a second tap cannot place a second order.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);

        // Money fields come from the formatted display strings, so any commas are removed before
        // they go into the request.
        HashMap<String, String> sellBody = new HashMap<>();

        sellBody.put("inr_destination", "inr_wallet");
        sellBody.put("btc_value", coinAmount);
        sellBody.put("exchange_rate", exchangeRate.replace(",", ""));
        sellBody.put("total_amount", totalAmount.replace(",", ""));
        sellBody.put("tax", gstAmount.replace(",", ""));
        sellBody.put("fee", feeAmount.replace(",", ""));
        sellBody.put("inr_value", inrAmount.replace(",", ""));
        sellBody.put("coin", coin);
        sellBody.put("payment_coin", fiat);

        // Analytics payload as floats. It is passed to the response callback together with 1,
        // where submitBuy passes 0.
        HashMap<String, Object> metaData = new HashMap<>();

        metaData.put("rate", Float.parseFloat(exchangeRate.replace(",", "")));
        metaData.put("volume", Float.parseFloat(coinAmount.replace(",", "")));
        metaData.put("total", Float.parseFloat(totalAmount.replace(",", "")));

        // The call is asynchronous and this method returns at once. The touch block and loader set
        // above are not cleared here.
        apiService.placeSellOrder("Bearer " + prefs22.getString("authorized_oauth_token"), sellBody)
                .enqueue(new InstantBuySellSummaryCallback(this, metaData, 1));
    }


    /**
     * Same steps as submitSell, but with the buy-side keys payment_type, btc and inr, and with 0
     * passed to the callback.
     */
    public final void submitBuy() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loaderIcon.setVisibility(View.VISIBLE);

        HashMap<String, String> buyBody = new HashMap<>();

        buyBody.put("payment_type", "inr_wallet");
        buyBody.put("btc", coinAmount);
        buyBody.put("exchange_rate", exchangeRate.replace(",", ""));
        buyBody.put("total_amount", totalAmount.replace(",", ""));
        buyBody.put("tax", gstAmount.replace(",", ""));
        buyBody.put("fee", feeAmount.replace(",", ""));
        buyBody.put("inr", inrAmount.replace(",", ""));
        buyBody.put("coin", coin);
        buyBody.put("payment_coin", fiat);

        HashMap<String, Object> metaData = new HashMap<>();

        metaData.put("rate", Float.parseFloat(exchangeRate.replace(",", "")));
        metaData.put("volume", Float.parseFloat(coinAmount.replace(",", "")));
        metaData.put("total", Float.parseFloat(totalAmount.replace(",", "")));

        apiService.placeBuyOrder("Bearer " + prefs22.getString("authorized_oauth_token"), buyBody)
                .enqueue(new InstantBuySellSummaryCallback(this, metaData, 0));
    }

    /**
     * Tracks the placed buy or sell order.
     */
    public static void trackPlacedEvent(InstantBuySellSummary sell, HashMap metaData) {
        /* add date time */
        metaData.put("date_time", currentTimestamp());
        /* add pair key */
        String pair = sell.coin + "/" + sell.fiat;
        // Example: coin "btc" and fiat "inr" give "BTC/INR".
        metaData.put("pair", pair.toUpperCase());
        // came_from is the upper-cased "source" intent extra, so that extra is expected on every
        // launch.
        metaData.put("came_from", sell.getIntent().getStringExtra("source").toUpperCase());
        // Any type other than "buy" is logged as a sell.
        if (sell.type.equals("buy")) {
            sell.trackEventWithMode("Instant buy placed", metaData);
        } else {
            sell.trackEventWithMode("Instant sell placed", metaData);
        }
    }


    public final void finishWithSuccess() {
        // Shared by onSessionReady and by the rate-prompt branches that skip the dialog.
        setResult(101, ExtrasBuilder.build(prefs22, "goingToOtherActivity", "1", "message", "success"));
        finish();
    }

    @Override
    public final void onSessionReady() {
        finishWithSuccess();
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (resultCode == 200) {
            // show_rate_dialog sets how often the rate prompt appears: "0" every time, "1" once 15
            // days have passed since rate_us_date, "2" after 30 days. Any other value finishes at
            // once. When the dialog is shown, this method does not finish the activity.
            switch (prefs22.getString("show_rate_dialog")) {
                case "0":
                    /* show dialog everytime */
                    showRateUsDialog(this);
                    break;
                case "1":
                    if (FormatUtils.daysHavePassed(15, prefs22.getString("rate_us_date"))) {
                        showRateUsDialog(this);
                    } else {
                        finishWithSuccess();
                    }
                    break;
                case "2":
                    if (FormatUtils.daysHavePassed(30, prefs22.getString("rate_us_date"))) {
                        showRateUsDialog(this);
                    } else {
                        finishWithSuccess();
                    }
                    break;
                default:
                    finishWithSuccess();
                    break;
            }
        }

        // Failure codes: optionally refresh market data in the background, then finish with
        // message failure.
        if (resultCode == 706 || resultCode == 403 || resultCode == 422) {

            if (tickerWorkersPending) {

                tickerWorkersPending = false;
                /* fetch coin tickers and graph plots */
                OneTimeWorkRequest fetchCoinTicker = new OneTimeWorkRequest.Builder(InstantTickerWorker.class).setConstraints(
                        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();
                OneTimeWorkRequest fetchPlots = new OneTimeWorkRequest.Builder(GraphPlotsWorker.class).setConstraints(
                        new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build();

                // The plots request starts only after the ticker request completes, and both wait
                // for a connected network. WorkManager keeps them queued even after this activity
                // finishes.
                WorkManager.getInstance(getApplicationContext()).beginWith(
                        fetchCoinTicker).then(fetchPlots).enqueue();
            }
            setResult(101, ExtrasBuilder.build(prefs22, "goingToOtherActivity", "1", "message", "failure"));
            finish();
        }

        // Placement happens only here, and resultCode is reset afterwards so a repeated dialog
        // action does not place a second order.
        if (resultCode == -200) {
            /* place the order */
            if (type.equals("buy")) {
                submitBuy();
            } else {
                submitSell();
            }
            /* reset result code */
            resultCode = DEFAULT_RESULT_CODE;
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result codes 999, 103 and 2099 are handled, and only a logout or quit message
        // closes the screen. Any other message leaves it open.
        switch (event.getResultCode()) {
            case 999:
            case 103:
            case 2099:
                String message = InputUtils.getString(event.getData(), "message");
                if (message.equals("logout")) {
                    setResult(101, ExtrasBuilder.build(prefs22, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                } else if (message.equals("quit")) {
                    setResult(101, ExtrasBuilder.build(prefs22, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_buy_sell_summary);

        prefs22 = getPrefs();

        // type drives the whole screen: "buy" selects the buy flow, and any other value follows
        // the sell path.
        type = getIntent().getStringExtra("type");
        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        rate = getIntent().getStringExtra("rate");
        taxPercent = getIntent().getStringExtra("tax");
        btcInput = getIntent().getStringExtra("btc");
        inrInput = getIntent().getStringExtra("inr");
        feePercent = getIntent().getStringExtra("fee");

        setupToolbar(false);
        createGeneralDialog(this);
        if (type.equals("buy")) {
            setTitle(getResources().getString(R.string.titleInstantBuy));
        } else {
            setTitle(getResources().getString(R.string.titleInstantSell));
        }

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        proceedButton = findViewById(R.id.idButtonToBuySell);
        summaryText = findViewById(R.id.preview_summary_text);
        coinPriceLabel = findViewById(R.id.preview_coin_price_text);
        coinPriceValue = findViewById(R.id.preview_coin_price_value);
        coinCode = findViewById(R.id.preview_coin_code);
        coinName = findViewById(R.id.preview_coin_name);
        enteredFiatValue = findViewById(R.id.preview_entered_value_fiat);
        fiatCode = findViewById(R.id.preview_fiat_value_code);
        coinEquivalent = findViewById(R.id.preview_Coin_equivalent);
        coinImage = findViewById(R.id.preview_coin_img);
        amountPayableText = findViewById(R.id.preview_amt_pay_text);
        feesDescription = findViewById(R.id.preview_fees_desc);
        feesValue = findViewById(R.id.preview_fees_value);
        fiatFeesSymbol = findViewById(R.id.preview_fiat_fees_symbol);
        totalAmountValue = findViewById(R.id.preview_total_amt_value);
        noteLayout = findViewById(R.id.noteLyt);
        fiatTotalSymbol = findViewById(R.id.preview_fiat_total_amount_symbol);
        loaderIcon = findViewById(R.id.loaderIcon);
        noteLabel = findViewById(R.id.noteLbl);
        tdsReadMore = findViewById(R.id.tdsReadMore);
        tdsChangeSlab = findViewById(R.id.tdsChangeSlab);

        if (type.equals("buy")) {
            /* buy flow */

            proceedButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_green_button));
            proceedButton.setText(getResources().getString(R.string.lblBuyNow));
            summaryText.setText(getResources().getString(R.string.lblBuySummary));
            coinPriceLabel.setText(getResources().getString(R.string.lblBuyPrice));
            amountPayableText.setText(getResources().getString(R.string.lblAmountPayable));
            noteLayout.setVisibility(View.GONE);

        } else {
            /* sell flow */

            proceedButton.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_red_button));
            proceedButton.setText(getResources().getString(R.string.lblSellNow));
            summaryText.setText(getResources().getString(R.string.lblSellSummary));
            coinPriceLabel.setText(getResources().getString(R.string.lblSellPrice));
            amountPayableText.setText(getResources().getString(R.string.lblAmountYouReceive));

            // A stored tds_msg of "0" hides the note. Any other stored text is shown verbatim as
            // the note.
            if (prefs22.getString("tds_msg").equals("0")) {
                noteLayout.setVisibility(View.GONE);
            } else {
                /* show custom note */
                noteLayout.setVisibility(View.VISIBLE);
                noteLabel.setText(prefs22.getString("tds_msg"));
            }

        }

        coinCode.setText(coin);
        fiatCode.setText(fiat);
        fiatFeesSymbol.setText(fiat);
        fiatTotalSymbol.setText(fiat);

        // rate is parsed and then formatted to 2 decimals. This string is shown and later sent,
        // with commas stripped, as exchange_rate.
        exchangeRate = FormatUtils.formatPrice(2, Double.parseDouble(rate), fiat, fiat);
        UiUtils.INSTANCE.appendHtml(new StringBuilder().append(exchangeRate).append(" "), fiat, coinPriceValue);

        try {
            // The URL is the icon base plus the lower-cased coin code plus ".png", so BTC loads
            // btc.png. Both caches are skipped so the image is fetched anew each time, and any
            // exception from the load is ignored.
            Glide.with(this).load(FormatUtils.coinIconBaseUrl(this) + coin.toLowerCase() + ".png").
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).
                    into(coinImage);
        } catch (Exception ignored) {

        }

        /* get coin name */
        switch (coin) {
            // Only BTC, USDT and ETH get a display name. Other coins keep whatever the layout
            // gives the name view.
            case "BTC":
                coinName.setText(getResources().getString(R.string.staticBitcoin));
                break;
            case "USDT":
                coinName.setText(getResources().getString(R.string.staticTether));
                break;
            case "ETH":
                coinName.setText(getResources().getString(R.string.staticEther));
                break;
        }

        /* entered fiat value */
        double enteredFiatValue = Double.parseDouble(inrInput);

        /* fee */
        double fee = enteredFiatValue * (Double.parseDouble(feePercent) / 100);
        /* taxes */
        double tax = Double.parseDouble(taxPercent) / 100 * fee;
        // Fee is feePercent of the entered fiat value, and tax is taxPercent of that fee. With inr
        // 1000, fee 0.5 and tax 18: fee = 1000 × 0.005 = 5 and tax = 0.18 × 5 = 0.9.
        inrAmount = FormatUtils.formatAmount(2, enteredFiatValue, fiat, fiat);

        // The local double enteredFiatValue shadows the TextView field of the same name, hence the
        // this. prefix.
        this.enteredFiatValue.setText(inrAmount);


        // Default that keeps the summary working when btcInput is missing or not a number.
        coinAmount = "0.0";
        try {
            coinAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), Double.parseDouble(btcInput), coin, fiat);
        } catch (Exception ignored) {
            /* keep "0.0" when the coin amount can't be parsed */
        }

        // The USDT amount is increased by 1e-6 and reformatted with the coin's decimals. Commas
        // are stripped first so parseDouble accepts the formatted string.
        if (coin.equals("USDT")) {
            /* add 1e-6 to the USDT amount */
            coinAmount = FormatUtils.formatAmount(FormatUtils.coinDecimals(coin), Double.parseDouble(coinAmount.replace(",", "")) + 1e-6, coin, fiat);
        }

        UiUtils.INSTANCE.appendHtml(new StringBuilder().append(getResources().getString(R.string.lblApprox))
                .append(" ").append(coinAmount).append(" "), coin, coinEquivalent);

        /*
        set the individual fields and final total amount
        */

        feeAmount = FormatUtils.formatAmount(2, fee, fiat, fiat);
        // gstAmount is sent as "tax" in the order, and feeAmount as "fee".
        gstAmount = FormatUtils.formatAmount(2, tax, fiat, fiat);

        // Builds HTML such as "[ Fees: 0.5% ( feeAmount fiat ) + 18% GST on fee ( gstAmount fiat )
        // ]". The text colour resource's int value is written into the font colour attribute.
        UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder(" [ Fees: ").append(feePercent).append("% ( <font color='")
                        .append(getResources().getColor(R.color.textColor)).append("'>").append(feeAmount)
                        .append(" ").append(fiat).append("</font> ) + ").append(taxPercent)
                        .append("% GST on fee ( <font color='")
                        .append(getResources().getColor(R.color.textColor)).append("'>").append(gstAmount)
                        .append(" "),
                fiat,
                "</font> ) ]",
                feesDescription);

        // Buy adds fee and GST to what is paid, and sell deducts them from what is received. With
        // 1000, fee 5 and tax 0.9, buy gives 1005.9 and sell gives 994.1.
        if (type.equals("buy")) {


            feesValue.setText(Html.fromHtml("+ " + FormatUtils.formatAmount(2, fee + tax, fiat, fiat)));
            totalAmount = FormatUtils.formatAmount(2, enteredFiatValue + fee + tax, fiat, fiat);
        } else {
            feesValue.setText(Html.fromHtml("- " + FormatUtils.formatAmount(2, fee + tax, fiat, fiat)));
            totalAmount = FormatUtils.formatAmount(2, enteredFiatValue - (fee + tax), fiat, fiat);
        }

        totalAmountValue.setText(totalAmount);


        /* tracker */

        HashMap<String, Object> metaData = new HashMap<>();
        // Initiated-event payload. Unlike trackPlacedEvent, the pair here is not upper-cased.
        metaData.put("date_time", currentTimestamp());
        metaData.put("came_from", getIntent().getStringExtra("source").toUpperCase());
        metaData.put("pair", coin + "/" + fiat);
        // Commas are stripped because these values are the formatted display strings.
        metaData.put("volume", Float.parseFloat(coinAmount.replace(",", "")));
        metaData.put("rate", Float.parseFloat(exchangeRate.replace(",", "")));
        metaData.put("total", Float.parseFloat(totalAmount.replace(",", "")));

        if (type.equals("buy")) {
            trackEventWithMode("Instant buy initiated", metaData);
        } else {
            trackEventWithMode("Instant sell initiated", metaData);
        }

        // Each listener gets this activity and an index: 0 for the proceed button, 1 for the TDS
        // slab link, 2 for the TDS read-more link.
        proceedButton.setOnClickListener(new InstantBuySellSummaryClickListener(this, 0));
        tdsChangeSlab.setOnClickListener(new InstantBuySellSummaryClickListener(this, 1));
        tdsReadMore.setOnClickListener(new InstantBuySellSummaryClickListener(this, 2));

        getOnBackPressedDispatcher().addCallback(this, new ActivityBackHandler(this, 27));

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home finishes with message do_nothing. The method returns true for every item,
        // handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(101, ExtrasBuilder.build(prefs22, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
                break;
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so maintenance broadcasts reach this screen
        // only while it is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, before the screen event is logged and the receiver is registered.
        checkSecretPin();
        /* screen tracker with dynamic name */
        trackEvent(coin + " Instant " + type + " Summary");


        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));

    }

    /**
     * Created with the activity instance, before onCreate, so onResume and onPause always have a
     * non-null receiver.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 17);
}
