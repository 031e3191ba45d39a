/*
 * Lets the single scrollable child of this FrameLayout keep touch gestures along a ViewPager2's
 * axis while it can still scroll that way, and hands the gesture to ancestor views otherwise.
 * onInterceptTouchEvent passes each event to handleInterceptTouchEvent. That method stores the
 * down point and, once a move passes the touch slop, asks canScrollOrientation about the first
 * child. Until viewPager is assigned from outside, events pass through unchanged.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import vb.HostPreDrawListener;

public class NestedScrollableHost extends FrameLayout {

    public int touchSlop=0;
    public float lastTouchX=0;
    public float lastTouchY=0;
    public ViewPager2 viewPager;

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnPreDrawListener(new HostPreDrawListener(this));
    }

    private void handleInterceptTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return;
        }
        int orientation = viewPager.getOrientation();

        // Early return if child can't scroll in same direction as parent
        if (!canScrollOrientation(orientation, -1f) && !canScrollOrientation(orientation, 1f)) {
            return;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
            // Claim the gesture at once, before its direction is known, so no ancestor intercepts
            // during the first moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float dx = ev.getX() - lastTouchX;
            final float dy = ev.getY() - lastTouchY;
            final boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

            // The component along the pager's axis is halved, so a gesture counts as parallel only
            // when it is clearly so. For example, with a horizontal pager, dx 20 and dy 12 give 10
            // against 12, which is treated as perpendicular.
            float scaledDx = Math.abs(dx) * (isHorizontal ? .5f : 1f);
            float scaledDy = Math.abs(dy) * (isHorizontal ? 1f : .5f);

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isHorizontal == scaledDy > scaledDx) {
                    // Gesture is perpendicular, allow all parents to intercept
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canScrollOrientation(orientation, isHorizontal ? dx : dy)) {
                        // Child can scroll, disallow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public final boolean canScrollOrientation(int orientation,float delta) {
        // The sign is flipped because dragging by a positive delta reveals content on the negative
        // side, so a rightward drag asks canScrollHorizontally(-1). The int cast truncates, so a
        // delta between -1 and 1 becomes 0.
        int direction = (int)-delta;

        // Only the first child is consulted. The host is expected to hold one child; with none,
        // getChildAt returns null.
        View child = getChildAt(0);

        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL: return child.canScrollHorizontally(direction);
            case ViewPager2.ORIENTATION_VERTICAL: return child.canScrollVertically(direction);
            default:throw new IllegalArgumentException();
        }
    }
}
