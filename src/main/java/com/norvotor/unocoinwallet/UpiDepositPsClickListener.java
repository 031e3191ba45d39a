/*
 * Handles taps on UPIFiatDepositPS, and the mode fixed at construction picks the action. Mode 0
 * closes the screen with result code 102 and an ExtrasBuilder intent carrying goingToOtherActivity
 * "1" and message "navigate_to_wallet". Any other mode checks the amount, blocks touches and shows
 * the loader. It then builds the deposit request map and a separate analytics map, and enqueues
 * submitFiatDeposit with a MultiResponseCallback that gets the activity, the analytics map and
 * kind 0.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;

import java.util.HashMap;

public final class UpiDepositPsClickListener implements View.OnClickListener {
    public final UPIFiatDepositPS depositActivity;

    /**
     * 0 selects the close-and-return action; every other value submits the deposit.
     */
    public final int mode;

    public UpiDepositPsClickListener(UPIFiatDepositPS depositActivity, final int mode) {
        this.mode = mode;
        this.depositActivity = depositActivity;
    }


    @Override
    public final void onClick(View v) {
        switch (mode){
            case 0: {
                depositActivity.vibrate();
                Intent depositRouting = ExtrasBuilder.build(depositActivity.getPrefs(), "goingToOtherActivity","1","message", "navigate_to_wallet");
                depositActivity.setResult(102, depositRouting);
                depositActivity.finish();
                break;
            }
            default: {
                BaseActivity.hideKeyboard(depositActivity);
                depositActivity.vibrate();
                // An empty amount stops here with a snackbar, before touches are blocked or the
                // loader appears, so nothing has to be undone.
                if (UiUtils.INSTANCE.isTextEmpty(depositActivity.amountInput) || UiUtils.INSTANCE.isTextEmpty(depositActivity.amountInput)) {
                    depositActivity.showErrorSnackbar(depositActivity.getResources().getString(R.string.staticAmount_error));
                    return;
                }
                // Blocks every touch on the window while the request runs, so a second tap cannot
                // send another deposit.
                depositActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                HashMap createMap = InputUtils.showAndCreateMap(depositActivity.loaderView, 0);
                // The amount is stored under "amount" with commas removed, matching the value
                // parsed for analytics below.
                if (depositActivity.amountInput.getText() != null) UiUtils.INSTANCE.putReplacedText(depositActivity.amountInput, ",", "", createMap, "amount");
                createMap.put("payment_coin", depositActivity.fiatCurrency);
                createMap.put("channel_name", depositActivity.getIntent().getStringExtra("channel"));
                createMap.put("platform", "mobile");

                HashMap<String, Object> firebaseAnalytics = new HashMap<>();
                firebaseAnalytics.put("channel", depositActivity.getIntent().getStringExtra("channel").toUpperCase());
                // After commas are removed, "1,500" parses to 1500.0; text that is still not a
                // number makes Float.parseFloat throw NumberFormatException.
                firebaseAnalytics.put("amount", Float.parseFloat(depositActivity.amountInput.getText().toString().replace(",", "")));
                firebaseAnalytics.put("date_time", BaseActivity.currentTimestamp());

                // The stored OAuth token is sent as a Bearer authorization value.
                retrofit2.Call depositSubmit = depositActivity.apiService.submitFiatDeposit("Bearer " + depositActivity.getPrefs().getString("authorized_oauth_token"), createMap);
                depositSubmit.enqueue(new MultiResponseCallback(depositActivity, firebaseAnalytics,0));
                break;
            }
        }
    }
}
