// Stand-in for TimelineView (com.github.vipulasri:timelineview), which the registry does not
// serve: a marker with a line above and below it, the lines hidden at the ends of the timeline.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static class LineType {
        public static final int NORMAL = 0;
        public static final int BEGIN = 1;
        public static final int END = 2;
        public static final int ONLYONE = 3;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mMarker;
    private int mStartLineColor = Color.GRAY;
    private int mEndLineColor = Color.GRAY;
    private int mLineSize = 4;
    private boolean mDrawStartLine = true;
    private boolean mDrawEndLine = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        // The attributes are never read, unlike the library, which takes the marker, its size and
        // the line width from XML in its constructor.
        super(context, attrs);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return LineType.ONLYONE;
        } else if (position == 0) {
            return LineType.BEGIN;
        } else if (position == totalSize - 1) {
            return LineType.END;
        }
        return LineType.NORMAL;
    }

    public void initLine(int viewType) {
        mDrawStartLine = viewType != LineType.BEGIN && viewType != LineType.ONLYONE;
        mDrawEndLine = viewType != LineType.END && viewType != LineType.ONLYONE;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    public Drawable getMarker() {
        return mMarker;
    }

    public void setMarkerColor(int color) {
        if (mMarker != null) {
            mMarker.setTint(color);
        }
        invalidate();
    }

    public void setStartLineColor(int color, int viewType) {
        mStartLineColor = color;
        initLine(viewType);
    }

    public void setEndLineColor(int color, int viewType) {
        mEndLineColor = color;
        initLine(viewType);
    }

    public int getStartLineColor() {
        return mStartLineColor;
    }

    public int getEndLineColor() {
        return mEndLineColor;
    }

    public void setLineWidth(int lineWidth) {
        mLineSize = lineWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Marker size is half the smaller side, not a configured size: a 40x100 px view gets a 20
        // px marker at left 10, top 40.
        int size = Math.min(w, h) / 2;
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        paint.setStrokeWidth(mLineSize);
        if (mDrawStartLine) {
            paint.setColor(mStartLineColor);
            canvas.drawLine(w / 2f, 0, w / 2f, top, paint);
        }
        if (mDrawEndLine) {
            paint.setColor(mEndLineColor);
            canvas.drawLine(w / 2f, top + size, w / 2f, h, paint);
        }
        if (mMarker != null) {
            mMarker.setBounds(left, top, left + size, top + size);
            mMarker.draw(canvas);
        }
    }
}
