/*
 * Lets the user set up a split advanced order on the pair chosen in the host AdvanceActivity and
 * submit it. The order takes a lowest and highest rate in the base coin, a quantity in the coin,
 * and an interval. onViewCreated reads the coin, base coin, fiat and decimal scales from the
 * activity, binds the views and restricts input by those scales. It hands clicks, text changes and
 * the buy/sell toggle to helper listener classes keyed by small integer codes. onResume pulls the
 * current settings and wallet from the activity and registers three local broadcast receivers,
 * which onPause unregisters. placeSplitOrder builds the request map from the fields and orderType
 * and sends it with the stored bearer token. showSplitConfirmDialog lists the returned orders with
 * proceed and cancel buttons.
 */
package com.norvotor.unocoinwallet.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.AdvanceActivity;
import com.norvotor.unocoinwallet.DialogKeyListener;
import com.norvotor.unocoinwallet.LabelAxisFormatter;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.exchange.AOTSettings;
import com.norvotor.unocoinwallet.responses.exchange.OrderInfo;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import app.adapters.HistoryAdapter;
import app.ui.DecimalDigitsKeyListener;
import app.ui.DecimalInputFilter;
import api.WalletApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Must be hosted by AdvanceActivity, because nearly every method casts getActivity() or
 * requireActivity() to it.
 */
public class SplitOrderFragment extends Fragment {

    /**
     * Order side. "buy" sends BID and any other value sends ASK; it also picks which coin and
     * scale the balance line uses.
     */
    public String orderType = "buy";

    public TextInputLayout lowestLayout, highLayout, amountLayout, intervalLayout;

    public EditText lowestEditText;

    public EditText highEditText;

    public EditText amountEditText;

    public EditText intervalEditText;

    public LabeledSwitch toggleSwitch;

    /**
     * pairSymbol, pairName and pairLabel are copied from the activity's extraFieldX, extraFieldY
     * and extraFieldZ on each resume.
     */
    public String pairSymbol;

    public String pairName;

    public TextView chargesView;

    public String pairLabel;

    /**
     * Interval limits from the activity, refreshed on resume; while null, updateMinMaxLabel leaves
     * the label untouched.
     */
    public AOTSettings aotSettings;

    public String coin;

    public String baseCoin;

    public TextView minDepositView;

    public String quoteCurrency;

    public WalletApi apiService;

    /**
     * Wallet snapshot taken from the activity on resume; while null, a zero balance is shown.
     */
    public WalletV2Response walletResponse;

    public TextView availableBalanceView;

    public TextView balanceCoinView;

    public Button dismissButton;

    public LinearLayout parentLayout;

    public PopupWindow infoPopup;

    public TextView makerFeeView;

    public TextView taxValueView;

    public TextView takerFeeView;

    public View popupView;

    public Boolean popupHidden = false;

    /**
     * Tells onPause whether infoPopup is open and must be dismissed.
     */
    public Boolean popupShowing = false;

    /**
     * Decimal places for base-coin amounts (rates, buy-side balance); pairScale covers coin
     * amounts (quantity, sell-side balance).
     */
    public int baseScale;

    public int pairScale;

    public TextView buyLabel, sellLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_split, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The coin, base coin, fiat and scales must be set here before the hints, filters and
        // balance label below use them.
        if (getActivity() != null) {
            apiService = ((AdvanceActivity) getActivity()).apiService;
            coin = ((AdvanceActivity) getActivity()).exchangeCoin.getCoin();
            baseCoin = ((AdvanceActivity) getActivity()).exchangeCoin.getBase_coin();
            quoteCurrency = ((AdvanceActivity) getActivity()).fiat;
            ((AdvanceActivity) getActivity()).exchangeCoin.getRate();
            baseScale = ((AdvanceActivity) getActivity()).exchangeCoin.getBase_scale();
            pairScale = ((AdvanceActivity) getActivity()).exchangeCoin.getPair_scale();
        }

        parentLayout = view.findViewById(R.id.parentLytForSplit);

        lowestLayout = view.findViewById(R.id.aot_split_lowest_lyt);
        highLayout = view.findViewById(R.id.aot_split_high_lyt);
        amountLayout = view.findViewById(R.id.aot_split_amt_lyt);
        intervalLayout = view.findViewById(R.id.aot_split_interval_lyt);
        lowestEditText = view.findViewById(R.id.aot_split_lowest_et);
        highEditText = view.findViewById(R.id.aot_split_high_et);
        amountEditText = view.findViewById(R.id.aot_split_amt_et);
        intervalEditText = view.findViewById(R.id.aot_split_interval_et);
        toggleSwitch = view.findViewById(R.id.toggleSwitch);
        chargesView = view.findViewById(R.id.aot_split_charges);
        minDepositView = view.findViewById(R.id.textMinDeposit);
        availableBalanceView = view.findViewById(R.id.textAvailableBalanceCoin);
        balanceCoinView = view.findViewById(R.id.textBalanceCoin);
        // Starts on the base coin, matching the default buy side.
        balanceCoinView.setText(baseCoin);
        buyLabel = view.findViewById(R.id.lblBuy);
        sellLabel = view.findViewById(R.id.lblSell);
        // For the "ml" language, the buy and sell labels take the _3ssp dimension as their text
        // size.
        if (((AdvanceActivity) requireActivity()).prefs4.getString("language_selected").equals("ml")){
            buyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getDimension(R.dimen._3ssp));
            sellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getDimension(R.dimen._3ssp));
        }
        Button submitButton = view.findViewById(R.id.btnSubmit);
        ImageView walletIcon = view.findViewById(R.id.wallet_icon);
        // Clicks on the wallet icon, background, charges, interval and submit all go to
        // AdvanceClickListener with this fragment, using codes 0 to 4 in that order.
        walletIcon.setOnClickListener(new AdvanceClickListener(this, 0));
        parentLayout.setOnClickListener(new AdvanceClickListener(this, 1));
        chargesView.setOnClickListener(new AdvanceClickListener(this, 2));

        // Rate hints name the base coin in brackets; the quantity hint names the coin.
        lowestLayout.setHint(Html.fromHtml(getResources().getString(R.string.hintLRI) + " [" + baseCoin + "]"));
        highLayout.setHint(Html.fromHtml(getResources().getString(R.string.hintHRI) + " [" + baseCoin + "]"));
        amountLayout.setHint(Html.fromHtml(getResources().getString(R.string.hintQuantity) + " [" + coin + "]"));

        //For setting up decimal filters according to coins
        if (baseCoin.equals(quoteCurrency)) {
            // When the base coin is the fiat, the rate fields use DecimalDigitsKeyListener with
            // baseScale and a second argument of 0 for INR or 1 otherwise. Other base coins use
            // DecimalInputFilter(10, baseScale). setFilters replaces any filters from the layout.
            if (quoteCurrency.equals("INR")) {
                lowestEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(baseScale)),0)});
                // Typed characters are limited to those in the amountNumbers string resource.
                lowestEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
                highEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(baseScale)),0)});


            } else {
                lowestEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(baseScale)),1)});
                lowestEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
                highEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(baseScale)),1)});

            }
        } else {
            lowestEditText.setFilters(new InputFilter[]{new DecimalInputFilter(10, baseScale)});
            lowestEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
            highEditText.setFilters(new InputFilter[]{new DecimalInputFilter(10, baseScale)});

        }

        // The highest-rate key listener is set once here for all three branches, while the lowest
        // field sets its own inside each branch.
        highEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
        // Quantity is limited by the coin's pairScale, not baseScale.
        amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(10, pairScale)});
        amountEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));

        // Buy/sell toggling is handled by LabelAxisFormatter with code 13 and this fragment.
        toggleSwitch.setOnToggledListener(new LabelAxisFormatter(this, 13));
        /* Info Popup code */
        try {
            // Inflates the information popup's content and keeps its fee and tax views; any
            // exception is ignored, leaving those fields null.
            if (getActivity() != null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    popupView = inflater.inflate(R.layout.popup_information_aot, null);
                    dismissButton = popupView.findViewById(R.id.dismiss);
                    LinearLayout tdsLytView = popupView.findViewById(R.id.taxLyt);
                    takerFeeView = popupView.findViewById(R.id.takerFee);
                    makerFeeView = popupView.findViewById(R.id.makerFee);
                    taxValueView = popupView.findViewById(R.id.taxValue);
                }
            }
            /* End - Info Popup code */
        } catch (Exception e) {
        }

        intervalEditText.setOnClickListener(new AdvanceClickListener(this, 3));
        submitButton.setOnClickListener(new AdvanceClickListener(this, 4));
        // Each field gets its own DecimalInputWatcher, with codes 0, 1 and 2.
        lowestEditText.addTextChangedListener(lowestWatcher);
        highEditText.addTextChangedListener(highWatcher);
        amountEditText.addTextChangedListener(amountWatcher);
    }

    /**
     * Sends the order with the given confirmation value, using the stored token as a Bearer
     * header; the reply goes to ResponseCallback code 0.
     */
    public final void placeSplitOrder(String confirmation) {

        if (getActivity() == null) {
            return;
        }

        // Hides the keyboard and shows the loader. It then sets FLAG_NOT_TOUCHABLE so the form
        // cannot be changed or resubmitted while the request is in flight; this method does not
        // clear the flag.
        BaseActivity.hideKeyboard((AdvanceActivity) getActivity());

        ((AdvanceActivity) getActivity()).setLoaderVisible(true);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        HashMap params = new HashMap<>();


        // Any orderType other than "buy" is sent as ASK.
        if (orderType.equals("buy")) {
            params.put("order_type", "BID");
        } else {
            params.put("order_type", "ASK");
        }
        params.put("advance_order_type", "SPLIT");
        params.put("coin", coin);
        params.put("base_coin", baseCoin);
        params.put("confirmation", confirmation);
        // Rates and quantity go through UiUtils.putReplacedText with ',' and an empty replacement,
        // under the keys highest, lowest and volume.
        if (highEditText.getText() != null) {
            UiUtils.INSTANCE.putReplacedText(highEditText, ",", "", params, "highest");
        }
        if (lowestEditText.getText() != null) {
            UiUtils.INSTANCE.putReplacedText(lowestEditText, ",", "", params, "lowest");
        }
        if (amountEditText.getText() != null) {
            UiUtils.INSTANCE.putReplacedText(amountEditText, ",", "", params, "volume");
            // A quantity typed with a leading point gets a leading zero and overwrites volume, so
            // ".5" becomes "0.5"; otherwise volume is put again from the field.
            if (amountEditText.getText().toString().startsWith(".")) {
                String quantityInput = amountEditText.getText().toString().replace(",", "");
                quantityInput = "0" + quantityInput;
                params.put("volume", quantityInput);
            }else {
                UiUtils.INSTANCE.putReplacedText(amountEditText, ",", "", params, "volume");
           }}
        // The interval is sent as typed, with no comma removal.
        params.put("interval", intervalEditText.getText().toString());

        /* Calling Api for Place New AOT Order*/
        apiService.placeAdvancedOrder("Bearer " + ((AdvanceActivity) requireActivity()).prefs4.getString("authorized_oauth_token"), params)
                .enqueue(new ResponseCallback(this, 0));

    }

    /**
     * The buy side shows the base-coin balance at baseScale and the sell side shows the coin
     * balance at pairScale, each through formatBaseCoinAmount with quoteCurrency.
     */
    public final void updateAvailableBalance() {

        Double availableBalance = 0.0;

        // Without a wallet snapshot a zero balance is shown, passed through Html.fromHtml, unlike
        // the wallet branches.
        if (walletResponse == null) {
            if (orderType.equals("buy")) {
                availableBalanceView.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(baseScale, availableBalance, quoteCurrency, baseCoin)));
                balanceCoinView.setText(baseCoin);
            } else {
                availableBalanceView.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(pairScale, availableBalance, quoteCurrency, coin)));
                balanceCoinView.setText(coin);
            }
            return;
        }

        if (orderType.equals("buy")) {
            // The balance string is parsed as a double. When the wallets map lacks the coin, both
            // views keep their previous text and coin label.
            if (walletResponse.getWallets().containsKey(baseCoin)) {
                availableBalance = Double.parseDouble(walletResponse.getWallets().get(baseCoin).getBalance());
                String baseCoinValue = androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(baseScale, availableBalance, quoteCurrency, baseCoin);

                availableBalanceView.setText(baseCoinValue);
                balanceCoinView.setText(baseCoin);
            }

        } else {
            if (walletResponse.getWallets().containsKey(coin)) {
                availableBalance = Double.parseDouble(walletResponse.getWallets().get(coin).getBalance());
                String pairedCoinValue = androidx.datastore.preferences.protobuf.FormatUtils.formatBaseCoinAmount(pairScale, availableBalance, quoteCurrency, coin);
                availableBalanceView.setText(pairedCoinValue);
                balanceCoinView.setText(coin);
            }
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Unregisters the three receivers added in onResume, so broadcasts are handled only while
        // the fragment is resumed.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(aotReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feeReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(walletReceiver);
        }

        // Dismisses the info popup if it is open and resets the flag.
        if (popupShowing) {
            infoPopup.dismiss();
            popupShowing = false;
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Reloads pair labels, interval settings and wallet from the activity on every resume,
        // then redraws the min/max label and balance before listening for updates.
        if (getActivity() != null) {
            pairSymbol = ((AdvanceActivity) getActivity()).extraFieldX;
            pairName = ((AdvanceActivity) getActivity()).extraFieldY;
            pairLabel = ((AdvanceActivity) getActivity()).extraFieldZ;
            aotSettings = ((AdvanceActivity) getActivity()).aotSettings;
            updateMinMaxLabel();
            walletResponse = ((AdvanceActivity) getActivity()).walletResponse;
            updateAvailableBalance();
            // AOT_SETTINGS goes to aotReceiver, Fee_Info to feeReceiver and WALLET_RESPONSE to
            // walletReceiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(aotReceiver,
                    new IntentFilter("AOT_SETTINGS"));

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feeReceiver,
                    new IntentFilter("Fee_Info"));

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(walletReceiver,
                    new IntentFilter("WALLET_RESPONSE"));
        }
    }

    /**
     * Created as field initializers during construction, so the receivers exist before the first
     * onResume registers them. Code 0 is registered for AOT_SETTINGS, 1 for WALLET_RESPONSE and 2
     * for Fee_Info.
     */
    public final TradeBroadcastReceiver aotReceiver = new TradeBroadcastReceiver(this, 0);

    public final TradeBroadcastReceiver walletReceiver = new TradeBroadcastReceiver(this, 1);

    public final TradeBroadcastReceiver feeReceiver = new TradeBroadcastReceiver(this, 2);

    public final void updateMinMaxLabel() {
        if (aotSettings == null) return;

        // With min 2 and max 50 this reads lblMinimum, 2, staticOrders, a '|', then lblMaximum,
        // 50, staticOrders, all separated by spaces.
        String s = getResources().getString(R.string.lblMinimum)
                + " " + aotSettings.getMin_interval()
                + " " + getResources().getString(R.string.staticOrders)
                + " | "
                + getResources().getString(R.string.lblMaximum)
                + " " + aotSettings.getMax_interval()
                + " " + getResources().getString(R.string.staticOrders);

        minDepositView.setText(s);
    }


    /**
     * Watcher codes: 0 for the lowest rate, 1 for the highest rate, 2 for the quantity.
     */
    public final DecimalInputWatcher lowestWatcher = new DecimalInputWatcher(this, 0);

    public final DecimalInputWatcher highWatcher = new DecimalInputWatcher(this, 1);

    public final DecimalInputWatcher amountWatcher = new DecimalInputWatcher(this, 2);

    /**
     * Static, so the fragment is passed in. transactionType is compared to "BID" ignoring case:
     * "bid" also shows the buy label, and any other value shows the sell label.
     */
    public static void showSplitConfirmDialog(final SplitOrderFragment instance, String transactionType, List<OrderInfo> ordersList) {

        final Dialog dialog = new Dialog(instance.requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent background so only the layout's own shape shows; requireNonNull fails at
        // once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.split_order_confirm_dialog);
        dialog.setTitle("");

        TextView cancelDialog = dialog.findViewById(R.id.btnNotNow);
        TextView okDialog = dialog.findViewById(R.id.btnProceed);
        TextView orderTypeLbl = dialog.findViewById(R.id.orderTypeLbl);

        if (transactionType.equalsIgnoreCase("BID")) {
            orderTypeLbl.setText(Html.fromHtml(instance.getResources().getString(R.string.staticOrderType) + ": " + instance.getResources().getString(R.string.staticBuyLbl)));
        } else {
            orderTypeLbl.setText(Html.fromHtml(instance.getResources().getString(R.string.staticOrderType) + ": " + instance.getResources().getString(R.string.staticSellLbl)));
        }

        TextView rate_lbl_buySO = dialog.findViewById(R.id.rate_lbl_bc_buySO);
        TextView amt_lbl_buySO = dialog.findViewById(R.id.amt_lbl_bc_buySO);
        TextView total_bid_lblSO = dialog.findViewById(R.id.total_bid_lblSO);
        // Column headers carry the base coin in brackets, and the quantity header carries the coin
        // from the activity's exchangeCoin.
        rate_lbl_buySO.setText(Html.fromHtml(instance.getResources().getString(R.string.staticTOTALINR) + " (" + instance.baseCoin + ")"));
        amt_lbl_buySO.setText(Html.fromHtml(instance.getResources().getString(R.string.staticRATE) + " (" + instance.baseCoin + ")"));
        total_bid_lblSO.setText(Html.fromHtml(instance.getResources().getString(R.string.staticQTYLbl) + " (" + ((AdvanceActivity) instance.requireActivity()).exchangeCoin.getCoin() + ")"));

        RecyclerView mySplitOrdersRecyclerView = dialog.findViewById(R.id.mySplitOrdersRecyclerView);

        // The copy is shallow, so setBase_coin and setCoin change the same OrderInfo objects the
        // caller passed in, tagging every row with this pair.
        ArrayList<OrderInfo> dataList = new ArrayList<>(ordersList);
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setBase_coin(instance.baseCoin);
            dataList.get(i).setCoin(instance.coin);
        }

        // The adapter formats rows with this fragment's two scales and quoteCurrency.
        HistoryAdapter historyAdapter = new HistoryAdapter(dataList, instance.baseScale,instance.pairScale, instance.quoteCurrency );
        instance.getActivity();
        mySplitOrdersRecyclerView.setLayoutManager(new LinearLayoutManager(instance.getActivity()));
        mySplitOrdersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mySplitOrdersRecyclerView.setNestedScrollingEnabled(false);
        mySplitOrdersRecyclerView.setAdapter(historyAdapter);

        // Proceed uses code 0 and Not now uses code 1; both pass the fragment and the dialog to
        // DialogButtonListener.
        okDialog.setOnClickListener(new DialogButtonListener(instance, dialog, 0));

        cancelDialog.setOnClickListener(new DialogButtonListener(instance, dialog, 1));

        dialog.setOnKeyListener(new DialogKeyListener(dialog, 1));

        // Not cancelable, so back presses and outside touches do not close it by default; closing
        // goes through the buttons or DialogKeyListener code 1.
        dialog.setCancelable(false);
        dialog.show();
    }

}
