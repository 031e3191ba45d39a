/*
 * Material text-input field in the regular DIN font that hides itself from autofill. The font is
 * skipped in the layout editor preview.
 */
package com.norvotor.unocoinwallet.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class EditTextViewWithDinFont extends TextInputEditText {
    /**
     * Constructor for creating the field in code; the other one serves layout inflation. Both
     * apply the font.
     */
    public EditTextViewWithDinFont(Context context) {
        super(context);
        applyFont();
    }

    public EditTextViewWithDinFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
            setTypeface(myTypeface);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int getAutofillType() {
        // Marks the field as taking no autofill value, so the autofill service does not offer to
        // fill it.
        return AUTOFILL_TYPE_NONE;
    }
}
