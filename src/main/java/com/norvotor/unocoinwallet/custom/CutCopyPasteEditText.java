/*
 * Text input field in DIN Regular that opts out of autofill and tells an optional listener after a
 * paste from the text context menu. The listener comes from the public field or the setter and may
 * stay null, in which case pastes go unreported.
 */
package com.norvotor.unocoinwallet.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import app.ui.ClipboardPasteListener;

public class CutCopyPasteEditText extends TextInputEditText {
    public ClipboardPasteListener listener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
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
    public final boolean onTextContextMenuItem(int i) {
        // Super runs first, so the pasted text is already in the field when onPaste fires; the
        // caller still gets super's result.
        boolean onTextContextMenuItem = super.onTextContextMenuItem(i);

        switch (i) {
            case android.R.id.paste:
                if (listener != null) listener.onPaste();
                break;
            default:
        }
        return onTextContextMenuItem;
    }

    public void setOnCutCopyPasteListener(ClipboardPasteListener myDataSetObserver) {
        listener = myDataSetObserver;
    }
}
