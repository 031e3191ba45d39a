// Stand-in for StepView's HorizontalStepView (com.vinay.stepview), which the registry does not
// serve: a row of steps, each an icon chosen by its state and a label, joined by lines.
package com.vinay.stepview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vinay.stepview.models.Step;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Step> steps = new ArrayList<>();
    private Drawable completedStepIcon;
    private Drawable notCompletedStepIcon;
    private Drawable currentStepIcon;
    private int completedLineColor = Color.WHITE;
    private int notCompletedLineColor = Color.GRAY;
    private int completedStepTextColor = Color.WHITE;
    private int notCompletedStepTextColor = Color.GRAY;
    private int currentStepTextColor = Color.WHITE;
    private float circleRadius = dp(8f);
    private float lineLength = dp(40f);
    private int textSize = (int) dp(12f);

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps == null ? new ArrayList<Step>() : steps;
        requestLayout();
        invalidate();
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setCompletedStepIcon(Drawable icon) {
        completedStepIcon = icon;
        invalidate();
    }

    public void setNotCompletedStepIcon(Drawable icon) {
        notCompletedStepIcon = icon;
        invalidate();
    }

    public void setCurrentStepIcon(Drawable icon) {
        currentStepIcon = icon;
        invalidate();
    }

    public void setCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
    }

    public void setNotCompletedLineColor(int color) {
        notCompletedLineColor = color;
        invalidate();
    }

    public void setCompletedStepTextColor(int color) {
        completedStepTextColor = color;
        invalidate();
    }

    public void setNotCompletedStepTextColor(int color) {
        notCompletedStepTextColor = color;
        invalidate();
    }

    public void setCurrentStepTextColor(int color) {
        currentStepTextColor = color;
        invalidate();
    }

    /** The radius of a step's icon, in dp. */
    public void setCircleRadius(float radiusDp) {
        circleRadius = dp(radiusDp);
        invalidate();
    }

    /** The length of the line between two steps, in dp. */
    public void setLineLength(float lengthDp) {
        lineLength = dp(lengthDp);
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        if (textSizePx <= 0) {
            throw new IllegalArgumentException(String.format("Invalid text size %d. Must be greater than zero", textSizePx));
        }
        textSize = textSizePx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = steps.size();
        if (n == 0) return;
        float total = n * 2 * circleRadius + (n - 1) * lineLength;
        float x = (getWidth() - total) / 2f + circleRadius;
        float cy = circleRadius + getPaddingTop();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            Step step = steps.get(i);
            Step.State state = step.getState();
            Drawable icon = state == Step.State.COMPLETED ? completedStepIcon
                    : state == Step.State.CURRENT ? currentStepIcon : notCompletedStepIcon;
            if (icon != null) {
                icon.setBounds((int) (x - circleRadius), (int) (cy - circleRadius), (int) (x + circleRadius), (int) (cy + circleRadius));
                icon.draw(canvas);
            } else {
                paint.setColor(state == Step.State.NOT_COMPLETED ? notCompletedLineColor : completedLineColor);
                canvas.drawCircle(x, cy, circleRadius, paint);
            }
            paint.setColor(state == Step.State.COMPLETED ? completedStepTextColor
                    : state == Step.State.CURRENT ? currentStepTextColor : notCompletedStepTextColor);
            canvas.drawText(step.getName() == null ? "" : step.getName(), x, cy + circleRadius + textSize * 1.2f, paint);
            if (i < n - 1) {
                paint.setColor(state == Step.State.COMPLETED ? completedLineColor : notCompletedLineColor);
                canvas.drawLine(x + circleRadius, cy, x + circleRadius + lineLength, cy, paint);
            }
            x += 2 * circleRadius + lineLength;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * circleRadius + textSize * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
