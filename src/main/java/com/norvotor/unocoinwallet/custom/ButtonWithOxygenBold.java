/*
 * Button whose text uses the bold Oxygen font from the app's assets, set once at inflation; in the
 * layout editor preview the default typeface is kept.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonWithOxygenBold extends AppCompatButton {
    public ButtonWithOxygenBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/oxygen_bold.ttf"));
        }
    }
}
