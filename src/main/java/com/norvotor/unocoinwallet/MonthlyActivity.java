/*
 * Shows a month-day picker made of 31 TextViews whose ids are named TV1 to TV31. It highlights the
 * day from the "DAY" extra first. A tap highlights the tapped day and, 200 ms later, passes that
 * day to a DispatchRunnable. A bus event with code 999 that carries "logout" or "quit" finishes
 * the screen with result 105 and the same message.
 */
package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import formhelpers.InputUtils;

public class MonthlyActivity extends BaseActivity {
    public PreferenceStore prefs;

    public static final int DEFAULT_DAY = 0;
    public TextView monthlyTV[];

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.monthly_lyt);
        prefs = getPrefs();

        setFinishOnTouchOutside(false);

        // Index i holds the view for day i + 1, so index 0 is day 1 and index 30 is day 31.
        monthlyTV = new TextView[31];

        for(int i=0 ; i<monthlyTV.length ; i++)
        {
            String tvID = "TV"+Integer.toString(i+1);
            // The id is looked up by name at runtime, so the layout has to define every id from
            // TV1 to TV31 for findViewById to return a view.
            int resID = getResources().getIdentifier(tvID, "id", getPackageName());
            monthlyTV[i] = (TextView) findViewById(resID);
            // The activity is its own click listener, and onClick below handles every cell.
            monthlyTV[i].setOnClickListener(this);
        }

        // If the "DAY" extra is missing, day 1 is highlighted.
        int daySelected = getIntent().getIntExtra("DAY",1);
        highlightDay(daySelected);
        BackPressFinisher callback = new BackPressFinisher(this, 11);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Colours the cell that matches day and resets all the others. For example, day 5 gives index
     * 4 the qr_code_bg text colour and the after_click background, while the other 30 cells get
     * green_700 on a transparent background. A day outside 1 to 31 leaves no cell highlighted.
     */
    public final void highlightDay(int day) {
        for(int i=0 ; i<monthlyTV.length ; i++)
        {
            String tvID = "TV"+Integer.toString(i+1);
            int resID = getResources().getIdentifier(tvID, "id", getPackageName());
            monthlyTV[i] = (TextView) findViewById(resID);
            if (day == i+1) {
                monthlyTV[i].setTextColor(getResources().getColor(R.color.qr_code_bg));
                monthlyTV[i].setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));
            } else {
                monthlyTV[i].setTextColor(getResources().getColor(R.color.green_700));
                monthlyTV[i].setBackground(ContextCompat.getDrawable(this, android.R.color.transparent));
            }
        }
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only code 999 is handled, and messages other than "logout" and "quit" are ignored.
        if(event.getResultCode() == 999) {
            String action = InputUtils.getString(event.getData(), "message");
            switch (action) {
                case "logout":
                    setResult(105, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(105, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }

    }

    @Override
    public final void onResume()
    {
        super.onResume();
        checkSecretPin();

    }

    @Override
    public void onClick(View v) {
        vibrate();
        TextView textView = (TextView) v;
        // The day is parsed from the cell's text, so each cell must show just its number; any
        // other text makes parseInt throw.
        int day = Integer.parseInt(textView.getText().toString());
        highlightDay(day);
        // The highlight is drawn at once, and the day is handed to DispatchRunnable with code 3
        // after 200 ms through a Handler on the current thread.
        new Handler().postDelayed(new DispatchRunnable(Integer.parseInt(textView.getText().toString()), 3, this), 200);

    }
}
