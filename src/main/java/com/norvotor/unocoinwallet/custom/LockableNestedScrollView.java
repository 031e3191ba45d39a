/*
 * Nested scroll view whose scrolling can be switched off: while the public flag is false it
 * neither intercepts nor handles touches, so scroll gestures are dropped.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableNestedScrollView extends NestedScrollView {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    public boolean scrollingEnabled = true;

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // When locked, the short-circuit skips super entirely and returns false, so the event is
        // not consumed and no scroll happens.
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
