package com.norvotor.unocoinwallet.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import androidx.datastore.preferences.protobuf.FormatUtils;

/**
 * Watches one of the three split-order fields: 0 the lowest price, 1 the highest price, 2 the
 * quantity. Typing clears the field's error. The two prices are grouped like the fiat (e.g.
 * "1,00,000") when the pair is quoted in the fiat; a leading "." becomes "0." and a leading zero
 * that is not followed by "." clears the field, as in the ladder form.
 */
public final class DecimalInputWatcher implements TextWatcher {
    public final int index;
    public final SplitOrderFragment fragment;

    public DecimalInputWatcher(SplitOrderFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        SplitOrderFragment fragment = this.fragment;
        EditText field;
        TextInputLayout layout;
        switch (this.index) {
            case 0:
                field = fragment.lowestEditText;
                layout = fragment.lowestLayout;
                break;
            case 1:
                field = fragment.highEditText;
                layout = fragment.highLayout;
                break;
            default:
                fragment.amountLayout.setErrorEnabled(false);
                return;
        }
        layout.setErrorEnabled(false);
        if (!fragment.baseCoin.equals(fragment.quoteCurrency) || field.getText() == null) {
            return;
        }
        String oldValue = field.getText().toString();
        if (oldValue.isEmpty()) {
            return;
        }
        // Detached while the text is rewritten, so the rewrite does not come back here.
        field.removeTextChangedListener(this);
        try {
            int selection = field.getSelectionEnd();
            if (oldValue.startsWith(".")) {
                field.setText("0.");
            }
            if (oldValue.startsWith("0") && !oldValue.startsWith("0.")) {
                field.setText("");
            }
            String plain = field.getText().toString().replaceAll(",", "");
            if (!plain.isEmpty()) {
                field.setText(FormatUtils.groupTypedAmount(plain, fragment.quoteCurrency));
            }
            field.setSelection(Math.max(0, Math.min(field.getText().length(), selection + field.getText().length() - oldValue.length())));
        } catch (Exception ignored) {
            // the field keeps the text last set
        }
        field.addTextChangedListener(this);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
