/*
 * Lets the user pick between a "pro" and a "lite" mode, stored in the "mode_settings" preference
 * as "0" for pro and "1" for lite. onCreate works out the starting mode from preferences and then
 * calls updateModeUi. updateModeUi redraws the two radio icons and the feature image, and it also
 * writes the preference, so every redraw persists the current choice. The activity itself, with
 * its public mode field and views, is handed to each ModeChangeClickListener, which receives a
 * distinct index from 0 to 4.
 */
package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.app.BaseActivity;

import prefs.PreferenceStore;

public class ModeChangeActivity extends BaseActivity {
    public PreferenceStore prefs;
    public ConstraintLayout proLayout, liteLayout;
    public Button liteButton, proButton, continueButton;

    public ImageView liteSelectedIcon, proSelectedIcon, featureImage;

    /**
     * This default is never used as it stands, because onCreate always sets mode from the stored
     * preference before the first redraw.
     */
    public String mode ="pro";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_change);
        prefs = getPrefs();

        setupToolbar(false);
        setTitle(getResources().getString(R.string.lblSelectMode));
        setToolbarIcon("0");
        createGeneralDialog(this);

        TextView titleProMode = (TextView) findViewById(R.id.pro_radio_text);
        TextView titleLiteMode = (TextView)findViewById(R.id.lite_radio_text);
        proButton = findViewById(R.id.proClick);
        liteButton = findViewById(R.id.liteClick);
        continueButton = findViewById(R.id.mode_continue_btn);
        liteLayout = findViewById(R.id.mode_lite_lyt);
        proLayout = findViewById(R.id.mode_pro_lyt);
        liteSelectedIcon = findViewById(R.id.mode_lite_selected);
        proSelectedIcon = findViewById(R.id.mode_pro_selected);
        featureImage = findViewById(R.id.imageOfSelectedMode);
        // When "is_first_time" is "0", the stored setting is forced to "1", so that run starts on
        // lite whatever was saved before.
        if(prefs.getString("is_first_time").equals("0")) {
            prefs.putString("mode_settings", "1");
            mode = "lite";
        }
        // The mode is read back from the preference here: only "0" gives pro, and any other stored
        // value gives lite.
        if (prefs.getString("mode_settings").equals("0")) {
            mode = "pro";
        } else {
            mode = "lite";
        }
        updateModeUi();

        // Both the layouts and the buttons get listeners, with indexes 0 and 2 for the pro side
        // and 1 and 3 for the lite side; index 4 is used for continue.
        proLayout.setOnClickListener(new ModeChangeClickListener(ModeChangeActivity.this, 0));
        liteLayout.setOnClickListener(new ModeChangeClickListener(ModeChangeActivity.this, 1));
        proButton.setOnClickListener(new ModeChangeClickListener(ModeChangeActivity.this, 2));
        liteButton.setOnClickListener(new ModeChangeClickListener(ModeChangeActivity.this, 3));
        continueButton.setOnClickListener(new ModeChangeClickListener(ModeChangeActivity.this, 4));
        BackPressFinisher callback = new BackPressFinisher(this, 10);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Sets the icons and the image from mode and saves the matching preference value. For example,
     * mode "lite" stores "1", puts the check icon on lite and the unchecked icon on pro, and loads
     * lite_features through Glide.
     */
    public final void updateModeUi() {
        if (mode.equals("pro")) {
            prefs.putString("mode_settings", "0");
            liteSelectedIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_baseline_radio_button_unchecked_24));
            proSelectedIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_baseline_check_circle));
            Glide.with(this).load(R.drawable.pro_features).into(featureImage);
        } else {
            prefs.putString("mode_settings", "1");
            liteSelectedIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_baseline_check_circle));
            proSelectedIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_baseline_radio_button_unchecked_24));
            Glide.with(this).load(R.drawable.lite_features).into(featureImage);
        }

    }



    // handling user pressing back in header
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The flag is stored before VisualStory starts, and this activity then finishes
            // without setting a result.
            prefs.putString("goingToOtherActivity", "1");
            startActivity(new Intent(getApplicationContext(), VisualStory.class));
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume() {
        super.onResume();
        trackEvent("Mode selection");
    }
}
