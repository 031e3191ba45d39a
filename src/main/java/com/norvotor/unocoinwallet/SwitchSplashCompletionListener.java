/*
 * Runs when the splash media finishes playing: it sets "goingToOtherActivity" to "1" in the
 * activity's preferences, opens DashboardActivity, and closes the splash screen.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.media.MediaPlayer;

public final class SwitchSplashCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SplashActivityForSwitch activity;

    public SwitchSplashCompletionListener(SplashActivityForSwitch activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        SplashActivityForSwitch activity = this.activity;
        activity.preferences.putString("goingToOtherActivity", "1");
        activity.startActivity(new Intent(activity.getApplicationContext(), DashboardActivity.class));
        // Finishing removes the splash from the back stack, so Back from the dashboard does not
        // return to it.
        activity.finish();
    }
}
