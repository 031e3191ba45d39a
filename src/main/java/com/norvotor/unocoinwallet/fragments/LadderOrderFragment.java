/*
 * Runs a ladder order form: a rate field, a quantity field and a total field are kept in step by
 * three AmountTextWatcher instances, and a list of orders is shown in a RecyclerView and sent
 * together by submitOrder. onViewCreated copies the coin pair, scales and services from the
 * hosting AdvanceActivity, binds views, sets input filters and attaches the watchers last.
 * onResume pulls AOT settings and wallet data from the activity and registers three local
 * broadcast receivers, which onPause unregisters. recalculateCoin and recalculateAmount each
 * derive one field from the other two and write it with that field's watcher detached.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norvotor.unocoinwallet.LabelAxisFormatter;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.requests.user.OrderRequest;
import com.norvotor.unocoinwallet.responses.exchange.AOTSettings;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import androidx.datastore.preferences.protobuf.FormatUtils;
import app.adapters.OrderListAdapter;
import api.WalletApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.DecimalDigitsKeyListener;
import app.ui.DecimalInputFilter;
import prefs.PreferenceStore;

import java.util.ArrayList;

public class LadderOrderFragment extends Fragment {
    public EditText amountEditText;
    public Button dismissButton;
    public TextView quantityText;
    public LinearLayout parentLayout;
    public WalletApi apiService;
    public EditText coinEditText;
    public LinearLayout previewLayout;
    public TextView rateText;
    public AOTSettings aotSettings;

    public Button addButton;
    public LabeledSwitch ladderToggle;
    public PopupWindow infoPopup;
    public LinearLayout popupContainer;

    public EditText inrEditText;
    public TextInputLayout inrLayout;
    public Button submitButton;

    public TextInputLayout amountLayout;
    public TextInputLayout coinLayout;
    public PreferenceStore sessionStore;
    public RecyclerView recyclerView;

    public TextView takerFeeText;
    public TextView makerFeeText;
    public TextView taxValueText;
    public TextView availableBalanceText;
    public TextView minDepositText;

    public TextView balanceCoinText;
    public TextView chargesLabel;
    public View popupView;
    public WalletV2Response walletResponse;

    /**
     * Starts as "buy"; updateBalance treats any other value as the sell side, showing the coin
     * balance instead of the base coin balance.
     */
    public String orderSide;
    /**
     * Order entries given to ladderAdapter and passed as they stand to OrderRequest.setOrders when
     * submitting.
     */
    public final ArrayList orders;
    public String baseCoin;
    public String coin;
    public String fiatCurrency;

    public String settingOne;
    public String settingTwo;
    public String settingThree;
    /**
     * Decimal places for base coin amounts, used for the rate and total; pairScale is used for
     * quantities. Both are copied from the activity's exchange coin in onViewCreated.
     */
    public int baseScale;
    public int pairScale;

    public Boolean popupShowing;
    public Boolean popupFlag;
    /**
     * Raised by AmountTextWatcher around recalculateAmount; while it is set, recalculateCoin does
     * nothing. isUpdatingCoin does the same for recalculateAmount.
     */
    public boolean isUpdatingInr;
    public boolean isUpdatingCoin;

    /**
     * Registered in onResume for the actions AOT_SETTINGS, WALLET_RESPONSE and Fee_Info
     * respectively, and unregistered in onPause.
     */
    public final AdvanceStateReceiver aotSettingsReceiver;
    public final AdvanceStateReceiver walletReceiver;
    public final AdvanceStateReceiver feeReceiver;
    /**
     * Indices 0, 1 and 2 tie these watchers to inrEditText, coinEditText and amountEditText.
     * recalculateCoin and recalculateAmount detach coinWatcher and amountWatcher by these
     * references, so each field must carry these same instances.
     */
    public final AmountTextWatcher inrWatcher;
    public final AmountTextWatcher coinWatcher;
    public final AmountTextWatcher amountWatcher;

    public OrderListAdapter ladderAdapter;

    public LadderOrderFragment() {
        Boolean popFlag = Boolean.FALSE;
        this.popupShowing = popFlag;
        this.orderSide = "buy";
        this.orders = new ArrayList();
        this.isUpdatingInr = false;
        this.isUpdatingCoin = false;
        this.aotSettingsReceiver = new AdvanceStateReceiver(this, 0);
        this.walletReceiver = new AdvanceStateReceiver(this, 1);
        this.feeReceiver = new AdvanceStateReceiver(this, 2);
        this.inrWatcher = new AmountTextWatcher(this, 0);
        this.coinWatcher = new AmountTextWatcher(this, 1);
        this.amountWatcher = new AmountTextWatcher(this, 2);
        this.popupFlag = popFlag;
    }

    public final void submitOrder() {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setAdvance_order_type("LADDER");
        orderRequest.setBase_coin(this.baseCoin);
        orderRequest.setCoin(this.coin);
        orderRequest.setOrders(this.orders);
        // A detached fragment returns here, after the request is built but before anything is
        // sent.
        if (getActivity() == null) {
            return;
        }
        ((AdvanceActivity) getActivity()).setLoaderVisible(true);
        // Blocks every touch on the window while the request is in flight.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The stored authorized_oauth_token is sent with a "Bearer " prefix; the reply goes to a
        // ResponseCallback built with this fragment and index 2.
        this.apiService.placeOrder("Bearer " + this.sessionStore.getString("authorized_oauth_token"), orderRequest).enqueue(new ResponseCallback(this, 2));
    }

    /**
     * Sets the quantity to total divided by rate, formatted to pairScale places. Empty fields
     * count as "0". A lone "." becomes "0." because Double.parseDouble rejects "." alone. Commas
     * are stripped so that grouped text parses.
     */
    public final void recalculateCoin() {
        if (!this.isUpdatingInr) {
            String inrText = this.inrEditText.getText().toString();
            if (inrText.isEmpty()) {
                inrText = "0";
            }
            double parsedInr = Double.parseDouble((inrText.equals(".") ? "0." : inrText).replace(",", ""));
            String amt = this.amountEditText.getText().toString();
            if (amt.isEmpty()) {
                amt = "0";
            }
            // For example total "1,000" and rate "50" give 1000 / 50 = 20.0. A rate of 0 gives
            // Infinity, or NaN if the total is 0 too, which goes to formatPlainAmount as it is.
            String coinAmount = FormatUtils.formatPlainAmount(Double.parseDouble((amt.equals(".") ? "0." : amt).replace(",", "")) / parsedInr, this.pairScale);
            AmountTextWatcher amountTextWatcher = this.coinWatcher;
            this.coinEditText.removeTextChangedListener(amountTextWatcher);
            // Results at or below zero are shown as plain "0". coinWatcher is detached around
            // setText so that writing the quantity does not trigger recalculateAmount.
            if (Double.parseDouble(coinAmount.replace(",", "")) <= 0.0d) {
                this.coinEditText.setText("0");
            } else {
                this.coinEditText.setText(coinAmount);
            }
            this.coinEditText.addTextChangedListener(amountTextWatcher);
        }
    }

    /**
     * Sets the total to quantity times rate, formatted by formatBaseCoinAmount with baseScale and
     * the fiat and base coin codes. It handles empty text, "." and commas the same way as
     * recalculateCoin. For example quantity "0.5" and rate "2,000" give 0.5 × 2000 = 1000.0. Here
     * the rate is read through getTrimmedText while the quantity is read raw.
     */
    public final void recalculateAmount() {
        if (!this.isUpdatingCoin) {
            String inrText = UiUtils.INSTANCE.getTrimmedText(this.inrEditText);
            if (inrText.isEmpty()) {
                inrText = "0";
            }
            double parsedInr = Double.parseDouble((inrText.equals(".") ? "0." : inrText).replace(",", ""));
            String amt = this.coinEditText.getText().toString();
            if (amt.isEmpty()) {
                amt = "0";
            }
            String totalAmount = FormatUtils.formatBaseCoinAmount(this.baseScale, (Double.parseDouble((amt.equals(".") ? "0." : amt).replace(",", "")) * parsedInr), this.fiatCurrency, this.baseCoin);
            AmountTextWatcher amountTextWatcher = this.amountWatcher;
            // amountWatcher is detached around setText so that writing the total does not trigger
            // recalculateCoin in return.
            this.amountEditText.removeTextChangedListener(amountTextWatcher);
            if (Double.parseDouble(totalAmount.replace(",", "")) <= 0.0d) {
                this.amountEditText.setText("0");
            } else {
                this.amountEditText.setText(totalAmount);
            }
            this.amountEditText.addTextChangedListener(amountTextWatcher);
        }
    }


    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_ladder, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Undoes each registration made in onResume, and dismisses the information popup so that
        // it is not left showing over the paused screen.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(aotSettingsReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feeReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(walletReceiver);
        }
        if (this.popupShowing) {
            infoPopup.dismiss();
            this.popupShowing = Boolean.FALSE;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Settings and wallet data are re-read from the activity on every resume, so the limits
        // and balance labels show what the activity already holds before any broadcast arrives.
        if (getActivity() != null) {
            settingOne = ((AdvanceActivity) getActivity()).extraFieldX;
            settingTwo = ((AdvanceActivity) getActivity()).extraFieldY;
            settingThree = ((AdvanceActivity) getActivity()).extraFieldZ;
            this.aotSettings = ((AdvanceActivity) getActivity()).aotSettings;
            updateLimits();
            this.walletResponse = ((AdvanceActivity) getActivity()).walletResponse;
            updateBalance();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(aotSettingsReceiver, new IntentFilter("AOT_SETTINGS"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feeReceiver, new IntentFilter("Fee_Info"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(walletReceiver, new IntentFilter("WALLET_RESPONSE"));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The pair, scales, API service and preference store are copied once here; the rest of
        // this class reads these fields rather than the activity.
        if (getActivity() != null) {
            this.apiService = ((AdvanceActivity) getActivity()).apiService;
            this.sessionStore = ((AdvanceActivity) getActivity()).prefs4;
            this.coin = ((AdvanceActivity) getActivity()).exchangeCoin.getCoin();
            this.baseCoin = ((AdvanceActivity) getActivity()).exchangeCoin.getBase_coin();
            this.fiatCurrency = ((AdvanceActivity) getActivity()).fiat;
            ((AdvanceActivity) getActivity()).exchangeCoin.getRate();
            this.baseScale = ((AdvanceActivity) getActivity()).exchangeCoin.getBase_scale();
            this.pairScale = ((AdvanceActivity) getActivity()).exchangeCoin.getPair_scale();
        }
        this.parentLayout = (LinearLayout) view.findViewById(R.id.parentLytForLadder);
        this.balanceCoinText = (TextView) view.findViewById(R.id.textBalanceCoinLadder);
        this.availableBalanceText = (TextView) view.findViewById(R.id.textAvailableBalanceCoinLadder);
        this.minDepositText = (TextView) view.findViewById(R.id.textMinDepositLadder);
        this.submitButton = (Button) view.findViewById(R.id.btnSubmitLadder);
        this.chargesLabel = (TextView) view.findViewById(R.id.aot_ladder_charges_btn);
        this.ladderToggle = (LabeledSwitch) view.findViewById(R.id.toggleSwitchLadder);
        this.inrLayout = (TextInputLayout) view.findViewById(R.id.aot_ladder_inr_lyt);
        this.coinLayout = (TextInputLayout) view.findViewById(R.id.aot_ladder_coin_lyt);
        this.amountLayout = (TextInputLayout) view.findViewById(R.id.aot_ladder_amt_lyt);
        this.inrEditText = (EditText) view.findViewById(R.id.aot_ladder_inr_et);
        this.coinEditText = (EditText) view.findViewById(R.id.aot_ladder_coin_et);
        this.previewLayout = (LinearLayout) view.findViewById(R.id.aot_ladder_preview_lyt);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.aot_ladder_recycler);
        TextView typeText = (TextView) view.findViewById(R.id.aot_ladder_type_text);
        this.rateText = (TextView) view.findViewById(R.id.aot_ladder_rate_text);
        this.quantityText = (TextView) view.findViewById(R.id.aot_ladder_quantity_text);
        TextView totalText = (TextView) view.findViewById(R.id.aot_ladder_total_text);
        // Each column heading is a localised string followed by " (", passed with the currency
        // code and ")" to appendTwoAndSetHtml for its TextView.
        StringBuilder totalLabel = new StringBuilder(getResources().getString(R.string.staticTOTALINR)).append(" (");
        UiUtils.INSTANCE.appendTwoAndSetHtml(totalLabel, this.baseCoin, ")", totalText);
        StringBuilder rateLabel = new StringBuilder(getResources().getString(R.string.staticRATE)).append(" (");
        UiUtils.INSTANCE.appendTwoAndSetHtml(rateLabel, this.baseCoin, ")", this.rateText);
        StringBuilder quantityLabel = new StringBuilder(getResources().getString(R.string.staticQuantity)).append(" (");
        UiUtils.INSTANCE.appendTwoAndSetHtml(quantityLabel, this.coin, ")", this.quantityText);
        this.inrLayout.setHint(Html.fromHtml(getResources().getString(R.string.hintLimit) + " [" + this.baseCoin + "]"));
        this.coinLayout.setHint(Html.fromHtml(getResources().getString(R.string.hintQuantity) + " [" + this.coin + "]"));
        this.amountLayout.setHint(Html.fromHtml(getResources().getString(R.string.hintTotal) + " [" + this.baseCoin + "]"));
        // The adapter is given the orders list itself, along with both scales and the fiat code.
        this.ladderAdapter = new OrderListAdapter(this.orders, getActivity(), this, this.baseScale, this.pairScale, this.fiatCurrency);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        this.recyclerView.setAdapter(this.ladderAdapter);
        this.amountEditText = (EditText) view.findViewById(R.id.aot_ladder_amt_et);
        this.addButton = (Button) view.findViewById(R.id.aot_ladder_add_btn);
        this.balanceCoinText.setText(this.baseCoin);
        ((ImageView) view.findViewById(R.id.wallet_icon_ladder)).setOnClickListener(new PopupActionClickListener(this, 0));
        // Input rules depend on the pair. When the quote coin is fiat, rate and total get a
        // DecimalDigitsKeyListener filter with baseScale and a second argument of 0 for INR or 1
        // otherwise. For any other quote coin, both use DecimalInputFilter with 10 and baseScale.
        if (this.baseCoin.equals(this.fiatCurrency)) {
            if (this.fiatCurrency.equals("INR")) {
                this.inrEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(this.baseScale)), 0)});
                this.inrEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
                this.amountEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(this.baseScale)), 0)});
            } else {
                this.inrEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(this.baseScale)), 1)});
                this.inrEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
                this.amountEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(Integer.parseInt(String.valueOf(this.baseScale)), 1)});
            }
        } else {
            this.inrEditText.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.valueOf(10), this.baseScale)});
            this.amountEditText.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.valueOf(10), this.baseScale)});
            this.inrEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
        }
        this.amountEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
        // Quantity always uses DecimalInputFilter with pairScale, whatever the pair.
        this.coinEditText.setFilters(new InputFilter[]{new DecimalInputFilter(Integer.valueOf(10), this.pairScale)});
        this.coinEditText.setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.amountNumbers)));
        this.parentLayout.setOnClickListener(new PopupActionClickListener(this, 1));
        this.chargesLabel.setOnClickListener(new PopupActionClickListener(this, 2));
        this.ladderToggle.setOnToggledListener(new LabelAxisFormatter(this, 11));
        // Inflating the fee information popup is guarded; if it fails, popupView, dismissButton
        // and the fee text views stay null.
        try {
            if (getActivity() != null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
                if (inflater != null) {
                    this.popupView = inflater.inflate(R.layout.popup_information_aot, (ViewGroup) null);
                    this.dismissButton = (Button) this.popupView.findViewById(R.id.dismiss);
                    LinearLayout taxLayout = (LinearLayout) this.popupView.findViewById(R.id.taxLyt);
                    this.takerFeeText = (TextView) this.popupView.findViewById(R.id.takerFee);
                    this.makerFeeText = (TextView) this.popupView.findViewById(R.id.makerFee);
                    this.taxValueText = (TextView) this.popupView.findViewById(R.id.taxValue);
                }
            }
        } catch (Exception unused) {
        }
        this.addButton.setOnClickListener(new PopupActionClickListener(this, 3));
        this.submitButton.setOnClickListener(new PopupActionClickListener(this, 4));
        // The watchers are attached last, once every field they read, including amountEditText,
        // has been bound.
        this.inrEditText.addTextChangedListener(this.inrWatcher);
        this.coinEditText.addTextChangedListener(this.coinWatcher);
        this.amountEditText.addTextChangedListener(this.amountWatcher);
    }

    /**
     * Shows the spendable balance for the current side: the base coin at baseScale when buying,
     * the coin at pairScale when selling. Without wallet data a formatted zero is shown, and only
     * that path goes through Html.fromHtml. With wallet data, the stored balance string is parsed
     * with Double.parseDouble, and a coin missing from the wallets map leaves both labels as they
     * were.
     */
    public final void updateBalance() {
        if (this.walletResponse == null) {
            if (this.orderSide.equals("buy")) {
                this.availableBalanceText.setText(Html.fromHtml(FormatUtils.formatBaseCoinAmount(this.baseScale, 0.0d, this.fiatCurrency, this.baseCoin)));
                this.balanceCoinText.setText(this.baseCoin);
                return;
            }
            this.availableBalanceText.setText(Html.fromHtml(FormatUtils.formatBaseCoinAmount(this.pairScale, 0.0d, this.fiatCurrency, this.coin)));
            this.balanceCoinText.setText(this.coin);
        } else if (this.orderSide.equals("buy")) {
            if (this.walletResponse.getWallets().containsKey(this.baseCoin)) {
                this.availableBalanceText.setText(FormatUtils.formatBaseCoinAmount(this.baseScale, Double.parseDouble(this.walletResponse.getWallets().get(this.baseCoin).getBalance()), this.fiatCurrency, this.baseCoin));
                this.balanceCoinText.setText(this.baseCoin);
            }
        } else if (this.walletResponse.getWallets().containsKey(this.coin)) {
            this.availableBalanceText.setText(FormatUtils.formatBaseCoinAmount(this.pairScale, Double.parseDouble(this.walletResponse.getWallets().get(this.coin).getBalance()), this.fiatCurrency, this.coin));
            this.balanceCoinText.setText(this.coin);
        }
    }

    /**
     * Builds one line from string resources and aotSettings: the minimum label, min interval and
     * orders label, then " | ", then the maximum label, max interval and orders label. Without
     * settings the label is left as it was.
     */
    public final void updateLimits() {
        if (this.aotSettings != null) {
            this.minDepositText.setText(getResources().getString(R.string.lblMinimum) + " " + this.aotSettings.getMin_interval() + " " + getResources().getString(R.string.staticOrders) + " | " + getResources().getString(R.string.lblMaximum) + " " + this.aotSettings.getMax_interval() + " " + getResources().getString(R.string.staticOrders));
        }
    }
}
