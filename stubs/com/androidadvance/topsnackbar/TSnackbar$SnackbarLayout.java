// Stand-in for TSnackbar.SnackbarLayout of TSnackbar (com.androidadvance:topsnackbar), which the
// registry does not serve. The code imports the nested class by its binary name, so it is a
// top-level class with that literal name here: the layout of a top snackbar, holding a message
// text and an action button found among its inflated children.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar$SnackbarLayout extends LinearLayout {
    public interface OnLayoutChangeListener {
        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    public interface OnAttachStateChangeListener {
        void onViewAttachedToWindow(View v);

        void onViewDetachedFromWindow(View v);
    }

    private TextView mMessageView;
    private Button mActionView;
    private OnLayoutChangeListener mOnLayoutChangeListener;
    private OnAttachStateChangeListener mOnAttachStateChangeListener;

    public TSnackbar$SnackbarLayout(Context context) {
        this(context, null);
    }

    public TSnackbar$SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unlike TSnackbar, which looks up the message and action views by their ids, this stub
        // walks the inflated children depth-first and keeps the first Button and the first other
        // TextView it meets; Button is checked first because it is itself a TextView.
        find(this);
    }

    private void find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                if (mActionView == null) mActionView = (Button) child;
            } else if (child instanceof TextView) {
                if (mMessageView == null) mMessageView = (TextView) child;
            } else if (child instanceof ViewGroup) {
                find((ViewGroup) child);
            }
        }
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public Button getActionView() {
        return mActionView;
    }

    public void animateChildrenIn(int delay, int duration) {
        fade(0f, 1f, delay, duration);
    }

    public void animateChildrenOut(int delay, int duration) {
        fade(1f, 0f, delay, duration);
    }

    private void fade(float from, float to, int delay, int duration) {
        for (View v : new View[]{mMessageView, mActionView}) {
            if (v != null && v.getVisibility() == VISIBLE) {
                v.setAlpha(from);
                v.animate().alpha(to).setDuration(duration).setStartDelay(delay).start();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onLayoutChange(this, l, t, r, b);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnAttachStateChangeListener != null) mOnAttachStateChangeListener.onViewAttachedToWindow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOnAttachStateChangeListener != null) mOnAttachStateChangeListener.onViewDetachedFromWindow(this);
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        mOnLayoutChangeListener = listener;
    }

    public void setOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        mOnAttachStateChangeListener = listener;
    }
}
