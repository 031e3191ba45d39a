package androidx.datastore.preferences.protobuf;

/**
 * Two more names for the amount formatting of FormatUtils; the work is done there. No caller is left.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** Amount of coin cut to scale decimals and grouped for fiat (FormatUtils.formatAmount). */
    public static String format(int scale, double value, String coin, String fiat) {
        return FormatUtils.formatAmount(scale, value, coin, fiat);
    }

    /** Plain amount cut to scale decimals (FormatUtils.formatPlainAmount). */
    public static String formatAmount(double value, int scale) {
        return FormatUtils.formatPlainAmount(value, scale);
    }
}
