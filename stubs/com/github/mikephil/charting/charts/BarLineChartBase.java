// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which the registry does not serve.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground = false;
    protected boolean mDragEnabled = true;
    /**
     * The scale, pinch, double-tap, auto-scale and rotation flags are only stored: no code here
     * reads them, since this stub has no zoom or viewport handling.
     */
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mAutoScaleMinMaxEnabled = false;
    protected boolean mKeepPositionOnRotation = false;
    protected float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private final Path mPath = new Path();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setKeepPositionOnRotation(boolean keepPositionOnRotation) {
        mKeepPositionOnRotation = keepPositionOnRotation;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    /**
     * Only redraws here, whereas the library resets all zoom and panning.
     */
    public void fitScreen() {
        invalidate();
    }

    /**
     * Positions come from the data's own x range and the animation phase only, never from the
     * axes' ranges or a zoom matrix as in the library.
     */
    private float px(float x) {
        float w = getWidth() - mOffsetLeft - mOffsetRight;
        float range = mData.getXMax() - mData.getXMin();
        return mOffsetLeft + (range == 0f ? w / 2f : (x - mData.getXMin()) / range * w * mAnimator.getPhaseX());
    }

    private float py(float y) {
        float h = getHeight() - mOffsetTop - mOffsetBottom;
        float range = mData.getYMax() - mData.getYMin();
        float fraction = range == 0f ? 0.5f : (y - mData.getYMin()) / range;
        return mOffsetTop + h - fraction * h * mAnimator.getPhaseY();
    }

    @Override
    protected void drawData(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            mPaint.setColor(set.getColor());
            mPath.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) mPath.moveTo(px(e.getX()), py(e.getY()));
                else mPath.lineTo(px(e.getX()), py(e.getY()));
            }
            canvas.drawPath(mPath, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** The entry nearest to a touch, or null when there is no data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) return null;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(px(e.getX()) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    private Entry entryFor(Highlight h) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down or move event only highlights the nearest entry here; the library's drag, zoom
        // and fling gestures are not performed, and the gesture listener gets only start and end
        // callbacks.
        if (!mTouchEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                // fall through: a touch highlights the nearest value
            case MotionEvent.ACTION_MOVE:
                if (mHighLightPerTapEnabled || mDragEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    highlightValue(h);
                    if (mSelectionListener != null) {
                        if (h == null) mSelectionListener.onNothingSelected();
                        else mSelectionListener.onValueSelected(entryFor(h), h);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.DRAG);
                return true;
            default:
                return true;
        }
    }
}
