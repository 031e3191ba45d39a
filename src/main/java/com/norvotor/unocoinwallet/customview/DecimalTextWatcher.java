package com.norvotor.unocoinwallet.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps at most {@code decimals} places after the point of an amount field: extra places typed or
 * pasted are cut off as the text changes.
 */
public class DecimalTextWatcher implements TextWatcher {

    private final EditText field;
    private final int decimals;

    public DecimalTextWatcher(EditText field, int decimals) {
        this.field = field;
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        if (point < 0) return;
        int keep = decimals > 0 ? point + 1 + decimals : point;
        if (text.length() > keep) {
            s.delete(keep, text.length());
            field.setSelection(s.length());
        }
    }
}
