/*
 * Handles clicks on SelectCoinActivity. Action 0 stores goingToOtherActivity=1 in prefs47 and
 * opens YouTubeCustomActivity with a fixed path extra; any other action dismisses
 * bottomSheetDialog4. Both actions vibrate first.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class SelectCoinClickListener implements View.OnClickListener {
    public final SelectCoinActivity activity;
    public final int action;

    public SelectCoinClickListener(SelectCoinActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.vibrate();
                activity.prefs47.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(activity, YouTubeCustomActivity.class);
                intent.putExtra("path", "KtOq3nagFe0");
                activity.startActivity(intent);
                break;
            default:
                activity.vibrate();
                activity.bottomSheetDialog4.dismiss();
        }
    }
}
