/*
 * Handles the proceed button of a dashboard pop-up banner: it records a tracking event, then
 * either starts a vendor request or opens the KYC update screen. The DashboardActivity holds the
 * state that decides this: reKycStatus picks the branch, and reKycDialog and activityLauncher
 * serve the second path.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public final class PopupBannerClickListener implements View.OnClickListener {
    public final DashboardActivity activity;
    public final GifImageView gifView;
    public final Button button;
    public final HashMap params;
    public final String type;

    public PopupBannerClickListener(DashboardActivity dashboardActivity, HashMap params, GifImageView gifView, Button button, String lastPopoutType) {
        this.activity = dashboardActivity;
        this.params = params;
        this.gifView = gifView;
        this.button = button;
        this.type = lastPopoutType;
    }

    @Override
    public final void onClick(View v) {
        int i = DashboardActivity.DEFAULT_FLAG;
        HashMap mutableMap = params;
        // The action is written into the caller's own map, and that map is then sent with the
        // event.
        mutableMap.put("pop_up_action", "PROCEED");
        activity.trackEventWithParams("Pop up banner", mutableMap);
        // Status 1 swaps the button for the animated view and submits the request, leaving the
        // dialog open.
        if (activity.reKycStatus == 1) {
            gifView.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            activity.submitVendorRequest();
            return;
        }
        String str = type;
        // With no type and a status other than 1, the click only records the event.
        if (str != null) {
            activity.reKycDialog.cancel();
            // The helper gets the prefs, the "goingToOtherActivity" key with value "1", and the
            // target screen; the title and TYPE extras are then added before launch.
            Intent clickIntent = UiUtils.INSTANCE.putAndCreateIntent(activity.getPrefs(), "goingToOtherActivity", "1", activity, UpdateKYC.class);
            clickIntent.putExtra("title", activity.getResources().getString(R.string.lblPersonalDetails));
            clickIntent.putExtra("TYPE", str);
            activity.activityLauncher.launch(clickIntent);
        }
    }
}
