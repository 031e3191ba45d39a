/*
 * Click handler for a coin withdrawal screen: modes 0 to 4 are the 10, 25, 50, 75 and 100 percent
 * buttons, and any other mode submits the withdrawal. The percentage modes do nothing until
 * serviceDetails is loaded. Then they clear every percent button, highlight the pressed one, set
 * amountEntered and pass the fraction to updateAmount. Submit hides the keyboard and requires a
 * non-empty amount. It then blocks touches and builds a map of volume, coin, service and vendor
 * IDs. Finally it enqueues withdrawCoinChange with the stored bearer token, and
 * SubmitResponseCallback in mode 11 handles the result.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;

import java.util.HashMap;
import java.util.Objects;

public final class WithdrawClickListener implements View.OnClickListener {
    public final int mode;
    public final WithdrawMoneyFromCoinChange change;

    public WithdrawClickListener(WithdrawMoneyFromCoinChange change, int mode) {
        this.mode = mode;
        this.change = change;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        WithdrawMoneyFromCoinChange change = this.change;
        switch (mode) {
            case 0:
                // With serviceDetails still null the tap is ignored, with no vibration or message.
                if (change.serviceDetails != null) {
                    change.vibrate();
                    // All buttons are reset before one is highlighted, so only the latest choice
                    // stays green.
                    change.resetPercentButtons();
                    change.amountEntered = true;
                    change.percent10Button.setBackground(androidx.core.content.ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent10Button.setTextColor(androidx.core.content.ContextCompat.getColor(change, R.color.white));
                    // updateAmount receives the button's share as a fraction, 0.1 for this one.
                    change.updateAmount(0.1d);
                    return;
                }
                return;
            case 1:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.amountEntered = true;
                    change.percent25Button.setBackground(androidx.core.content.ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent25Button.setTextColor(androidx.core.content.ContextCompat.getColor(change, R.color.white));
                    change.updateAmount(0.25d);
                    return;
                }
                return;
            case 2:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.amountEntered = true;
                    change.percent50Button.setBackground(androidx.core.content.ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent50Button.setTextColor(androidx.core.content.ContextCompat.getColor(change, R.color.white));
                    change.updateAmount(0.5d);
                    return;
                }
                return;
            case 3:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.amountEntered = true;
                    change.percent75Button.setBackground(androidx.core.content.ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent75Button.setTextColor(androidx.core.content.ContextCompat.getColor(change, R.color.white));
                    change.updateAmount(0.75d);
                    return;
                }
                return;
            case 4:
                if (change.serviceDetails != null) {
                    change.vibrate();
                    change.resetPercentButtons();
                    change.amountEntered = true;
                    change.percent100Button.setBackground(androidx.core.content.ContextCompat.getDrawable(change, R.drawable.custom_green_button));
                    change.percent100Button.setTextColor(androidx.core.content.ContextCompat.getColor(change, R.color.white));
                    // A fraction of 1.0 asks for the whole amount.
                    change.updateAmount(1.0d);
                    return;
                }
                return;
            default:
                int value = WithdrawMoneyFromCoinChange.NO_VALUE;
                BaseActivity.hideKeyboard(change);
                change.vibrate();
                // An empty amount field skips the request and shows the amount error snackbar
                // instead.
                if (!UiUtils.INSTANCE.isTextEmpty(change.amountInput) && !UiUtils.INSTANCE.isTextEmpty(change.amountInput)) {
                    // FLAG_NOT_TOUCHABLE blocks touches on the window while the
                    // request is in flight.
                    change.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The map returned here receives the request fields below and is sent as the
                    // request body.
                    HashMap data = formhelpers.InputUtils.showAndCreateMap(change.loaderIcon, 0);
                    Editable editable = change.amountInput.getText();
                    Objects.requireNonNull(editable);
                    // Commas are removed and the text trimmed, e.g. "1,250.50 " becomes "1250.50".
                    data.put("volume", editable.toString().replace(",", "").trim());
                    // serviceDetails must be non-null at this point, since getCoin is called on it
                    // without a check.
                    data.put("coin", change.serviceDetails.getCoin());
                    // Both IDs are sent as strings.
                    data.put("service_id", String.valueOf(change.serviceId));
                    data.put("vendor_id", String.valueOf(change.vendorId));
                    // The WithdrawRequest wraps the same map with type 1 and is handed only to the
                    // callback, not to the API call.
                    WithdrawRequest request = new WithdrawRequest();
                    request.setRequest(data);
                    request.setType(1);
                    // The token stored under "authorized_oauth_token" is sent with a "Bearer "
                    // prefix, and mode 11 selects the callback's withdrawal handling.
                    change.apiClient.withdrawCoinChange("Bearer " + change.getPrefs().getString("authorized_oauth_token"), data).enqueue(new SubmitResponseCallback(change, request, 11));
                    return;
                }
                change.showErrorSnackbar(change.getResources().getString(R.string.staticAmount_error));
                return;
        }
    }
}
