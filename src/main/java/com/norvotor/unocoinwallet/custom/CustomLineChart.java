package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /* Keeps the parent from intercepting touch events while the chart is touched */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(event);
        // Always reports the event as consumed, whatever the chart returned, so the rest of the
        // gesture keeps arriving here.
        return true;
    }
}
