/*
 * Posted work that refreshes the dashboard. It skips the refresh once the activity is finishing,
 * so a closing screen is never updated.
 */
package com.norvotor.unocoinwallet;

public final class DashboardRefreshRunnable implements Runnable {
    public final DashboardActivity activity;

    public DashboardRefreshRunnable(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.refreshDashboard();
        }
    }
}
