/*
 * Interpolates linearly between two Double values for property animations, as start + (end -
 * start) * fraction.
 */
package progress.indicator;

import android.animation.TypeEvaluator;

/**
 * A {@link TypeEvaluator} for the double type.
 */
public final class DoubleEvaluator implements TypeEvaluator<Double> {
    @Override
    public Double evaluate(float fraction, Double startValue, Double endValue) {
        final var startDouble = startValue.doubleValue();
        // Example: start 10, end 20, fraction 0.25 gives 10 + 10 * 0.25 = 12.5. A null start or
        // end throws NullPointerException on unboxing.
        return startDouble + ((endValue.doubleValue() - startDouble) * fraction);
    }
}
