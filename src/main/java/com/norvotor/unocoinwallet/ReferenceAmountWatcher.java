/*
 * Watches one of the two amount fields on the AddEditReferenceNumber screen, selected by
 * fieldIndex. Only onTextChanged does any work, and only while the screen's actionType is "add".
 * It first enables or greys the matching add button, depending on whether the entered amount stays
 * below the order amount. For the second field, the first field's amount is added in before that
 * comparison. It then rewrites the field with grouping separators and puts the cursor at the end.
 * The watcher unregisters itself around setText so that its own rewrite does not call
 * onTextChanged again.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.ui.DecimalDigitsKeyListener;

public final class ReferenceAmountWatcher implements TextWatcher {
    /**
     * Value 0 selects amount1Input and addButton1, and any other value selects amount2Input and
     * addButton2, in every callback.
     */
    public final int fieldIndex;
    public final AddEditReferenceNumber screen;

    private final void handleBeforeChange(int start, int count, int after, CharSequence text) {
    }

    private final void handleAfterEdit(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.fieldIndex) {
            case 0:
                break;
            default:
                break;
        }
    }

    private final void handleEditFinished(Editable s) {
    }

    private final void handleChange(int start, int count, int after, CharSequence text) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (this.fieldIndex) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String formatted;
        switch (this.fieldIndex) {

            case 0:
                // When the screen is in any mode other than "add", typing leaves both the button
                // and the text untouched.
                if (this.screen.actionType.equals("add")) {
                    String amount1Builder = UiUtils.INSTANCE.getTrimmedText(this.screen.amount1Input);
                    // Commas are stripped before the emptiness check and before the parse, so
                    // "1,500" parses as 1500. An empty field skips the button update but still
                    // reaches the reformatting below, which writes back an empty string.
                    if (!amount1Builder.replace(",", "").trim().isEmpty()) {
                        double amount1 = Double.parseDouble(amount1Builder.replace(",", ""));
                        double orderAmount = Double.parseDouble(this.screen.orderData.getAmount());
                        // The comparison is strictly below. With an order amount of 1000, entering
                        // 999 enables the button and switches it to the normal icon, while 1000 or
                        // more disables it and shows the grey icon.
                        if (amount1 < orderAmount) {
                            this.screen.addButton1.setEnabled(true);
                            this.screen.addButton1.setBackground(ContextCompat.getDrawable(this.screen, R.drawable.ic_ref_add));
                        } else {
                            this.screen.addButton1.setEnabled(false);
                            this.screen.addButton1.setBackground(ContextCompat.getDrawable(this.screen, R.drawable.ic_ref_add_grey));
                        }
                    }

                    // Reformat the digits without re-triggering this watcher.
                    this.screen.amount1Input.removeTextChangedListener(this);
                    TextView amount1Input = this.screen.amount1Input;
                    // The grouping is rebuilt from the bare digits, so commas already in the text
                    // never pile up.
                    String digits = amount1Builder.replace(",", "").trim();
                    if (!digits.isEmpty()) {
                        if (this.screen.fiat.equals("INR")) {
                            formatted = DecimalDigitsKeyListener.formatIndianGrouping(digits);
                        } else {
                            formatted = DecimalDigitsKeyListener.formatThousandsGrouping(digits);
                        }
                    } else {
                        formatted = "";
                    }

                    amount1Input.setText(formatted);
                    this.screen.amount1Input.addTextChangedListener(this);
                    // Replacing the text resets the cursor, so it is moved to the end to let
                    // typing continue after the last digit.
                    UiUtils.INSTANCE.moveCursorToEnd(this.screen.amount1Input);
                }

                return;
            default:
                if (this.screen.actionType.equals("add")) {
                    String amount2Trimmed = UiUtils.INSTANCE.getTrimmedText(this.screen.amount2Input);
                    if (!amount2Trimmed.replace(",", "").trim().isEmpty()) {
                        double amount2Value = Double.parseDouble(amount2Trimmed.replace(",", ""));
                        // The first field is read raw and counts as 0 when empty, so the second
                        // amount can then be compared with the order amount alone.
                        String amount1Text = this.screen.amount1Input.getText().toString().trim().replace(",", "");
                        double amount1Value = amount1Text.isEmpty() ? 0 : Double.parseDouble(amount1Text);
                        double orderAmount = Double.parseDouble(this.screen.orderData.getAmount());
                        // Worked example: order 1000 with a first amount of 600 and a second of
                        // 300 gives 900, which enables addButton2. A second amount of 400 gives
                        // 1000, which disables it.
                        if (amount2Value + amount1Value < orderAmount) {
                            this.screen.addButton2.setEnabled(true);
                            this.screen.addButton2.setBackground(ContextCompat.getDrawable(this.screen, R.drawable.ic_ref_add));
                        } else {
                            this.screen.addButton2.setEnabled(false);
                            this.screen.addButton2.setBackground(ContextCompat.getDrawable(this.screen, R.drawable.ic_ref_add_grey));
                        }
                    }

                    // Reformat the digits without re-triggering this watcher.
                    this.screen.amount2Input.removeTextChangedListener(this);
                    TextView amount2Input = this.screen.amount2Input;
                    String digits = amount2Trimmed.replace(",", "").trim();
                    if (!digits.isEmpty()) {
                        if (this.screen.fiat.equals("INR")) {
                            formatted = DecimalDigitsKeyListener.formatIndianGrouping(digits);
                        } else {
                            formatted = DecimalDigitsKeyListener.formatThousandsGrouping(digits);
                        }
                    } else {
                        formatted = "";
                    }

                    amount2Input.setText(formatted);
                    this.screen.amount2Input.addTextChangedListener(this);
                    UiUtils.INSTANCE.moveCursorToEnd(this.screen.amount2Input);
                }
        }

    }

    public ReferenceAmountWatcher(AddEditReferenceNumber screen, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.screen = screen;
    }
}
