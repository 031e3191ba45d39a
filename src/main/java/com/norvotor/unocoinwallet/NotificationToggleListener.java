/*
 * Maps named navigation actions from the Hansel SDK to dashboard destinations. The incoming string
 * is first turned into an int code, and the second switch then runs one action for it. The actions
 * are rating the app, opening fiat deposit, the reference list, the exchange tab, the banner
 * content page, or the profile. Two of them also log a "goal_reached" Hansel event before acting.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;

import io.hansel.hanselsdk.HanselActionListener;
import io.hansel.ujmtracker.HanselTracker;

import java.util.HashMap;

public final class NotificationToggleListener implements HanselActionListener {
    //final class fields
    public final DashboardActivity dashboardActivity;

    public NotificationToggleListener(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public void onActionPerformed(String navigate) {
        // -1 stays for any unrecognised string and matches no case below, so that input does
        // nothing.
        int notificationIntent = -1;
        switch (navigate) {
            case "to_profile_page":
                notificationIntent = 5;
                break;
            case "to_exchange_page":
                notificationIntent = 3;
                break;
            case "to_deposit_page":
                notificationIntent = 1;
                break;
            case "to_reference_page":
                notificationIntent = 2;
                break;
            case "to_play_store":
                notificationIntent = 0;
                break;
            case "to_content_page":
                notificationIntent = 4;
                break;
        }

        switch (notificationIntent) {
            case 0:
                // The event's screen_name "app_updated" is logged before rateApp runs.
                HashMap<String, Object> props = new HashMap<>();
                props.put("screen_name", "app_updated");
                HanselTracker.logEvent("goal_reached", "hsl", props);
                this.dashboardActivity.rateApp();
                break;
            case 1:
                this.dashboardActivity.openInrDeposit();
                break;
            case 2:
                // The helper is given the prefs, the goingToOtherActivity/"1" pair, the activity
                // and ReferenceListActivity, and returns the intent. The primary fiat is added as
                // an extra before launching through activityLauncher.
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(
                        this.dashboardActivity.getPrefs(), "goingToOtherActivity", "1",
                        this.dashboardActivity, ReferenceListActivity.class);
                intent.putExtra("fiat", this.dashboardActivity.primaryFiat);
                dashboardActivity.activityLauncher.launch(intent);
                break;
            case 3:
                // The exchange tab's index depends on the mode: 0 in lite mode, otherwise 2.
                if (this.dashboardActivity.isLiteMode()) {
                    this.dashboardActivity.selectTab(0);
                } else {
                    this.dashboardActivity.selectTab(2);
                }
                break;
            case 4:
                // With no banner link, neither the event is logged nor the page shown.
                if (!this.dashboardActivity.bannerLink.isEmpty()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("screen_name", "content_read");
                    HanselTracker.logEvent("goal_reached", "hsl", params);
                    this.dashboardActivity.openWebPage(
                            this.dashboardActivity.getResources().getString(R.string.staticNews),
                            this.dashboardActivity.bannerLink);
                }
                break;
            case 5:
                this.dashboardActivity.openProfile();
                break;
        }
    }
}
