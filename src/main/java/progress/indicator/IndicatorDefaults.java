package progress.indicator;

/**
 * Holds a shared empty array.
 */
public abstract class IndicatorDefaults {
    public static final int[] colors = {};
}
