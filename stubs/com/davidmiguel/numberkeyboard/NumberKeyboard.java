// Stand-in for NumberKeyboard (com.davidmiguel:numberkeyboard), which the registry does not serve.
// A plain working keypad: digits 1-9, then the left auxiliary button, 0 and the right auxiliary
// button, reporting each click to its listener.
package com.davidmiguel.numberkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NumberKeyboard extends LinearLayout {
    private NumberKeyboardListener listener;
    private final Button[] numericKeys = new Button[10];
    private final ImageView leftAuxBtn;
    private final ImageView rightAuxBtn;

    public NumberKeyboard(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to LinearLayout here, so the keyboard type, key sizes and key
     * styles that the library reads from it are ignored, and the keys are built in code rather
     * than inflated.
     */
    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        leftAuxBtn = new ImageView(context);
        rightAuxBtn = new ImageView(context);
        leftAuxBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLeftAuxButtonClicked();
            }
        });
        rightAuxBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRightAuxButtonClicked();
            }
        });
        for (int n = 0; n <= 9; n++) {
            final int number = n;
            Button key = new Button(context);
            key.setText(String.valueOf(n));
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onNumberClicked(number);
                }
            });
            numericKeys[n] = key;
        }
        View[][] rows = {
                {numericKeys[1], numericKeys[2], numericKeys[3]},
                {numericKeys[4], numericKeys[5], numericKeys[6]},
                {numericKeys[7], numericKeys[8], numericKeys[9]},
                {leftAuxBtn, numericKeys[0], rightAuxBtn}};
        for (View[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (View key : row) {
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }

    public NumberKeyboardListener getListener() {
        return listener;
    }

    public void removeListener() {
        listener = null;
    }

    public void hideLeftAuxButton() {
        leftAuxBtn.setVisibility(GONE);
    }

    public void showLeftAuxButton() {
        leftAuxBtn.setVisibility(VISIBLE);
    }

    public void hideRightAuxButton() {
        rightAuxBtn.setVisibility(GONE);
    }

    public void showRightAuxButton() {
        rightAuxBtn.setVisibility(VISIBLE);
    }

    public void setLeftAuxButtonIcon(int icon) {
        leftAuxBtn.setImageResource(icon);
    }

    public void setRightAuxButtonIcon(int icon) {
        rightAuxBtn.setImageResource(icon);
    }
}
