/*
 * Routes clicks on profile-screen controls to one of three actions chosen by the constructor's
 * mode: sending a social-media update with the stored token, fetching vendor services, or
 * dismissing the reach-us dialog.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

public final class ProfileClickListener implements View.OnClickListener {
    // Selects which click action this listener performs
    public final int mode;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        ProfileActivity profileActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = ProfileActivity.DEFAULT_VALUE;
                profileActivity.vibrate();
                HashMap hashMap = new HashMap();
                hashMap.put("type", "TWITTER");
                hashMap.put("platform", "APP");
                // Touch is blocked and the loader shown before the request is queued; this
                // listener never clears the flag, so it stays set until the callback in mode 1 or
                // other code clears it.
                profileActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                profileActivity.loaderIcon.setVisibility(View.VISIBLE);
                profileActivity.apiService.updateSocialMedia("Bearer " + profileActivity.preferences.getString("authorized_oauth_token"), hashMap).enqueue(new ProfileActivityCallback(profileActivity, 1));
                return;
            case 1:
                int i3 = ProfileActivity.DEFAULT_VALUE;
                profileActivity.fetchVendorServices();
                return;
            // Every mode other than 0 and 1 vibrates and dismisses reachUsDialog.
            default:
                int i4 = ProfileActivity.DEFAULT_VALUE;
                profileActivity.vibrate();
                profileActivity.reachUsDialog.dismiss();
                return;
        }
    }
}
