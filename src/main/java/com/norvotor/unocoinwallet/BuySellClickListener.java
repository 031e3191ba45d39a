/*
 * Handles every click on the buy/sell screen through one listener class. An integer type, fixed at
 * construction, picks the action in onClick. Types 0, 7, 8, 9 and the default fill the amount with
 * a share of the balance and highlight the matching percent button. Types 1 and 6 go back, 2
 * validates the amount and sends a limit order, 3 opens the order-history sheet, 4 closes that
 * sheet, and 5 opens the preview. All state is read from and written to the shared activity
 * fields, so the activity must already hold its coin, rate, order type and lists when these
 * buttons are pressed.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import io.hansel.ujmtracker.HanselTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.adapters.SelectableListAdapter;

public final class BuySellClickListener implements View.OnClickListener{
    public final BuySellStackActivity activity;
    /**
     * Selects the branch in onClick; any value other than 0 to 9 falls to the default, which
     * applies 75 percent of the balance.
     */
    public final int type;

    public BuySellClickListener(BuySellStackActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0 -> resetUI(activity);
            case 1 -> back(activity);
            case 2 -> {
                // Commas are stripped before checking, so a grouped figure such as "1,250.5"
                // counts as non-empty and parses as 1250.5; an empty or blank value stops here
                // before parseDouble runs.
                if (activity.enteredAmount.replace(",", "").trim().isEmpty()) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterQty_error));
                } else if (Double.parseDouble(activity.enteredAmount.replace(",", "").trim()) <= 0) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticEnterCorrectQty_error));
                } else {
                    // place order
                    String amount = activity.enteredAmount.replace(",", "");
                    HashMap<String, String> params = new HashMap<>();
                    HashMap<String, Object> trackingMap = new HashMap<>();
                    // Orders from this button are always sent as LIMIT orders at the screen's
                    // current rate.
                    params.put("advance_order_type", "LIMIT");
                    params.put("coin", activity.selectedCoin.getCoin());
                    params.put("base_coin", activity.selectedCoin.getBase_coin());

                    // The tracked order type is read back from params, so it always equals the
                    // value sent, upper-cased.
                    trackingMap.put("order_type", params.get("advance_order_type").toUpperCase());
                    // A rate typed with a leading dot, such as ".05", gets a "0" prefix, so the
                    // request carries "0.05" and Float.parseFloat sees the same string.
                    if (activity.rate.startsWith(".")) {
                        params.put("rate", "0" + activity.rate.trim().replace(",", ""));
                        trackingMap.put("rate",
                                Float.parseFloat("0" + activity.rate.trim().replace(",", "")));
                    } else {
                        params.put("rate", activity.rate.trim().replace(",", ""));
                        trackingMap.put("rate",
                                Float.parseFloat(activity.rate.trim().replace(",", "")));
                    }
                    // On BUY the entered amount is divided by the rate to get the coin volume,
                    // then formatted with the pair scale; for example 1000 at rate 250 gives 4. On
                    // SELL the amount is already the volume and is sent as entered.
                    if (activity.orderType.equals("BUY")) {
                        // BUY is sent as BID, and every other order type as ASK.
                        params.put("order_type", "BID");
                        params.put("volume", androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(
                                Double.parseDouble(amount.trim()) /
                                        Double.parseDouble(activity.rate.replace(",", "")),
                        activity.selectedCoin.getPair_scale()));
                    } else {
                        params.put("order_type", "ASK");
                        if (amount.startsWith(".")) {
                            params.put("volume", "0" + amount.trim());
                        } else params.put("volume", amount.trim());
                    }
                    // The tracked volume is parsed from the params value, so tracking matches
                    // exactly what the request carries.
                    trackingMap.put("volume", Float.parseFloat(Objects.requireNonNull(params.get("volume"))));

                    // Touches on the whole window are blocked while the order request is in
                    // flight; nothing in this class clears the flag or hides the loader again.
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    );

                    activity.loaderIcon.setVisibility(View.VISIBLE);
                    // The stored OAuth token goes in a Bearer header; the call is queued
                    // asynchronously, and SubmitResponseCallback receives the tracking map along
                    // with code 14.
                    activity.apiService.placeAdvancedOrder("Bearer " + activity.preferences.getString("authorized_oauth_token"),
                            params).enqueue(new SubmitResponseCallback(activity, trackingMap, 14));
                }
            }
            case 3 -> {
                // The activity's own itemList is passed, and showOrderDropDown clears and refills
                // that same list, so the activity sees the new rows too.
                ArrayList<DropDownDataModel> dropData = activity.itemList;
                showOrderDropDown(activity, dropData);
            }
            case 4 -> {
                activity.vibrate();
                // This is the action wired to the order sheet's cancel button.
                activity.confirmationSheet.dismiss();
            }
            case 5 -> {
                try {
                    // BUY checks filteredList and SELL checks selectedList; the first entry must
                    // be a BuySellOrderModel with a non-null rate, and any exception from the cast
                    // or lookup shows the same cannot-trade message.
                    if (activity.orderType.equals("BUY")) {
                        if (activity.filteredList != null && !activity.filteredList.isEmpty() &&
                                ((BuySellOrderModel) activity.filteredList.get(0)).getRate() != null) {
                            activity.showPreview();
                        } else {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.staticCannotTradeCoinMsg));
                        }
                    } else {
                        if (activity.selectedList != null && !activity.selectedList.isEmpty() &&
                                ((BuySellOrderModel) activity.selectedList.get(0)).getRate() != null) {
                            activity.showPreview();
                        } else {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.staticCannotTradeCoinMsg));
                        }
                    }
                } catch (Exception ex) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticCannotTradeCoinMsg));
                }
            }
            case 6 -> back(activity);
            case 7 -> {
                activity.vibrate();
                // All percent buttons are reset first, so only the one just pressed stays
                // highlighted.
                activity.resetPercentButtons();
                activity.percent10Button.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent10Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
                // The computed share becomes enteredAmount, which a later type 2 click validates
                // and sends as the order amount.
                activity.enteredAmount = activity.getBalanceAsPercentage(0.1);
                activity.updateValueDisplay(activity.enteredAmount);
            }
            case 8 -> {
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent25Button.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent25Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
                // Same steps as the 10 percent case, with a factor of 0.25.
                activity.enteredAmount = activity.getBalanceAsPercentage(0.25);
                activity.updateValueDisplay(activity.enteredAmount);
            }
            case 9 -> {
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent50Button.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent50Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
                // Same steps again, with a factor of 0.5.
                activity.enteredAmount = activity.getBalanceAsPercentage(0.5);
                activity.updateValueDisplay(activity.enteredAmount);
            }
            default -> {
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent75Button.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent75Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
                // Default branch: a factor of 0.75 and the 75 percent button.
                activity.enteredAmount = activity.getBalanceAsPercentage(0.75);
                activity.updateValueDisplay(activity.enteredAmount);
            }
        }
    }

    /**
     * Applies the full balance (factor 1.0) and highlights the 100 percent button, using the same
     * order of steps as the other percent cases.
     */
    private static void resetUI(BuySellStackActivity activity) {
        activity.vibrate();
        activity.resetPercentButtons();
        activity.percent100Button.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
        activity.percent100Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
        activity.enteredAmount = activity.getBalanceAsPercentage(1.0);
        activity.updateValueDisplay(activity.enteredAmount);
    }

    private static void back(BuySellStackActivity activity){
        activity.handleBackNavigation();
    }

    /**
     * Logs a goal event for the order-history page. If the stored token equals "0", it shows a
     * login prompt instead; otherwise it builds and shows a bottom sheet listing open and
     * completed orders.
     */
    private static void showOrderDropDown(BuySellStackActivity activity, ArrayList<DropDownDataModel> dropData){
        activity.vibrate();
        HashMap<String, Object> trackingMap = new HashMap<>();
        trackingMap.put("screen_name", "order_history_page");
        HanselTracker.logEvent("goal_reached", "hsl", trackingMap);
        if (activity.preferences.getString("authorized_oauth_token").equals("0")) {
            activity.showLoginPrompt();
        } else {
            activity.confirmationSheet = new BottomSheetDialog(activity);
            activity.confirmationSheet.getBehavior().setMaxWidth(-1);
            View dropdown_view = activity.getLayoutInflater()
                    .inflate(R.layout.generic_bottom_sheet, null);
            RecyclerView rvw = dropdown_view.findViewById(R.id.generic_recycler);
            // The adapter is kept on the activity as socketListener and shares the dropData list,
            // so the clear and refill below are what it displays.
            activity.socketListener = new SelectableListAdapter(dropData, activity,
                    "buy_sell_stack", "");
            activity.getApplicationContext();
            InputUtils.setupRecycler(rvw, new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false), false);
            rvw.setAdapter(activity.socketListener);
            TextView btn_cancel = dropdown_view.findViewById(R.id.bottom_cancel);
            ((TextView) dropdown_view.findViewById(R.id.titleOfDropDown)).setText(
                    activity.getResources().getString(R.string.lblSelectOrderType));
            // The cancel button gets a type 4 listener, which dismisses the sheet stored in
            // confirmationSheet.
            btn_cancel.setOnClickListener(new BuySellClickListener(activity, 4));
            activity.confirmationSheet.setContentView(dropdown_view);
            // The sheet is not cancelable, so it closes only through its cancel button or code
            // that dismisses it.
            activity.confirmationSheet.setCancelable(false);

            // The old size must be read before clear, because afterwards the list is empty and the
            // removal notice still needs the old count.
            int past_size = dropData.size();
            dropData.clear();
            // The open-orders row carries the activity's badge count; the completed-orders row
            // uses the constructor without one.
            dropData.add(new DropDownDataModel(
                    activity.getResources().getString(R.string.lblOpenOrders),
                    R.drawable.ic_baseline_hourglass, "open", false,
                    activity.orderBadgeCount));
            dropData.add(new DropDownDataModel(
                    activity.getResources().getString(R.string.lblCompletedOrders),
                    R.drawable.ic_icon_transaction_history, "completed", false));
            // The old items are reported removed and the new ones inserted, e.g. 5 removed and 2
            // inserted.
            activity.socketListener.notifyItemRangeRemoved(0, past_size);
            activity.socketListener.notifyItemRangeInserted(0, dropData.size());
            activity.confirmationSheet.show();
        }
    }

}
