/*
 * ViewPager whose swipe paging can be switched off at run time. While paging is off, it neither
 * takes touches from its children nor handles its own, so the pages still get their touches.
 */
package com.norvotor.unocoinwallet.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true in the constructor, so paging works until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // When paging is off, the parent's logic is skipped. Any exception it throws is caught
            // and reported as "not intercepted".
            return this.pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while paging is off means the swipe is ignored.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
