/*
 * Manages a recurring crypto purchase plan for one coin paid in one fiat, both taken from the
 * launching Intent. onResume fetches SIP details and SBP details through the API unless the
 * matching loaded flag is set, and loadInvestment fetches the average price; each reply goes to an
 * SbpActivityCallback tagged with a mode number. The user picks a period (DAILY, WEEKLY or
 * MONTHLY). Weekly and monthly open a day picker, and the chosen day comes back through onBusEvent
 * into selectedDay and the note text. submitInvestment then sends the amount, period, day, coin
 * and payment coin to createSbpOrder.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPInvestmentResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponse;

import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.DecimalDigitsKeyListener;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;
import androidx.activity.result.ActivityResultLauncher;

public class SBPActivity extends BaseActivity {

    public static final int RESULT_CODE = 0;
    public PreferenceStore prefs44;
    /**
     * Fiat and coin codes from the launching Intent. fiat must be present because onCreate calls
     * equals on it, and both values feed every API call and several labels.
     */
    public String fiat, coin;
    public int scale;
    /**
     * Guards used in onResume: while a flag is false, its fetch is sent again on each resume.
     * detailsLoaded guards getSbpDetails and investmentLoaded guards getSipDetails.
     */
    public boolean detailsLoaded = false,investmentLoaded = false;
    public WalletApi apiService;
    public ConstraintLayout summaryLayout;
    public GifImageView loaderIcon;
    public SBPInvestmentResponse investmentResponse;
    public TextView investedLabel, investedAmountView, boughtLabel;
    public TextView boughtCoinsView, returnsView,summaryLabel,noteView2,titleLabel,dynamicContentView;
    public TextView dailyOption,weeklyOption,monthlyOption;
    public LinearLayout disableUpdateLayout;
    public RelativeLayout enableLayout;
    public EditText amountField;
    /**
     * Day chosen in the weekly or monthly picker: 1 to 7 for a weekday, as in getDayName, or a
     * day-of-month number. It is sent as day only for WEEKLY and MONTHLY plans.
     */
    public int selectedDay;
    public TextInputLayout amountLayout;
    /**
     * The existing plan, null until loaded. onPeriodSelected reads its period and day to preselect
     * the picker.
     */
    public SipDetailsResponse sipDetails = null;
    /**
     * Starts at 200, so onDialogAction finishes with success unless another value has been stored
     * here.
     */
    public int successCode = 200;
    public Button enableButton,disableButton,updateButton;
    /**
     * The current plan period. It starts as DAILY to match the note text set in onCreate, and each
     * assignment in this class sets it to DAILY, WEEKLY or MONTHLY.
     */
    public String period = "DAILY";
    /**
     * Registered in onResume for the maintenance action and unregistered in onPause, so it
     * receives broadcasts only while the screen is in the foreground.
     */
    public final ActivityDispatchReceiver maintenanceReceiver = new ActivityDispatchReceiver(this,22);
    /**
     * After the base dialog handling, a successCode of 200 finishes the screen with result 102 and
     * message success.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (this.successCode == 200) {
            Intent data = ExtrasBuilder.build(prefs44,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "success"
            );
            setResult(102, data);
            this.finish();
        }
    }

    /**
     * Maps 1 to 7 onto Sunday to Saturday, the same numbering as java.util.Calendar's DAY_OF_WEEK.
     * For example, 2 gives the Monday string and 7 the Saturday string; any number outside 1 to 7
     * gives an empty name.
     */
    public final String getDayName(int selectedDay) {
        switch (selectedDay){
            case 1:
                return getResources().getString(R.string.staticSun);
            case 2:
                return getResources().getString(R.string.staticMon);
            case 3:
                return getResources().getString(R.string.staticTue);
            case 4:
                return getResources().getString(R.string.staticWed);
            case 5:
                return getResources().getString(R.string.staticThu);
            case 6:
                return getResources().getString(R.string.staticFri);
            case 7:
                return getResources().getString(R.string.staticSat);
            default:
                return "";
        }
    }

    /**
     * Checks the amount, locks the window and sends the order. The request map carries amount,
     * period, coin, payment_coin and, for weekly or monthly plans, day. statusParams carries the
     * amount as a float plus the plan, and both go to SbpStatusCallback.
     */
    public final void submitInvestment() {
        hideKeyboard(this);
        vibrate();
        // A null Editable ends the method quietly, before any snackbar or window lock.
        if (amountField.getText() == null) {
            return;
        }
        if (InputUtils.isEmpty(amountField)) {
            showErrorSnackbar(getResources().getString(R.string.staticEnterINR_error));
            return;
        } else {
            amountLayout.setErrorEnabled(false);
        }
        // FLAG_NOT_TOUCHABLE blocks all touches on this window from here on, so the order cannot
        // be tapped again while the request runs. Nothing in this method clears the flag.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        // The returned map becomes the request body, and the loader is made visible at the same
        // time.
        HashMap params = InputUtils.showAndCreateMap(loaderIcon, View.VISIBLE);
        if(amountField.getText()!= null){
            UiUtils.INSTANCE.putReplacedText(amountField, ",", "", params, "amount");
        }
        params.put("period", period);
        // Daily plans carry no day. Weekly and monthly plans send selectedDay as a string, so 3
        // becomes "3".
        if(period.equals("MONTHLY") || period.equals("WEEKLY"))
            params.put("day", String.valueOf(selectedDay));
        params.put("coin", coin);
        params.put("payment_coin", fiat);
        // A separate map, so the status callback receives a numeric amount and the plan name
        // rather than the request strings.
        HashMap statusParams = new HashMap();
        // Commas are stripped before parsing, so "1,500.5" becomes 1500.5f; the request amount
        // above is stripped of commas in the same way.
        statusParams.put("amount", Float.parseFloat(amountField.getText().toString().replace(",", "")));
        statusParams.put("plan", period.toUpperCase());
        // The token is read from prefs at call time, so a token refreshed elsewhere is used on the
        // next submit.
        apiService.createSbpOrder(
                "Bearer " + this.prefs44.getString("authorized_oauth_token"),
                params
        ).enqueue(new SbpStatusCallback(this, statusParams, 0));
    }

    /**
     * Handles results from child screens. For codes 999, 103, 104 and 105, quit and logout finish
     * the screen with that message under 102. A success changes the screen only for 104 (a weekday
     * number) or 105 (a day-of-month number); a success under 999 or 103 does nothing.
     */
    @Override
    public final void onBusEvent(ActivityResult ev) {
        if (ev.getResultCode() == 999 || ev.getResultCode() == 103 || ev.getResultCode() == 104 || ev.getResultCode() ==105) {
            String event = InputUtils.getString(ev.getData(), "message");
            switch (event) {
                case "quit":
                    Intent data = ExtrasBuilder.build(prefs44,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "quit"
                    );
                    setResult(102, data);
                    finish();
                    break;
                case "logout":
                    data = ExtrasBuilder.build(prefs44,
                            "goingToOtherActivity",
                            "1",
                            "message",
                            "logout"
                    );
                    setResult(102, data);
                    finish();
                    break;
                case "success":
                    if (ev.getResultCode() == 104) {
                        // A missing DAY extra falls back to 1, which getDayName shows as Sunday.
                        // The note is set first and then the same day is stored in the field.
                        int selectedDay = ev.getData().getIntExtra("DAY", 1);
                        noteView2.setText(
                                Html.fromHtml(
                                        getResources().getQuantityString(
                                                R.plurals.weekly_msg, 1,
                                                "<font color='#F9A33A'>" + getDayName(selectedDay) + " @ 12AM" + "</font>"
                                        )
                                )
                        );
                        this.selectedDay = selectedDay;

                    }  else if (ev.getResultCode() == 105) {
                        int selectedDay = ev.getData().getIntExtra("DAY", 1);
                        String day = "";
                        // Builds the English ordinal suffix. 1, 21 and 31 get st, 2 and 22 get nd,
                        // 3 and 23 get rd, and every other number gets th, so 11, 12 and 13 read
                        // 11th, 12th and 13th.
                        switch (selectedDay) {
                            case 1:
                            case 21:
                            case 31:
                                day = selectedDay + "st";
                                break;
                            case 2:
                            case 22:
                                day = selectedDay + "nd";
                                break;
                            case 3:
                            case 23:
                                day = selectedDay + "rd";
                                break;
                            default:
                                day = selectedDay + "th";
                                break;
                        }
                        noteView2.setText(
                                Html.fromHtml(
                                        getResources().getQuantityString(
                                                R.plurals.monthly_msg, 1,
                                                InputUtils.appendStrings(new StringBuilder("<font color='#F9A33A'>"), day, " @ 12AM</font>")
                                        )
                                )
                        );
                        this.selectedDay = selectedDay;
                    }
                    break;

            }
        }
    }

    /**
     * Reads fiat, coin and scale from the Intent before anything uses them, then binds the views,
     * sets the daily defaults and wires the listeners. Nothing is fetched here; the data loads in
     * onResume.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sbp);

        prefs44 = getPrefs();

        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        // scale is 0 when the extra is absent.
        scale = getIntent().getIntExtra("scale", 0);


        setupToolbar(false);

        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticSBPName));

        apiService = ApiClient.create(getApplicationContext());

        setToolbarIcon("0");

        loaderIcon = findViewById(R.id.loaderIcon);
        summaryLayout = findViewById(R.id.summaryLyt);
        investedLabel = findViewById(R.id.lblInvestedAmount);
        investedAmountView = findViewById(R.id.investedAmountText);
        boughtLabel = findViewById(R.id.lblBoughtCoins);
        boughtCoinsView = findViewById(R.id.boughtCoinsText);
        returnsView = findViewById(R.id.returnsInFiatText);
        summaryLabel = findViewById(R.id.lblSummary);
        noteView2 = findViewById(R.id.noteLbl);
        titleLabel = findViewById(R.id.lblTitle);
        amountLayout = findViewById(R.id.amountLyt);
        amountField = findViewById(R.id.amountText);
        dailyOption = findViewById(R.id.idBtnDaily);
        weeklyOption = findViewById(R.id.idBtnWeekly);
        monthlyOption = findViewById(R.id.idBtnMonthly);
        enableLayout = findViewById(R.id.enableLyt);
        disableUpdateLayout = findViewById(R.id.disableUpdateLyt);
        dynamicContentView = findViewById(R.id.contentDynamic);
        enableButton = findViewById(R.id.enable_btn);
        disableButton = findViewById(R.id.disable_btn);
        updateButton = findViewById(R.id.update_btn);

        HashMap map = new HashMap();
        map.put("coin",coin);
        // The event name is upper-cased at run time, so it is sent as SBP DETAIL along with the
        // coin.
        trackEventWithMode("SBP detail".toUpperCase(), map);

        // The hint is the plural resource with quantity 1 and fiat as its argument, parsed as
        // HTML.
        amountLayout.setHint(
                Html.fromHtml(
                        getResources().getQuantityString(R.plurals.hintEnterInvestAmount, 1, fiat)));


        // The first note matches the default DAILY period. onPeriodSelected and onBusEvent replace
        // it when the period or day changes.
        noteView2.setText(
                Html.fromHtml(
                        getResources().getQuantityString(
                                R.plurals.staticDailyMsg, 1,
                                "<font color='#F9A33A'>" + "Everyday @ 12AM" + "</font>"
                        )
                )
        );

        // Only an exact, case-sensitive INR match takes the first filter. Every other fiat gets
        // the variant whose second argument is 1.
        if(fiat.equals("INR")){
            amountField.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)),0)});
        }else{
            amountField.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(0)),1)});
        }
        amountField.addTextChangedListener(new ScreenTextWatcher(this, 17));

        boughtLabel.setText(getResources().getString(R.string.staticCryptoBought,coin));
        investedLabel.setText(getResources().getString(R.string.staticFiatInvested,fiat));

        // The three period options share mode 0, so the handler has to tell them apart by view id,
        // as onPeriodSelected does. The disable, enable and update buttons get modes 1, 2 and 3.
        dailyOption.setOnClickListener(new SbpClickListener(this, 0));
        weeklyOption.setOnClickListener(new SbpClickListener(this, 0));
        monthlyOption.setOnClickListener(new SbpClickListener(this, 0));
        disableButton.setOnClickListener(new SbpClickListener(this, 1));
        enableButton.setOnClickListener(new SbpClickListener(this, 2));
        updateButton.setOnClickListener(new SbpClickListener(this, 3));

        BackPressCallback3 onBackPressedCallback = new BackPressCallback3(this, 5);
        getOnBackPressedDispatcher()
                .addCallback(this, onBackPressedCallback);
    }

    /**
     * Switches the plan period when one of the three period options is tapped, and updates their
     * radio icons so only the tapped one shows as checked. Daily takes effect at once. Weekly and
     * monthly also set period straight away, then open a picker that starts on the saved day when
     * the existing plan already has that period, and on 1 otherwise. A view with any other id gets
     * only the vibration.
     */
    public static void onPeriodSelected(SBPActivity sbpActivity, View v) {
        ActivityResultLauncher activityLauncher = sbpActivity.activityLauncher;
        sbpActivity.vibrate();
        if(v.getId() == R.id.idBtnDaily){
            sbpActivity.period = "DAILY";
            sbpActivity.noteView2.setText(
                    Html.fromHtml(
                            sbpActivity.getResources().getQuantityString(
                                    R.plurals.staticDailyMsg, 1,
                                    "<font color='#F9A33A'>" + "Everyday @ 12AM" + "</font>"
                            )
                    )
            );
            sbpActivity.dailyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24,0,0,0);
            sbpActivity.weeklyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24,0,0,0);
            sbpActivity.monthlyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24,0,0,0);
        }else if(v.getId() == R.id.idBtnWeekly){
            sbpActivity.period = "WEEKLY";
            Intent intent = new Intent(sbpActivity, WeeklyActivity.class);
            sbpActivity.prefs44.putString("goingToOtherActivity", "1");
            intent.putExtra("show_passcode", "false");
            // Preselect example: an existing WEEKLY plan on day 4 opens the picker at 4, while an
            // existing MONTHLY plan, or no plan at all, opens it at 1.
            if(null != sbpActivity.sipDetails){
                if(sbpActivity.sipDetails.getData().getPeriod().equals("WEEKLY")){
                    intent.putExtra("DAY", sbpActivity.sipDetails.getData().getDay());
                }else{
                    intent.putExtra("DAY", 1);
                }
            }else{
                intent.putExtra("DAY", 1);
            }
            sbpActivity.dailyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24,0,0,0);
            sbpActivity.weeklyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24,0,0,0);
            sbpActivity.monthlyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24,0,0,0);
            activityLauncher.launch(intent);
        }else if(v.getId() == R.id.idBtnMonthly){
            sbpActivity.period = "MONTHLY";
            Intent intent = new Intent(sbpActivity, MonthlyActivity.class);
            if(null != sbpActivity.sipDetails){
                // Only a saved MONTHLY plan passes its own day; a weekly plan or no plan starts
                // the picker at 1.
                if(sbpActivity.sipDetails.getData().getPeriod().equals("MONTHLY")){
                    intent.putExtra("DAY", sbpActivity.sipDetails.getData().getDay());
                }else{
                    intent.putExtra("DAY", 1);
                }

            }else{
                intent.putExtra("DAY", 1);
            }
            sbpActivity.prefs44.putString("goingToOtherActivity", "1");
            intent.putExtra("show_passcode", "false");
            sbpActivity.dailyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24,0,0,0);
            sbpActivity.weeklyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24,0,0,0);
            sbpActivity.monthlyOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24,0,0,0);
            activityLauncher.launch(intent);
        }
    }

    /**
     * Inflates the history menu, whose action_history item is handled in onOptionsItemSelected.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history, menu);
        return true;
    }

    /**
     * Home finishes with do_nothing under 102. History opens WalletTransactionHistory for this
     * fiat and coin with path SBP through activityLauncher. Every item is still passed on to the
     * base implementation afterwards.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent data = ExtrasBuilder.build(prefs44,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "do_nothing"
            );
            setResult(102, data);
            this.finish();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            prefs44.putString(
                    "goingToOtherActivity",
                    "1"
            );
            Intent intent = new Intent(this, WalletTransactionHistory.class);
            intent.putExtra("fiat", this.fiat);
            intent.putExtra("coin", this.coin);
            intent.putExtra("path", "SBP");
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes the registration made in onResume. The two calls must stay paired, or the receiver
     * would be registered twice or left behind after the screen leaves the foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .unregisterReceiver(maintenanceReceiver);
    }

    /**
     * Runs checkSecretPin, then starts each fetch whose loaded flag is still false, each with its
     * own SbpActivityCallback mode: 3 for SIP details and 1 for SBP details. The loader is shown
     * only for the SIP fetch.
     */
    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        if(!investmentLoaded){
            loaderIcon.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder("Bearer ");
            this.apiService.getSipDetails(
                    UiUtils.INSTANCE.appendStoredValue(this.prefs44, "authorized_oauth_token", builder),
                    this.coin
            ).enqueue(new SbpActivityCallback(SBPActivity.this, 3));
        }
        if(!detailsLoaded){
            StringBuilder builder = new StringBuilder("Bearer ");
            this.apiService.getSbpDetails(
                    UiUtils.INSTANCE.appendStoredValue(this.prefs44, "authorized_oauth_token", builder),
                    this.coin
            ).enqueue(new SbpActivityCallback(SBPActivity.this, 1));
        }
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }

    /**
     * Fetches the average purchase price for this coin and fiat, and sends the reply to
     * SbpActivityCallback with mode 2. It is static and takes the activity as an argument, so any
     * holder of an instance can trigger it.
     */
    public static void loadInvestment(SBPActivity sbpActivity) {
        StringBuilder builder = new StringBuilder("Bearer ");
        sbpActivity.apiService.getSbpAveragePrice(
                UiUtils.INSTANCE.appendStoredValue(sbpActivity.prefs44, "authorized_oauth_token", builder),
                sbpActivity.coin,sbpActivity.fiat
        ).enqueue(new SbpActivityCallback(sbpActivity, 2));
    }

    /**
     * Adds date_time and the upper-cased coin to the caller's map, which is changed in place, then
     * sends the event through trackEventWithMode. Any existing date_time or coin entry in the map
     * is overwritten.
     */
    public static void trackEvent4(SBPActivity sbpActivity, String eventName, HashMap params) {
        params.put("date_time", currentTimestamp());
        params.put("coin",sbpActivity.coin.toUpperCase());
        sbpActivity.trackEventWithMode(eventName, params);
    }
}
