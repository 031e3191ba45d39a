/*
 * Shows a seven-day picker that highlights one weekday and returns a chosen day to the caller.
 * onCreate reads the "DAY" extra, a Calendar day constant, and highlights the matching label
 * through one of the seven select methods. Each select method paints its own label as selected and
 * the other six as unselected, so exactly one label looks chosen after any call. Day taps are
 * handled by WeeklyDayClickListener objects that hold this activity and a position from 0 to 6,
 * and selectDayDelayed schedules the return of a chosen day. onBusEvent ends the picker early with
 * result 104 when a logout or quit message arrives.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvotor.unocoinwallet.app.BaseActivity;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

import java.util.Calendar;

public class WeeklyActivity extends BaseActivity {

    /**
     * Preference store from BaseActivity.getPrefs, read in onCreate for the selected language and
     * passed to ExtrasBuilder whenever a result is built.
     */
    public PreferenceStore prefs;

    /**
     * Day labels in Sunday-first order, matching Calendar.SUNDAY (1) through Calendar.SATURDAY
     * (7). Every select method writes all seven labels, so none may be null when one runs, and
     * that holds only after onCreate has looked them up.
     */
    public TextView sundayText, mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText;
    public static final int UNSET_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those calls return null.
        setContentView(R.layout.weekly_lyt);
        prefs = getPrefs();
        // A touch outside the activity's window does not finish it, so the picker stays open until
        // one of the other paths in this class closes it.
        setFinishOnTouchOutside(false);


        sundayText = findViewById(R.id.sunTV);
        mondayText = findViewById(R.id.mondayTV);
        tuesdayText = findViewById(R.id.tuesdayTV);
        wednesdayText = findViewById(R.id.wedTV);
        thursdayText = findViewById(R.id.thuTV);
        fridayText = findViewById(R.id.friTV);
        saturdayText = findViewById(R.id.satTV);

        // Smaller day labels when Tamil is selected
        if (prefs.getString("language_selected").equals("ta")){
            // On "ta" all seven labels get one shared size from R.dimen._3ssp, while other
            // languages keep the sizes from the layout.
            mondayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
            tuesdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
            wednesdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
            thursdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
            fridayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
            saturdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
            sundayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._3ssp));
        }

        // Setting proper day button based on previous selection
        if (getIntent().getIntExtra("DAY", 1) == Calendar.SUNDAY) {
            // A missing "DAY" extra defaults to 1, which is Calendar.SUNDAY, so Sunday is
            // highlighted. A value outside 1 to 7 matches no branch and leaves every label with
            // its look from the layout.
            selectSunday();
        } else if (getIntent().getIntExtra("DAY", 1) == Calendar.MONDAY) {
            selectMonday();
        } else if (getIntent().getIntExtra("DAY", 1) == Calendar.TUESDAY) {
            selectTuesday();
        } else if (getIntent().getIntExtra("DAY", 1) == Calendar.WEDNESDAY) {
            selectWednesday();
        } else if (getIntent().getIntExtra("DAY", 1) == Calendar.THURSDAY) {
            selectThursday();
        } else if (getIntent().getIntExtra("DAY", 1) == Calendar.FRIDAY) {
            selectFriday();
        } else if (getIntent().getIntExtra("DAY", 1) == Calendar.SATURDAY) {
            selectSaturday();
        }

        // Set listeners for day buttons
        sundayText.setOnClickListener(new WeeklyDayClickListener(this, 0));
        // The second argument is the label's position, from Sunday (0, set just above) to Saturday
        // (6). It is one less than the Calendar constant for the same day, so Monday is 1 here and
        // Calendar.MONDAY is 2.
        mondayText.setOnClickListener(new WeeklyDayClickListener(this, 1));
        tuesdayText.setOnClickListener(new WeeklyDayClickListener(this, 2));
        wednesdayText.setOnClickListener(new WeeklyDayClickListener(this, 3));
        thursdayText.setOnClickListener(new WeeklyDayClickListener(this, 4));
        fridayText.setOnClickListener(new WeeklyDayClickListener(this, 5));
        saturdayText.setOnClickListener(new WeeklyDayClickListener(this, 6));

        // The callback is registered with this activity as its lifecycle owner. The dispatcher
        // therefore uses it only while the activity is started, and drops it when the activity is
        // destroyed.
        BackPressHandler onBackPressedCallback = new BackPressHandler(this, 17);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * Highlights Sunday with the qr_code_bg colour and the after_click drawable, and resets Monday
     * to Saturday to green_700 on before_click. A highlight left on any other day is cleared this
     * way, whatever was shown before.
     */
    public final void selectSunday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * Same pattern as selectSunday with Monday highlighted. The other six labels, Sunday included,
     * are reset to green_700 on before_click.
     */
    public final void selectMonday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * Tuesday's version of the pattern: one label gets the selected colour and drawable, and all
     * six others are reset, so the outcome does not depend on the earlier selection.
     */
    public final void selectTuesday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * Highlights Wednesday and resets the six other labels. The order of the reset calls differs
     * between the select methods but has no effect, since each label is written once.
     */
    public final void selectWednesday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * Highlights Thursday and resets the other six labels. Calling it twice in a row gives the
     * same result as calling it once.
     */
    public final void selectThursday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * Highlights Friday and resets the other six labels, Monday and Sunday included.
     */
    public final void selectFriday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * Highlights Saturday and resets Sunday to Friday, so Saturday is the only label with
     * after_click.
     */
    public final void selectSaturday() {
        UiUtils.INSTANCE.setColorResource(this, R.color.qr_code_bg, saturdayText);
        saturdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, tuesdayText);
        tuesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, wednesdayText);
        wednesdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, thursdayText);
        thursdayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, fridayText);
        fridayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, mondayText);
        mondayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));

        UiUtils.INSTANCE.setColorResource(this, R.color.green_700, sundayText);
        sundayText.setBackground(ContextCompat.getDrawable(this, R.drawable.before_click));
    }

    /**
     * selectedDay is a Calendar constant (1 Sunday to 7 Saturday). 200 ms after
     * the call the picker returns it (result 104, "DAY") and closes. new Handler() binds to the calling thread's Looper, so this must be called on a
     * thread that has one, normally the main thread, where the views may be touched.
     */
    public final void selectDayDelayed(int selectedDay) {
        int delayTime = 200;
        // selectedDay goes into DispatchRunnable unchanged, so it must already be a Calendar
        // constant, and its range is not checked here. Two calls within 200 ms schedule two
        // runnables.
        new Handler().postDelayed(new DispatchRunnable(selectedDay, 7, this), delayTime);
    }

    /**
     * Maps a Calendar day constant to the matching select method, giving the same highlighting as
     * the if-chain in onCreate. Any value outside 1 to 7 falls through the switch and changes
     * nothing.
     */
    private void selectDay(int selectedDay) {
        // Update the selected day
        switch (selectedDay) {
            case Calendar.SUNDAY:
                selectSunday();
                break;
            case Calendar.MONDAY:
                selectMonday();
                break;
            case Calendar.TUESDAY:
                selectTuesday();
                break;
            case Calendar.WEDNESDAY:
                selectWednesday();
                break;
            case Calendar.THURSDAY:
                selectThursday();
                break;
            case Calendar.FRIDAY:
                selectFriday();
                break;
            case Calendar.SATURDAY:
                selectSaturday();
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // checkSecretPin runs on every resume. That includes the first resume right after onCreate
        // and each return from another screen.
        checkSecretPin();
    }


    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled, and its "message" extra picks the action. Any other
        // code, or any message other than the two below, is ignored and leaves the picker open.
        if (event.getResultCode() == 999) {
            String message = InputUtils.getString(event.getData(), "message");
            switch (message) {
                case "logout":
                    // Result 104 carries "goingToOtherActivity" set to "1" along with the message.
                    // finish then closes the picker so the caller receives both.
                    setResult(104, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    // Same as the logout branch but with "quit" as the message, so the caller can
                    // tell the two cases apart.
                    setResult(104, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }

        }
    }
}
