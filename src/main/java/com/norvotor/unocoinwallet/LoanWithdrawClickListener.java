/*
 * Handles clicks for the buttons of WithdrawMoneyFromLoanAccount, with kind choosing the action.
 * Kinds 0 to 4 are preset buttons that fill in 10%, 25%, 50%, 75% or 100% through updateAmount and
 * mark the pressed button green; they do nothing until loanDetailsResponse is loaded. Any other
 * kind submits the withdrawal: it checks amountEditText, blocks touches on the window, builds the
 * request map and enqueues withdrawLoanAmount with a LoanWithdrawCallback of kind 0, which
 * receives the reply.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

public final class LoanWithdrawClickListener implements View.OnClickListener {
    /**
     * 0 to 4 map to the fractions 0.1, 0.25, 0.5, 0.75 and 1.0; any other value means submit.
     */
    public final int kind;
    public final WithdrawMoneyFromLoanAccount account;

    public LoanWithdrawClickListener(WithdrawMoneyFromLoanAccount withdrawMoneyFromLoanAccount,int kind) {
        this.kind = kind;
        this.account = withdrawMoneyFromLoanAccount;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Without loan details there is nothing to take a fraction of, so a press before
                // they load does nothing.
                if(account.loanDetailsResponse!=null){
                    // The green highlight is set after resetSelection and styleButtons, so it is
                    // the last style applied to the pressed button.
                    account.resetSelection();
                    account.styleButtons();
                    account.isLoading = true;
                    account.tenPercentButton.setBackground(androidx.core.content.ContextCompat.getDrawable(account,R.drawable.custom_green_button));
                    account.tenPercentButton.setTextColor(androidx.core.content.ContextCompat.getColor(account,R.color.white));
                    // The fraction is passed to updateAmount, which fills in the amount; 0.1 asks
                    // for a tenth.
                    account.updateAmount(0.1);
                }
                break;
            // Same steps as kind 0, using the 25% button and fraction 0.25.
            case 1:
                if(account.loanDetailsResponse!=null){
                    account.resetSelection();
                    account.styleButtons();
                    account.isLoading = true;
                    account.twentyFivePercentButton.setBackground(androidx.core.content.ContextCompat.getDrawable(account,R.drawable.custom_green_button));
                    account.twentyFivePercentButton.setTextColor(androidx.core.content.ContextCompat.getColor(account,R.color.white));
                    account.updateAmount(0.25);
                }
                break;
            // Same steps, using the 50% button and fraction 0.5.
            case 2:
                if(account.loanDetailsResponse!= null){
                    account.resetSelection();
                    account.styleButtons();
                    account.isLoading = true;
                    account.fiftyPercentButton.setBackground(androidx.core.content.ContextCompat.getDrawable(account,R.drawable.custom_green_button));
                    account.fiftyPercentButton.setTextColor(androidx.core.content.ContextCompat.getColor(account,R.color.white));
                    account.updateAmount(0.5);
                }
                break;
            // Same steps, using the 75% button and fraction 0.75.
            case  3:
                if(account.loanDetailsResponse != null){
                    account.resetSelection();
                    account.styleButtons();
                    account.isLoading = true;
                    account.seventyFivePercentButton.setBackground(androidx.core.content.ContextCompat.getDrawable(account,R.drawable.custom_green_button));
                    account.seventyFivePercentButton.setTextColor(androidx.core.content.ContextCompat.getColor(account,R.color.white));
                    account.updateAmount(0.75);
                }
                break;
            // Same steps, using the full-amount button and fraction 1.0.
            case 4:
                if(account.loanDetailsResponse!=null){
                    account.resetSelection();
                    account.styleButtons();
                    account.isLoading = true;
                    account.hundredPercentButton.setBackground(androidx.core.content.ContextCompat.getDrawable(account,R.drawable.custom_green_button));
                    account.hundredPercentButton.setTextColor(androidx.core.content.ContextCompat.getColor(account,R.color.white));
                    account.updateAmount(1.0);
                }
                break;
            default:
                // The submit path hides the keyboard and calls resetSelection before validating,
                // so both happen even if the amount is then rejected.
                BaseActivity.hideKeyboard(account);
                account.resetSelection();
                // An empty amount shows staticAmount_error and sends no request.
                if (UiUtils.INSTANCE.isTextEmpty(account.amountEditText) || UiUtils.INSTANCE.isTextEmpty(account.amountEditText)) {
                    String message = account.getResources().getString(R.string.staticAmount_error);
                    account.showErrorSnackbar(message);
                }else{
                    // From here touches are blocked until something clears this flag; nothing in
                    // this listener clears it.
                    account.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    HashMap<String, String> params = formhelpers.InputUtils.showAndCreateMap(account.loaderIcon, 0);
                    // Commas and surrounding spaces are stripped, so a formatted "1,234.50 " is
                    // sent as "1234.50".
                    params.put("amount", account.amountEditText.getText().toString().replace(",", "").trim());
                    params.put("id", String.valueOf(account.loan.getId()));
                    // The request is authorised with a Bearer token read from preferences under
                    // "authorized_oauth_token".
                    retrofit2.Call call = account.apiService.withdrawLoanAmount("Bearer " + account.preferences.getString("authorized_oauth_token"),params);
                    call.enqueue(new LoanWithdrawCallback(account, 0));
                }
                break;
        }
    }
}
