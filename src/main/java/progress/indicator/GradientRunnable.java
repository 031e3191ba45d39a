/*
 * Builds a gradient shader for a CircularProgressIndicator, going from the current color of
 * indicator.a to endColor. The shader type picks linear, radial or sweep. The shader is rotated by
 * indicator.e around the view's center, set on indicator.a, and the view is then invalidated so it
 * redraws. Any other type clears the shader.
 */
package progress.indicator;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

public final class GradientRunnable implements Runnable {
	public final CircularProgressIndicator indicator;
	public final int shaderType;
	public final int endColor;
	
    public GradientRunnable(final CircularProgressIndicator indicator, final int shaderType, final int endColor) {
        this.indicator = indicator;
        this.shaderType = shaderType;
        this.endColor = endColor;
    }

    @Override
    public void run() {
        final Shader shader;

        final var indicator = this.indicator;
        // Sizes are read when run executes, so they reflect the layout at that time. Example: a
        // 200x100 view has its center at (100, 50).
        final var centerX = indicator.getWidth() / 2f;
        final var centerY = indicator.getHeight() / 2f;
        final var startColor = indicator.a.getColor();
        final var endColor = this.endColor;

        switch (shaderType) {
            case 1:
                // Runs diagonally from the top-left corner to the bottom-right corner and clamps
                // beyond those corners.
                shader = new LinearGradient(0f, 0f, indicator.getWidth(), indicator.getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
                break;
            case 2:
                // The radius is half the width. In the 200x100 example it is 100, and the gradient
                // mirrors past that radius.
                shader = new RadialGradient(centerX, centerY, centerX, startColor, endColor, Shader.TileMode.MIRROR);
                break;
            case 3:
                // Passing null positions spreads the two colors evenly around the center.
                shader = new SweepGradient(centerX, centerY, new int[] {startColor, endColor}, null);
                break;
            default:
            	// A null shader here is still passed to setShader below, which removes any earlier
            	// gradient.
            	shader = null;
        }

        if (shader != null) {
            final var matrix = new Matrix();
            // Rotates by indicator.e degrees about the center, so the gradient turns with the
            // view's rotation value.
            matrix.postRotate(indicator.e, centerX, centerY);
            shader.setLocalMatrix(matrix);
        }

        indicator.a.setShader(shader);
        indicator.invalidate();
    }
}
