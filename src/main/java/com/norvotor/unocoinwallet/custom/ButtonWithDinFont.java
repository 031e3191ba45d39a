/*
 * Button that draws its text in the DIN Regular font from the app's assets; in the layout editor
 * preview the asset load is skipped and the default typeface stays.
 */
package com.norvotor.unocoinwallet.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonWithDinFont extends AppCompatButton {
    public ButtonWithDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/DINRegular.ttf"));
        }
    }
}
