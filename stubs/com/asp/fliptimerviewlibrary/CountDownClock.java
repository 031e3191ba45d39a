// Stand-in for FlipTimerView (com.github.anugotta:FlipTimerView, package com.asp.fliptimerviewlibrary), which the registry does not serve.
// Counts down to a time with a CountDownTimer and shows days, hours, minutes and seconds.
package com.asp.fliptimerviewlibrary;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CountDownClock extends LinearLayout {
    public interface CountdownCallBack {
        void countdownAboutToFinish();

        void countdownFinished();
    }

    private final CountDownDigit[] digits = new CountDownDigit[8];
    private CountDownTimer countDownTimer;
    private CountdownCallBack countdownListener;
    private long countdownTickInterval = 1000L;
    private int almostFinishedCallbackTimeInSeconds = 5;
    private long remaining;

    public CountDownClock(Context context) {
        this(context, null);
    }

    public CountDownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < digits.length; i++) {
            digits[i] = new CountDownDigit(context);
            addView(digits[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void startCountDown(long timeToNextEvent) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        remaining = timeToNextEvent;
        show(timeToNextEvent);
        countDownTimer = new CountDownTimer(timeToNextEvent, countdownTickInterval) {
            private boolean warned;

            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                if (!warned && millisUntilFinished / 1000 <= almostFinishedCallbackTimeInSeconds && countdownListener != null) {
                    warned = true;
                    countdownListener.countdownAboutToFinish();
                }
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remaining = 0;
                show(0);
                if (countdownListener != null) {
                    countdownListener.countdownFinished();
                }
            }
        };
        countDownTimer.start();
    }

    public void resetCountdownTimer() {
        pauseCountDownTimer();
        show(0);
    }

    public void pauseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void resumeCountDownTimer() {
        startCountDown(remaining);
    }

    public void setCountdownListener(CountdownCallBack listener) {
        countdownListener = listener;
    }

    public void setCountdownTickInterval(long interval) {
        countdownTickInterval = interval;
    }

    public void setAlmostFinishedCallbackTimeInSeconds(int seconds) {
        almostFinishedCallbackTimeInSeconds = seconds;
    }

    private void show(long millis) {
        long seconds = millis / 1000;
        long[] parts = {Math.min(99, seconds / 86400), (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60};
        for (int i = 0; i < parts.length; i++) {
            digits[2 * i].setNewText(String.valueOf(parts[i] / 10));
            digits[2 * i + 1].setNewText(String.valueOf(parts[i] % 10));
        }
    }
}
