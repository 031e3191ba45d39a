/*
 * Handles every tap on the gift-coin screen, with the action code choosing the behaviour. Action 0
 * opens the coin sheet and 3 closes it. Action 2 opens the contacts page for picking a recipient.
 * Any unlisted code cancels the success dialog. Action 1 validates the form, builds a
 * WithdrawRequest map and enqueues a sendCrypto call with a bearer token, and
 * SubmitResponseCallback variant 8 handles the reply.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.requests.user.WithdrawRequest;
import formhelpers.InputUtils;

import java.util.HashMap;

public final class GiftCoinClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is created, so each view gets its own instance carrying its action
     * code.
     */
    public final int action;
    public final GiftCoinActivity activity;

    public GiftCoinClickListener(GiftCoinActivity giftCoinActivity, int action) {
        this.action = action;
        activity = giftCoinActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        GiftCoinActivity giftCoinActivity = this.activity;
        switch (action) {
            case 0:
                giftCoinActivity.coinSheetDialog.show();
                return;
            case 1:
                // A boxed Boolean is used, so the if (valid) check below auto-unboxes it.
                Boolean valid = Boolean.TRUE;
                // Checks stop at the first failure: name, then mobile number via FormatUtils.isValidMobileNumber, then
                // amount. Only one error appears per tap.
                if (InputUtils.isEmpty(this.activity.nameText)) {
                    this.activity.nameLayout.setError("Enter a valid Recipient Name");
                    this.activity.nameText.requestFocus();
                    valid = Boolean.FALSE;
                } else if (!androidx.datastore.preferences.protobuf.FormatUtils.isValidMobileNumber(this.activity.phoneText.getText().toString())) {
                    this.activity.phoneLayout.setError("Enter a valid mobile number");
                    this.activity.phoneText.requestFocus();
                    valid = Boolean.FALSE;
                } else {
                    String amount = UiUtils.INSTANCE.getTrimmedText(this.activity.amountText);
                    // The amount must be non-empty and parse to more than zero. For example, "0"
                    // or "-5" shows the staticAmount_error snackbar.
                    if (amount.isEmpty() || InputUtils.parseAmount(amount) <= 0.0) {
                        this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.staticAmount_error));
                        valid = Boolean.FALSE;
                    }
                }

                if (valid) {
                    // Vibration and the request happen only after all three checks pass.
                    this.activity.vibrate();

                    final WithdrawRequest request = new WithdrawRequest();
                    HashMap requestMap = new HashMap<>();

                    // The "volume" entry is taken from the amount field through
                    // InputUtils.putText.
                    InputUtils.putText(this.activity.amountText, requestMap, "volume");
                    requestMap.put("coin", this.activity.selectedCoin.getCoin());
                    // The dialling code is joined directly to the typed number, with no separator.
                    // For example, "+1" and "5551234" give "+15551234".
                    requestMap.put("mobile_number", this.activity.isdCode + this.activity.phoneText.getText().toString());
                    requestMap.put("recipient_name", this.activity.nameText.getText().toString());
                    // A gift is sent as a crypto send request with the fixed reason "Gift" and
                    // wallet type "norvotor".
                    requestMap.put("reason_for_withdraw", "Gift");
                    requestMap.put("wallet_type", "norvotor");
                    request.setRequest(requestMap);

                    // From here touches are blocked and the loader is shown. This listener never
                    // undoes that, so it stays until the response callback changes it.
                    this.activity.loaderIcon.setVisibility(View.VISIBLE);
                    this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The Authorization value is "Bearer " followed by the stored
                    // "authorized_oauth_token" preference, appended by appendStoredValue.
                    activity.apiService.sendCrypto(UiUtils.INSTANCE.appendStoredValue(activity.getPrefs(), "authorized_oauth_token", new StringBuilder("Bearer ")), request.getRequest())
                            .enqueue(new SubmitResponseCallback(this.activity, request, 8));
                }
                return;
            case 2:
                // The "goingToOtherActivity" flag is set to "1" before the contacts page is
                // launched.
                activity.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(this.activity, ContactsPage.class);
                intent.putExtra("from", "GIFT");
                intent.putExtra("fiat", this.activity.fiatCurrency);
                // The page is started through activityLauncher, so its result comes back to the
                // gift activity rather than being lost.
                this.activity.activityLauncher.launch(intent);
                return;
            case 3:
                this.activity.vibrate();
                this.activity.coinSheetDialog.dismiss();
                return;
            default:
                this.activity.successDialog.cancel();
                return;
        }
    }
}
