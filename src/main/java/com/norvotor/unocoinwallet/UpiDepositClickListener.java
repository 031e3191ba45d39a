/*
 * Routes the UPI fiat deposit screen's clicks by a type fixed at construction. Type 0 returns
 * result 102 to the caller and finishes, and 1 validates the UPI ID and amount and then submits
 * the deposit. Type 2 shows the pending-items sheet, 3 opens the add-UPI screen, and any other
 * type dismisses that sheet.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

import intents.ExtrasBuilder;

public final class UpiDepositClickListener implements View.OnClickListener {
    public final UPIFiatDeposit deposit;
    public final int type;

    public UpiDepositClickListener(UPIFiatDeposit deposit, int type) {
        this.type = type;
        this.deposit = deposit;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
        deposit.vibrate();
        // Result code 102 carries extras built from the session: goingToOtherActivity "1" and
        // message navigate_to_wallet.
        deposit.setResult(102,
                ExtrasBuilder.build(deposit.session, "goingToOtherActivity",
                        "1", "message", "navigate_to_wallet"));
        deposit.finish();
                break;
            case 1:
        BaseActivity.hideKeyboard(deposit);
        deposit.vibrate();
        // The UPI ID is checked before the amount, so an empty UPI ID reports its own error even
        // when the amount is also empty.
        if (!UiUtils.INSTANCE.isTextEmpty(deposit.upiIdInput) &&
                !UiUtils.INSTANCE.isTextEmpty(deposit.upiIdInput)) {
          if (!UiUtils.INSTANCE.isTextEmpty(deposit.amountInput) &&
                  !UiUtils.INSTANCE.isTextEmpty(deposit.amountInput)) {
            // Touches are blocked while the deposit request runs; nothing in this class clears the
            // flag.
            deposit.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // The map from showAndCreateMap collects the request fields; commas are stripped from
            // both inputs, so "1,000" is sent as "1000".
            HashMap<String, Object> map = InputUtils.showAndCreateMap(deposit.loaderView, 0);
            if (deposit.upiIdInput.getText() != null) {
                UiUtils.INSTANCE.putReplacedText(deposit.upiIdInput, ",", "", map, "vpa_address");
            }
            if (deposit.amountInput.getText() != null) {
                UiUtils.INSTANCE.putReplacedText(deposit.amountInput, ",", "", map, "amount");
            }
            map.put("payment_coin", deposit.fiatCurrency);
            map.put("channel_name", deposit.getIntent().getStringExtra("channel"));
            map.put("platform", "mobile");

            HashMap<String, Object> trackingMap = new HashMap<>();
            // The channel extra from the launching intent is used both in the request and,
            // upper-cased, in the tracking map.
            trackingMap.put("channel", deposit.getIntent().getStringExtra("channel").toUpperCase());
            trackingMap.put("amount", Float.parseFloat(
                    deposit.amountInput.getText().toString().replace(",", "")));
            trackingMap.put("date_time", BaseActivity.currentTimestamp());

                    // The raw HashMap cast passes the Object-valued map to submitFiatDeposit;
                    // SubmitResponseCallback handles the reply with code 10.
                    deposit.apiService.submitFiatDeposit("Bearer " + deposit.session.getString("authorized_oauth_token"), (HashMap) map)
                            .enqueue(new SubmitResponseCallback(deposit, trackingMap, 10));
          } else {
            deposit.showErrorSnackbar(deposit.getResources().getString(R.string.staticAmount_error));
          }
        } else {
          deposit.showErrorSnackbar(deposit.getResources().getString(R.string.selectUPIID_error));
        }
                break;
            case 2:
                show(deposit);
                break;
            case 3:
        goToUpiActivity(deposit);
                break;
            default:
        deposit.vibrate();
        deposit.bottomSheet.dismiss();
                break;
        }
    }

    private static void show(UPIFiatDeposit deposit){
        // The sheet opens only when pendingItems is non-empty; otherwise a snackbar asks the user
        // to add an ID or wait for verification.
        if (deposit.pendingItems.isEmpty()) {
            deposit.showErrorSnackbar(deposit.getResources().getString(R.string.addOrWaitToGetVerified));
        } else deposit.bottomSheet.show();
    }
    private static void goToUpiActivity(UPIFiatDeposit deposit){
        // goingToOtherActivity is set to "1" in the session before the add-UPI screen launches,
        // and its result returns through activityLauncher.
        deposit.session.putString("goingToOtherActivity", "1");
        Intent upiIntent = new Intent(deposit, AddUpiActivity.class);
        deposit.activityLauncher.launch(upiIntent);
    }
}
