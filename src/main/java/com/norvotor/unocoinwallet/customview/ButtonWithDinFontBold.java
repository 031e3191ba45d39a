/*
 * Material button that draws its label in the bold DIN font from the app's assets, but keeps the
 * default font in the layout editor preview.
 */
package com.norvotor.unocoinwallet.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

public class ButtonWithDinFontBold extends MaterialButton {
    public ButtonWithDinFontBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    private void applyBoldFont() {
        if (!isInEditMode()) {
            // A new Typeface is loaded from the asset for each button created.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINMITTELSCHRIFTSTD.OTF");
            setTypeface(myTypeface);
        }
    }
}
