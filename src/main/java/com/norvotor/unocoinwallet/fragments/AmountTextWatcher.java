/*
 * Keeps one amount field of a LadderOrderFragment in step with the others; the index picks the
 * field: 0 for the rate field inrEditText, 1 for coinEditText and 2 for amountEditText. On each
 * change the watcher detaches itself and may rewrite the field's text, moving the cursor to match.
 * It then asks the fragment to recompute another field and reattaches. Two things stop the three
 * fields from endlessly re-triggering each other: the fragment's isUpdatingInr and isUpdatingCoin
 * flags, and recalculateCoin and recalculateAmount detaching the watcher of the field they write.
 */
package com.norvotor.unocoinwallet.fragments;

import formhelpers.InputUtils;
import android.text.Editable;
import android.text.TextWatcher;

import app.ui.DecimalDigitsKeyListener;


public final class AmountTextWatcher implements TextWatcher {
    /**
     * Selects both the field and the branch taken in onTextChanged; any value other than 0 or 1
     * takes the amountEditText branch.
     */
    public final int index;
    public final LadderOrderFragment fragment;

    public AmountTextWatcher(LadderOrderFragment ladderOrderFragment, int i) {
        this.index = i;
        this.fragment = ladderOrderFragment;
    }

    private void afterEdit(Editable afterTextChangedEditable) {
    }

    private void beforeEdit(Editable beforeTextChangedEditable) {
    }

    private void finishEdit(Editable onTextChangedEditable) {
    }

    private void beforeChange(int onTextChangedIndex, int onTextChangedCount, int unused, CharSequence unused2) {
    }

    private void duringChange(int start, int unused, int unused2, CharSequence unused3) {
    }

    private void changeNotify(int unused, int before, int unused2, CharSequence changeNotifyS) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only onTextChanged reacts to edits; this callback and beforeTextChanged return at once
        // whatever the index.
        switch (this.index) {
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.index) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.index == 0) {
            // Detached first because the setText calls below would otherwise fire this same
            // watcher again from inside its own callback; it is added back as the branch's last
            // step.
            this.fragment.inrEditText.removeTextChangedListener(this);
            // Rewriting applies only when the quote coin is the fiat currency. oldValue is read
            // before any rewrite, so replaceLength later counts every character the rewrites add
            // or remove.
            if (this.fragment.baseCoin.equals(this.fragment.fiatCurrency)) {
                int selectionPosition = this.fragment.inrEditText.getSelectionEnd();
                try {
                    if (this.fragment.inrEditText.getText() != null) {
                        String oldValue = this.fragment.inrEditText.getText().toString();
                        String editText = this.fragment.inrEditText.getText().toString();
                        if (!editText.isEmpty()) {
                            // A leading "." becomes "0." and a leading zero not followed by "."
                            // clears the field before regrouping, so text such as "05" cannot
                            // stay.
                            if (editText.startsWith(".")) {
                                this.fragment.inrEditText.setText("0.");
                            }
                            if (editText.startsWith("0") && !editText.startsWith("0.")) {
                                this.fragment.inrEditText.setText("");
                            }

                            String etText = this.fragment.inrEditText.getText().toString().replaceAll(",", "");
                            this.fragment.inrEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(etText));
                            // The cursor shifts by the change in length: if "1234" with the cursor
                            // at 4 is regrouped to five characters, replaceLength is 1 and the
                            // cursor goes to 5. Any exception raised while rewriting or placing
                            // the cursor is caught and ignored, leaving the text as it then
                            // stands.
                            int replaceLength = this.fragment.inrEditText.getText().toString().length() - oldValue.length();
                            this.fragment.inrEditText.setSelection(selectionPosition + replaceLength);
                        }
                    }
                } catch (Exception unused) {
                }
            }

            // With no quantity yet, a non-blank total lets the quantity be derived as total
            // divided by rate; otherwise the total is recomputed as quantity times rate. Each call
            // is bracketed by a flag that makes the opposite recalculation return early if it is
            // reached meanwhile.
            if (this.fragment.coinEditText.getText() == null || InputUtils.isEmpty(this.fragment.coinEditText)) {
                if (this.fragment.amountEditText.getText() != null && !this.fragment.amountEditText.getText().toString().replace(",", "").trim().isEmpty()) {
                    this.fragment.isUpdatingCoin = true;
                    this.fragment.recalculateCoin();
                    this.fragment.isUpdatingCoin = false;
                }
            } else {
                this.fragment.isUpdatingInr = true;
                this.fragment.recalculateAmount();
                this.fragment.isUpdatingInr = false;
            }
            this.fragment.inrEditText.addTextChangedListener(this);
        } else if (this.index == 1) {
            this.fragment.coinEditText.removeTextChangedListener(this);
            // This branch compares coin, not baseCoin, with fiatCurrency before applying the same
            // rewrite and cursor shift as the rate field.
            if (this.fragment.coin.equals(this.fragment.fiatCurrency)) {
                int selectionPosition = this.fragment.coinEditText.getSelectionEnd();
                try {
                    if (this.fragment.coinEditText.getText() != null) {
                        String oldValue = this.fragment.coinEditText.getText().toString();
                        String editText = this.fragment.coinEditText.getText().toString();
                        if (!editText.isEmpty()) {
                            if (editText.startsWith(".")) {
                                this.fragment.coinEditText.setText("0.");
                            }
                            if (editText.startsWith("0") && !editText.startsWith("0.")) {
                                this.fragment.coinEditText.setText("");
                            }


                            String etText = this.fragment.coinEditText.getText().toString().replaceAll(",", "");
                            this.fragment.coinEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(etText));
                            int replaceLength = this.fragment.coinEditText.getText().toString().length() - oldValue.length();
                            this.fragment.coinEditText.setSelection(selectionPosition + replaceLength);
                        }
                    }
                } catch (Exception unused2) {
                }
            }
            // A quantity edit always recomputes the total as quantity times rate.
            this.fragment.recalculateAmount();
            this.fragment.coinEditText.addTextChangedListener(this);
        } else {
            this.fragment.amountEditText.removeTextChangedListener(this);
            if (this.fragment.baseCoin.equals(this.fragment.fiatCurrency)) {
                int selectionPosition = this.fragment.amountEditText.getSelectionEnd();
                try {
                    if (this.fragment.amountEditText.getText() != null) {
                        String oldValue = this.fragment.amountEditText.getText().toString();
                        String editText = this.fragment.amountEditText.getText().toString();
                        if (!editText.isEmpty()) {
                            if (editText.startsWith(".")) {
                                this.fragment.amountEditText.setText("0.");
                            }
                            if (editText.startsWith("0") && !editText.startsWith("0.")) {
                                this.fragment.amountEditText.setText("");
                            }

                            String etText = this.fragment.amountEditText.getText().toString().replaceAll(",", "");
                            this.fragment.amountEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(etText));
                            int replaceLength = this.fragment.amountEditText.getText().toString().length() - oldValue.length();
                            this.fragment.amountEditText.setSelection(selectionPosition + replaceLength);
                        }
                    }
                } catch (Exception unused3) {
                }
            }
            // A total edit always recomputes the quantity as total divided by rate.
            this.fragment.recalculateCoin();
            this.fragment.amountEditText.addTextChangedListener(this);
        }
    }
}
