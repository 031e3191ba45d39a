package com.norvotor.unocoinwallet.customview;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * Amount filter of the INR fields of the older screens: digits and at most {@code decimals} places
 * after one point (none when 0). {@link #formatWithCommas(String)} groups an amount the Indian way,
 * e.g. "1234567.5" gives "12,34,567.5".
 */
public class DecimalInputFilter implements InputFilter {

    private final int decimals;

    public DecimalInputFilter(int decimals) {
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

    /** Indian grouping of the integer part; the decimal part is kept as typed. */
    public static String formatWithCommas(String amount) {
        if (amount == null || amount.isEmpty()) return amount;
        int point = amount.indexOf('.');
        String whole = point >= 0 ? amount.substring(0, point) : amount;
        String fraction = point >= 0 ? amount.substring(point) : "";
        try {
            whole = new BigDecimal(whole.isEmpty() ? "0" : whole).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
        if (whole.length() <= 3) return whole + fraction;
        String last3 = whole.substring(whole.length() - 3);
        String rest = whole.substring(0, whole.length() - 3);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < rest.length(); i++) {
            if (i > 0 && (rest.length() - i) % 2 == 0) grouped.append(',');
            grouped.append(rest.charAt(i));
        }
        return grouped + "," + last3 + fraction;
    }
}
