/*
 * Text view showing its text in the bold Oxygen font from the app's assets, applied at inflation
 * except in the layout editor preview, where the default typeface remains.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithBoldOxygenFont extends AppCompatTextView {
    public TextViewWithBoldOxygenFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/oxygen_bold.ttf");
            setTypeface(myTypeface);
        }
    }
}
