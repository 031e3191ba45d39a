// Stand-in for FluidSlider (com.ramotion.fluidslider:fluid-slider), which the registry does not
// serve: a plain working slider whose position (0..1) follows the finger, with begin/end tracking
// and position callbacks as in the Kotlin original (property setters seen from Java).
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Maps each touch straight to a position in 0..1 across the view's width, clamps it, redraws, and
 * reports it to the position listener, including when code sets it. The bar, circle and texts are
 * sized from the view's height, with none of the library's bubble animation.
 */
public class FluidSlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position = 0.5f;
    private String startText = "0";
    private String endText = "100";
    private String bubbleText;
    private int colorBar = Color.parseColor("#6168E7");
    private int colorBubble = Color.WHITE;
    private Function1<? super Float, Unit> positionListener;
    private Function0<Unit> beginTrackingListener;
    private Function0<Unit> endTrackingListener;

    public FluidSlider(Context context) {
        this(context, null);
    }

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float value) {
        position = Math.max(0f, Math.min(1f, value));
        invalidate();
        if (positionListener != null) {
            positionListener.invoke(position);
        }
    }

    public String getStartText() {
        return startText;
    }

    public void setStartText(String startText) {
        this.startText = startText;
        invalidate();
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
        invalidate();
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
        invalidate();
    }

    public void setColorBar(int color) {
        colorBar = color;
        invalidate();
    }

    public void setColorBubble(int color) {
        colorBubble = color;
        invalidate();
    }

    public Function1<? super Float, Unit> getPositionListener() {
        return positionListener;
    }

    public void setPositionListener(Function1<? super Float, Unit> listener) {
        positionListener = listener;
    }

    public void setBeginTrackingListener(Function0<Unit> listener) {
        beginTrackingListener = listener;
    }

    public void setEndTrackingListener(Function0<Unit> listener) {
        endTrackingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = Math.max(1, getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (beginTrackingListener != null) beginTrackingListener.invoke();
                setPosition(event.getX() / width);
                return true;
            case MotionEvent.ACTION_MOVE:
                setPosition(event.getX() / width);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (endTrackingListener != null) endTrackingListener.invoke();
                performClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        paint.setColor(colorBar);
        canvas.drawRect(0, h / 3f, w, 2 * h / 3f, paint);
        paint.setColor(colorBubble);
        canvas.drawCircle(position * w, h / 2f, h / 3f, paint);
        paint.setTextSize(h / 4f);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startText == null ? "" : startText, 4, h / 2f, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endText == null ? "" : endText, w - 4, h / 2f, paint);
        if (bubbleText != null) {
            paint.setColor(colorBar);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(bubbleText, position * w, h / 2f + h / 12f, paint);
        }
    }
}
