/*
 * Oxygen-font text view that types out its text one character per characterDelay milliseconds by
 * reposting a runnable, then hands control to a dashboard fragment; text and callback must be
 * non-null first.
 */
package com.norvotor.unocoinwallet.custom;

import com.norvotor.unocoinwallet.fragments.DashboardTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.norvotor.unocoinwallet.fragments.DashboardFragment;

public class TypeWriter extends TextViewWithOxygenFont {

    public CharSequence text;
    public int charIndex;
    public long characterDelay = 75L;
    public DashboardFragment callback;

    public final Handler handler = new Handler();

    public final Runnable typeRunnable = this::typeNext;

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCharacterDelay(long characterDelay) {
        this.characterDelay = characterDelay;
    }

    private void typeNext() {
        int index = charIndex;
        charIndex = index + 1;
        // From charIndex 0 with "abc", successive calls show "", "a", "ab", "abc", reposting until
        // charIndex passes the length.
        setText(text.subSequence(0, index));
        if (charIndex <= text.length()) {
            handler.postDelayed(typeRunnable, characterDelay);
        }
        // The task is posted on the call showing "ab", where charIndex equals 3; other calls, and
        // empty text, hide the button layout.
        if (text.length() <= 0 || charIndex != text.length()) {
            callback.buttonLayout.setVisibility(GONE);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new DashboardTask(callback, 3), 1000);
        }
    }


}
