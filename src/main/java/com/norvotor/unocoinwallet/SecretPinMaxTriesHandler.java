package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;

import util.ExtrasBuilder;

public final class SecretPinMaxTriesHandler extends callbacks.RoomDatabaseFactory {

    public SecretPinMaxTriesHandler(SecretPin activity) {
        this.activity = activity;
    }

    public final SecretPin activity;

    /**
     * All six dots are filled so the PIN field shows as complete. The screen then closes with
     * result code 999, "max_tries" set to "5" and message "success".
     */
    @Override
    public final void onMaxTriesReached() {
        activity.pinDot1.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot2.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot3.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot4.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot5.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.pinDot6.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_filled));
        activity.preferences.put("goingToOtherActivity", "1");
        activity.setResult(999, ExtrasBuilder.withExtras(activity.preferences, "max_tries", "5", "message", "success"));
        activity.finish();
    }
}
