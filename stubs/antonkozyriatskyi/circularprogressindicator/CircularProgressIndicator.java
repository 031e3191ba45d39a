// Stand-in for CircularProgressIndicator (com.github.antonKozyriatskyi:CircularProgressIndicator, package
// antonkozyriatskyi.circularprogressindicator), which the registry does not serve.
// A plain working view: a grey ring, an arc for the current progress out of the maximum and the label the
// ProgressTextAdapter makes of the progress in the middle. Changes are animated when animation is enabled.
package antonkozyriatskyi.circularprogressindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {

    /** Turns the progress into the text drawn inside the ring. */
    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ProgressTextAdapter progressTextAdapter = progress -> String.valueOf((int) progress);
    private double maxProgress = 100.0;
    private double currentProgress;
    private boolean animationEnabled = true;
    private ValueAnimator animator;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.BLACK);
    }

    public void setProgressTextAdapter(ProgressTextAdapter progressTextAdapter) {
        this.progressTextAdapter = progressTextAdapter;
        invalidate();
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        if (currentProgress > maxProgress) {
            currentProgress = maxProgress;
        }
        invalidate();
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        if (!enabled && animator != null) {
            animator.cancel();
        }
    }

    public void setCurrentProgress(double progress) {
        double target = Math.min(progress, maxProgress);
        if (animator != null) {
            animator.cancel();
        }
        if (!animationEnabled) {
            currentProgress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat((float) currentProgress, (float) target);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            currentProgress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, ringPaint);
        float sweep = maxProgress > 0 ? (float) (360 * currentProgress / maxProgress) : 0f;
        canvas.drawArc(bounds, -90f, sweep, false, progressPaint);
        String text = progressTextAdapter.formatText(currentProgress);
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }
}
