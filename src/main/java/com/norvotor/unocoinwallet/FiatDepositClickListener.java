/*
 * Handles clicks on the fiat bank deposit screen by action code: 0 validates the amount and
 * submits the deposit, 1 returns the bank pager to its first page, 2 finishes with result 102 and
 * a navigate_to_wallet message, and any other code opens the reference guide. The submit path
 * locks touches, builds a request map and a second map of event fields, and hands that second map
 * to SubmitResponseCallback mode 7 for the reply.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import intents.ExtrasBuilder;

import java.util.HashMap;

public final class FiatDepositClickListener implements View.OnClickListener {
    public final int action;
    public final FiatBankDeposit deposit;

    public FiatDepositClickListener(FiatBankDeposit fiatBankDeposit, int action) {
        this.action = action;
        this.deposit = fiatBankDeposit;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FiatBankDeposit fiatBankDeposit = this.deposit;
                int defaultValue = FiatBankDeposit.DEFAULT_VALUE;
                BaseActivity.hideKeyboard(fiatBankDeposit);
                fiatBankDeposit.vibrate();
                // An empty amount field stops the click here with the amount error, before any
                // lock or request.
                if (UiUtils.INSTANCE.isTextEmpty(fiatBankDeposit.amountText)) {
                    fiatBankDeposit.showErrorSnackbar(fiatBankDeposit.getResources().getString(R.string.staticAmount_error));
                    return;
                } else if (!UiUtils.INSTANCE.isTextEmpty(fiatBankDeposit.amountText)) {
                    float amount;
                    try {
                        // Commas are stripped before parsing, so grouped input such as "2,000"
                        // parses as 2000.0.
                        amount = Float.parseFloat(fiatBankDeposit.amountText.getText().toString().replace(",", ""));
                    } catch (NumberFormatException e) {
                        fiatBankDeposit.showErrorSnackbar(fiatBankDeposit.getResources().getString(R.string.staticAmount_error));
                        return;
                    }
                    // The window ignores taps, so the deposit cannot be
                    // resubmitted until the flag is cleared.
                    fiatBankDeposit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The returned map is the request body; amount, payment_coin and channel_name
                    // are added to it below.
                    HashMap params = InputUtils.showAndCreateMap(fiatBankDeposit.loaderIcon, 0);
                    if (fiatBankDeposit.amountText.getText() != null) {
                        // The request keeps the amount as text with commas removed, while the
                        // event map gets the parsed float.
                        UiUtils.INSTANCE.putReplacedText(fiatBankDeposit.amountText, ",", "", params, "amount");
                    }
                    params.put("payment_coin", fiatBankDeposit.fiat);
                    params.put("channel_name", fiatBankDeposit.getIntent().getStringExtra("channel"));
                    HashMap hashMap = new HashMap();
                    // The channel extra from the launching intent is uppercased here, while the
                    // same extra is sent as channel_name without uppercasing.
                    hashMap.put("channel", fiatBankDeposit.getIntent().getStringExtra("channel").toUpperCase());
                    // "1,500.50" becomes 1500.5. Text that is not a number after comma removal
                    // was rejected with the amount error before the window was locked.
                    hashMap.put("amount", amount);
                    hashMap.put("date_time", BaseActivity.currentTimestamp());
                    // The token from preferences goes in a Bearer header; mode 7 selects how
                    // SubmitResponseCallback handles this reply.
                    fiatBankDeposit.apiService.submitFiatDeposit("Bearer " + fiatBankDeposit.prefs.getString("authorized_oauth_token"), params).enqueue(new SubmitResponseCallback(fiatBankDeposit, hashMap, 7));
                    return;
                } else {
                    return;
                }
            case 1:
                FiatBankDeposit fiatBankDeposit2 = this.deposit;
                int defaultValue2 = FiatBankDeposit.DEFAULT_VALUE;
                fiatBankDeposit2.vibrate();
                // The back link and icon are hidden once the first page shows.
                fiatBankDeposit2.bankPager.setCurrentItem(0);
                fiatBankDeposit2.goBackLink.setVisibility(View.GONE);
                fiatBankDeposit2.goBackImage.setVisibility(View.GONE);
                return;
            case 2:
                FiatBankDeposit fiatBankDeposit3 = this.deposit;
                int defaultValue3 = FiatBankDeposit.DEFAULT_VALUE;
                fiatBankDeposit3.vibrate();
                // Returns result 102 with navigate_to_wallet to the caller instead of opening a
                // screen from here.
                fiatBankDeposit3.setResult(102, ExtrasBuilder.build(fiatBankDeposit3.prefs, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                fiatBankDeposit3.finish();
                return;
            default:
                FiatBankDeposit fiatBankDeposit4 = this.deposit;
                int defaultValue4 = FiatBankDeposit.DEFAULT_VALUE;
                fiatBankDeposit4.vibrate();
                // The marker is stored before the guide is launched through the result launcher,
                // as on the other navigation paths in these listeners.
                fiatBankDeposit4.prefs.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(fiatBankDeposit4, ReferenceGuide.class);
                fiatBankDeposit4.activityLauncher.launch(intent);
                return;
        }
    }
}
