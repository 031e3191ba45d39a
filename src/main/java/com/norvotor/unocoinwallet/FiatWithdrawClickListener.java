/*
 * Handles the taps of the fiat withdraw screen, one listener per control with its action fixed at
 * construction. Action 0 returns result code 102 with a navigate_to_wallet message and finishes.
 * Actions 1 to 5 reset the percent buttons, highlight the chosen one and pass 0.1, 0.25, 0.5, 0.75
 * or 1.0 to setAmountPercentage. Action 6 checks the amount, asks for confirmation in a dialog and
 * records -999 in pendingAction; every other action opens UpdateKYC for bank details through the
 * activity's launcher.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.norvotor.unocoinwallet.app.BaseActivity;

public final class FiatWithdrawClickListener implements View.OnClickListener {

    /**
     * Screen whose preferences, percent buttons, amount field, coin and launcher the branches use.
     */
    public final FiatWithdrawActivity activity;
    /**
     * 0 to 6 select their own case; any other value, such as 7, opens the bank details update.
     */
    public final int action;
    public FiatWithdrawClickListener(FiatWithdrawActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                withdrawActivity.vibrate();
                // The intent carries the goingToOtherActivity flag and the navigate_to_wallet
                // message, built with the screen's preferences.
                Intent intent = ExtrasBuilder.build(withdrawActivity.preferences, "goingToOtherActivity", "1", "message", "navigate_to_wallet");

                // setResult runs before finish() so the caller receives code 102 with this intent.
                withdrawActivity.setResult(102, intent);
                withdrawActivity.finish();
                return;
            }
            case 1: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.1;
                withdrawActivity.vibrate();

                // All percent buttons are reset first, so only the one tapped stays green.
                withdrawActivity.resetPercentButtons();

                // Set amountInitialized flag to true
                withdrawActivity.isBusy = true;

                // Update the background and text color of the 10% button
                withdrawActivity.percent10Button.setBackground(androidx.core.content.ContextCompat.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent10Button.setTextColor(androidx.core.content.ContextCompat.getColor(withdrawActivity, R.color.white));

                // The fraction, here 0.1, is the only input passed to setAmountPercentage; the
                // other percent cases differ only in their button and fraction.
                withdrawActivity.setAmountPercentage(percentage);
                return;
            }
            case 2: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.25;
                withdrawActivity.vibrate();

                withdrawActivity.resetPercentButtons();

                // Set amountInitialized flag to true
                withdrawActivity.isBusy = true;

                // Update the background and text color of the 25% button
                withdrawActivity.percent25Button.setBackground(androidx.core.content.ContextCompat.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent25Button.setTextColor(androidx.core.content.ContextCompat.getColor(withdrawActivity, R.color.white));

                withdrawActivity.setAmountPercentage(percentage);
                return;
            }
            case 3: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.5;
                withdrawActivity.vibrate();

                withdrawActivity.resetPercentButtons();

                // Set amountInitialized flag to true
                withdrawActivity.isBusy = true;

                // Update the background and text color of the 50% button
                withdrawActivity.percent50Button.setBackground(androidx.core.content.ContextCompat.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent50Button.setTextColor(androidx.core.content.ContextCompat.getColor(withdrawActivity, R.color.white));

                withdrawActivity.setAmountPercentage(percentage);
                return;
            }
            case 4: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.75;
                withdrawActivity.vibrate();

                withdrawActivity.resetPercentButtons();

                // Set amountInitialized flag to true
                withdrawActivity.isBusy = true;

                // Update the background and text color of the 75% button
                withdrawActivity.percent75Button.setBackground(androidx.core.content.ContextCompat.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent75Button.setTextColor(androidx.core.content.ContextCompat.getColor(withdrawActivity, R.color.white));

                withdrawActivity.setAmountPercentage(percentage);
                return;
            }
            case 5: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 1.00;
                withdrawActivity.vibrate();

                withdrawActivity.resetPercentButtons();

                // Set amountInitialized flag to true
                withdrawActivity.isBusy = true;

                // Update the background and text color of the 100% button
                withdrawActivity.percent100Button.setBackground(androidx.core.content.ContextCompat.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent100Button.setTextColor(androidx.core.content.ContextCompat.getColor(withdrawActivity, R.color.white));

                withdrawActivity.setAmountPercentage(percentage);
                return;
            }
            case 6: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                BaseActivity.hideKeyboard(withdrawActivity);
                withdrawActivity.vibrate();

                EditText amount = withdrawActivity.amountText;
                // An empty amount shows the amount error and stops the branch; no dialog is shown.
                if (UiUtils.INSTANCE.isTextEmpty(amount) || UiUtils.INSTANCE.isTextEmpty(amount)) {
                    withdrawActivity.showErrorSnackbar(withdrawActivity.getResources().getString(R.string.staticAmount_error));
                } else {
                    Resources resources = withdrawActivity.getResources();
                    int pluralResId = R.plurals.withdraw_crypto_msg;
                    int quantity = 1;
                    String amountWithSymbol = amount.getText().toString() + " " + withdrawActivity.coin;
                    // getQuantityString picks the plural form for quantity 1 and formats it with
                    // amountWithSymbol; for amount text 250 and coin X, that argument is "250 X".
                    String message = resources.getQuantityString(pluralResId, quantity, amountWithSymbol);

                    String title = withdrawActivity.getResources().getString(R.string.app_name);
                    int iconResId = R.drawable.ic_info_orange;
                    String positiveButtonText = withdrawActivity.getResources().getString(R.string.btnProceed);
                    String negativeButtonText = withdrawActivity.getResources().getString(R.string.lblNotNow);

                    withdrawActivity.showUpdateDialog(title, message, iconResId, positiveButtonText, negativeButtonText);
                    // pendingAction is set in the same click callback on the UI thread that showed
                    // the dialog, so it is in place before any dialog button can be pressed.
                    withdrawActivity.pendingAction = -999;
                }
                return;
            }
            default: { // case 7
                FiatWithdrawActivity withdrawActivity = this.activity;
                withdrawActivity.vibrate();
                // goingToOtherActivity is written before launching, so it is already stored when
                // UpdateKYC starts.
                withdrawActivity.preferences.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(withdrawActivity, UpdateKYC.class);
                intent.putExtra("title", withdrawActivity.getResources().getString(R.string.staticUpdateBankInformation));
                intent.putExtra("TYPE", "BANK_DETAILS");
                // The title and TYPE BANK_DETAILS extras go to UpdateKYC; launching through
                // activityLauncher routes its result back to this screen.
                withdrawActivity.activityLauncher.launch(intent);
                return;
            }
        }
    }
}
