/*
 * Handles every tap on the price alert screen, with one listener per control and `actionId`
 * choosing the branch; all state it reads and writes lives on the shared `PriceAlertActivity`. Ids
 * 0 to 4 fill the amount from a fraction and highlight the tapped percent button. Id 5 validates
 * type, amount and frequency, then sends a create price alert request. Ids 6 and 7 refill the
 * shared dropdown list with frequency or direction options and open the bottom sheet, and any
 * other id closes it. A direction picked through id 7 must exist before ids 0 to 4 and 5 can work.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import formhelpers.InputUtils;

import java.util.HashMap;

public final class PriceAlertClickListener implements View.OnClickListener { 

    // Selects which control of the price alert screen this listener handles.
    public final int actionId;
    public final PriceAlertActivity activity;
    
    public PriceAlertClickListener(PriceAlertActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Every case returns, so no case falls through into the next, and any id above 7 reaches
        // the default branch.
        switch (actionId) {
            case 0:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                // A percent amount needs a direction first; a null or empty `alertDirection` only
                // shows the snackbar built from `staticFrequency_error` and changes nothing else.
                if (activity.alertDirection != null && !activity.alertDirection.isEmpty()) {
                    activity.loadingInProgress = true;
                    // The green background and white text are set after this shared style call, so
                    // the tapped button's highlight is the last style applied to it.
                    activity.applyPercentButtonStyles();
                    // The argument is the fraction used for the amount: 0.1 here, then 0.25, 0.5,
                    // 0.75 and 1.0 for ids 1 to 4.
                    activity.updateAmountFromPercent(0.1);
                    activity.percent10Button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.custom_green_button));
                    activity.percent10Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticFrequency_error));
                }
                return;
            }
            case 1:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                if (activity.alertDirection != null && !activity.alertDirection.isEmpty()) {
                    activity.loadingInProgress = true;
                    activity.applyPercentButtonStyles();
                    activity.updateAmountFromPercent(0.25);
                    activity.percent25Button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.custom_green_button));
                    activity.percent25Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticFrequency_error));
                }
                return;
            }
            case 2:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                if (activity.alertDirection != null && !activity.alertDirection.isEmpty()) {
                    activity.loadingInProgress = true;
                    activity.applyPercentButtonStyles();
                    activity.updateAmountFromPercent(0.5);
                    activity.percent50Button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.custom_green_button));
                    activity.percent50Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticFrequency_error));
                }
                return;
            }
            case 3:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                if (activity.alertDirection != null && !activity.alertDirection.isEmpty()) {
                    activity.loadingInProgress = true;
                    activity.applyPercentButtonStyles();
                    activity.updateAmountFromPercent(0.75);
                    activity.percent75Button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.custom_green_button));
                    activity.percent75Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticFrequency_error));
                }
                return;
            }
            case 4:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                if (activity.alertDirection != null && !activity.alertDirection.isEmpty()) {
                    activity.loadingInProgress = true;
                    activity.applyPercentButtonStyles();
                    activity.updateAmountFromPercent(1.0);
                    activity.percent100Button.setBackground(ContextCompat.getDrawable(activity,
                            R.drawable.custom_green_button));
                    activity.percent100Button.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticFrequency_error));
                }
                return;
            }
            case 5:{
                int i = PriceAlertActivity.UNSET;
                // The keyboard is hidden before validation, so the snackbar that may follow is not
                // covered by it.
                BaseActivity.hideKeyboard(activity);
                activity.vibrate();
                // A null text ends the tap with no message; only an empty field shows the type
                // error.
                if (activity.typeEdit.getText() != null) {
                    if (InputUtils.isEmpty(activity.typeEdit)) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.staticType_error));
                    } else {
                        activity.typeLayout.setErrorEnabled(false);
                        // For BELOW the target must be strictly under the current price: with
                        // `currentPrice` 100, an entry of 100 is rejected and 99.5 passes.
                        if (activity.alertDirection.equals("BELOW")) {
                            if (activity.amountEdit.getText() == null) {
                                return;
                            }
                            if (InputUtils.isEmpty(activity.amountEdit)) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticBelowPriceEmpty_error));
                                return;
                            }
                            double belowAmount;
                            try {
                                // Commas are stripped before parsing, so "1,234.5" becomes 1234.5;
                                // text that still fails to parse shows the below-price error and
                                // stops.
                                belowAmount = Double.parseDouble(activity.amountEdit.getText().toString().trim().replace(",", ""));
                            } catch (NumberFormatException e) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticBelowPrice_error));
                                return;
                            }
                            if (belowAmount >= activity.currentPrice) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticBelowPrice_error));
                                return;
                            }
                            activity.amountLayout.setErrorEnabled(false);
                        }
                        // For ABOVE the target must be strictly over the current price: with
                        // `currentPrice` 100, an entry of 100 is rejected and 100.01 passes. A
                        // direction other than these two skips amount checks entirely.
                        if (activity.alertDirection.equals("ABOVE")) {
                            if (activity.amountEdit.getText() == null) {
                                return;
                            }
                            if (InputUtils.isEmpty(activity.amountEdit)) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticBelowPriceEmpty_error));
                                return;
                            }
                            double aboveAmount;
                            try {
                                aboveAmount = Double.parseDouble(activity.amountEdit.getText().toString().trim().replace(",", ""));
                            } catch (NumberFormatException e) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticAbovePrice_error));
                                return;
                            }
                            if (aboveAmount <= activity.currentPrice) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticAbovePrice_error));
                                return;
                            }
                            activity.amountLayout.setErrorEnabled(false);
                        }
                        // A null frequency text ends the tap silently, just like a null amount
                        // text above.
                        if (activity.frequencyEdit.getText() != null) {
                            if (InputUtils.isEmpty(activity.frequencyEdit)) {
                                activity.showErrorSnackbar(activity.getResources().getString(R.string.staticFrequency_error));
                            } else {
                                activity.frequencyLayout.setErrorEnabled(false);
                                if (activity.amountEdit.getText() != null) {
                                    // Block touches on the window while the request is running.
                                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    // The request body starts as the map returned for the loader
                                    // icon, and the keys below are added to it.
                                    HashMap params = InputUtils.showAndCreateMap(activity.loaderIcon, 0);
                                    params.put("type", activity.alertDirection);
                                    // The price is sent with its commas removed, the same way it
                                    // was parsed for validation, so the value checked is the value
                                    // sent.
                                    UiUtils.INSTANCE.putReplacedText(activity.amountEdit, ",", "", params, "price");
                                    params.put("coin", activity.coinSymbol);
                                    // The `frequency` key carries `selectedRegion`.
                                    params.put("frequency", activity.selectedRegion);
                                    // The stored OAuth token gets a "Bearer " prefix for the
                                    // header; `enqueue` returns at once and the reply goes to
                                    // `ApiResponseHandler` with id 28.
                                    activity.apiService.createPriceAlert("Bearer " + activity.session.getString("authorized_oauth_token"), params).enqueue(new ApiResponseHandler(activity, 28));
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 6:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                // The old size is taken before clearing, so the old items are reported removed and
                // the new ones inserted.
                int i2 = activity.dropDownItems.size();
                activity.dropDownItems.clear();
                // `alertEnabled` is false while the sheet lists frequencies, and case 7 sets it to
                // true while the sheet lists directions.
                activity.alertEnabled = false;
                activity.dropDownTitle.setText(activity.getResources().getString(R.string.staticFrequency));
                // The second argument is the value kept for each choice, here `ONCE` or
                // `ONCE_IN_WEEK`.
                activity.dropDownItems.add(new DropDownDataModel(activity.getResources().getString(R.string.static_only_once), "ONCE", false));
                activity.dropDownItems.add(new DropDownDataModel(activity.getResources().getString(R.string.static_weekly_once), "ONCE_IN_WEEK", false));
                // Removal is reported with the size read before clearing: if the sheet held 2
                // direction items, the adapter gets a removal of range (0, 2), then an insertion
                // of (0, 2).
                activity.dropDownAdapter.notifyItemRangeRemoved(0, i2);
                activity.dropDownAdapter.notifyItemRangeInserted(0, activity.dropDownItems.size());
                activity.bottomSheet.show();
                return;
            }
            case 7:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                int i2 = activity.dropDownItems.size();
                activity.dropDownItems.clear();
                activity.alertEnabled = true;
                activity.dropDownTitle.setText(activity.getResources().getString(R.string.staticAlertType));
                // These values are the exact strings that case 5 compares `alertDirection`
                // against.
                activity.dropDownItems.add(new DropDownDataModel("Price rises above", "ABOVE", false));
                activity.dropDownItems.add(new DropDownDataModel("Price drops to", "BELOW", false));
                activity.dropDownAdapter.notifyItemRangeRemoved(0, i2);
                activity.dropDownAdapter.notifyItemRangeInserted(0, activity.dropDownItems.size());
                activity.bottomSheet.show();
                return;
            }
            default:{
                int i = PriceAlertActivity.UNSET;
                activity.vibrate();
                // Any id above 7 only closes the bottom sheet.
                activity.bottomSheet.dismiss();
                return;
            }
        }
    }
    
}
