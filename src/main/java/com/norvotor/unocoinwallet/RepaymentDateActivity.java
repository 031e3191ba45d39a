/*
 * Picks a repayment day from 1 to 20, shown as twenty TextViews whose ids are named TV1 to TV20. A
 * tap highlights the chosen day. About 200 ms later a UiActionTask receives the day's text. Touch
 * events that reach the activity itself finish it with result 99, message "do_nothing" and an
 * empty "DAY" extra. Logout and quit messages are passed back with the same result code 99.
 */
package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.app.BaseActivity;

public class RepaymentDateActivity extends BaseActivity implements View.OnClickListener {


    public prefs.PreferenceStore preferences;
    public RelativeLayout customLayout;

    /**
     * Twenty day views; index i holds the view with id TV(i+1), filled in onCreate and looked up
     * again by selectDay.
     */
    public TextView[] tv;

    /**
     * Days above 20 only show a snackbar and leave the highlight unchanged. Otherwise each view is
     * looked up again by name and recolored: the chosen day gets the qr_code_bg text color and the
     * after_click background, and every other day gets green_700 text on a transparent background.
     * For day 5, tv[4] is highlighted and the other nineteen are reset.
     */
    public final void selectDay(int day){

        if(day <= 20){
            for(int i = 0; i < tv.length; i++){
                String tvId = "TV"+(i+1);
                int resID = getResources().getIdentifier(tvId, "id", getPackageName());
                tv[i] = (TextView)findViewById(resID);
                if (day == i + 1) {
                    //If current day is clicked then we will change the background of the Day
                    tv[i].setTextColor(getResources().getColor(R.color.qr_code_bg));
                    tv[i].setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));

                } else {
                    tv[i].setTextColor(getResources().getColor(R.color.green_700));
                    tv[i].setBackground(ContextCompat.getDrawable(this, android.R.color.transparent));
                }
            }
        }
        else{
            String snkBar = getResources().getString(R.string.selectDateBefore);
            Snackbar.make(customLayout, snkBar, Snackbar.LENGTH_LONG).show();
        }

    }



    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only result code 999 is handled, and only its logout and quit messages.
        if (event.getResultCode() == 999)
        {

            switch (InputUtils.getString(event.getData(),"message"))
            {
                case "logout":
                    setResult(99, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message","logout"));
                    finish();
                    break;
                case "quit":
                    setResult(99, ExtrasBuilder.build(preferences, "goingToOtherActivity",
                            "1", "message","quit"));
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        vibrate();
        TextView tv = (TextView) v;
        // Each day label must be plain digits, since the displayed text is parsed as the day
        // number.
        selectDay(Integer.parseInt(tv.getText().toString()));

        // The task runs 200 ms after the tap, by which time selectDay has already applied the
        // highlight; days above 20 post nothing.
        if (Integer.parseInt(tv.getText().toString())<=20)
        {
            String day = tv.getText().toString();
            Handler handler = new Handler();
            Runnable r = new UiActionTask(16,this,day);
            handler.postDelayed(r, 200);
        }



    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_date);
        // Touches outside the window do not close it by themselves; onTouchEvent below decides the
        // result instead.
        setFinishOnTouchOutside(false);
        preferences = getPrefs();
        customLayout = findViewById(R.id.rl_custom_layout);
        tv = new TextView[20];

        for(int i = 0; i < tv.length; i++) {

            String tvId = "TV"+(i+1);
            int resID = getResources().getIdentifier(tvId, "id", getPackageName());
            tv[i] = (TextView)findViewById(resID);
            tv[i].setOnClickListener(this);
        }

        // Day 1 is highlighted when the screen opens.
        RepaymentDateActivity.this.selectDay(1);

        BackPressCallback3 mCallback = new BackPressCallback3(this,0);
        getOnBackPressedDispatcher().addCallback(this, mCallback);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only gets touches that no child view consumed. Clickable day views consume
        // their own taps, so this path covers touches elsewhere, and any of these four actions
        // closes the screen without a chosen day.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE ||event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Intent intent1 = ExtrasBuilder.build(preferences, "goingToOtherActivity",
                    "1", "message","do_nothing");
            intent1.putExtra("DAY","");
            setResult(99,intent1);
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

}
