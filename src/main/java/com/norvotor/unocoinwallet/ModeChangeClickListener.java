/*
 * Handles the mode selection screen. Codes 0 and 2 choose pro mode and codes 1 and 3 choose lite
 * mode, each refreshing the UI. Any other code confirms the choice and moves on to the dashboard.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

public final class ModeChangeClickListener implements View.OnClickListener {

    public final ModeChangeActivity modeChange;
    public final int action;

    public ModeChangeClickListener(ModeChangeActivity modeChange, int action) {
        this.modeChange = modeChange;
        this.action = action;
    }

    @Override
    public void onClick(View v) {

        switch (action) {

            // Only the activity's mode field changes here; nothing is saved until the confirm
            // branch runs.
            case 0, 2 -> {
                modeChange.mode = "pro";
                modeChange.updateModeUi();
            }

            case 1, 3 -> {
                modeChange.mode = "lite";
                modeChange.updateModeUi();
            }

            default -> {
                // Choosing lite resets pairs_from_api to "0". Both modes set is_first_time to "1",
                // then record the upper-cased mode with a timestamp.
                if (modeChange.mode.equals("lite")) {
                    modeChange.getPrefs().putString("pairs_from_api", "0");
                }
                modeChange.getPrefs().putString("is_first_time", "1");

                HashMap<String,Object> map = new HashMap<>();
                map.put("mode", modeChange.mode.toUpperCase());
                map.put("date_time", BaseActivity.currentTimestamp());
                modeChange.trackEventWithMode("Mode selection", map);

                modeChange.getPrefs().putString("goingToOtherActivity", "1");
                Intent i = new Intent(modeChange, DashboardActivity.class);
                modeChange.startActivity(i);
                // finish() removes the mode screen, so Back from the dashboard does not return to
                // it.
                modeChange.finish();
            }
        }
    }
}
