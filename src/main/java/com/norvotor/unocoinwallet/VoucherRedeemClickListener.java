/*
 * Serves the buttons of the voucher redeem screen, and index picks the action: 0 to 4 set the
 * redeem amount to a fraction of the voucher, 5 is the main button, 6 closes the estimate dialog,
 * and any higher value confirms the redemption. The main button works in two stages on the shared
 * activity. While voucherInfo is null it fetches voucher details; otherwise it asks for an
 * estimate. Each request shows the loader, blocks touches and is enqueued with a
 * VoucherRedeemCallback whose kind (0, 1 or 2) matches the stage.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public final class VoucherRedeemClickListener implements View.OnClickListener {
    public final int index;
    public final UCVoucherRedeemActivity activity;

    public VoucherRedeemClickListener(UCVoucherRedeemActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (index) {
            case 0:
                activity.vibrate();
                // Each percent button first resets all five, then highlights itself, so only one
                // looks selected; the fraction passed is 0.1, 0.25, 0.5, 0.75 or 1.0.
                activity.resetPercentButtons();
                activity.percent10Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent10Button.setTextColor(ContextCompat.getColor(activity, R.color.white));

                activity.setRedeemAmountByPercent(0.1d);
                return;
            case 1:
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent25Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent25Button.setTextColor(ContextCompat.getColor(activity, R.color.white));

                activity.setRedeemAmountByPercent(0.25d);
                return;
            case 2:
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent50Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent50Button.setTextColor(ContextCompat.getColor(activity, R.color.white));

                activity.setRedeemAmountByPercent(0.5d);
                return;
            case 3:
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent75Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent75Button.setTextColor(ContextCompat.getColor(activity, R.color.white));

                activity.setRedeemAmountByPercent(0.75d);
                return;
            case 4:
                activity.vibrate();
                activity.resetPercentButtons();
                activity.percent100Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.custom_green_button));
                activity.percent100Button.setTextColor(ContextCompat.getColor(activity, R.color.white));

                activity.setRedeemAmountByPercent(1.0d);
                return;
            case 5:
                // With no voucher loaded yet, the button fetches voucher details using the card id
                // and pin.
                if (activity.voucherInfo == null) {
                    // The card id is checked before the pin, so when both are empty only the card
                    // id error shows.
                    if (UiUtils.INSTANCE.isTextEmpty(activity.cardIdInput)) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.errorVoucherCardId));
                        return;
                    }
                    if (UiUtils.INSTANCE.isTextEmpty(activity.cardPinInput)) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.errorVoucherCardPin));
                        return;
                    }
                    activity.loaderIcon.setVisibility(View.VISIBLE);
                    // Block touches while the request is running
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    HashMap<String, String> fetchVoucherInfoParams = new HashMap<>();
                    InputUtils.putText(activity.cardIdInput, fetchVoucherInfoParams, "card_number");
                    fetchVoucherInfoParams.put("card_pin", activity.cardPinInput.getText().toString());

                    // The bearer token is read from preferences under "authorized_oauth_token",
                    // and the reply goes to callback kind 0.
                    activity.authManager.getUcVoucherInfo(
                            "Bearer " + activity.preferences.getString("authorized_oauth_token"),
                            fetchVoucherInfoParams
                    ).enqueue(new VoucherRedeemCallback(activity, 0));
                } else {
                    // With a voucher loaded, a coin must be chosen before an estimate is
                    // requested.
                    if (activity.selectedCoin == null) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.staticSelectCoin_error));
                    } else {
                        // The amount checks run for any nonzero isInternalCard; a zero value skips
                        // them entirely.
                        if (activity.voucherInfo.getIsInternalCard() != 0) {
                            if (UiUtils.INSTANCE.isTextEmpty(activity.redeemValueInput)) {
                                activity.showErrorSnackbar(activity.getString(R.string.errorValidAmount));
                                return;
                            }

                            // Commas are stripped so grouped input parses, for example "1,250.50"
                            // becomes 1250.5. Text that is still not a number is reported
                            // as an invalid amount.
                            double redeemingAmount;
                            double currentVoucherBalance;
                            try {
                                redeemingAmount = Double.parseDouble(activity.redeemValueInput.getText().toString().trim().replace(",", ""));
                                currentVoucherBalance = Double.parseDouble(activity.voucherValueInput.getText().toString().trim().replace(",", ""));
                            } catch (NumberFormatException e) {
                                activity.showErrorSnackbar(activity.getString(R.string.errorValidAmount));
                                return;
                            }

                            // A request above the voucher balance is refused: redeeming "1,500"
                            // from a voucher of "1,000" compares 1500 with 1000 and shows the
                            // error with the balance text and fiat.
                            if (redeemingAmount > currentVoucherBalance) {
                                activity.showErrorSnackbar(activity.getResources().getQuantityString(
                                        R.plurals.errorRedeemAmount,
                                        1,
                                        activity.voucherValueInput.getText().toString() + " " + activity.fiat
                                ));
                                return;
                            }
                        }

                        activity.loaderIcon.setVisibility(View.VISIBLE);
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        HashMap<String, String> redeemationParams = new HashMap<>();
                        redeemationParams.put("coin", activity.selectedCoin);
                        redeemationParams.put("type", "REDEEM");
                        // Only isInternalCard 1 sends the typed amount, with commas removed; every
                        // other value sends the balance from voucherInfo instead.
                        if (activity.voucherInfo.getIsInternalCard() == 1) {
                            UiUtils.INSTANCE.putReplacedText(activity.redeemValueInput, ",", "", (HashMap) redeemationParams, "requested_amount");
                        } else {
                            redeemationParams.put("requested_amount", activity.voucherInfo.getBalance());
                        }

                        // The estimate reply goes to callback kind 1.
                        activity.authManager.getUcVoucherEstimate(
                                "Bearer " + activity.preferences.getString("authorized_oauth_token"),
                                redeemationParams
                        ).enqueue(new VoucherRedeemCallback(activity, 1));
                    }
                }
                return;
            case 6:
                // Closes the estimate dialog without sending anything.
                activity.estimateDialog.dismiss();
                return;
            default:
                // Any index above 6 confirms the redemption: the estimate dialog is closed if it
                // is open, then the request is built again from the current inputs.
                if (activity.estimateDialog.isShowing()) {
                    activity.estimateDialog.dismiss();
                }
                activity.loaderIcon.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE is set again here, and nothing in this listener clears it.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                HashMap<String, String> externalParams = new HashMap<>();
                externalParams.put("coin", activity.selectedCoin);
                externalParams.put("type", "REDEEM");
                InputUtils.putText(activity.cardIdInput, externalParams, "card_number");
                InputUtils.putText(activity.cardPinInput, externalParams, "card_pin");
                // The amount follows the same rule as the estimate: the typed amount for
                // isInternalCard 1, and the voucher balance otherwise.
                if (activity.voucherInfo.getIsInternalCard() == 1) {
                    externalParams.put("requested_amount", activity.redeemValueInput.getText().toString().replace(",", "").trim());
                } else {
                    externalParams.put("requested_amount", activity.voucherInfo.getBalance());
                }

                // The redeem reply goes to callback kind 2.
                activity.authManager.redeemUcVoucher(
                        "Bearer " + activity.preferences.getString("authorized_oauth_token"),
                        externalParams
                ).enqueue(new VoucherRedeemCallback(activity, 2));
        }
    }
}
