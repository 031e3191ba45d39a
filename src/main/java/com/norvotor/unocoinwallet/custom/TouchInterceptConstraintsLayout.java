/*
 * Constraint layout that claims every touch: intercepting unconditionally means its children never
 * receive touch events and all gestures go to this layout's own handler.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TouchInterceptConstraintsLayout extends ConstraintLayout {
    public TouchInterceptConstraintsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
