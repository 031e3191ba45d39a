/*
 * Keeps three number fields of a SplitOrderFragment grouped with separators as the user types. The
 * field index given at construction picks the target: 0 is amountEditText, 1 is lowestEditText and
 * any other value is highEditText. Only onTextChanged does work: it detaches this watcher,
 * rewrites the text through DecimalDigitsKeyListener.formatIndianGrouping, shifts the cursor by
 * the change in length and attaches the watcher again. Rewriting happens only when the compared
 * coin equals holder.quoteCurrency: coin for the amount field, baseCoin for the other two.
 */
package com.norvotor.unocoinwallet.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.DecimalDigitsKeyListener;

public final class IntervalClickListener implements TextWatcher {
    /**
     * One instance serves one field; values other than 0 and 1 fall to the high field.
     */
    public final int field;
    public final SplitOrderFragment holder;

    public IntervalClickListener(SplitOrderFragment holder,int field) {
        this.field = field;
        this.holder = holder;
    }

    private final void onAmountEdited(Editable editable) {

    }

    private final void onPriceEdited(Editable editable) {

    }

    private final void onTotalEdited(Editable editable) {

    }

    private final void onBeforeChangeStart(int n, int n2, int n3, CharSequence charSequence) {

    }

    private final void onBeforeChangeCount(int n, int n2, int n3, CharSequence charSequence) {

    }

    private final void onBeforeChangeEnd(int n, int n2, int n3, CharSequence charSequence) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
    }

    // Reformats the edited field with digit grouping and keeps the cursor in place
    @Override
    public final void onTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
        switch (this.field) {
            case 0: {
                SplitOrderFragment holder = this.holder;
                // Removed before any setText here, or each rewrite would call onTextChanged again
                // and recurse. It is added back after the try, so a swallowed exception still
                // leaves the watcher attached.
                holder.amountEditText.removeTextChangedListener(this);
                if (holder.coin.equals(holder.quoteCurrency)) {
                    // Cursor end and the text s are read before any rewrite, so the length
                    // difference below covers everything the rewrite added or removed.
                    final int n1 = holder.amountEditText.getSelectionEnd();
                    try {
                        if (holder.amountEditText.getText() != null) {
                            final String s = holder.amountEditText.getText().toString();
                            String text = holder.amountEditText.getText().toString();
                            if (!text.isEmpty()) {
                                // Two adjustments come before grouping: text starting with "."
                                // becomes exactly "0.", and text starting with "0" but not "0."
                                // (such as "05") is cleared to an empty string. Grouping then
                                // works on whatever the field holds after them.
                                if (text.startsWith(".")) {
                                    holder.amountEditText.setText("0.");
                                }
                                if (text.startsWith("0") && !text.startsWith("0.")) {
                                    holder.amountEditText.setText("");
                                }
                                // Commas are stripped first, so text that is already grouped is
                                // regrouped from plain digits rather than grouped twice.
                                String plain = holder.amountEditText.getText().toString().replaceAll(",", "");
                                holder.amountEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plain));
                                // Example: if s had 5 characters with the cursor at 5 and the
                                // formatted text has 6, lengthChange is 1 and the cursor moves to
                                // 6, staying at the end. A selection past the end throws and is
                                // caught, leaving the text as written.
                                int lengthChange = holder.amountEditText.getText().toString().length() - s.length();
                                holder.amountEditText.setSelection(n1 + lengthChange);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                holder.amountEditText.addTextChangedListener(this);
                return;
            }
            // Same steps as case 0, applied to lowestEditText and gated on baseCoin instead of
            // coin.
            case 1: {
                SplitOrderFragment holder = this.holder;
                holder.lowestEditText.removeTextChangedListener(this);
                if (holder.baseCoin.equals(holder.quoteCurrency)) {
                    final int n1 = holder.lowestEditText.getSelectionEnd();
                    try {
                        if (holder.lowestEditText.getText() != null) {
                            final String s = holder.lowestEditText.getText().toString();
                            String text = holder.lowestEditText.getText().toString();
                            if (!text.isEmpty()) {
                                if (text.startsWith(".")) {
                                    holder.lowestEditText.setText("0.");
                                }
                                if (text.startsWith("0") && !text.startsWith("0.")) {
                                    holder.lowestEditText.setText("");
                                }
                                String plain = holder.lowestEditText.getText().toString().replaceAll(",", "");
                                holder.lowestEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plain));
                                int lengthChange = holder.lowestEditText.getText().toString().length() - s.length();
                                holder.lowestEditText.setSelection(n1 + lengthChange);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                holder.lowestEditText.addTextChangedListener(this);
                return;
            }
            // Any field value other than 0 or 1 lands here: the same steps on highEditText, gated
            // on baseCoin.
            default: {
                SplitOrderFragment holder = this.holder;
                holder.highEditText.removeTextChangedListener(this);
                if (holder.baseCoin.equals(holder.quoteCurrency)) {
                    final int n1 = holder.highEditText.getSelectionEnd();
                    try {
                        if (holder.highEditText.getText() != null) {
                            final String s = holder.highEditText.getText().toString();
                            String text = holder.highEditText.getText().toString();
                            if (!text.isEmpty()) {
                                if (text.startsWith(".")) {
                                    holder.highEditText.setText("0.");
                                }
                                if (text.startsWith("0") && !text.startsWith("0.")) {
                                    holder.highEditText.setText("");
                                }
                                String plain = holder.highEditText.getText().toString().replaceAll(",", "");
                                holder.highEditText.setText(DecimalDigitsKeyListener.formatIndianGrouping(plain));
                                int lengthChange = holder.highEditText.getText().toString().length() - s.length();
                                holder.highEditText.setSelection(n1 + lengthChange);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                holder.highEditText.addTextChangedListener(this);
                return;
            }
        }
    }
}
