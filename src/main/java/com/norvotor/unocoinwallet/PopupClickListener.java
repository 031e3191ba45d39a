/*
 * Handles clicks in pop-ups, with variant choosing how the loosely typed fields are cast. Variant
 * 0 is the banner's proceed button: it records "pop_up_action" = "PROCEED", dismisses the dialog,
 * then opens a YouTube link in YouTubeCustomActivity or any other link as a web page. Variant 1
 * dismisses a dialog and, when the "is_rewards_open" preference is "0", launches RewardsActivity
 * for the given coin. Other variants pass all four fields and the view to io.hansel.h0.t_2.b.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.HashMap;

public final class PopupClickListener implements View.OnClickListener {
    public final int variant;
    public final Object activity;
    /**
     * Typed as KeyEvent.Callback because both Dialog and View implement it. This lets it hold the
     * Dialog in variants 0 and 1 and an ImageView in the default case.
     */
    public final KeyEvent.Callback dialog;
    public final Object secondary;
    public final Object text;


    public PopupClickListener(Object activity, Object secondary, KeyEvent.Callback dialog, Object text, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.secondary = secondary;
        this.dialog = dialog;
        this.text = text;
    }

    /**
     * Convenience form that always builds variant 1, with the coin name stored in text.
     */
    public PopupClickListener(BaseActivity activity, Dialog dialog, BaseActivity dashboard, String coinName) {
        this.variant = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.secondary = dashboard;
        this.text = coinName;
    }


    @Override
    public final void onClick(View view) {

        switch (variant) {
            case 0:
                DashboardActivity activity = (DashboardActivity) this.activity;
                HashMap hashMap = (HashMap) this.secondary;
                Dialog dialog = (Dialog) this.dialog;
                String redirectUrl = (String) this.text;
                // The key is added to the caller's map itself before tracking, so the caller sees
                // the change.
                hashMap.put("pop_up_action", "PROCEED");
                activity.trackEventWithMode("Pop up banner", hashMap);
                dialog.dismiss();

                if (redirectUrl.matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+")) {
                    Intent redirectIntent = new Intent(activity, YouTubeCustomActivity.class);
                    activity.getPrefs().putString("goingToOtherActivity", "1");
                    // The extracted video id, not the full URL, is passed as the "path" extra.
                    String videoId = androidx.datastore.preferences.protobuf.FormatUtils.youTubeVideoId(redirectUrl);
                    redirectIntent.putExtra("path", videoId);
                    activity.startActivity(redirectIntent);
                } else {
                    activity.openWebPage(activity.getResources().getString(R.string.staticNews), redirectUrl);
                }
                break;
            case 1:
                BaseActivity sharedActivity = (BaseActivity) this.activity;
                Dialog logoutDialog = (Dialog) this.dialog;
                BaseActivity dashboard = (BaseActivity) this.secondary;
                String coinName = (String) this.text;

                logoutDialog.dismiss();
                sharedActivity.getPrefs().putString("goingToOtherActivity", "1");
                // Any value other than "0" only dismisses the dialog. The "goingToOtherActivity"
                // flag was already set before this check.
                if (sharedActivity.getPrefs().getString("is_rewards_open").equals("0")) {
                    // The intent uses dashboard as its context but is launched through
                    // sharedActivity's launcher, so the result returns to sharedActivity.
                    Intent session = new Intent(dashboard, RewardsActivity.class);
                    session.putExtra("rewards_coin", coinName);
                    sharedActivity.activityLauncher.launch(session);
                }
                break;
            default:
                io.hansel.h0.t_2.b((io.hansel.h0.t_2) this.activity, (FrameLayout) this.secondary, (ImageView) this.dialog, (ImageView) this.text, view);
                break;

        }

    }


}
