/*
 * Runs the loan application screen. The user picks a loan coin and a collateral coin, and the pair
 * is matched against the lending market list to choose a LendingModel whose limits and rates fill
 * the form. onCreate binds views, builds two bottom sheets and a rate popup, and loads wallet
 * coins from stored JSON. onResume starts network requests handled by ApplyLoanDataCallback and
 * registers two local receivers that onPause removes. Results from other screens arrive in
 * onBusEvent. The home button and finishDoNothing leave with result 101 and a "message" extra, and
 * onBusEvent passes logout, navigate and quit messages up the same way.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.fragment.app.ScreenBackPressCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;
import com.norvotor.unocoinwallet.responses.lending.LoanDetail;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;

import app.adapters.LoanAdapter;
import app.adapters.SelectableListAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import api.ApiClient;
import api.WalletApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.DecimalInputFilter;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

public class ApplyLoan extends BaseActivity {
    /**
     * Checked in onDialogAction: a value of 200 there hides the panel, resets the form and may
     * show the rate-us dialog, after which it is put back to DEFAULT_CODE.
     */
    public int returnCode = DEFAULT_CODE;
    public SlidingUpPanelLayout slidingPanel;
    public PreferenceStore session;
    public Button transactionsButton,applyLoanButton,popup_dismiss;
    public EditText loanAmountInput,emiCountInput,repayDayInput;
    public LinearLayout formLayout,termsLayout;
    public TextView sourceCoinDropText,destCoinDropText,sourceCoinCode,destCoinCode,minDepositText,chargesText,faqText,agreeText,
            loanAmountText,loanCoinText,collateralAmountText,collateralCoinText,
            switchLoanCoinText,ltvRatioView,loanRateValue,loanRateCoin,collateralBalanceText,yesButton2,liquidationRatioText,ltvDescText;
    public ImageView loanCoinImage,collateralCoinImage,lendLoanImage,termsCheckImage,liquidationCheckImage;
    public RelativeLayout emiLayout;
    public String fiat,loanCoin,collateralCoin;
    public TextInputLayout loanAmountLayout;
    public SelectableListAdapter adapter,coinAdapter;
    /**
     * The market entries that onCoinSelected searches for a matching loan coin and collateral base
     * coin.
     */
    public final ArrayList<LendingModel> lendingList = new ArrayList<>();
    public GifImageView loaderView;
    public final ArrayList<String> loanCoins = new ArrayList<>();
    public final ArrayList<String> reserveList = new ArrayList<>();
    public final ArrayList<CoinModel> coinList = new ArrayList<>();
    public final ArrayList<WalletCoinModel> walletCoinList = new ArrayList<>();
    /**
     * Stays null until onCoinSelected matches a pair; the history menu item and
     * fetchCoinLoanDetails both depend on it being set.
     */
    public LendingModel selectedLending;
    public WalletApi walletApi;
    public BottomSheetDialog sheet,coinSheet;
    public boolean dataLoaded = false;
    public LabeledSwitch emiSwitch,coinSwitch;
    /**
     * selectingLoanCoin tells onCoinSelected which side a picked coin fills: true sets the loan
     * coin, false the collateral coin. termsAccepted is cleared by resetLoanForm together with the
     * checkbox image.
     */
    public boolean selectingLoanCoin = false,termsAccepted = false;
    /**
     * region starts as "IN", but onCreate replaces it with the "region" intent extra, which is
     * null when the caller sent none. repaymentType starts as "EMI" and decides whether the popup
     * shows the late fee or the processing fee. repayDay and emiAmount hold the zero-padded values
     * returned through onBusEvent.
     */
    public String region = "IN",repaymentType = "EMI",tempText="",repayDay="",emiAmount="";
    public final ArrayList optionList = new ArrayList<>();
    public static final int DEFAULT_CODE = 0;
    public Boolean liquidationChecked = false;
    public PopupWindow popUp;
    public View popUpView;
    public TextView interestLabel,interestRateView,feeLabel,feeRateView;
    public boolean pendingFlag = false;
    public GifImageView dialogLoaderView;
    public RecyclerView activeLoansRecycler;
    public TextView activeLoansTitle;
    public LoanAdapter activeLoansAdapter;
    /**
     * Decimal places for the loan and collateral coin. onCoinSelected overwrites each with the
     * chosen coin's scale, and the history menu item passes both to MyLoans as "scale" and
     * "baseScale".
     */
    public int loanScale = 6,collateralScale = 8;
    public final ArrayList<LoanData> activeLoanList = new ArrayList<>();

    /**
     * Both receivers are registered in onResume and removed in onPause, so they get "SECRET_PIN"
     * and "maintenance" broadcasts only while the screen is in the foreground. The second
     * constructor argument selects the ApplyLoanReceiver mode.
     */
    public final ApplyLoanReceiver secretPinReceiver = new ApplyLoanReceiver(this, 1);

    public final ApplyLoanReceiver maintenanceReceiver = new ApplyLoanReceiver(this, 0);

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Apply loan");
        // The lending market is requested only while dataLoaded is false. The loader is shown
        // first, and the reply goes to ApplyLoanDataCallback mode 1.
        if (!dataLoaded) {
            loaderView.setVisibility(View.VISIBLE);
            walletApi
                    .getLendingMarket()
                    .enqueue(new ApplyLoanDataCallback(this,1));

        }
        // This request runs on every resume. It is built with the stored OAuth token behind a
        // "Bearer " prefix, and its reply goes to ApplyLoanDataCallback mode 0.
        UiUtils.INSTANCE.requestWithStoredValue(session, "authorized_oauth_token", new StringBuilder("Bearer "), walletApi)
                .enqueue(new ApplyLoanDataCallback(this,0));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(secretPinReceiver, new IntentFilter("SECRET_PIN"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(maintenanceReceiver, new IntentFilter("maintenance"));
    }

    /**
     * Handles an ActivityResult by its result code and the "message" extra. Only codes 98, 99,
     * 102, 103, 999 and 2099 are handled; any other code and any message not listed below are
     * ignored.
     */
    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        switch (messageEvent.getResultCode()){
            case 98:
            case 99:
            case 102:
            case 103:
            case 999:
            case 2099:
                String intentMessage = InputUtils.getString(messageEvent.getData(),"message");
                switch (intentMessage) {
                    // logout, navigate_to_wallet and quit are passed to this screen's caller as
                    // result 101 with the same message and goingToOtherActivity set to "1", and
                    // then the screen finishes.
                    case "logout":
                        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1","message", "logout"));
                        finish();
                        break;
                    case "navigate_to_wallet":
                        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1","message", "navigate_to_wallet"));
                        finish();
                        break;
                    case "quit":
                        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1","message", "quit"));
                        finish();
                        break;
                    case "success":
                        // Code 99 returns a repayment day in the "DAY" extra, and a single digit
                        // is padded first. For example, "1" becomes "01" and matches the first
                        // case, giving "01st of every month". "12" falls to the default and gives
                        // "12th of every month", and "22" gives "22nd of every month".
                        if (messageEvent.getResultCode() == 99) {
                            repayDay = messageEvent.getData().getStringExtra("DAY");
                            repayDay = repayDay.length() == 1 ? "0" + repayDay : repayDay;
                            String repayText;
                            switch (repayDay) {
                                case "01":
                                case "21":
                                case "31":
                                    repayText = repayDay + "st of every month";
                                    break;
                                case "02":
                                case "22":
                                    repayText = repayDay + "nd of every month";
                                    break;
                                case "03":
                                case "23":
                                    repayText = repayDay + "rd of every month";
                                    break;
                                default:
                                    repayText = repayDay + "th of every month";
                                    break;
                            }
                            repayDayInput.setText(Html.fromHtml(repayText));
                        } else if (messageEvent.getResultCode() == 98) {
                            // Code 98 returns the EMI count in the "EMI" extra, padded the same
                            // way, so "6" is shown as "06".
                            emiAmount = messageEvent.getData().getStringExtra("EMI");
                            emiAmount = emiAmount.length() == 1 ? "0" + emiAmount : emiAmount;
                            emiCountInput.setText(Html.fromHtml(emiAmount));
                        } else if (messageEvent.getResultCode() == 103){
                            // Code 103 reloads the loan history for the current pair, which needs
                            // selectedLending to be set.
                            fetchCoinLoanDetails();
                        }
                        else if (messageEvent.getResultCode() == 102){
                            // Code 102 only stores the flag that another activity is being opened.
                            session.putString("goingToOtherActivity", "1");
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Shows the loader and requests the lending history for the selected pair with the stored
     * token, passing the base coin first and the loan coin second. The reply goes to
     * ApplyLoanDataCallback mode 2. selectedLending must be non-null here; onCoinSelected calls
     * this right after setting it.
     */
    public final void fetchCoinLoanDetails() {
        loaderView.setVisibility(View.VISIBLE);
        walletApi
                .getLendingHistory(UiUtils.INSTANCE.appendStoredValue(session, "authorized_oauth_token", new StringBuilder("Bearer ")), selectedLending.getBaseCoin(),selectedLending.getCoin())
                .enqueue(new ApplyLoanDataCallback(this,2));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home sends result 101 with "do_nothing" and finishes. Both handled items still fall
        // through to the superclass call at the end unless the history item returns early.
        if (item.getItemId() == android.R.id.home) {
            setResult(101,
                    ExtrasBuilder.build(session, "goingToOtherActivity", "1","message", "do_nothing")
            );
            finish();
        } else if (item.getItemId() == R.id.action_history) {
            vibrate();
            // With no matched pair there is nothing to show, so the history item does nothing and
            // reports the event as not handled.
            if (selectedLending == null) {
                return false;
            }
            // The flag is stored before MyLoans is launched. That screen receives the fiat
            // currency, the matched LendingModel and both scales.
            session.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(this, MyLoans.class);
            intent.putExtra("fiat", fiat);
            intent.putExtra("coin_model", selectedLending);
            intent.putExtra("scale" , loanScale);
            intent.putExtra("baseScale" , collateralScale);
            activityLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_loan);
        session = getPrefs();


        // Both extras come from the caller. fiat feeds the active-loans adapter and the min/max
        // formatting, and region replaces the "IN" default.
        fiat = getIntent().getStringExtra("fiat");
        region = getIntent().getStringExtra("region");

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.btnApplyLoan));
        walletApi = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");

        slidingPanel = findViewById(R.id.parentLayoutForApplyLoan);
        loaderView = findViewById(R.id.loaderIcon);

        termsLayout = findViewById(R.id.layoutTermsConditions);
        agreeText = findViewById(R.id.textIAgree);
        termsCheckImage = findViewById(R.id.termsCheckBox);
        transactionsButton = findViewById(R.id.transactionsBtn);

        sourceCoinDropText = findViewById(R.id.src_coin_drop_text);
        destCoinDropText= findViewById(R.id.dest_coin_drop_text);
        sourceCoinCode = findViewById(R.id.src_coin_code);
        destCoinCode = findViewById(R.id.dest_coin_code);

        loanCoinImage = findViewById(R.id.selectedCoinToGetLoan);
        collateralCoinImage = findViewById(R.id.collateralCryptoCoin);


        minDepositText = findViewById(R.id.textMinDeposit);
        lendLoanImage = findViewById(R.id.lend_loan_img);

        emiLayout = findViewById(R.id.lend_emi_lyt);

        loanAmountLayout = findViewById(R.id.lend_loan_amt_lyt);
        loanAmountInput = findViewById(R.id.lend_loan_amt_text);

        emiCountInput = findViewById(R.id.lend_emi_no_text);
        repayDayInput = findViewById(R.id.lend_repay_text);

        emiSwitch = findViewById(R.id.toggleSwitch);
        chargesText = findViewById(R.id.lend_charges_text);

        applyLoanButton= findViewById(R.id.applyLoanBtn);

        faqText = findViewById(R.id.lend_faq_text);

        formLayout = findViewById(R.id.formParentLyt);

        String termsConditions = getResources().getQuantityString(R.plurals.terms_conditions,1,"<font color='#3DBFB8'><u>" + getResources().getString(R.string.lblTnC) + "</u></font>");
        agreeText.setText(Html.fromHtml(termsConditions));

        // A stored time zone of "0" is treated as unset and replaced by "Asia/Kolkata" before it
        // reaches the adapter.
        String tzAbbrev = session.getString("time_zone").equals("0") ? "Asia/Kolkata" : session.getString("time_zone");
        activeLoansTitle = findViewById(R.id.lend_active_title);
        activeLoansRecycler = findViewById(R.id.lend_active_recycler);
        // The adapter receives loanScale and collateralScale as they stand at this point, 6 and 8,
        // because no coin has been picked yet. The active-loans title and list both start hidden.
        activeLoansAdapter = new LoanAdapter(activeLoanList, ApplyLoan.this,tzAbbrev , fiat,loanScale,collateralScale,1);
        final LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        activeLoansRecycler.setLayoutManager(llm);
        activeLoansRecycler.setItemAnimator(new DefaultItemAnimator());
        activeLoansRecycler.setAdapter(activeLoansAdapter);
        activeLoansRecycler.setLayoutManager(llm);
        activeLoansTitle.setVisibility(View.GONE);
        activeLoansRecycler.setVisibility(View.GONE);
        activeLoansRecycler.setNestedScrollingEnabled(false);

//       lending coin options list
        sheet = new BottomSheetDialog(this);
        sheet.getBehavior().setMaxWidth(-1);
        final View sheetView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView recycler = sheetView.findViewById(R.id.generic_recycler);

        // The options sheet lists optionList through SelectableListAdapter in "apply_loan" mode,
        // under the lblOptions title.
        adapter = new SelectableListAdapter(optionList, this, "apply_loan","");
        getApplicationContext();
        InputUtils.setupRecycler(recycler, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), false);
        recycler.setAdapter(adapter);

        TextView sheet_title = sheetView.findViewById(R.id.titleOfDropDown);
        sheet_title.setText(getResources().getString(R.string.lblOptions));
        TextView bottom_cancel = sheetView.findViewById(R.id.bottom_cancel);
        bottom_cancel.setOnClickListener(new ApplyLoanClickListener(ApplyLoan.this, 4));
        sheet.setContentView(sheetView);
        // Because the sheet is not cancelable, back presses and taps outside do not dismiss it.
        // Its cancel text is wired to ApplyLoanClickListener mode 4.
        sheet.setCancelable(false);

        //coin options
        coinSheet = new BottomSheetDialog(this);
        final View coinsheetView = getLayoutInflater().inflate(R.layout.coin_bottom_sheet, null);
        final RecyclerView coinRecycler = coinsheetView.findViewById(R.id.coin_recycler);

        // The coin sheet lists coinList through SelectableListAdapter mode "6". Like the options
        // sheet, it ignores back presses and outside taps, and its cancel text uses listener mode
        // 6.
        coinAdapter = new SelectableListAdapter(coinList, this, "6");
        getApplicationContext();
        InputUtils.setupRecycler(coinRecycler, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false), false);
        coinRecycler.setAdapter(coinAdapter);

        TextView coin_bottom_cancel = coinsheetView.findViewById(R.id.coin_bottom_cancel);
        coin_bottom_cancel.setOnClickListener(new ApplyLoanClickListener(ApplyLoan.this, 6));
        coinSheet.setCancelable(false);
        coinSheet.setContentView(coinsheetView);

        loanAmountText = findViewById(R.id.textLoanAmount);
        loanCoinText= findViewById(R.id.textLoanCoin);
        collateralAmountText = findViewById(R.id.textCollateralAmount);
        collateralCoinText = findViewById(R.id.textCollateralCoin);
        switchLoanCoinText = findViewById(R.id.switchLoanCoin);
        ltvRatioView = findViewById(R.id.ltvRatioText);

        loanRateValue = findViewById(R.id.textLoanRateValue);
        loanRateCoin = findViewById(R.id.textLoanRateCoin);

        collateralBalanceText = findViewById(R.id.collateralWalletBalance);
        coinSwitch = findViewById(R.id.toggleSwitchForCoin);

        dialogLoaderView  = findViewById(R.id.loaderIconInDialog);

        liquidationCheckImage = findViewById(R.id.checkOnLiquidationRatio);
        liquidationRatioText = findViewById(R.id.valueOfLiquidationRatio);

        ltvDescText = findViewById(R.id.ltvDesc);
        ltvDescText.setVisibility(View.GONE);

        // Toggle and click listeners receive this activity and a mode number; the number selects
        // the action inside the listener class.
        coinSwitch.setOnToggledListener(new ApplyLoanToggleListener(this, 0));

        ltvRatioView.setOnClickListener(new ApplyLoanClickListener(this, 7));
        liquidationRatioText.setOnClickListener(new ApplyLoanClickListener(this,  8));

        TextView no = findViewById(R.id.btnNo);
        yesButton2 = findViewById(R.id.btnYes);

        liquidationCheckImage.setOnClickListener(new ApplyLoanClickListener(this, 9));
        no.setOnClickListener(new ApplyLoanClickListener(this,11));
        yesButton2.setOnClickListener(new ApplyLoanClickListener(this, 12));

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        popUpView = inflater.inflate(R.layout.lending_popup, null); // inflating the popup layout
        popup_dismiss = popUpView.findViewById(R.id.dismiss); // the dismiss button in the popup layout
        // These four popup views are filled by onCoinSelected with the interest rate and with
        // either the late fee or the processing fee.
        interestLabel = popUpView.findViewById(R.id.interestLbl);
        feeLabel = popUpView.findViewById(R.id.feeLbl);
        interestRateView = popUpView.findViewById(R.id.interestRate);
        feeRateView = popUpView.findViewById(R.id.feeRate);

        // With dragging turned off, the sliding panel moves only when code sets its state, as
        // onDialogAction does when it hides it.
        slidingPanel.setTouchEnabled(false);

            final Gson gson = new Gson();
        try {
            JSONArray coinArray ;
            // "coin_from_api" holds a JSON array. Gson parses each element into CoinFromAPI, whose
            // fields are copied into a new WalletCoinModel. Any exception ends the loop and is
            // swallowed, which leaves walletCoinList with only the coins read before it, possibly
            // none.
            coinArray = new JSONArray(session.getString("coin_from_api"));
            for (int i=0; i<coinArray.length();i++) {
                String coins_info = coinArray.get(i).toString();
                CoinFromAPI coinFromAPI = gson.fromJson(coins_info, CoinFromAPI.class);
                WalletCoinModel coinModel = new WalletCoinModel();

                coinModel.setCoin(coinFromAPI.getCoin());
                coinModel.setCoinName(coinFromAPI.getCurrencyName());
                coinModel.setCoinImgUrl(coinFromAPI.getIcon());
                coinModel.setScale(coinFromAPI.getScale());
                coinModel.setHash_url(coinFromAPI.getHashUrl());

                walletCoinList.add(coinModel);
            }
        } catch (Exception exception) {
        }


        //OnClickListeners
        termsLayout.setOnClickListener(new ApplyLoanClickListener(this, 0));
        // Each view gets its own ApplyLoanClickListener mode, so changing a number here changes
        // which action that view triggers.
        termsCheckImage.setOnClickListener(new ApplyLoanClickListener(this, 15));
        sourceCoinDropText.setOnClickListener(new ApplyLoanClickListener(this, 16));
        destCoinDropText.setOnClickListener(new ApplyLoanClickListener(this, 17));
        emiSwitch.setOnToggledListener(new ApplyLoanToggleListener(this, 1));
        emiCountInput.setOnClickListener(new ApplyLoanClickListener(this, 18));
        repayDayInput.setOnClickListener(new ApplyLoanClickListener(this, 19));
        chargesText.setOnClickListener(new ApplyLoanClickListener(this, 1));
        formLayout.setOnClickListener(new ApplyLoanClickListener(this, 2));
        transactionsButton.setOnClickListener(new ApplyLoanClickListener(this, 3));

        applyLoanButton.setOnClickListener(new ApplyLoanClickListener(this, 10));
        faqText.setOnClickListener(new ApplyLoanClickListener(this, 13));
        agreeText.setOnClickListener(new ApplyLoanClickListener(this, 14));

        // Back presses go to ScreenBackPressCallback mode 12, which is registered with this
        // activity as its lifecycle owner.
        ScreenBackPressCallback dispatcher = new ScreenBackPressCallback(this,12);
        getOnBackPressedDispatcher().addCallback(ApplyLoan.this, dispatcher);
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // The code is consumed and reset here, so a later dialog action does not repeat the hide,
        // the form reset and the rate prompt.
        if (returnCode == 200) {
            returnCode = DEFAULT_CODE;
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            resetLoanForm();
            // how often the rate-us dialog may be shown
            int flag =-1;
            // "0" always shows the dialog. "1" and "2" pass 15 or 30 with rate_us_date to FormatUtils.daysHavePassed
            // and show it only when that returns true. Any other value leaves flag at -1 and shows
            // nothing.
            switch (session.getString("show_rate_dialog")) {
                case "0":
                    flag = 0;
                    break;
                case "1":
                    flag = 1;
                    break;
                case "2":
                    flag = 2;
                    break;
            }
            switch (flag) {
                case 0:
                    showRateUsDialog(this);
                    break;
                case 1: //15
                    if (FormatUtils.daysHavePassed(15, session.getString("rate_us_date")))
                    {
                        showRateUsDialog(this);
                    }
                    break;
                case 2://30
                    if (FormatUtils.daysHavePassed(30, session.getString("rate_us_date")))
                    {
                        showRateUsDialog(this);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the form to its starting state: EMI repayment with the EMI fields visible, an empty
     * amount, count and day, and terms not accepted. The chosen coins, scales and selectedLending
     * are kept, which is why onCoinSelected can call this right after matching a pair.
     */
    public final void resetLoanForm() {
        emiSwitch.setOn(false);
        repaymentType = "EMI";
        repayDay = emiAmount= "";
        emiLayout.setVisibility(View.VISIBLE);
        loanAmountInput.setText("");
        emiCountInput.setText("");
        repayDayInput.setText("");
        termsAccepted = false;
        termsCheckImage.setImageResource(R.drawable.ic_baseline_check_box_blank);
    }

    /**
     * Stores the picked coin on the side chosen by selectingLoanCoin, then looks for the
     * lendingList entry whose coin equals loanCoin and whose base coin equals collateralCoin. For
     * example, with loan coin A already chosen and collateral B just picked, an entry with coin A
     * and base coin B becomes selectedLending. Its limits and rates then fill the form and popup,
     * the form is reset and its history is fetched. If only one side has been picked, equals
     * against the null field fails and nothing is selected.
     */
    public final void onCoinSelected(CoinModel coin) {
        if(selectingLoanCoin) {
            loanCoin = coin.getCoin();
            loanScale = coin.getScale();
            sourceCoinDropText.setText(coin.getCurrency_name());
            sourceCoinCode.setText(coin.getCoin());
            Resources resources = getResources();
            String helpText = resources.getQuantityString(R.plurals.hintEnterLoanAmount,1,loanCoin);
            loanAmountLayout.setHint(Html.fromHtml(helpText));
            String customQuantityString = resources.getQuantityString(R.plurals.staticWaringInrLoan,1,loanCoin,loanCoin);
            ltvDescText.setText(Html.fromHtml(customQuantityString));
            // The filter is rebuilt on each loan coin pick, so the amount field's decimal limit
            // follows the new loanScale.
            loanAmountInput.setFilters(new InputFilter[]{new DecimalInputFilter(10,loanScale)});
            try {
                // The icon URL is FormatUtils.coinIconBaseUrl plus the lowercase coin code and ".png". Load failures
                // are ignored so a missing image does not block the selection.
                Glide.with(this).load(FormatUtils.coinIconBaseUrl(this) + coin.getCoin().toLowerCase() + ".png").into(loanCoinImage);
            } catch (Exception ignored) {
            }
        }else {
            collateralCoin = coin.getCoin();
            collateralScale = coin.getScale();
            destCoinDropText.setText(coin.getCurrency_name());
            destCoinCode.setText(coin.getCoin());
            try {
                Glide.with(this).load(FormatUtils.coinIconBaseUrl(this) + coin.getCoin().toLowerCase() + ".png").into(collateralCoinImage);
            } catch (Exception ignored) {
            }
        }
        // The loop does not stop at the first match. With duplicate pairs, each match resets the
        // form and fetches history, and the last match stays selected.
        for (int i = 0; i < lendingList.size(); i++) {
            if(lendingList.get(i).getCoin().equals(loanCoin) && lendingList.get(i).getBaseCoin().equals(collateralCoin)){

                selectedLending = lendingList.get(i);
                try {
                    Glide.with(this).load(FormatUtils.coinIconBaseUrl(this) + selectedLending.getCoin().toLowerCase() + ".png").into(lendLoanImage);
                }
                catch(Exception ignored){

                }

                // Min and max loan are parsed with Double.parseDouble, so non-numeric values
                // throw. Both are formatted with loanScale and shown with the loan coin code.
                minDepositText.setText(Html.fromHtml(getResources().getString(R.string.lblMinimum) + " " + FormatUtils.formatAmount(loanScale,Double.parseDouble(selectedLending.getMinLoan()),selectedLending.getCoin(),fiat) + " " + selectedLending.getCoin() + " | " + getResources().getString(R.string.lblMaximum) + " " + FormatUtils.formatAmount(loanScale,Double.parseDouble(selectedLending.getMaxLoan()),selectedLending.getCoin(),fiat) + " " + selectedLending.getCoin()));

                // Both branches read the first LoanDetail, so getLoanDetails must not be empty.
                // EMI repayment shows the late fee rate, and any other repayment type shows the
                // processing fee.
                if (repaymentType.equals("EMI")) {
                    interestLabel.setText(Html.fromHtml(getResources().getString(R.string.staticInterestRateLbl)));
                    feeLabel.setText(Html.fromHtml(getResources().getString(R.string.staticLateFeeLbl)));
                    interestRateView.setText(Html.fromHtml(selectedLending.getLoanDetails().get(0).getInterestRate() + "%"));
                    feeRateView.setText(Html.fromHtml(selectedLending.getLoanDetails().get(0).getLateFeeRate() + "%"));
                } else {
                    interestLabel.setText(Html.fromHtml(getResources().getString(R.string.staticInterestRateLbl)));
                    feeLabel.setText(Html.fromHtml(getResources().getString(R.string.staticProcessingFee)));
                    interestRateView.setText(Html.fromHtml(selectedLending.getLoanDetails().get(0).getInterestRate() + "%"));
                    feeRateView.setText(Html.fromHtml(selectedLending.getLoanDetails().get(0).getProcessingFee() + "%"));
                }
                resetLoanForm();
                fetchCoinLoanDetails();
            }
        }
    }

    /**
     * Adds date_time and the upper-cased loan and collateral coins to the caller's map, changing
     * it in place, then logs the event through trackEventWithMode. Both coins must already be set,
     * or toUpperCase throws.
     */
    public static void putLoanParams(ApplyLoan applyLoan,String event_name, HashMap eventParams) {
        HashMap eventParams3 = eventParams;
        eventParams3.put("date_time", currentTimestamp());
        eventParams3.put("loan_coin",applyLoan.loanCoin.toUpperCase());
        eventParams3.put("collateral_coin",applyLoan.collateralCoin.toUpperCase());
        applyLoan.trackEventWithMode(event_name,eventParams3);
    }

    /**
     * Sends the same result as the home button, 101 with "do_nothing" and goingToOtherActivity
     * "1", then finishes the activity.
     */
    public static void finishDoNothing(ApplyLoan applyLoan) {
        applyLoan.setResult(101,
                ExtrasBuilder.build(applyLoan.session, "goingToOtherActivity", "1","message", "do_nothing")
        );
        applyLoan.finish();
    }
}
