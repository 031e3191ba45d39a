package com.norvotor.unocoinwallet.app;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Receives the result of every screen started through {@link BaseActivity#activityLauncher} and
 * hands it to the screen's {@link BaseActivity#onBusEvent(ActivityResult)}.
 */
public final class NetcoreClickHandler implements ActivityResultCallback<ActivityResult> {

    public final BaseActivity activity;

    public NetcoreClickHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        activity.onBusEvent(result);
    }
}
