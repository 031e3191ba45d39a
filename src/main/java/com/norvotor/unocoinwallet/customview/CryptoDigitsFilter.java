package com.norvotor.unocoinwallet.customview;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amount filter of the non-INR fields of the older screens: digits, grouping commas and at most
 * {@code decimals} places after one point (none when 0).
 */
public class CryptoDigitsFilter implements InputFilter {

    private final int decimals;

    public CryptoDigitsFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        String plain = result.replace(",", "");
        String pattern = decimals > 0 ? "[0-9]*(\\.[0-9]{0," + decimals + "})?" : "[0-9]*";
        if (plain.matches(pattern)) return null;
        return source.length() == 0 ? dest.subSequence(dstart, dend) : "";
    }
}
