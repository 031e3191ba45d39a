/*
 * Reformats an amount field with grouping separators as the user types, for a bill payment screen
 * when index is 0 and a recharge screen for any other index. onTextChanged detaches itself,
 * normalises a leading "." or "0", strips commas and regroups the digits with the INR or the
 * general formatter depending on the activity's fiat, then moves the caret by the change in length
 * and reattaches. The before and after callbacks do nothing in either mode.
 */
package com.norvotor.unocoinwallet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import app.ui.DecimalDigitsKeyListener;

public final class AmountTextWatcher implements TextWatcher {
    /**
     * Picks both the activity cast and the error clearing: 0 casts to PayBill and clears its
     * errors; any other value casts to RechargePage.
     */
    public final int index;
    public final BaseActivity activity;
    public final TextInputLayout layout;
    /**
     * The same EditText whose text changes, so every setText here would fire this watcher again if
     * it were still attached.
     */
    public final EditText text;

    public AmountTextWatcher(BaseActivity activity, TextInputLayout layout, EditText text, int index) {
        this.index = index;
        this.activity = activity;
        this.layout = layout;
        this.text = text;
    }

    private void onTextBefore(int start, int count, int after, CharSequence s) {
    }

    private void onTextChange(int start, int count, int after, CharSequence s) {
    }

    private void onEditable(Editable editable) {
    }

    private void onEditableDone(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (index) {
            case 0:
                return;
            case 1:
                return;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the branch for index 0 also calls PayBill.clearErrors; the two branches are
        // otherwise the same steps.
        switch (index) {
            case 0:
                layout.setError(null);
                PayBill pay = (PayBill) activity;
                PayBill.clearErrors(pay);
                // Detach while rewriting the text so this watcher is not re-entered
                text.removeTextChangedListener(this);
                // The caret is saved before any rewrite, because each setText moves it.
                int textSelection = text.getSelectionEnd();
                try {
                    if (text.getText() != null) {
                        String beforeInput = text.getText().toString();
                        // inputValue keeps the text from before the rewrites, so the
                        // leading-character checks below test what the user typed, not the new
                        // text.
                        String inputValue = text.getText().toString();
                        if (!inputValue.isEmpty()) {
                            // A lone leading dot becomes "0."; for example "." turns into "0.",
                            // one character longer.
                            if (inputValue.startsWith(".")) {
                                text.setText("0.");
                            }
                            // A leading zero not followed by a dot clears the field; for example
                            // "05" becomes empty and the grouping below formats an empty string.
                            if (inputValue.startsWith("0") && !inputValue.startsWith("0.")) {
                                text.setText("");
                            }
                            String finalString = text.getText().toString().replaceAll(",", "");
                            if ((pay.fiat).equals("INR")) {
                                text.setText(DecimalDigitsKeyListener.formatIndianGrouping(finalString));
                            } else {
                                text.setText(DecimalDigitsKeyListener.formatThousandsGrouping(finalString));
                            }
                            // The caret shifts by how much the text grew; for example text going
                            // from 4 to 5 characters after a separator is added moves a caret at 4
                            // to 5.
                            int finalEnd = text.getText().toString().length() - beforeInput.length();
                            int finalSelection = textSelection + finalEnd;
                            // Clamped to 0 to the new length, so a large shrink such as clearing
                            // "05" cannot give a negative or out-of-range selection.
                            text.setSelection(Math.max(0, Math.min(finalSelection, text.getText().length())));
                        }
                    }
                } catch (Exception ex) {
                }
                // Reattached after the try block, so the watcher is restored even when a rewrite
                // throws and the exception is swallowed.
                text.addTextChangedListener(this);
                return;
            default:
                layout.setError(null);
                text.removeTextChangedListener(this);
                int textSelection1 = text.getSelectionEnd();
                try {
                    if (text.getText() != null) {
                        String beforeInput = text.getText().toString();
                        String inputValue = text.getText().toString();
                        if (!inputValue.isEmpty()) {
                            if (inputValue.startsWith(".")) {
                                text.setText("0.");
                            }
                            if (inputValue.startsWith("0") && !inputValue.startsWith("0.")) {
                                text.setText("");
                            }
                            String finalString = text.getText().toString().replaceAll(",", "");
                            // Here the fiat comes from RechargePage; an activity of another type
                            // throws ClassCastException, which the empty catch swallows before the
                            // reattach.
                            if ((((RechargePage) activity).fiat).equals("INR")) {
                                text.setText(DecimalDigitsKeyListener.formatIndianGrouping(finalString));
                            } else {
                                text.setText(DecimalDigitsKeyListener.formatThousandsGrouping(finalString));
                            }
                            int finalEnd = text.getText().toString().length() - beforeInput.length();
                            int finalSelection = textSelection1 + finalEnd;
                            text.setSelection(Math.max(0, Math.min(finalSelection, text.getText().length())));
                        }
                    }
                } catch (Exception ex) {
                }
                text.addTextChangedListener(this);
                return;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (index) {
            case 0:
                return;
            case 1:
                return;
        }
    }
}
