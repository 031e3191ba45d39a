package com.norvotor.unocoinwallet;

/**
 * The holder keeps one dashboard activity, set only in the constructor.
 */
public final class DashboardActivityHolder {

    public final DashboardActivity activity;

    public DashboardActivityHolder(DashboardActivity activity) {
        this.activity = activity;
    }
}
