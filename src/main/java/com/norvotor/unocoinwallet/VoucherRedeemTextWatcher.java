/*
 * Watches a voucher redeem text field, where `actionId` selects the branch in each callback. The
 * before and after callbacks route to private hooks that do nothing. `onTextChanged` resets the
 * activity's form whenever `voucherInfo` is set, for every id, so any edit made after voucher info
 * exists clears that form.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;

public final class VoucherRedeemTextWatcher implements TextWatcher {
    public final int actionId;
    public final UCVoucherRedeemActivity activity;

    public VoucherRedeemTextWatcher(UCVoucherRedeemActivity uCVoucherRedeemActivity, int i) {
        this.actionId = i;
        this.activity = uCVoucherRedeemActivity;
    }

    private final void onEditableCleared(Editable s) {
    }

    private final void onEditableUpdated(Editable s) {
    }

    private final void onTextEdited(int start, int before, int count, CharSequence text) {
    }

    private final void onTextReplaced(int start, int before, int count, CharSequence text) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (this.actionId) {
            case 0:
                onEditableUpdated(s);
                return;
            default:
                onEditableCleared(s);
                return;
        }
    }

    /**
     * The framework's `count` and `after` are passed to the hooks' `before` and `count`
     * parameters.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (this.actionId) {
            case 0:
                onTextEdited(start, count, after, text);
                return;
            default:
                onTextReplaced(start, count, after, text);
                return;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Both branches act the same, so the id makes no difference here, and nothing happens
        // while `voucherInfo` is null.
        switch (this.actionId) {
            case 0:
                if (this.activity.voucherInfo != null) {
                    UCVoucherRedeemActivity.resetForm(this.activity);
                    return;
                }
                return;
            default:
                if (this.activity.voucherInfo != null) {
                    UCVoucherRedeemActivity.resetForm(this.activity);
                    return;
                }
                return;
        }
    }
}
