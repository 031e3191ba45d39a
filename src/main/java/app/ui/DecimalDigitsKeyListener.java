/*
 * Restricts a text field to unsigned digits and a decimal point, limits how many characters may
 * follow the point, and adds comma grouping to newly typed or pasted whole-number text. The filter
 * first lets the digits-only parent clean the input. It then either checks fraction input against
 * the length limit and leaves it ungrouped, or passes whole-number input to one of two static
 * formatters chosen by the grouping style. Both formatters walk the integer part from right to
 * left, and only the inserted text is formatted, never the whole field.
 */
package app.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import java.util.StringTokenizer;

public final class DecimalDigitsKeyListener extends DigitsKeyListener {
        /**
         * Zero picks Indian-style grouping; any other value picks groups of three.
         */
        public final int groupingStyle;
        /**
         * Largest number of characters allowed after the decimal point.
         */
        public final int maxLength;

        public DecimalDigitsKeyListener(int maxLength, int groupingStyle) {
            // The parent accepts digits and a decimal point but no sign.
            super(false, true);
            this.groupingStyle=groupingStyle;
            this.maxLength = maxLength;
        }

    public static String formatIndianGrouping(String numStr) {
        if (!(numStr == null || numStr.equalsIgnoreCase(""))) {
            String inp = null;

            String decimal = "";
            int index_data = 0;

            // StringTokenizer drops empty tokens and only the first two are kept, so "12." stays
            // whole as one token and "1.2.3" keeps just "1" and "2".
            StringTokenizer tokens = new StringTokenizer(numStr, ".");
            if (tokens.countTokens() > 1) {

                inp = tokens.nextToken();
                decimal = tokens.nextToken();
            } else {
                inp = numStr;
            }

            StringBuilder buffer = new StringBuilder();
            int cnt = 0;

            // A trailing point, as in "12.", is put into the buffer first and skipped by the digit
            // loop.
            if (inp.charAt(inp.length() - 1) == '.') {
                index_data = inp.length() - 2;
                buffer = new StringBuilder(".");
            } else {
                index_data = inp.length() - 1;
            }

            int i = index_data;

            // Digits are read right to left; the first comma comes after three digits and later
            // ones after every two once the buffer holds more than four characters. For "1234567"
            // this builds 567, then 4,567, then adds 3 and 2 and finally 1, giving 12,34,567.
            while (i >= 0) {
                if (buffer.length() <= 4) {
                    if (cnt == 3) {
                        buffer.insert(0, ",");
                        cnt = 0;
                    }
                } else {
                    if (cnt == 2) {
                        buffer.insert(0, ",");
                        cnt = 0;
                    }
                }
                buffer.insert(0, inp.charAt(i));
                cnt++;

                i--;
            }
            if (decimal.length() > 0) {
                buffer.append(".");
                buffer.append(decimal);
            }
            return buffer.toString();
        } else {
            return "";
        }
    }
    public static String formatThousandsGrouping(String numStr) {
        if (!(numStr == null || numStr.equalsIgnoreCase(""))) {
            String inp = null;

            String decimal = "";
            int index_data = 0;

            StringTokenizer tokens = new StringTokenizer(numStr, ".");
            if (tokens.countTokens() > 1) {

                inp = tokens.nextToken();
                decimal = tokens.nextToken();
            } else {
                inp = numStr;
            }

            StringBuilder buffer = new StringBuilder();
            int cnt = 0;

            if (inp.charAt(inp.length() - 1) == '.') {
                index_data = inp.length() - 2;
                buffer = new StringBuilder(".");
            } else {
                index_data = inp.length() - 1;
            }

            int i = index_data;

            // Commas go before every third digit from the right, so "1234567.89" becomes
            // "1,234,567.89".
            while (i >= 0) {
                if (cnt == 3) {
                    buffer.insert(0, ",");
                    cnt = 0;
                }
                buffer.insert(0, inp.charAt(i));
                cnt++;

                i--;
            }
            if (decimal.length() > 0) {
                buffer.append(".");
                buffer.append(decimal);
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Both branches run the same checks and differ only in which formatter they call.
            switch (groupingStyle) {
                case 0:
                    // A non-null result replaces the typed text with what the parent allowed; null
                    // means all of it passed.
                    CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);

                    if (filtered != null) {
                        source = filtered;
                        start = 0;
                        end = filtered.length();
                    }

                    // Nothing left to insert, as in a deletion or fully rejected input, is
                    // returned unchanged.
                    if (end - start == 0)
                        return source;

                    int dlen = dest.length();

                    // A point before the cursor means the text goes into the fraction: characters
                    // already after the point plus the new ones must stay within maxLength, and
                    // the text is not grouped. With maxLength 2 and "12.3", typing "4" at the end
                    // gives 4 - 3 + 1 = 2, accepted; one more digit gives 3 and is refused with an
                    // empty string.
                    for (int i = 0; i < dstart; i++) {
                        if (dest.charAt(i) == '.') {
                            return (dlen - (i + 1) + (end - start) > maxLength) ? "" : new SpannableStringBuilder(source, start, end).toString();
                        }
                    }
                    // If the new text brings its own point, its fraction length plus the field
                    // text after the replaced range is checked the same way before grouping.
                    for (int i = start; i < end; i++) {
                        if (source.charAt(i) == '.') {
                            return (end - (i + 1) + (dlen - dend) > maxLength) ? "" :     formatIndianGrouping(new SpannableStringBuilder(source, start, end).toString());
                        }

                    }

                    // Whole-number input is grouped on its own, so pasting "1234567" into an empty
                    // field yields "12,34,567".
                    return formatIndianGrouping(new SpannableStringBuilder(source, start, end).toString());
                default:
                    CharSequence filtered1 = super.filter(source, start, end, dest, dstart, dend);

                    if (filtered1 != null) {
                        source = filtered1;
                        start = 0;
                        end = filtered1.length();
                    }

                    if (end - start == 0)
                        return source;

                    int dlen1 = dest.length();

                    for (int i = 0; i < dstart; i++) {
                        if (dest.charAt(i) == '.') {
                            return (dlen1 - (i + 1) + (end - start) > maxLength) ? "" : new SpannableStringBuilder(source, start, end).toString();
                        }
                    }
                    for (int i = start; i < end; i++) {
                        if (source.charAt(i) == '.') {
                            return (end - (i + 1) + (dlen1 - dend) > maxLength) ? "" :     formatThousandsGrouping(new SpannableStringBuilder(source, start, end).toString());
                        }

                    }

                    return formatThousandsGrouping(new SpannableStringBuilder(source, start, end).toString());
            }
        }
}
