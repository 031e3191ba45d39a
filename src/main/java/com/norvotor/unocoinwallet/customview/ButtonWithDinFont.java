/*
 * Material button that draws its label in the regular DIN font from the app's assets, but keeps
 * the default font in the layout editor preview.
 */
package com.norvotor.unocoinwallet.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

public class ButtonWithDinFont extends MaterialButton {
    public ButtonWithDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            // A new Typeface is loaded from the asset for each button created.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
            setTypeface(myTypeface);
        }
    }
}
