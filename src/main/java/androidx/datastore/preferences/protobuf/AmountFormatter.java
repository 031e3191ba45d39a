package androidx.datastore.preferences.protobuf;

/**
 * Names two screens use for the amount formatting of x1_2; the work is done there.
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    /** Amount of coin cut to scale decimals and grouped for fiat (x1_2.D). */
    public static String format(int scale, double value, String coin, String fiat) {
        return x1_2.D(scale, value, coin, fiat);
    }

    /** Plain amount cut to scale decimals (x1_2.E). */
    public static String formatAmount(double value, int scale) {
        return x1_2.E(value, scale);
    }
}
