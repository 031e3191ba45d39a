/*
 * Handles taps on the deposit/withdraw screen, and the action number fixed at construction picks
 * the behaviour: toggling the terms box, submitting the transfer, going back to the wallet, or
 * choosing a percentage of the amount. Each listener reads and writes the screen's public fields
 * directly, so listeners on different buttons share its isLoading flag, amount field and percent
 * buttons. A submit checks the amount and terms, builds the request map and a separate record,
 * blocks touches, shows the loader, and enqueues a deposit or withdraw call whose reply goes to
 * WithdrawCallback.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import api.WalletApi;
import androidx.core.content.ContextCompat;
import retrofit2.Call;
import intents.ExtrasBuilder;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.AirTmDepositWithdrawRequest;

import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

public final class AirtmClickListener implements View.OnClickListener {
    /**
     * Action 0, and any value outside 1 to 7, toggles the terms box; 1 submits; 2 returns to the
     * wallet; 3 to 7 pick 10, 25, 50, 75 or 100 percent.
     */
    public final int action;
    public final AirtmWithdrawDeposit screen;

    public AirtmClickListener(AirtmWithdrawDeposit screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {

            case 0: {
                AirtmWithdrawDeposit mDeposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;

                mDeposit.vibrate();

                // isLoading holds the terms-accepted state for this screen, and the submit action
                // refuses a withdraw while it is false, so the flag and the checkbox image must be
                // flipped together.
                if (mDeposit.isLoading) {
                    mDeposit.isLoading = false;
                    mDeposit.termsCheckBox.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    mDeposit.isLoading = true;
                    mDeposit.termsCheckBox.setImageResource(R.drawable.ic_baseline_check_box);
                }

                break;
            }

            case 1: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                BaseActivity.hideKeyboard(deposit);
                // An empty amount stops the submit before any request is built or the window is
                // locked.
                if (UiUtils.INSTANCE.isTextEmpty(deposit.amountText) || UiUtils.INSTANCE.isTextEmpty(deposit.amountText)) {
                    deposit.showErrorSnackbar(deposit.getResources().getString(R.string.staticAmount_error));
                    return;
                } else if (deposit.type.equals("withdraw") && !deposit.isLoading) {
                    // Only the type "withdraw" needs the terms accepted; a deposit goes ahead with
                    // the box unticked.
                    deposit.showErrorDialog(R.drawable.ic_notification_message, deposit.getResources().getString(R.string.app_name), deposit.getResources().getString(R.string.staticAcceptTerms_error), deposit.getResources().getString(R.string.btnOk));
                    return;
                } else {
                    AirTmDepositWithdrawRequest airTmDepositWithdrawRequest = new AirTmDepositWithdrawRequest();
                    airTmDepositWithdrawRequest.setType(deposit.type);

                    HashMap<String, String> hashMap = new HashMap<>();

                    if (deposit.amountText.getText() != null) {

                        // The amount field is written into the request map under "amount", with
                        // "," and "" passed as the replacement pair.
                        UiUtils.INSTANCE.putReplacedText(deposit.amountText, ",", "", (HashMap) hashMap, "amount");
                    }

                    // The same coin value is sent under both payment_coin and coin, while the
                    // record below stores it upper-cased.
                    hashMap.put("payment_coin", deposit.coin);
                    hashMap.put("coin", deposit.coin);

                    String channel = deposit.getIntent().getStringExtra("channel");

                    // A missing channel extra throws NullPointerException here, before the window
                    // is locked or any call is made; the value is sent lower-cased.
                    Objects.requireNonNull(channel);
                    hashMap.put("channel", channel.toLowerCase());
                    airTmDepositWithdrawRequest.setRequest(hashMap);

                    // Record passed to WithdrawCallback. Volume is the amount parsed as a float
                    // after dropping commas, e.g. "1,250.5" gives 1250.5, and non-numeric text
                    // shows the amount error instead.
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("date_time", BaseActivity.currentTimestamp());
                    hashMap2.put("coin", deposit.coin.toUpperCase());
                    float volume;
                    try {
                        volume = Float.parseFloat(deposit.amountText.getText().toString().replace(",", ""));
                    } catch (NumberFormatException e) {
                        deposit.showErrorSnackbar(deposit.getResources().getString(R.string.staticAmount_error));
                        return;
                    }
                    hashMap2.put("volume", volume);

                    // The window ignores touches while the request runs.
                    deposit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // From here on touches stay blocked and the loader stays visible; nothing in
                    // this listener undoes either.
                    deposit.loaderIcon.setVisibility(View.VISIBLE);
                    Call<ResponseBody> depositCrypto;
                    // Only the exact string "deposit" selects the deposit endpoint; every other
                    // type takes the withdraw branch.
                    if (deposit.type.equals("deposit")) {
                        WalletApi walletApi = deposit.apiService;
                        StringBuilder sb = new StringBuilder("Bearer ");
                        // The auth header is built on a builder that already holds "Bearer ",
                        // passed with the stored authorized_oauth_token key.
                        depositCrypto = walletApi.depositCrypto(UiUtils.INSTANCE.appendStoredValue(deposit.getPrefs(), "authorized_oauth_token", sb), airTmDepositWithdrawRequest.getRequest());
                    } else {

                        // The withdraw branch tags both the request map and the record with the
                        // same destination_type value.
                        hashMap.put("destination_type", "AIRTM_WITHDRAW");
                        WalletApi walletApi2 = deposit.apiService;
                        StringBuilder sb2 = new StringBuilder("Bearer ");
                        depositCrypto = walletApi2.withdrawCrypto(UiUtils.INSTANCE.appendStoredValue(deposit.getPrefs(), "authorized_oauth_token", sb2), airTmDepositWithdrawRequest.getRequest());

                        hashMap2.put("destination_type", "AIRTM_WITHDRAW");
                    }
                    // WithdrawCallback gets the screen, the record with date, coin, volume and any
                    // destination type, the request, and mode 0.
                    depositCrypto.enqueue(new WithdrawCallback(deposit, hashMap2, airTmDepositWithdrawRequest, 0));
                    return;
                }
            }

            case 2: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                // Result code 102 and extras built from the screen's prefs carry the
                // navigate_to_wallet message back to the caller before the screen closes.
                deposit.setResult(102, ExtrasBuilder.build(deposit.getPrefs(), "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                deposit.finish();
                return;
            }

            case 3: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                // Resetting every percent button first leaves only the tapped one green with white
                // text.
                deposit.resetPercentButtons();
                // A percent pick sets termsAgreed, which is separate from the isLoading flag that
                // the checkbox toggles and the submit checks.
                deposit.termsAgreed = true;
                deposit.percent10Button.setBackground(ContextCompat.getDrawable(deposit, R.drawable.custom_green_button));
                deposit.percent10Button.setTextColor(ContextCompat.getColor(deposit, R.color.white));
                // The chosen share is passed as a fraction: 0.1 here, then 0.25, 0.5, 0.75 and 1.0
                // in the next four cases.
                deposit.updateAmountText(0.1d);
                return;
            }
            case 4: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                deposit.resetPercentButtons();
                deposit.termsAgreed = true;
                deposit.percent25Button.setBackground(ContextCompat.getDrawable(deposit, R.drawable.custom_green_button));
                deposit.percent25Button.setTextColor(ContextCompat.getColor(deposit, R.color.white));
                deposit.updateAmountText(0.25d);
                return;
            }
            case 5: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                deposit.resetPercentButtons();
                deposit.termsAgreed = true;
                deposit.percent50Button.setBackground(ContextCompat.getDrawable(deposit, R.drawable.custom_green_button));
                deposit.percent50Button.setTextColor(ContextCompat.getColor(deposit, R.color.white));
                deposit.updateAmountText(0.5d);
                return;
            }
            case 6: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                deposit.resetPercentButtons();
                deposit.termsAgreed = true;
                deposit.percent75Button.setBackground(ContextCompat.getDrawable(deposit, R.drawable.custom_green_button));
                deposit.percent75Button.setTextColor(ContextCompat.getColor(deposit, R.color.white));
                deposit.updateAmountText(0.75d);
                return;
            }
            case 7: {
                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();
                deposit.resetPercentButtons();
                deposit.termsAgreed = true;
                deposit.percent100Button.setBackground(ContextCompat.getDrawable(deposit, R.drawable.custom_green_button));
                deposit.percent100Button.setTextColor(ContextCompat.getColor(deposit, R.color.white));
                deposit.updateAmountText(1.0d);
                return;
            }

            // Any action number not matched above, including negatives, behaves exactly like
            // action 0.
            default: {

                AirtmWithdrawDeposit deposit = screen;
                int defaultMode = AirtmWithdrawDeposit.defaultMode;
                deposit.vibrate();

                if (deposit.isLoading) {
                    deposit.isLoading = false;
                    deposit.termsCheckBox.setImageResource(R.drawable.ic_baseline_check_box_blank);
                } else {
                    deposit.isLoading = true;
                    deposit.termsCheckBox.setImageResource(R.drawable.ic_baseline_check_box);
                }

                break;
            }

        }
    }
}
