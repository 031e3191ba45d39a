package com.norvotor.unocoinwallet;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;


/**
 * {@link android.view.View.OnApplyWindowInsetsListener} that copies
 * the window insets into the view's {@link ViewGroup.MarginLayoutParams}
 * and returns consumed insets.
 * <p>
 * <p>{@link #mode} spans the two variants:</p>
 * <ul>
 *     <li>{@code 0} - sets all four margins (left, top, right, bottom).</li>
 *     <li>any other - sets left/top/right margins only.</li>
 * </ul>
 */
public final class InsetsMarginListener implements android.view.View.OnApplyWindowInsetsListener {

    public final int mode;

    public InsetsMarginListener(int mode) {
        this.mode = mode;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Both branches read the same insets. They differ only in the bottom margin: the default
        // mode leaves it at its previous value.
        switch (mode) {
            case 0: {
                Insets systemBars = insets.getInsets(519);
                // The view's layout params must be MarginLayoutParams, otherwise this cast throws
                // ClassCastException.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mlp.leftMargin = systemBars.left;
                mlp.bottomMargin = systemBars.bottom;
                mlp.rightMargin = systemBars.right;
                mlp.topMargin = systemBars.top;
                // The params are set back on the view so the changed margins take effect in the
                // next layout.
                v.setLayoutParams(mlp);
                // The insets are returned as consumed, so they are not passed on to child views.
                return WindowInsets.CONSUMED;
            }
            default: {
                Insets systemBars = insets.getInsets(519);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mlp.leftMargin = systemBars.left;
                mlp.rightMargin = systemBars.right;
                mlp.topMargin = systemBars.top;
                v.setLayoutParams(mlp);
                return WindowInsets.CONSUMED;
            }
        }
    }
}
