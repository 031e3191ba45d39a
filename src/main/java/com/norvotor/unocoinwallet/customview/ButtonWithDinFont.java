package com.norvotor.unocoinwallet.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Button drawn with the regular DIN asset font.
 */
public class ButtonWithDinFont extends c.d.a.f.a_2 {
    public ButtonWithDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        // In layout preview, asset loading is skipped and the default typeface stays.
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
            setTypeface(myTypeface);
        }
    }
}
