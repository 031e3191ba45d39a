/*
 * Handles two buttons on the request-crypto screen, chosen by mode: mode 0 opens ContactsPage
 * through the activity's result launcher, and any other mode checks the inputs and sends the
 * request. The checks run in order (mobile present, mobile valid, amount present, amount positive)
 * and stop at the first failure with a snackbar. On success the loader is shown and the window is
 * locked against touch before the call is enqueued; the reply goes to ScreenResponseCallback in
 * mode 1.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Click handler for the Request Crypto screen.
 * <p>
 * Modes:
 * <ul>
 *   <li>{@code 0} - opens {@link ContactsPage} for a withdrawal in the
 *       activity's fiat currency</li>
 *   <li>any other - validates the mobile number and the amount, then
 *       sends the crypto request with the stored OAuth token</li>
 * </ul>
 */
public final class RequestCryptoClickListener implements View.OnClickListener {

    public final RequestCryptoActivity mActivity;
    public final int mode;

    public RequestCryptoClickListener(RequestCryptoActivity activity, int mode) {
        this.mode = mode;
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                RequestCryptoActivity activity = mActivity;
                // The flag is set before the launch.
                activity.preferences.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, ContactsPage.class);
                intent.putExtra("from", "WITHDRAW");
                intent.putExtra("fiat", activity.fiat);
                activity.activityLauncher.launch(intent);
                break;
            }
            default: {
                RequestCryptoActivity activity = mActivity;
                if (UiUtils.INSTANCE.isTextEmpty(activity.mobileInput)) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileMandatory_error));
                } else if (!FormatUtils.isValidMobileNumber(activity.mobileInput.getText().toString().trim())) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticMobileNoDigit_error));
                } else if (UiUtils.INSTANCE.isTextEmpty(activity.amountInput)) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticAmount_error));
                } else if (InputUtils.parseAmount(activity.amountInput.getText().toString().replace(",", "")) <= 0) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.staticAmount_error));
                } else {
                    activity.loaderIcon.setVisibility(View.VISIBLE);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    HashMap<String, String> body = new HashMap<>();
                    // The trimmed text is sent, not the parsed number, so "1,250.5" is sent with
                    // its comma.
                    body.put("crypto_amount", activity.amountInput.getText().toString().trim());
                    // The ISD code is joined to the trimmed number with no separator, so "+91" and
                    // "9876543210" give "+919876543210".
                    body.put("sender_mobile_number", activity.isdCode + activity.mobileInput.getText().toString().trim());
                    body.put("coin", activity.walletCoin.getCoin());
                    // The stored OAuth token is sent as a Bearer Authorization value.
                    activity.apiService.requestCrypto("Bearer " + activity.preferences.getString("authorized_oauth_token"), body)
                            .enqueue(new ScreenResponseCallback(activity, 1));
                }
                break;
            }
        }
    }
}
