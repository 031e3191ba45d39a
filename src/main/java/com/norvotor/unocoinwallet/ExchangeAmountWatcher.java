/*
 * Reformats input and keeps the order-entry fields of ExchangeActivity in step, one watcher per
 * field, as chosen by field. All the work happens in onTextChanged. Each branch first detaches the
 * watcher from its own field, so that its setText calls do not re-enter it, and reattaches it at
 * the end. When the pair's base coin equals fiatCurrency, the text is normalised and regrouped
 * with commas, and the cursor is shifted by the change in length. The edited value then drives a
 * recalculation: price and quantity drive recalcTotal, and total drives recalcQuantity.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.text.Editable;
import android.text.TextWatcher;

import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import app.ui.DecimalDigitsKeyListener;

public final class ExchangeAmountWatcher implements TextWatcher {
    public final ExchangeActivity activity;
    /**
     * 0 is the trigger price, 1 the price, 2 the quantity, and any other value the total.
     */
    public final int field;

    public ExchangeAmountWatcher(ExchangeActivity activity, int field) {
        this.field = field;
        this.activity = activity;
    }

    private void onStopEdited(Editable editable) {

    }

    private void onTotalEdited(Editable s) {

    }

    private void onAmountEdited(Editable editable) {

    }

    private void onPriceEdited(Editable editable) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    private void onStopChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void onTotalChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void onAmountChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void onPriceChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (field) {
            case 0: {
                // trigger price field
                activity.triggerPriceField.removeTextChangedListener(this);
                ExchangeCoinModel coinModel = activity.coinModel;
                // Only this branch allows a null coinModel, in which case formatting is skipped.
                if (coinModel != null && coinModel.getBase_coin().equals(activity.fiatCurrency)) {
                    // The cursor is read before any rewrite so it can be moved by the change in
                    // length afterwards.
                    int cursorPosition = activity.triggerPriceField.getSelectionEnd();
                    try {
                        String newText;
                        if (activity.triggerPriceField.getText() != null) {
                            // newText holds the text before the rewrite, and its length is the
                            // baseline for the cursor shift.
                            newText = activity.triggerPriceField.getText().toString();

                            String text = activity.triggerPriceField.getText().toString();
                            if (!text.isEmpty()) {
                                // A leading "." replaces the whole field with "0.", so typing "."
                                // alone gives "0.".
                                if (text.startsWith(".")) {
                                    activity.triggerPriceField.setText("0.");
                                }
                                // A leading zero not followed by "." clears the field. For
                                // example, "05" becomes "" and the formatting below works on an
                                // empty string.
                                if (text.startsWith("0")) {
                                    if (!text.startsWith("0.")) {
                                        activity.triggerPriceField.setText("");
                                    }
                                }
                                // The text is read again because the two checks above may have
                                // replaced it. Commas are stripped before regrouping so that old
                                // separators are not counted twice.
                                String originalString = activity.triggerPriceField.getText().toString();
                                String longval = originalString.replaceAll(",", "");
                                String yourFormattedString = DecimalDigitsKeyListener.formatIndianGrouping(longval);
                                activity.triggerPriceField.setText(yourFormattedString);
                                int inputLength = activity.triggerPriceField.getText().toString().length();
                                int inputLengthBeforeChanged = newText.length();
                                int diff = inputLength - inputLengthBeforeChanged;
                                // The cursor moves by the change in length. If grouping turns 6
                                // characters into 8 with the cursor at 6, diff is 2 and the cursor
                                // lands at 8. Any exception here is swallowed, and the listener is
                                // still reattached because that step is outside the try.
                                activity.triggerPriceField.setSelection(cursorPosition + diff);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                activity.triggerPriceField.addTextChangedListener(this);
                break;
            }
            case 1: {
                // price field
                activity.priceField.removeTextChangedListener(this);
                if (activity.coinModel.getBase_coin().equals(activity.fiatCurrency)) {
                    int cursorPosition = activity.priceField.getSelectionEnd();
                    try {
                        String newText;
                        if (activity.priceField.getText() != null) {
                            newText = activity.priceField.getText().toString();

                            String text = activity.priceField.getText().toString();
                            if (!text.isEmpty()) {
                                if (text.startsWith(".")) {
                                    activity.priceField.setText("0.");
                                }
                                if (text.startsWith("0")) {
                                    if (!text.startsWith("0.")) {
                                        activity.priceField.setText("");
                                    }
                                }
                                String originalString = activity.priceField.getText().toString();
                                String longval = originalString.replaceAll(",", "");
                                String yourFormattedString = DecimalDigitsKeyListener.formatIndianGrouping(longval);
                                activity.priceField.setText(yourFormattedString);
                                int inputLength = activity.priceField.getText().toString().length();
                                int inputLengthBeforeChanged = newText.length();
                                int diff = inputLength - inputLengthBeforeChanged;
                                activity.priceField.setSelection(cursorPosition + diff);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // When quantity is empty but total has digits once commas and spaces are removed,
                // quantity is recomputed from total. When quantity has a value, total is
                // recomputed instead. When both are empty, nothing is recomputed.
                if (activity.quantityField.getText() == null || InputUtils.isEmpty(activity.quantityField)) {
                    if (activity.totalField.getText() == null || activity.totalField.getText().toString().replace(",", "").trim().isEmpty()) {

                    } else {
                        // isAmountUpdating is true only while recalcQuantity runs, marking that
                        // the price field started this update.
                        activity.isAmountUpdating = true;
                        activity.recalcQuantity();
                        activity.isAmountUpdating = false;
                    }
                } else {
                    // isPriceUpdating is likewise raised only around recalcTotal.
                    activity.isPriceUpdating = true;
                    activity.recalcTotal();
                    activity.isPriceUpdating = false;
                }

                activity.priceField.addTextChangedListener(this);

                break;
            }
            case 2: {
                // quantity field
                activity.quantityField.removeTextChangedListener(this);
                // Quantity is regrouped only for fiat-base pairs on BUY orders of type MARKET or
                // STOP_LOSS; otherwise the typed text is left as it is.
                if (activity.coinModel.getBase_coin().equals(activity.fiatCurrency) && (activity.orderType.equals("MARKET") || activity.orderType.equals("STOP_LOSS")) && activity.side.equals("BUY")) {
                    int cursorPosition = activity.quantityField.getSelectionEnd();
                    try {
                        String newText;
                        if (activity.quantityField.getText() != null) {
                            newText = activity.quantityField.getText().toString();

                            String text = activity.quantityField.getText().toString();
                            if (!text.isEmpty()) {
                                if (text.startsWith(".")) {
                                    activity.quantityField.setText("0.");
                                }
                                if (text.startsWith("0")) {
                                    if (!text.startsWith("0.")) {
                                        activity.quantityField.setText("");
                                    }
                                }
                                String originalString = activity.quantityField.getText().toString();
                                String longval = originalString.replaceAll(",", "");
                                String yourFormattedString = DecimalDigitsKeyListener.formatIndianGrouping(longval);
                                activity.quantityField.setText(yourFormattedString);
                                int inputLength = activity.quantityField.getText().toString().length();
                                int inputLengthBeforeChanged = newText.length();
                                int diff = inputLength - inputLengthBeforeChanged;
                                activity.quantityField.setSelection(cursorPosition + diff);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // A quantity edit always recomputes the total, with no updating flag set.
                activity.recalcTotal();

                activity.quantityField.addTextChangedListener(this);

                break;
            }
            default: {
                // total field
                activity.totalField.removeTextChangedListener(this);
                if (activity.coinModel.getBase_coin().equals(activity.fiatCurrency)) {
                    int cursorPosition = activity.totalField.getSelectionEnd();
                    try {
                        String newText;
                        if (activity.totalField.getText() != null) {
                            newText = activity.totalField.getText().toString();

                            String text = activity.totalField.getText().toString();
                            if (!text.isEmpty()) {
                                if (text.startsWith(".")) {
                                    activity.totalField.setText("0.");
                                }
                                if (text.startsWith("0")) {
                                    if (!text.startsWith("0.")) {
                                        activity.totalField.setText("");
                                    }
                                }
                                String originalString = activity.totalField.getText().toString();
                                String longval = originalString.replaceAll(",", "");
                                String yourFormattedString = DecimalDigitsKeyListener.formatIndianGrouping(longval);
                                activity.totalField.setText(yourFormattedString);
                                int inputLength = activity.totalField.getText().toString().length();
                                int inputLengthBeforeChanged = newText.length();
                                int diff = inputLength - inputLengthBeforeChanged;
                                activity.totalField.setSelection(cursorPosition + diff);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // A total edit always recomputes the quantity, again without flags.
                activity.recalcQuantity();
                activity.totalField.addTextChangedListener(this);
            }
        }
    }
}
