/*
 * Text view that shows its text in DIN Regular loaded from the app's assets at inflation; the
 * layout editor preview keeps the default typeface instead.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithDinFont extends AppCompatTextView {
    public TextViewWithDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
            setTypeface(myTypeface);
        }
    }
}
