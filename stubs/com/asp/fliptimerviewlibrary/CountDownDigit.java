// Stand-in for FlipTimerView (com.github.anugotta:FlipTimerView, package com.asp.fliptimerviewlibrary), which the registry does not serve.
// One digit of the flip clock: the new value is shown at once, the flap animation is left out.
package com.asp.fliptimerviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CountDownDigit extends FrameLayout {
    private final AlignedTextView text;
    private long animationDuration = 600L;

    public CountDownDigit(Context context) {
        this(context, null);
    }

    public CountDownDigit(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new AlignedTextView(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text.setText("0");
    }

    public void setNewText(String newText) {
        text.setText(newText);
    }

    public void animateTextChange(String newText) {
        setNewText(newText);
    }

    public CharSequence getText() {
        return text.getText();
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }
}
