/*
 * Edit text in the regular DIN font that hides itself from autofill and tells one optional
 * listener when the user picks cut, copy or paste from the text menu. onTextContextMenuItem lets
 * the parent do the action first, then calls the matching notify method, which calls the listener
 * only if one is set.
 */
package com.norvotor.unocoinwallet.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * This EditText reports cut, copy and paste events to a listener
 */
public class CutCopyPasteEditText extends AppCompatEditText {
    /**
     * Null until setOnCutCopyPasteListener is called. While null, the notify methods do nothing.
     */
    private CutCopyPasteListener listener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }
    private void applyFont() {
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINRegular.ttf");
            setTypeface(myTypeface);
        }
    }

    /**
     * Public, so other code can report a copy the same way the menu does.
     */
    public void notifyCopy() {
        if (listener != null)
            listener.onCopy();
    }

    public void notifyCut() {
        if (listener != null)
            listener.onCut();
    }

    public void notifyPaste() {
        if (listener != null)
            listener.onPaste();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int getAutofillType() {
        // Marks the field as taking no autofill value, so the autofill service does not offer to
        // fill it.
        return AUTOFILL_TYPE_NONE;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The parent runs first, so the clipboard action is already done when the listener hears
        // of it.
        boolean consumed = super.onTextContextMenuItem(id);

        // Other menu ids, such as select all, reach no listener method.
        switch (id) {
            case android.R.id.cut:
                notifyCut();
                break;

            case android.R.id.paste:
                notifyPaste();
                break;

            case android.R.id.copy:
                notifyCopy();
                break;
        }
        // Passes on the parent's result, so the listener call never changes whether the item
        // counts as handled.
        return consumed;
    }

    /**
     * Holds one listener: each call replaces the last one, and passing null stops the reports.
     */
    public void setOnCutCopyPasteListener(CutCopyPasteListener listener) {
        this.listener = listener;
    }

    public interface CutCopyPasteListener {
        void onCut();

        void onCopy();

        void onPaste();
    }
}
