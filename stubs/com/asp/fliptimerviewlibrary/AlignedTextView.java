// Stand-in for FlipTimerView (com.github.anugotta:FlipTimerView, package com.asp.fliptimerviewlibrary), which the registry does not serve.
package com.asp.fliptimerviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AlignedTextView extends AppCompatTextView {
    public AlignedTextView(Context context) {
        this(context, null);
    }

    public AlignedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
