/*
 * Text input field drawn in regular Oxygen that opts out of autofill and always reports the dark
 * edit-text drawable as its background.
 */
package com.norvotor.unocoinwallet.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.norvotor.unocoinwallet.R;

import androidx.core.content.ContextCompat;

public class EditTextViewWithOxygenFont extends TextInputEditText {
    public EditTextViewWithOxygenFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/oxygen_reg.ttf");
            setTypeface(myTypeface);
        }
    }

    // 0 = no autofill
    @Override
    @TargetApi(26)
    public int getAutofillType() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        // The drawable is loaded from resources on each call regardless of any background set on
        // the view, so readers of the background always get this one.
        return ContextCompat.getDrawable(getContext(),R.drawable.custom_dark_edittext);
    }
}
