package com.norvotor.unocoinwallet;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * The holder keeps one dashboard activity, set only in the constructor. As the in-app update
 * listener it offers to install a downloaded update; onDialogAction's -9999 completes it.
 */
public final class DashboardActivityHolder implements InstallStateUpdatedListener {

    public final DashboardActivity activity;

    public DashboardActivityHolder(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showUpdateDialog(activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticNorvotorUpdates), R.drawable.ic_notification_message, activity.getResources().getString(R.string.lblUpdate), activity.getResources().getString(R.string.lblNotNow));
            activity.pendingAction = -9999;
        }
    }
}
