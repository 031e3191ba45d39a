/*
 * Turns every click on the crypto withdraw screen into one action on the shared
 * CryptoWithdrawActivity, chosen by the actionId given at construction; all state is read from and
 * written to that activity's fields. The send path runs in three steps: action 10 checks the
 * address and amount, then builds the recipient sheet and wires its cancel and proceed buttons to
 * new listeners with ids 0 and 1; action 1 checks that sheet, stores its text, and either queries
 * walletApi or opens the confirm sheet; action 4 builds the withdraw request and calls sendCrypto.
 * That order matters, since action 1 reads the sheet fields that action 10 assigns and action 4
 * sends the values that action 1 stores. The remaining ids close or open sheets, launch a web
 * page, return to the caller, or pass a fixed fraction to updateAmountText.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CryptoWithdrawClickListener implements View.OnClickListener {
    // Selects which click action of the withdraw screen this listener performs
    public final int actionId;
    /**
     * Activity whose views, sheets and fields every action works on; the listeners created in
     * action 10 share this same instance.
     */
    public final CryptoWithdrawActivity activity;

    /**
     * One listener is built per button, with i picking the action; ids 0 to 14 have their own case
     * and any other value runs the default case.
     */
    public CryptoWithdrawClickListener(CryptoWithdrawActivity cryptoWithdrawActivity, int i) {
        this.actionId = i;
        this.activity = cryptoWithdrawActivity;
    }

    @Override
    public final void onClick(View view) {
        // Both locals are declared before the switch because all cases share one scope; fraction
        // is set by the percent cases and message by action 10.
        double fraction;
        String message;
        int i = this.actionId;
        CryptoWithdrawActivity cryptoWithdrawActivity = this.activity;
        switch (i) {
            case 0:
                // Cancel button of the recipient sheet built in action 10; because that sheet is
                // not cancelable, this and a passing proceed are what close it.
                cryptoWithdrawActivity.optionsSheet.cancel();
                break;
            case 1:
                // Checks run in the order recipient name, reason, wallet type, and the first
                // failure sets an error or snackbar and stops, so later fields are not checked
                // until earlier ones pass.
                if (InputUtils.isEmpty(cryptoWithdrawActivity.tagField)) {
                    cryptoWithdrawActivity.tagLayout.setError("Enter a valid Recipient Name");
                    cryptoWithdrawActivity.tagField.requestFocus();
                    break;
                } else {
                    if (InputUtils.isEmpty(cryptoWithdrawActivity.memoField)) {
                        cryptoWithdrawActivity.memoLayout.setError("Enter a valid reason.");
                        cryptoWithdrawActivity.memoField.requestFocus();
                    } else if (cryptoWithdrawActivity.radioGroup.getCheckedRadioButtonId() == -1) {
                        cryptoWithdrawActivity.showErrorSnackbar("Please select a wallet type.");
                    } else {
                        // The trimmed name goes into transactionNote and the reason into
                        // addressHint; action 4 sends them as recipient_name and
                        // reason_for_withdraw.
                        cryptoWithdrawActivity.transactionNote = UiUtils.INSTANCE.getTrimmedText(cryptoWithdrawActivity.tagField);
                        cryptoWithdrawActivity.addressHint = UiUtils.INSTANCE.getTrimmedText(cryptoWithdrawActivity.memoField);
                        // The sheet is closed before the channel branch, so it is gone whether a
                        // server call follows or the confirm sheet opens directly.
                        cryptoWithdrawActivity.optionsSheet.cancel();
                        if (cryptoWithdrawActivity.channel.getSlug().equals("LNW")) {
                            // The note is shown only on the LNW path.
                            cryptoWithdrawActivity.confirmNoteText.setVisibility(View.VISIBLE);
                            // The fee request carries the address via InputUtils.putText, the
                            // amount text as typed without trimming, and the coin.
                            HashMap feeParams = new HashMap();
                            InputUtils.putText(cryptoWithdrawActivity.addressField, feeParams, "address");
                            feeParams.put("amount", cryptoWithdrawActivity.amountField.getText().toString());
                            feeParams.put("coin", cryptoWithdrawActivity.coin);
                            cryptoWithdrawActivity.confirmLoaderIcon.setVisibility(View.VISIBLE);
                            // FLAG_NOT_TOUCHABLE makes the window ignore touches
                            // until it is cleared. This keeps the user from sending a second
                            // request while this one is pending.
                            cryptoWithdrawActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // The token is read from prefs and sent after "Bearer "; the confirm
                            // sheet is not opened here, and the response goes to
                            // CryptoWithdrawCallback with id 1, which gets the activity.
                            cryptoWithdrawActivity.walletApi.getLightningFee("Bearer " + cryptoWithdrawActivity.getPrefs().getString("authorized_oauth_token"), feeParams).enqueue(new CryptoWithdrawCallback(cryptoWithdrawActivity, 1));
                            break;
                        } else if (cryptoWithdrawActivity.channel.getSlug().equals("CW")) {
                            cryptoWithdrawActivity.confirmNoteText.setVisibility(View.GONE);
                            HashMap checkParams = new HashMap();
                            if (cryptoWithdrawActivity.channel.getSlug().equals("CW")) {
                                // With the extra-variable flag the address gets a query suffix:
                                // for address abc, a variable name tag and extra text 123 the
                                // value is abc?tag=123, and with an empty extra field abc?tag=0. A
                                // null address text adds no address key.
                                if (cryptoWithdrawActivity.coinData.getExtra_variable_in_address_flag()) {
                                    if (cryptoWithdrawActivity.addressField.getText() != null) {
                                        if (cryptoWithdrawActivity.extraField.getText() != null && !InputUtils.isEmpty(cryptoWithdrawActivity.extraField)) {
                                            checkParams.put("address", cryptoWithdrawActivity.addressField.getText().toString() + "?" + cryptoWithdrawActivity.coinData.getExtra_variable_in_address_value() + "=" + cryptoWithdrawActivity.extraField.getText().toString().trim());
                                        } else {
                                            checkParams.put("address", cryptoWithdrawActivity.addressField.getText().toString() + "?" + cryptoWithdrawActivity.coinData.getExtra_variable_in_address_value() + "=0");
                                        }
                                    }
                                } else {
                                    checkParams.put("address", cryptoWithdrawActivity.addressField.getText().toString());
                                }
                                // network_type and amount are added only on this CW path; the coin
                                // is added after it.
                                checkParams.put("network_type", cryptoWithdrawActivity.selectedNetwork.getName());
                                checkParams.put("amount", cryptoWithdrawActivity.amountField.getText().toString());
                            }
                            checkParams.put("coin", cryptoWithdrawActivity.coin);
                            cryptoWithdrawActivity.confirmLoaderIcon.setVisibility(View.VISIBLE);
                            cryptoWithdrawActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // The address check response goes to CryptoWithdrawCallback with id 3
                            // instead of the confirm sheet opening here.
                            cryptoWithdrawActivity.walletApi.checkInternalAddress("Bearer " + cryptoWithdrawActivity.getPrefs().getString("authorized_oauth_token"), checkParams).enqueue(new CryptoWithdrawCallback(cryptoWithdrawActivity, 3));
                            break;
                        } else {
                            // Channels other than LNW and CW need no server call: the fee and
                            // total are recomputed with false and the confirm sheet opens at once.
                            cryptoWithdrawActivity.updateFeeAndTotal(false);
                            cryptoWithdrawActivity.confirmSheet.show();
                        }
                    }
                }
                break;
            case 2:
                // Turns zero fee off: the toggle is cleared and feeMode set to 0 before totals are
                // recomputed, so a later send in action 4 omits batch_process.
                int zeroFeeCancelCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.zeroFeeToggle.setOn(false);
                cryptoWithdrawActivity.feeMode = 0;
                cryptoWithdrawActivity.updateFeeAndTotal(false);
                cryptoWithdrawActivity.confirmSheet.dismiss();
                break;
            case 3:
                // The flag is stored before launching WebPageActivity through activityLauncher, so
                // the result comes back to this activity.
                cryptoWithdrawActivity.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(cryptoWithdrawActivity, WebPageActivity.class);
                intent.putExtra("title", cryptoWithdrawActivity.getResources().getString(R.string.staticNews));
                intent.putExtra("link", "https://blog.wallet.example/2024/09/13/zero-fee-btc-batch-withdrawals/");
                cryptoWithdrawActivity.activityLauncher.launch(intent);
                break;
            case 4:
                int sendCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                try {
                    // min_withdraw_limit is the coin's minimum as a plain number (WalletFragment
                    // stores the largest of its networks' minimums, e.g. "1.0E-4"). A total of
                    // 0.00005 against it blocks the send. A total or minimum that is not a number
                    // is only logged, and the send continues without the check.
                    if (Double.parseDouble(cryptoWithdrawActivity.confirmTotalText.getText().toString()) < Double.parseDouble(cryptoWithdrawActivity.coinData.getMin_withdraw_limit())) {
                        // The break leaves the switch, so no request is built or sent while the
                        // total is below the minimum.
                        cryptoWithdrawActivity.showErrorSnackbar("Minimum sending limit is " + cryptoWithdrawActivity.coinData.getMin_withdraw_limit() + " " + cryptoWithdrawActivity.coinData.getCoin());
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // volume is the confirm total text trimmed, so what is sent is that shown total,
                // and scale is the coin's scale as a string.
                WithdrawRequest withdrawRequest = new WithdrawRequest();
                HashMap withdrawParams = new HashMap();
                withdrawParams.put("volume", cryptoWithdrawActivity.confirmTotalText.getText().toString().trim());
                withdrawParams.put("coin", cryptoWithdrawActivity.coin);
                withdrawParams.put("scale", String.valueOf(cryptoWithdrawActivity.coinData.getScale()));
                // Apart from BTC on LNW, the address goes under the channel's name as key, not
                // under address. With the extra-variable flag, MOB puts isdCode directly before
                // the typed text with no separator, a filled extra field adds ?name=value as in
                // action 1, and an empty one adds the fixed suffix ?dt=0. A null address text adds
                // none of these keys.
                if (cryptoWithdrawActivity.coinData.getExtra_variable_in_address_flag()) {
                    if (cryptoWithdrawActivity.addressField.getText() != null) {
                        if (cryptoWithdrawActivity.channel.getSlug().equals("MOB")) {
                            withdrawParams.put(cryptoWithdrawActivity.channel.getName(), cryptoWithdrawActivity.isdCode + cryptoWithdrawActivity.addressField.getText().toString());
                        } else if (cryptoWithdrawActivity.extraField.getText() != null && !InputUtils.isEmpty(cryptoWithdrawActivity.extraField)) {
                            withdrawParams.put(cryptoWithdrawActivity.channel.getName(), cryptoWithdrawActivity.addressField.getText().toString() + "?" + cryptoWithdrawActivity.coinData.getExtra_variable_in_address_value() + "=" + cryptoWithdrawActivity.extraField.getText().toString().trim());
                        } else {
                            withdrawParams.put(cryptoWithdrawActivity.channel.getName(), cryptoWithdrawActivity.addressField.getText().toString() + "?dt=0");
                        }
                    }
                } else if (cryptoWithdrawActivity.addressField.getText() != null) {
                    if (cryptoWithdrawActivity.channel.getSlug().equals("MOB")) {
                        withdrawParams.put(cryptoWithdrawActivity.channel.getName(), cryptoWithdrawActivity.isdCode + cryptoWithdrawActivity.addressField.getText().toString());
                    } else if (cryptoWithdrawActivity.coin.equals("BTC") && cryptoWithdrawActivity.channel.getSlug().equals("LNW")) {
                        withdrawParams.put("network_type", cryptoWithdrawActivity.channel.getName());
                        withdrawParams.put("address", cryptoWithdrawActivity.addressField.getText().toString());
                    } else {
                        // batch_process is sent only for BTC on CW with feeMode 1 and max not
                        // selected; feeMode + "" makes it the string 1.
                        if (cryptoWithdrawActivity.channel.getSlug().equals("CW") && cryptoWithdrawActivity.coin.equals("BTC") && !cryptoWithdrawActivity.isMaxSelected && cryptoWithdrawActivity.feeMode == 1) {
                            withdrawParams.put("batch_process", cryptoWithdrawActivity.feeMode + "");
                        }
                        withdrawParams.put(cryptoWithdrawActivity.channel.getName(), cryptoWithdrawActivity.addressField.getText().toString());
                    }
                }
                // coin_network is added for CW whenever a network is selected, alongside any
                // address key.
                if (cryptoWithdrawActivity.channel.getSlug().equals("CW") && cryptoWithdrawActivity.selectedNetwork != null) {
                    withdrawParams.put("coin_network", cryptoWithdrawActivity.selectedNetwork.getName());
                }
                // transactionNote and addressHint are the values stored by action 1; feeHint is
                // sent as wallet_type.
                withdrawParams.put("recipient_name", cryptoWithdrawActivity.transactionNote);
                withdrawParams.put("reason_for_withdraw", cryptoWithdrawActivity.addressHint);
                withdrawParams.put("wallet_type", cryptoWithdrawActivity.feeHint);
                withdrawParams.put("destination_type", cryptoWithdrawActivity.channel.getName());
                withdrawRequest.setRequest(withdrawParams);
                withdrawRequest.setDestination_type(cryptoWithdrawActivity.channel.getName()); // the OTP screen reports it on success
                // Event properties are a timestamp plus upper-cased channel display name, coin and
                // channel name; volume is added only if the total parses as a number, so a bad
                // total drops it from the event but not from the request.
                HashMap eventProps = new HashMap();
                eventProps.put("date_time", BaseActivity.currentTimestamp());
                eventProps.put("channel", cryptoWithdrawActivity.channel.getDisplayName().toUpperCase());
                eventProps.put("coin", cryptoWithdrawActivity.coin.toUpperCase());
                eventProps.put("destination_type", cryptoWithdrawActivity.channel.getName().toUpperCase());
                try {
                    eventProps.put("volume", Double.parseDouble(cryptoWithdrawActivity.confirmTotalText.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                cryptoWithdrawActivity.confirmLoaderIcon.setVisibility(View.VISIBLE);
                cryptoWithdrawActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // appendStoredValue adds the stored token after "Bearer "; WithdrawCallback gets
                // the event properties and the request. The event is tracked right after
                // enqueuing, so it is logged before any response, whatever the outcome.
                cryptoWithdrawActivity.walletApi.sendCrypto(UiUtils.INSTANCE.appendStoredValue(cryptoWithdrawActivity.getPrefs(), "authorized_oauth_token", new StringBuilder("Bearer ")), withdrawRequest.getRequest()).enqueue(new WithdrawCallback(cryptoWithdrawActivity, eventProps, withdrawRequest, 1));
                cryptoWithdrawActivity.trackEventWithMode("Crypto withdraw initiated", eventProps);
                break;
            case 5:
                int networkCloseCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.networkSheet.dismiss();
                break;
            case 6:
                int dropDownCloseCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.dropDownSheet.dismiss();
                break;
            case 7:
                int dropDownOpenCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                // The drop-down sheet opens only for CW, MOB and LNW; on other channels the tap
                // only vibrates.
                if (cryptoWithdrawActivity.channel.getSlug().equals("CW") || cryptoWithdrawActivity.channel.getSlug().equals("MOB") || cryptoWithdrawActivity.channel.getSlug().equals("LNW")) {
                    cryptoWithdrawActivity.dropDownSheet.show();
                }
                break;
            case 8:
                int networkOpenCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                // The network sheet opens only when there is more than one network to pick from;
                // with one or none the tap only vibrates.
                if (cryptoWithdrawActivity.networkList.size() > 1) {
                    cryptoWithdrawActivity.networkSheet.show();
                }
                break;
            case 9:
                int walletNavigationCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                // Result code 102 with extras from ExtrasBuilder, then finish, hands control back
                // to the screen that started this one.
                cryptoWithdrawActivity.setResult(102, ExtrasBuilder.build(cryptoWithdrawActivity.getPrefs(), "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
                cryptoWithdrawActivity.finish();
                break;
            case 10:
                int proceedCode = CryptoWithdrawActivity.DEFAULT_CODE;
                // The keyboard is hidden before the checks, which run in the order address empty,
                // then for MOB the number length for region, then amount empty; the first failure
                // shows a snackbar and the recipient sheet is not built.
                BaseActivity.hideKeyboard(cryptoWithdrawActivity);
                cryptoWithdrawActivity.vibrate();
                Resources resources = cryptoWithdrawActivity.getResources();
                if (InputUtils.isEmpty(cryptoWithdrawActivity.addressField)) {
                    if (cryptoWithdrawActivity.channel.getSlug().equals("CW")) {
                        // Quantity 1 picks the singular plural string; for CW the argument is the
                        // coin followed by the channel's display name, e.g. BTC and that name,
                        // while other non-MOB channels get the display name after a space.
                        message = resources.getQuantityString(R.plurals.genericIsMandatory, 1, cryptoWithdrawActivity.coin + " " + cryptoWithdrawActivity.channel.getDisplayName());
                    } else if (cryptoWithdrawActivity.channel.getSlug().equals("MOB")) {
                        message = cryptoWithdrawActivity.getResources().getString(R.string.staticMobileMandatory_error);
                    } else {
                        message = resources.getQuantityString(R.plurals.genericIsMandatory, 1, " " + cryptoWithdrawActivity.channel.getDisplayName());
                    }
                    cryptoWithdrawActivity.showErrorSnackbar(message);
                } else if (cryptoWithdrawActivity.channel.getSlug().equals("MOB") && androidx.datastore.preferences.protobuf.FormatUtils.hasWrongMobileNumberLength(UiUtils.INSTANCE.getTrimmedText(cryptoWithdrawActivity.addressField), cryptoWithdrawActivity.region)) {
                    cryptoWithdrawActivity.showErrorSnackbar(cryptoWithdrawActivity.getResources().getString(R.string.staticMobileNoDigit_error));
                } else if (InputUtils.isEmpty(cryptoWithdrawActivity.amountField)) {
                    cryptoWithdrawActivity.showErrorSnackbar(cryptoWithdrawActivity.getResources().getString(R.string.staticAmount_error));
                } else {
                    // A new sheet and view are built on each valid tap, and the activity's sheet
                    // and field references are replaced, so action 1 always reads the latest
                    // sheet.
                    cryptoWithdrawActivity.optionsSheet = new BottomSheetDialog(cryptoWithdrawActivity);
                    cryptoWithdrawActivity.optionsSheet.getBehavior().setMaxWidth(-1);
                    View dialogView = cryptoWithdrawActivity.getLayoutInflater().inflate(R.layout.withdarw_recipient_dialog, null);
                    cryptoWithdrawActivity.tagField = (EditText) dialogView.findViewById(R.id.recipient_name);
                    cryptoWithdrawActivity.tagLayout = (TextInputLayout) dialogView.findViewById(R.id.recipient_name_lyt);
                    cryptoWithdrawActivity.memoField = (EditText) dialogView.findViewById(R.id.reason);
                    cryptoWithdrawActivity.memoLayout = (TextInputLayout) dialogView.findViewById(R.id.reason_lyt);
                    cryptoWithdrawActivity.radioGroup = (RadioGroup) dialogView.findViewById(R.id.wallet_type_group);
                    cryptoWithdrawActivity.radioOne = (RadioButton) dialogView.findViewById(R.id.private_wallet_radio);
                    cryptoWithdrawActivity.radioTwo = (RadioButton) dialogView.findViewById(R.id.other_exchange_radio);
                    cryptoWithdrawActivity.radioThree = (RadioButton) dialogView.findViewById(R.id.norvotor_exchange_radio);
                    Button proceedButton = (Button) dialogView.findViewById(R.id.proceed_btn);
                    Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);
                    // Each wallet-type button carries a string tag; the group's
                    // CryptoWithdrawRadioListener gets the activity.
                    cryptoWithdrawActivity.radioOne.setTag("private");
                    cryptoWithdrawActivity.radioTwo.setTag("other_exchange");
                    cryptoWithdrawActivity.radioThree.setTag("norvotor");
                    cancelButton.setOnClickListener(new CryptoWithdrawClickListener(cryptoWithdrawActivity, 0));
                    cryptoWithdrawActivity.radioGroup.setOnCheckedChangeListener(new CryptoWithdrawRadioListener(cryptoWithdrawActivity));
                    proceedButton.setOnClickListener(new CryptoWithdrawClickListener(cryptoWithdrawActivity, 1));
                    cryptoWithdrawActivity.optionsSheet.setContentView(dialogView);
                    // Not cancelable: back and outside taps leave it open, so only actions 0 and 1
                    // close it.
                    cryptoWithdrawActivity.optionsSheet.setCancelable(false);
                    cryptoWithdrawActivity.optionsSheet.show();
                }
                break;
            case 11:
                int tenPercentCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                // The percent cases share one pattern: clear all percent buttons, mark the amount
                // as edited, paint the chosen button green with white text, and pass its fraction
                // to updateAmountText.
                cryptoWithdrawActivity.resetPercentButtons();
                cryptoWithdrawActivity.isAmountEdited = true;
                cryptoWithdrawActivity.tenPercentButton.setBackground(ContextCompat.getDrawable(cryptoWithdrawActivity, R.drawable.custom_green_button));
                cryptoWithdrawActivity.tenPercentButton.setTextColor(ContextCompat.getColor(cryptoWithdrawActivity, R.color.white));
                fraction = 0.1d;
                cryptoWithdrawActivity.updateAmountText(fraction);
                break;
            case 12:
                int twentyFivePercentCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.resetPercentButtons();
                cryptoWithdrawActivity.isAmountEdited = true;
                cryptoWithdrawActivity.twentyFiveOrHalfButton.setBackground(ContextCompat.getDrawable(cryptoWithdrawActivity, R.drawable.custom_green_button));
                cryptoWithdrawActivity.twentyFiveOrHalfButton.setTextColor(ContextCompat.getColor(cryptoWithdrawActivity, R.color.white));
                fraction = 0.25d;
                cryptoWithdrawActivity.updateAmountText(fraction);
                break;
            case 13:
                int fiftyPercentCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.resetPercentButtons();
                cryptoWithdrawActivity.isAmountEdited = true;
                cryptoWithdrawActivity.fiftyPercentButton.setBackground(ContextCompat.getDrawable(cryptoWithdrawActivity, R.drawable.custom_green_button));
                cryptoWithdrawActivity.fiftyPercentButton.setTextColor(ContextCompat.getColor(cryptoWithdrawActivity, R.color.white));
                fraction = 0.5d;
                cryptoWithdrawActivity.updateAmountText(fraction);
                break;
            case 14:
                int seventyFivePercentCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.resetPercentButtons();
                cryptoWithdrawActivity.isAmountEdited = true;
                cryptoWithdrawActivity.seventyFivePercentButton.setBackground(ContextCompat.getDrawable(cryptoWithdrawActivity, R.drawable.custom_green_button));
                cryptoWithdrawActivity.seventyFivePercentButton.setTextColor(ContextCompat.getColor(cryptoWithdrawActivity, R.color.white));
                fraction = 0.75d;
                cryptoWithdrawActivity.updateAmountText(fraction);
                break;
            // The default case serves the full amount, 1.0, and also runs for any id outside 0 to
            // 14.
            default:
                int hundredPercentCode = CryptoWithdrawActivity.DEFAULT_CODE;
                cryptoWithdrawActivity.vibrate();
                cryptoWithdrawActivity.resetPercentButtons();
                cryptoWithdrawActivity.isAmountEdited = true;
                cryptoWithdrawActivity.hundredPercentButton.setBackground(ContextCompat.getDrawable(cryptoWithdrawActivity, R.drawable.custom_green_button));
                cryptoWithdrawActivity.hundredPercentButton.setTextColor(ContextCompat.getColor(cryptoWithdrawActivity, R.color.white));
                fraction = 1.0d;
                cryptoWithdrawActivity.updateAmountText(fraction);
                break;
        }
    }
}
