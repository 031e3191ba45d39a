/*
 * Handles the two buttons of the MobiKwik fiat deposit screen. Index 0 leaves for the wallet with
 * result 102 and message navigate_to_wallet. Any other index checks the amount, blocks touches,
 * builds the request map and a separate detail map, and sends the deposit with
 * SubmitResponseCallback in mode 9.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;

import java.util.HashMap;

public final class MobikwikDepositClickListener implements View.OnClickListener {
    public final int index;
    public final MobikwikFiatDeposit deposit;

    public MobikwikDepositClickListener(MobikwikFiatDeposit deposit, int index) {
        this.index = index;
        this.deposit = deposit;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                deposit.vibrate();
                // Differs from the back-press results in its message, navigate_to_wallet instead
                // of do_nothing.
                Intent returnIntent = ExtrasBuilder.build(deposit.prefs, "goingToOtherActivity", "1", "message", "navigate_to_wallet");
                deposit.setResult(102, returnIntent);
                deposit.finish();
                return;
            default:
                BaseActivity.hideKeyboard(deposit);
                deposit.vibrate();
                if (UiUtils.INSTANCE.isTextEmpty(deposit.amountEdit) || UiUtils.INSTANCE.isTextEmpty(deposit.amountEdit)) {
                    // Returns before touches are blocked, so an empty amount leaves the screen
                    // usable.
                    deposit.showErrorSnackbar(deposit.getResources().getString(R.string.staticAmount_error));
                    return;
                }
                // Block touches while the request runs
                deposit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Request fields are added onto the map returned by InputUtils.showAndCreateMap
                // with the loader icon.
                HashMap<String, Object> payload = InputUtils.showAndCreateMap(deposit.loaderIcon, 0);

                if (deposit.amountEdit.getText() != null) {
                    // Stores the amount with commas removed under "amount".
                    UiUtils.INSTANCE.putReplacedText(deposit.amountEdit, ",", "", payload, "amount");
                }
                payload.put("payment_coin", deposit.fiat);
                // The channel comes from the launching Intent's "channel" extra.
                payload.put("channel_name", deposit.getIntent().getStringExtra("channel"));
                payload.put("platform", "mobile");

                // This map is not sent; it is passed to the callback along with the response.
                HashMap<String, Object> detail = new HashMap<>();
                // Calls toUpperCase on the extra, so a launching Intent without "channel" throws
                // NullPointerException here.
                detail.put("channel", deposit.getIntent().getStringExtra("channel").toUpperCase());
                // Commas are stripped before parsing; for example "1,500.50" becomes 1500.5f.
                detail.put("amount", (Float.parseFloat(deposit.amountEdit.getText().toString().replace(",", ""))));
                detail.put("date_time", BaseActivity.currentTimestamp());

                deposit.apiService.submitFiatDeposit("Bearer " + deposit.prefs.getString("authorized_oauth_token"), (HashMap) payload).enqueue(new SubmitResponseCallback(deposit, detail, 9));
        }
    }
}
