/*
 * Handles the taps of the lending account's deposit and withdraw screen, each listener tied to one
 * action fixed at construction. Action 0 returns to the caller with result code 102 and a
 * navigate_to_wallet message. Actions 1 to 5 pick a preset fraction (0.1, 0.25, 0.5, 0.75 or 1.0),
 * resetting every percent button and highlighting the chosen one before the amount is updated. Any
 * other action validates the amount, builds a WithdrawRequest, blocks touches, shows the loader
 * and enqueues a wallet-to-lending or lending-to-wallet transfer whose reply goes to
 * SubmitResponseCallback.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;

import java.util.HashMap;

import api.WalletApi;
import okhttp3.ResponseBody;

public final class DepositWithdrawClickListener implements View.OnClickListener {

    /**
     * Screen whose storage, percent buttons, amount field, coin model and API service all branches
     * share.
     */
    public final DepositWithdrawForLendingAccount account;

    /**
     * 0 to 5 select their own case; any other value, for example 6, submits the transfer.
     */
    public final int action;
    public DepositWithdrawClickListener(DepositWithdrawForLendingAccount account, int action)
    {
        this.action = action;
        this.account = account;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
            DepositWithdrawForLendingAccount instance = account;
            instance.vibrate();

            // ExtrasBuilder receives the storage together with the goingToOtherActivity flag pair
            // and the message pair used for the result intent.
            Intent resultIntent = ExtrasBuilder.build(
                    instance.storage,
                    "goingToOtherActivity", "1",
                    "message",
                    "navigate_to_wallet"
            );

            // setResult must run before finish() so the caller receives code 102 with this intent.
            instance.setResult(102, resultIntent);
            instance.finish();
            return;
            }
            case 1: {
            account.vibrate();
            DepositWithdrawForLendingAccount instance = account;
            // Resetting all percent buttons first leaves only the tapped one green; cases 2 to 5
            // repeat this with their own button and fraction.
            instance.resetPercentButtons();
            account.hasBalance = true;
            account.percent10Button.setBackground(androidx.core.content.ContextCompat.getDrawable(account, R.drawable.custom_green_button));
            account.percent10Button.setTextColor(androidx.core.content.ContextCompat.getColor(account, R.color.white));
            final double PERCENTAGE_10 = 0.1;
            // The chosen fraction is the only input handed to updateAmountForPercent; the later
            // cases pass 0.25, 0.5, 0.75 and 1.0.
            account.updateAmountForPercent(PERCENTAGE_10);
            return;
            }
            case 2: {
            account.vibrate();
            account.resetPercentButtons();
            account.hasBalance = true;
            account.percent25Button.setBackground(androidx.core.content.ContextCompat.getDrawable(account, R.drawable.custom_green_button));
            account.percent25Button.setTextColor(androidx.core.content.ContextCompat.getColor(account, R.color.white));
            final double PERCENTAGE_25 = 0.25;
            account.updateAmountForPercent(PERCENTAGE_25);
            return;
            }
            case 3: {
            account.vibrate();
            account.resetPercentButtons();
            account.hasBalance = true;
            account.percent50Button.setBackground(androidx.core.content.ContextCompat.getDrawable(account, R.drawable.custom_green_button));
            account.percent50Button.setTextColor(androidx.core.content.ContextCompat.getColor(account, R.color.white));
            final double PERCENTAGE_50 = 0.5;
            account.updateAmountForPercent(PERCENTAGE_50);
            return;
            }
            case 4: {
            account.vibrate();
            account.resetPercentButtons();
            account.hasBalance = true;
            account.percent75Button.setBackground(androidx.core.content.ContextCompat.getDrawable(account, R.drawable.custom_green_button));
            account.percent75Button.setTextColor(androidx.core.content.ContextCompat.getColor(account, R.color.white));
            final double PERCENTAGE_75 = 0.75;
            account.updateAmountForPercent(PERCENTAGE_75);
            return;
            }
            case 5: {
                account.vibrate();
                account.resetPercentButtons();
                account.hasBalance = true;
                account.percent100Button.setBackground(androidx.core.content.ContextCompat.getDrawable(account, R.drawable.custom_green_button));
                account.percent100Button.setTextColor(androidx.core.content.ContextCompat.getColor(account, R.color.white));
                final double PERCENTAGE_100 = 1.0;
                account.updateAmountForPercent(PERCENTAGE_100);
                return;
            }
            default: { // case 6
                DepositWithdrawForLendingAccount account = this.account;
                BaseActivity.hideKeyboard(account);
                account.vibrate();

                // The transfer is sent only when the amount field is not empty; otherwise the
                // amount error snackbar is shown and nothing else happens.
                if (!UiUtils.INSTANCE.isTextEmpty(account.amountInput) && !UiUtils.INSTANCE.isTextEmpty(account.amountInput)) {
                    // Create a withdraw request
                    WithdrawRequest withdrawRequest = new WithdrawRequest();
                    HashMap<String, String> requestBody = new HashMap<>();
                    // Add amount to the request body
                    Editable amountText = account.amountInput.getText();
                    if (amountText != null) {
                        // The amount goes in under the key volume, with ',' and '' passed as the
                        // replacement pair, and only when the Editable is non-null. The coin is
                        // then taken from the base coin of the coin model.
                        UiUtils.INSTANCE.putReplacedText(account.amountInput, ",", "", (HashMap) requestBody, "volume");
                    }
                    requestBody.put("coin", account.coinModel.getBaseCoin());
                    withdrawRequest.setRequest(requestBody);

                    // Disable touch
                    account.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Touches stay blocked and the loader stays visible after this listener
                    // returns; nothing here undoes them.
                    account.loaderIcon.setVisibility(View.VISIBLE);

                    // Make API call
                    retrofit2.Call<ResponseBody> call;
                    // The exact string "deposit" in type selects request type 1 and the
                    // wallet-to-lending endpoint; any other value selects type 2 and
                    // lending-to-wallet. Both prefix the stored token with "Bearer " through
                    // appendStoredValue.
                    if (account.type.equals("deposit")) {
                        withdrawRequest.setType(1);
                        WalletApi walletApi = account.apiService;
                        StringBuilder builder = new StringBuilder("Bearer ");
                        call = walletApi.transferWalletToLending(
                                UiUtils.INSTANCE.appendStoredValue(account.storage, "authorized_oauth_token", builder),
                                withdrawRequest.getRequest()
                        );
                    } else {
                        withdrawRequest.setType(2);
                        WalletApi walletApi = account.apiService;
                        StringBuilder builder = new StringBuilder("Bearer ");
                        call = walletApi.transferLendingToWallet(
                                UiUtils.INSTANCE.appendStoredValue(account.storage, "authorized_oauth_token", builder),
                                withdrawRequest.getRequest()
                        );
                    }
                    // The same WithdrawRequest, with its type already set, is handed to
                    // SubmitResponseCallback along with action 4.
                    call.enqueue(new SubmitResponseCallback(account, withdrawRequest, 4));
                } else {
                    // Show error if amount is empty
                    account.showErrorSnackbar(account.getResources().getString(R.string.staticAmount_error));
                }
                return;
            }
        }
    }
}
