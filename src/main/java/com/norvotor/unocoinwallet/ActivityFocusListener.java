/*
 * Focus listener shared by two screens, where kind picks both the behaviour and the cast applied
 * to the wrapped activity. Kind 0 treats it as CryptoWithdrawActivity. When the address field
 * gains focus on a BTC withdrawal over the "LNW" network, a filled field triggers
 * setupLightningAddress, and an empty one enables the amount field and reveals the percentage and
 * minimum sections. Any other kind treats it as SignUpActivity and shows its hint view only while
 * the field is focused. A kind that does not match the activity passed in fails the cast with
 * ClassCastException.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;

public final class ActivityFocusListener implements View.OnFocusChangeListener {
    /**
     * 0 selects the withdraw behaviour; every other value selects the sign-up hint behaviour.
     */
    public final int kind;
    public final BaseActivity internal$wrapped;

    public ActivityFocusListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.internal$wrapped = baseActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                CryptoWithdrawActivity cryptoWithdrawActivity = (CryptoWithdrawActivity) this.internal$wrapped;
                int requestCode = CryptoWithdrawActivity.DEFAULT_CODE;
                if (hasFocus) {
                    // A null Editable ends the handler without changing anything.
                    if (cryptoWithdrawActivity.addressField.getText() != null) {
                        cryptoWithdrawActivity.addressField.getText().toString();
                        // Lightning withdrawals on BTC
                        if (cryptoWithdrawActivity.coin.equals("BTC") && cryptoWithdrawActivity.selectedNetwork.getSlug().equals("LNW")) {
                            if (!InputUtils.isEmpty(cryptoWithdrawActivity.addressField)) {
                                cryptoWithdrawActivity.setupLightningAddress();
                                return;
                            }
                            cryptoWithdrawActivity.amountField.setEnabled(true);
                            // Both sections appear together with the enabled amount field.
                            cryptoWithdrawActivity.percentageLayout.setVisibility(View.VISIBLE);
                            cryptoWithdrawActivity.minDepositText.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    return;
                }
                cryptoWithdrawActivity.getClass();
                return;
            default:
                SignUpActivity signUpActivity = (SignUpActivity) this.internal$wrapped;
                if (hasFocus) {
                    signUpActivity.hintView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // GONE also frees the hint's layout space, so the views below it move up when
                    // focus leaves.
                    signUpActivity.hintView.setVisibility(View.GONE);
                    return;
                }
        }
    }
}
