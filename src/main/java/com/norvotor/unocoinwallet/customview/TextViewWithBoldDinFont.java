/*
 * Text view in the bold DIN font from the app's assets; the layout editor preview keeps the
 * default font. It has only the inflation constructor, so it is built from layouts.
 */
package com.norvotor.unocoinwallet.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithBoldDinFont extends AppCompatTextView {
    public TextViewWithBoldDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    private void applyBoldFont() {
        if (!isInEditMode()) {
            // A new Typeface is loaded from the asset for each view created.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINMITTELSCHRIFTSTD.OTF");
            setTypeface(myTypeface);
        }
    }
}
