package com.norvotor.unocoinwallet.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {
    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // keep parent views from intercepting touches on the chart
        this.getParent().requestDisallowInterceptTouchEvent(true);

        // pass the event to the LineChart
        super.onTouchEvent(ev);

        // Always reports the event as handled, whatever LineChart returned, so the chart keeps
        // getting the rest of the gesture.
        return true;
    }
}
