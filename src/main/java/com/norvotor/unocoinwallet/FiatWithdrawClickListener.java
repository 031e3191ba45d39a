package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.norvotor.unocoinwallet.app.BaseActivity;

/**
 * Click handler for fiat withdrawal. Actions 1 to 5 are the percent buttons, 6 confirms, and any
 * value above 6 opens bank details.
 */
public final class FiatWithdrawClickListener implements View.OnClickListener {

    public final FiatWithdrawActivity activity;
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
                withdrawActivity.onButtonClick();
                Intent intent = intents.ExtrasBuilder.createResultIntent(withdrawActivity.preferences, "goingToOtherActivity", "1", "message", "navigate_to_wallet");

                // The caller receives result code 102 with message "navigate_to_wallet".
                withdrawActivity.setResult(102, intent);
                withdrawActivity.finish();
                return;
            }
            case 1: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                // The fraction for each button is 0.1, 0.25, 0.5, 0.75 or 1.0.
                double percentage = 0.1;
                withdrawActivity.onButtonClick();

                // Button styles are reset before the chosen button is highlighted, so only one
                // looks selected.
                withdrawActivity.updateButtonStyles();

                // Set amountInitialized flag to true
                withdrawActivity.amountInitialized = true;

                // Update the background and text color of the 10% button
                withdrawActivity.percent10Button.setBackground(i0.a_2.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent10Button.setTextColor(i0.a_2.getColor(withdrawActivity, R.color.white));

                withdrawActivity.updateAmountText(percentage);
                return;
            }
            case 2: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.25;
                withdrawActivity.onButtonClick();

                withdrawActivity.updateButtonStyles();

                // Set amountInitialized flag to true
                withdrawActivity.amountInitialized = true;

                // Update the background and text color of the 25% button
                withdrawActivity.percent25Button.setBackground(i0.a_2.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent25Button.setTextColor(i0.a_2.getColor(withdrawActivity, R.color.white));

                withdrawActivity.updateAmountText(percentage);
                return;
            }
            case 3: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.5;
                withdrawActivity.onButtonClick();

                withdrawActivity.updateButtonStyles();

                // Set amountInitialized flag to true
                withdrawActivity.amountInitialized = true;

                // Update the background and text color of the 50% button
                withdrawActivity.percent50Button.setBackground(i0.a_2.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent50Button.setTextColor(i0.a_2.getColor(withdrawActivity, R.color.white));

                withdrawActivity.updateAmountText(percentage);
                return;
            }
            case 4: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 0.75;
                withdrawActivity.onButtonClick();

                withdrawActivity.updateButtonStyles();

                // Set amountInitialized flag to true
                withdrawActivity.amountInitialized = true;

                // Update the background and text color of the 75% button
                withdrawActivity.percent75Button.setBackground(i0.a_2.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent75Button.setTextColor(i0.a_2.getColor(withdrawActivity, R.color.white));

                withdrawActivity.updateAmountText(percentage);
                return;
            }
            case 5: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                double percentage = 1.00;
                withdrawActivity.onButtonClick();

                withdrawActivity.updateButtonStyles();

                // Set amountInitialized flag to true
                withdrawActivity.amountInitialized = true;

                // Update the background and text color of the 100% button
                withdrawActivity.percent100Button.setBackground(i0.a_2.getDrawable(withdrawActivity, R.drawable.custom_green_button));
                withdrawActivity.percent100Button.setTextColor(i0.a_2.getColor(withdrawActivity, R.color.white));

                withdrawActivity.updateAmountText(percentage);
                return;
            }
            case 6: {
                FiatWithdrawActivity withdrawActivity = this.activity;
                BaseActivity.hideKeyboard(withdrawActivity);
                withdrawActivity.onButtonClick();

                EditText amount = withdrawActivity.amountEditText;
                // An empty amount shows the error and no dialog opens.
                if (UiUtils.isTextEmpty(amount) || UiUtils.isTextEmpty(amount)) {
                    withdrawActivity.showErrorSnackbar(withdrawActivity.getResources().getString(R.string.staticAmount_error));
                } else {
                    Resources resources = withdrawActivity.getResources();
                    int pluralResId = R.plurals.withdraw_crypto_msg;
                    int quantity = 1;
                    // For example, amount "250" with coinSymbol "BTC" gives "250 BTC".
                    String amountWithSymbol = amount.getText().toString() + " " + withdrawActivity.coinSymbol;
                    // Quantity 1 selects the singular plural form in every locale.
                    String message = resources.getQuantityString(pluralResId, quantity, amountWithSymbol);

                    String title = withdrawActivity.getResources().getString(R.string.app_name);
                    int iconResId = R.drawable.ic_info_orange;
                    String positiveButtonText = withdrawActivity.getResources().getString(R.string.btnProceed);
                    String negativeButtonText = withdrawActivity.getResources().getString(R.string.lblNotNow);

                    withdrawActivity.showUpdateDialog(title, message, iconResId, positiveButtonText, negativeButtonText);
                    // -999 is stored only on this path, once the confirmation is shown.
                    withdrawActivity.resultCode = -999;
                }
                return;
            }
            default: { // case 7
                FiatWithdrawActivity withdrawActivity = this.activity;
                withdrawActivity.onButtonClick();
                withdrawActivity.preferences.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(withdrawActivity, UpdateKYC.class);
                intent.putExtra("title", withdrawActivity.getResources().getString(R.string.staticUpdateBankInformation));
                // UpdateKYC receives TYPE "BANK_DETAILS" and the bank title.
                intent.putExtra("TYPE", "BANK_DETAILS");
                withdrawActivity.activityLauncher.a(intent);
                return;
            }
        }
    }
}
