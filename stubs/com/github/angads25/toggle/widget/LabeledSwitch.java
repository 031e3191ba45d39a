// Stand-in for LabeledSwitch (com.github.angads25:toggle), which the registry does not serve.
// A plain working switch: a click flips it (when enabled) and tells the listener; it draws a
// track and a knob.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorOn = Color.parseColor("#FF4651D5");
    private int colorOff = Color.parseColor("#FFFFFFFF");
    private String labelOn = "ON";
    private String labelOff = "OFF";

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    /**
     * The on state, colors and labels are not read from the attribute set here, and the knob jumps
     * at once, where the library reads them from XML and animates the flip.
     */
    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }
                setOn(!isOn);
                if (onToggledListener != null) {
                    onToggledListener.onSwitched(LabeledSwitch.this, isOn);
                }
            }
        });
    }

    public void setColorOn(int colorOn) {
        this.colorOn = colorOn;
        invalidate();
    }

    public void setColorOff(int colorOff) {
        this.colorOff = colorOff;
        invalidate();
    }

    public void setLabelOn(String labelOn) {
        this.labelOn = labelOn;
        invalidate();
    }

    public void setLabelOff(String labelOff) {
        this.labelOff = labelOff;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(isOn ? colorOn : colorOff);
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, paint);
        paint.setColor(isOn ? colorOff : colorOn);
        canvas.drawCircle(isOn ? w - h / 2f : h / 2f, h / 2f, h / 2f * 0.8f, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(h / 3f);
        canvas.drawText(isOn ? labelOn : labelOff, w / 2f, h / 2f + h / 9f, paint);
    }
}
