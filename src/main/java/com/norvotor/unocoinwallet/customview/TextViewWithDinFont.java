/*
 * Text view in the regular DIN font from the app's assets; the layout editor preview keeps the
 * default font. One constructor serves code, the other layout inflation.
 */
package com.norvotor.unocoinwallet.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithDinFont extends AppCompatTextView {
    public TextViewWithDinFont(Context context) {
        super(context);
        applyFont();
    }

    public TextViewWithDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            // A new Typeface is loaded from the asset for each view created.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
            setTypeface(myTypeface);
        }
    }
}
