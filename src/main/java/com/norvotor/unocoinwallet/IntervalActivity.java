/*
 * Lets the user pick an integer interval from a grid of every whole number between the "min" and
 * "max" intent extras, inclusive. onCreate builds that list, shows it through ConfigurableAdapter
 * in a three-column grid and presets selectedInterval to the smallest value. Logout and quit bus
 * events finish the screen with result 105.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import app.adapters.ConfigurableAdapter;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import java.util.ArrayList;

public class IntervalActivity extends BaseActivity {
    public ConfigurableAdapter adapter;
    /**
     * Raw list holding boxed Integers. onCreate unboxes the first entry with an (int) cast.
     */
    public final ArrayList intervalValues = new ArrayList();
    /**
     * Stays -1 only until onCreate sets it to the first listed value.
     */
    public int selectedInterval = -1;
    public String minValue, maxValue;
    
    public PreferenceStore prefs23;

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only code 999 is handled, and messages other than logout or quit are ignored.
        switch (event.getResultCode()){
            case 999:
                String message = InputUtils.getString(event.getData(), "message");
                 if(message.equals("logout")){
                    setResult(105, ExtrasBuilder.build(prefs23, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                }else if(message.equals("quit")){
                    setResult(105, ExtrasBuilder.build(prefs23, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.interval_lyt);

        prefs23 = getPrefs();

        minValue = getIntent().getStringExtra("min");
        maxValue = getIntent().getStringExtra("max");

        RecyclerView recyclerView = findViewById(R.id.intervalRecycler);

        // Example: min 1 and max 5 give 1 to 5, laid out as one row of three and one of two. min
        // must not exceed max, or the list stays empty and get(0) below throws.
        for (int i = Integer.parseInt(minValue); i <= Integer.parseInt(maxValue); i++) {
            intervalValues.add(i);
        }

        adapter = new ConfigurableAdapter(intervalValues, this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // Touches outside the window do not close the picker.
        setFinishOnTouchOutside(false);

        selectedInterval = (int) intervalValues.get(0);

        getOnBackPressedDispatcher().addCallback(this, new ActivityBackHandler(this, 28));
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
    }
}
