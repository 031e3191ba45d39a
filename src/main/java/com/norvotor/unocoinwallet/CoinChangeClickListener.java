/*
 * Handles the buttons of the coin-change deposit screen, with index picking the button. Indexes 0
 * to 4 fill the amount with 10, 25, 50, 75 or 100 percent, index 5 checks the amount and fills and
 * shows the confirm sheet, index 6 closes that sheet, and any other index sends the deposit
 * request. The submit step reads the volume from the total text that index 5 wrote, so review has
 * to run before submit. All steps share state through the activity's fields, such as
 * serviceDetails, hasAmount and the text views.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;

import formhelpers.InputUtils;

import java.util.HashMap;
import java.util.Objects;

public final class CoinChangeClickListener implements View.OnClickListener {
    public final int index;
    /**
     * The activity whose fields and views every branch reads and writes.
     */
    public final DepositMoneyToCoinChange change;

    public CoinChangeClickListener(DepositMoneyToCoinChange change, int index) {
        this.index = index;
        this.change = change;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                // Percent buttons do nothing until serviceDetails is loaded, because the amount is
                // derived from it.
                if (change.serviceDetails != null) {
                    change.vibrate();
                    // All buttons are reset first so only the button just pressed ends up green
                    // with white text.
                    change.resetPercentButtons();
                    // Marks that the amount was filled from a percent button.
                    change.hasAmount = true;
                    change.percent10Button.setBackground(ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent10Button.setTextColor(ContextCompat.getColor(change, R.color.white));
                    // The fraction is 0.1 here and 0.25, 0.5, 0.75 and 1.0 for the next four
                    // buttons, matching each button's field.
                    change.updateAmountForPercent(0.1);
                }
                return;
            case 1:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.hasAmount = true;
                    change.percent25Button.setBackground(ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent25Button.setTextColor(ContextCompat.getColor(change, R.color.white));
                    change.updateAmountForPercent(0.25);
                }
                return;
            case 2:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.hasAmount = true;
                    change.percent50Button.setBackground(ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent50Button.setTextColor(ContextCompat.getColor(change, R.color.white));
                    change.updateAmountForPercent(0.5);
                }
                return;
            case 3:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.hasAmount = true;
                    change.percent75Button.setBackground(ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent75Button.setTextColor(ContextCompat.getColor(change, R.color.white));
                    change.updateAmountForPercent(0.75);
                }
                return;
            case 4:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.hasAmount = true;
                    change.percent100Button.setBackground(ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent100Button.setTextColor(ContextCompat.getColor(change, R.color.white));
                    change.updateAmountForPercent(1.0);
                }
                return;
            case 5:
                BaseActivity.hideKeyboard(change);
                change.vibrate();
                if (UiUtils.INSTANCE.isTextEmpty(change.amountInput) || UiUtils.INSTANCE.isTextEmpty(change.amountInput)) {
                    // An empty amount only shows a snackbar; the confirm sheet stays hidden.
                    change.showErrorSnackbar(change.getResources().getString(R.string.staticAmount_error));
                } else if (change.serviceDetails != null) {
                    String amount = UiUtils.INSTANCE.getTrimmedText(change.amountInput);
                    // Empty text becomes "0" and a lone "." becomes "0." so Double.parseDouble
                    // gets a number it can parse, as "." alone would throw NumberFormatException;
                    // "0." parses as 0.0.
                    if (amount.isEmpty()) {
                        amount = "0";
                    } else if (amount.equals(".")) {
                        amount = "0.";
                    }
                    // The amount is formatted with the service's precision, coin and the screen's
                    // fiat currency.
                    change.withdrawalAmountText.setText(FormatUtils.formatAmount(change.serviceDetails.getPrecision(), Double.parseDouble(amount), change.serviceDetails.getCoin(), change.fiatCurrency));
                    // No fee is deducted; the total never goes below zero
                    double totalAmount = Double.parseDouble(amount) - 0.0d;
                    if (totalAmount < 0.0d) {
                        totalAmount = 0.0d;
                    }
                    // The fee line always shows 0.0, the same as the fee subtracted above.
                    change.withdrawalFeeText.setText(String.valueOf(0.0d));
                    // This formatted total is what the submit branch later sends as volume, after
                    // removing commas.
                    change.totalText.setText(FormatUtils.formatAmount(change.serviceDetails.getPrecision(), totalAmount, change.serviceDetails.getCoin(), change.fiatCurrency));
                    change.totalFiatText.setVisibility(View.GONE);
                    change.confirmSheet.show();
                }
                return;
            case 6:
                change.vibrate();
                // Only closes the sheet; the amount and totals it showed stay in their views.
                change.confirmSheet.dismiss();
                return;
            default:
                // Block touches while the request runs
                change.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The map comes from InputUtils.showAndCreateMap with the withdraw loader icon;
                // the fields below are added to it.
                HashMap<String, String> payload = InputUtils.showAndCreateMap(change.withdrawLoaderIcon, 0);
                // Volume comes from the confirm sheet's total with commas removed and trimmed; for
                // example "1,250.5" is sent as "1250.5".
                payload.put("volume", Objects.requireNonNull(change.totalText.getText()).toString().replace(",", "").trim());
                // This branch reads serviceDetails without a null check, so it relies on index 5
                // having checked it before the sheet was shown.
                payload.put("coin", change.serviceDetails.getCoin());
                payload.put("service_id", String.valueOf(change.serviceId));
                payload.put("vendor_id", String.valueOf(change.vendorId));

                // The request object carries the same payload with type 1 and is handed to the
                // callback, not sent to the API.
                WithdrawRequest requestOriginal = new WithdrawRequest();
                requestOriginal.setRequest(payload);
                requestOriginal.setType(1);
                // The token comes from storage with a "Bearer " prefix, and the response goes to
                // SubmitResponseCallback with mode 3.
                change.apiService.depositCoinChange("Bearer " + change.storage.getString("authorized_oauth_token"), payload).enqueue(new SubmitResponseCallback(change, requestOriginal, 3));
        }
    }
}
