package progress.indicator;

/**
 * <p>
 * Interface definition for a callback to be invoked to format double values.
 * </p>
 */
public interface DoubleFormatter {
    /**
     * Called to return the formatted value.
     *
     * @param value the {@link Double} value
     * @return the formatted {@link String} for the given {@link Double}
     */
    String formatValue(double value);
}
