/*
 * Shows the earn-interest screen for one coin named in the launching intent: a three-column grid
 * of interest plans, a tenure field with plus and minus buttons, an amount field, the wallet
 * balance and a list of active deposits. onCreate wires the views, requests the plan details and
 * shows a balance from a wallet JSON cached in preferences. Each onResume then refreshes the
 * balance and interest history from the network and registers a maintenance receiver, which
 * onPause removes again. Network replies and clicks are routed to handler objects built with this
 * activity and a mode number, and those objects work on its fields directly. selectInterest copies
 * the chosen plan's tenure range, rate and id into shared fields, and onDialogAction acts on
 * whichever pendingAction code is set.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EarnInterestAdapter;
import app.adapters.OrderListAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.ui.DecimalInputFilter;
import app.ui.RangeInputFilter;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import app.analytics.ActivityDispatchReceiver;
import prefs.PreferenceStore;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.earn_interest.ActiveEarnInterestResponse;
import com.norvotor.unocoinwallet.responses.earn_interest.EarnInterestDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class EarnInterest extends BaseActivity {

    /**
     * Zero is the initial value of selectedId, minTenure and maxTenure until selectInterest copies
     * a real plan in.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * The same list instance backs interestAdapter, so selectInterest can change the selected
     * flags in place and then only notify the adapter.
     */
    public final ArrayList<EarnInterestDetailsResponse.InterestDetails> interestDetails = new ArrayList<>();
    public EarnInterestDetailsResponse detailsResponse;
    public int selectedId = DEFAULT_VALUE;
    public int minTenure = DEFAULT_VALUE;
    public int maxTenure = DEFAULT_VALUE;
    /**
     * Kept as the plan's rate string exactly as delivered; it stays "0" until a plan is selected.
     */
    public String interestRate = "0";
    public boolean pendingFlag = false;
    public GifImageView loaderIcon;
    public int scale;
    public TextView balanceText, minDepositText, coinLabel, autoCheckText;
    public TextInputLayout amountLayout;
    public EditText amountEdit, daysEdit;
    public EarnInterestAdapter interestAdapter;
    public ImageView addButton, minusButton, coinImage;
    public Button depositButton, resetButton;
    public String coin, fiat;
    public PreferenceStore prefs13;
    public WalletApi api;
    public OrderListAdapter activeAdapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView activeRecycler;
    public TextView activeTitleText;
    /**
     * Registered for the "maintenance" action in onResume and unregistered in onPause, so it only
     * receives broadcasts while the screen is in the foreground.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this, 12);
    /**
     * Backs activeAdapter; onDialogAction reads the amount of the entry at selectedPosition when
     * pre-closing a deposit.
     */
    public final ArrayList<ActiveEarnInterestResponse> activeDeposits = new ArrayList<>();
    /**
     * -1 means no deposit or row is chosen; pendingAction holds the code that onDialogAction acts
     * on (-2026, 201 or 403), and 0 means nothing is pending.
     */
    public int depositId = -1, selectedPosition = -1, pendingAction = 0;

    /**
     * Shows the loader, then requests the interest history for this coin with a "Bearer " token
     * built from the stored OAuth token; handler mode 2 deals with the reply.
     */
    public final void fetchInterestDetails() {
        loaderIcon.setVisibility(View.VISIBLE);
        api.getEarnInterestHistory(UiUtils.INSTANCE.appendStoredValue(prefs13, "authorized_oauth_token", new StringBuilder("Bearer ")), coin)
                .enqueue(new EarnInterestResponseHandler(this, 2));
    }

    /**
     * Refreshes the wallet balance without showing the loader; handler mode 1 deals with the
     * reply.
     */
    public final void fetchWalletBalance() {
        UiUtils.INSTANCE.requestWithStoredValue(prefs13, "authorized_oauth_token", new StringBuilder("Bearer "), api)
                .enqueue(new EarnInterestResponseHandler(this, 1));
    }

    public final void selectInterest(int index) {
        // An empty list returns early, before interestDetails.get(index) could throw; a non-empty
        // list still needs index to be in range.
        if (interestDetails.isEmpty()) return;
        vibrate();
        // Exactly one plan ends up selected: each entry's flag is set to whether its position
        // equals index.
        for (int i = 0; i < interestDetails.size(); i++) {
            interestDetails.get(i).setSelected(i == index);
        }

        EarnInterestDetailsResponse.InterestDetails payload = interestDetails.get(index);
        minTenure = payload.getMin_tenure();
        int maxTenure = this.maxTenure = payload.getMax_tenure();
        // The new range filter is installed before the text is set, so the min-tenure text also
        // passes through the filter for the new maximum.
        daysEdit.setFilters(new InputFilter[]{new RangeInputFilter(String.valueOf(maxTenure))});
        daysEdit.setText(Html.fromHtml(String.valueOf(payload.getMin_tenure())));

        // This moves the cursor to the end of the text. For example, a min tenure of 30 gives the
        // text "30", so the selection goes to position 2.
        Editable etext = daysEdit.getText();
        Objects.requireNonNull(etext);
        int position = etext.toString().length();
        daysEdit.setSelection(position);
        interestRate = payload.getInterest_rate();
        selectedId = payload.getId();
        // Notifying the whole range redraws both the item that lost its selection and the one that
        // gained it.
        interestAdapter.notifyItemRangeChanged(0, interestDetails.size());
    }

    /**
     * Looks up the wallet under the upper-cased coin, so "btc" matches the key "BTC". Both a
     * missing wallet and a null balance are shown as a formatted 0.
     */
    public final void updateBalance(WalletV2Response payload) {
        String balance;
        if (payload.getWallets().containsKey(coin.toUpperCase())) {
            if (payload.getWallets().get(coin.toUpperCase()).getBalance() == null) {
                balance = FormatUtils.formatAmount(scale, Double.parseDouble("0"), coin, fiat);
            } else {
                balance = FormatUtils.formatAmount(scale, Double.parseDouble(payload.getWallets().get(coin.toUpperCase()).getBalance()), coin, fiat);
            }
        } else {
            balance = FormatUtils.formatAmount(scale, Double.parseDouble("0"), coin, fiat);
        }
        coinLabel.setText(coin);
        balanceText.setText(balance);
    }

    @Override
    public final void onDialogAction() {
        // The base class handles the dialog first; the branches below then act on pendingAction.
        super.onDialogAction();
        // Resetting pendingAction before sending the request means a repeated dialog action cannot
        // send the pre-close twice. The amount of the row at selectedPosition is passed to the
        // callback as a float, so selectedPosition must index activeDeposits at this point.
        if (pendingAction == -2026) {
            pendingAction = 0;
            // Touches are blocked for the whole window while the pre-close request is in flight.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            HashMap<String, String> map = InputUtils.showAndCreateMap(loaderIcon, 0);
            map.put("id", String.valueOf(depositId));
            HashMap<String, Object> objectMap = new HashMap<>();
            objectMap.put("deposit_coin", coin.toUpperCase());
            objectMap.put("deposited_amount", Float.parseFloat(activeDeposits.get(selectedPosition).getAmount()));
            api.preCloseEarnInterest("Bearer " + prefs13.getString("authorized_oauth_token"), map).enqueue(new EarnInterestCallback(this, objectMap, 1));
        }
        // Decides whether to show the rate-us prompt. Flag "0" shows it at once, "1" only once 15
        // days have passed since rate_us_date, and "2" only after 30 days; any other value shows
        // nothing.
        if (pendingAction == 201) {
            pendingAction = 0;
            String rateUsFlag = prefs13.getString("show_rate_dialog");
            switch (rateUsFlag) {
                case "0":
                    showRateUsDialog(this);
                    break;
                case "1":
                    if (FormatUtils.daysHavePassed(15, prefs13.getString("rate_us_date"))) {
                        showRateUsDialog(this);
                    }
                    break;
                case "2":
                    if (FormatUtils.daysHavePassed(30, prefs13.getString("rate_us_date"))) {
                        showRateUsDialog(this);
                    }
                    break;
            }
        }
        // This code is not reset; the screen closes with result 102 and message do_nothing, the
        // same result the Up button gives.
        if (pendingAction == 403) {
            setResult(102, ExtrasBuilder.build(prefs13, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    // Adds the deposit coin and the current time to the event parameters before logging the event
    public static void postDeposit(EarnInterest activity, String eventName, HashMap<String, Object> params) {
        // These two puts go into the caller's map, so the keys stay in it after the call and
        // replace any existing values under the same names.
        params.put("deposit_coin", activity.coin.toUpperCase());
        params.put("date_time", BaseActivity.currentTimestamp());
        activity.trackEventWithMode(eventName, params);
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only a "logout" or "quit" message under result code 103 or 999 is passed back up, with
        // result 102 and the same message; any other message is ignored.
        if (event.getResultCode() == 103 || event.getResultCode() == 999) {
            String string = InputUtils.getString(event.getData(), "message");
            if (string.equals("logout")) {
                setResult(102, ExtrasBuilder.build(prefs13, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (string.equals("quit")) {
                setResult(102, ExtrasBuilder.build(prefs13, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_interest);
        // Preferences and the intent extras are read first because the hint, adapters, filters and
        // requests below use coin, fiat and scale; scale defaults to 0 when the extra is absent.
        prefs13 = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        scale = getIntent().getIntExtra("scale", 0);
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticEarnInterest));
        api = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        // Populate the recycler view
        RecyclerView recyclerView = findViewById(R.id.earn_int_recycler);
        // Plans are laid out three per row.
        GridLayoutManager gridManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridManager);
        interestAdapter = new EarnInterestAdapter(interestDetails, this);
        recyclerView.setAdapter(interestAdapter);

        balanceText = findViewById(R.id.textAvailableBalanceCoin);
        minDepositText = findViewById(R.id.textMinDeposit);
        autoCheckText = findViewById(R.id.earn_int_auto_check);

        resetButton = findViewById(R.id.btnReset);
        amountLayout = findViewById(R.id.amountLyt);
        amountEdit = findViewById(R.id.amountText);

        daysEdit = findViewById(R.id.earn_int_days_text);
        addButton = findViewById(R.id.earn_int_add_btn);
        minusButton = findViewById(R.id.earn_int_minus_btn);

        depositButton = findViewById(R.id.idButtonToDeposit);

        coinLabel = findViewById(R.id.textBalanceCoin);
        coinImage = findViewById(R.id.ei_coin_img);

        // The quantity 1 picks the singular plural form, and coin fills the format argument.
        String amountHint = getResources().getQuantityString(R.plurals.hintEnterDepositAmount, 1, coin);
        amountLayout.setHint(amountHint);

        // Time zone for showing dates, Asia/Kolkata when none is stored
        String timeZone = prefs13.getString("time_zone").equals("0") ? "Asia/Kolkata" : prefs13.getString("time_zone");

        activeTitleText = findViewById(R.id.earn_int_active_title);
        activeRecycler = findViewById(R.id.earn_int_active_recycler);
        activeAdapter = new OrderListAdapter(activeDeposits, this, timeZone, fiat, scale, 0);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        activeRecycler.setLayoutManager(layoutManager);
        activeRecycler.setItemAnimator(new DefaultItemAnimator());
        activeRecycler.setNestedScrollingEnabled(false);
        activeRecycler.setAdapter(activeAdapter);
        activeRecycler.setLayoutManager(layoutManager);

        // The active-deposits title and list start hidden.
        activeTitleText.setVisibility(View.GONE);
        activeRecycler.setVisibility(View.GONE);

        try {
            // The icon URL is the base URL followed by the lower-cased coin and ".png"; for
            // example, "BTC" loads base + "btc.png". Exceptions are swallowed so that a failed
            // icon load does not stop the rest of the setup.
            Glide.with(EarnInterest.this).load(FormatUtils.coinIconBaseUrl(this) + coin.toLowerCase() + ".png").into(coinImage);
        } catch (Exception e) {
            // Do nothing
        }

        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(10, scale)});

        // One listener class serves every control, picking its behaviour by mode: 0 minus, 1 add,
        // 2 auto-check text, 3 reset, 4 wallet icon, 5 deposit.
        minusButton.setOnClickListener(new EarnInterestClickListener(this, 0));

        addButton.setOnClickListener(new EarnInterestClickListener(this, 1));

        autoCheckText.setOnClickListener(new EarnInterestClickListener(this, 2));

        resetButton.setOnClickListener(new EarnInterestClickListener(this, 3));

        ImageView wallet_icon = findViewById(R.id.wallet_icon);
        wallet_icon.setOnClickListener(new EarnInterestClickListener(this, 4));

        amountEdit.addTextChangedListener(new ScreenTextWatcher(this, 6));

        HashMap<String, String> map = InputUtils.showAndCreateMap(loaderIcon, 0);
        map.put("coin", coin);
        // Requests the plan details for this coin; handler mode 0 deals with the reply.
        api.getEarnInterestDetails("Bearer " + prefs13.getString("authorized_oauth_token"), map).enqueue(new EarnInterestResponseHandler(this, 0));

        // The stored value "0" means no cached wallet. Otherwise the JSON goes through JSONObject
        // before Gson maps it, so a cached balance shows before the network refresh in onResume.
        if (!prefs13.getString("user_wallet").equals("0")) {
            String walletString = null;
            Gson gson = new Gson();
            try {
                String string = prefs13.getString("user_wallet");
                JSONObject response = new JSONObject(string);
                walletString = response.toString();
            } catch (JSONException ignored) {
            }
            WalletV2Response user = gson.fromJson(walletString, WalletV2Response.class);
            updateBalance(user);
        }

        depositButton.setOnClickListener(new EarnInterestClickListener(this, 5));

        //Back button code
        ActivityBackHandler backHandler = new ActivityBackHandler(this, 8);
        // Registering the callback with this activity ties it to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backHandler);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history, menu);
        // Returning true makes the inflated history menu visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(102, ExtrasBuilder.build(prefs13, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            prefs13.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, EarnInterestOrders.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin", coin);
            intent.putExtra("scale", scale);
            intent.putExtra("path", "EARN_INTEREST");
            activityLauncher.launch(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregister receiver when activity is paused
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkSecretPin();
        // Runs on the first display as well as on each return to the screen, so the balance and
        // history are fetched again every time.
        trackEvent("Earn interest");

        fetchWalletBalance();
        fetchInterestDetails();

        // Register receiver for maintenance broadcasts
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }
}
