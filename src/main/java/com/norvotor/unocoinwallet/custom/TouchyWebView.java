/*
 * Web view that keeps scrolling ancestors from taking its gestures: on touch down it asks a parent
 * to stop intercepting, and on touch up it lifts that request. The parent is the one given to
 * setViewParent, or the direct parent when none was given.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {
    public ViewParent parent;

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Sent to the web view itself, which as a view group passes the request up to its
        // ancestors, so an overscroll does not hand the gesture to them.
        this.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(parent==null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                else {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(parent==null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                else {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setViewParent(ViewParent view){
        parent=view;
    }
}
