/*
 * Counts down to a deadline fixed five minutes after the screen is created, and runs a status task
 * at once and then every 15 seconds while the screen is in the foreground. onResume rebuilds both
 * timers from the stored deadline and onPause cancels them, so the countdown never restarts from
 * five minutes. A dialog action closes the screen with result 105 and a do_nothing message, but
 * only when pollCount equals 200.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import api.ApiClient;
import api.WalletApi;
import com.norvotor.unocoinwallet.app.BaseActivity;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class UpiWaitingActivity extends BaseActivity {
    public WalletApi apiClient;
    public PreferenceStore sessionStore;
    public static final int statusCode = 0;
    public TextView timerText;
    public TextView cancelButton;
    public CountDownTimer countDownTimer;
    public String orderId;
    public Timer statusTimer;
    public ActionTask statusTask;
    public Date deadline;
    public int pollCount = 0;
    public boolean isPaused = false;

    /**
     * Finishes with a result once the status code reaches 200
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        // The screen stays open for any other pollCount value; only exactly 200 ends it.
        if (pollCount == 200) {
            setResult(105, ExtrasBuilder.build(sessionStore, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
    }

    /**
     * Oncreate of the class
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_waiting);
        createGeneralDialog(this);
        apiClient = ApiClient.create(this);
        sessionStore = getPrefs();
        orderId = getIntent().getStringExtra("orderID");
        timerText = findViewById(R.id.upi_wait_timer_text);
        cancelButton = findViewById(R.id.upi_wait_cancel);
        long now = System.currentTimeMillis();
        // The deadline is fixed once here, so each onResume counts down only the time still left
        // rather than a full five minutes.
        long later = now + TimeUnit.MINUTES.toMillis(5);
        deadline = new Date(later);
        cancelButton.setOnClickListener(new ClickActionListener(this, 10));
        BackPressHandler callback = new BackPressHandler(this, 7);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The countdown can be cancelled safely because onResume builds a fresh one from the
        // deadline.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Status polling also stops here; onResume schedules a new timer.
        if (statusTimer != null) {
            statusTimer.cancel();
            // Setting the field to null means a later onPause skips the cancel when no polling
            // timer is running.
            statusTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The difference is in milliseconds despite the variable name, and the conversion on the
        // next line leaves it unchanged. For example, resuming two minutes after onCreate leaves
        // 180000 ms.
        long secondsLeft = deadline.getTime() - (new Date(System.currentTimeMillis()).getTime());
        long millisSecondsLeft = TimeUnit.MILLISECONDS.toMillis(secondsLeft);
        countDownTimer = new ActivityCountDownTimer(this, millisSecondsLeft, 1).start();
        // A new task and a new timer are made on every resume, because a cancelled java.util.Timer
        // or TimerTask cannot be scheduled again.
        statusTask = new ActionTask(this, 2);
        // The second argument makes the timer thread a daemon thread.
        statusTimer = new Timer("StatusTimer", true);
        // A delay of 0 runs the first check immediately, and after that a check runs every 15000
        // ms.
        statusTimer.scheduleAtFixedRate(statusTask, 0, 15000);
    }
}
