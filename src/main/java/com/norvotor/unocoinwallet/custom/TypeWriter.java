package com.norvotor.unocoinwallet.custom;

import app.task.DispatchTask;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.norvotor.unocoinwallet.fragments.DashboardFragment;

public class TypeWriter extends TextViewWithOxygenFont {

    public CharSequence text;
    public int charIndex;
    public long characterDelay = 75L;
    public DashboardFragment callback;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so that
     * thread must have one.
     */
    public final Handler handler = new Handler();

    public final DispatchTask typeRunnable = new DispatchTask(this, 21);

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setCharacterDelay(long characterDelay) {
        this.characterDelay = characterDelay;
    }


}
