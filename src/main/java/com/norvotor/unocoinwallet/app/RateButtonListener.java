package com.norvotor.unocoinwallet.app;

import android.app.Dialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The two buttons of the rate-us dialog (BaseActivity.showRateUsDialog). Both stamp the dialog's
 * date under "rate_us_date". 0: "Rate later" asks again after 15 days ("show_rate_dialog" = "1").
 * 1: "Not interested" asks again after 30 days ("2"). Then the dialog closes.
 */
public final class RateButtonListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final SimpleDateFormat dateFormat;
    public final Date date;
    public final Dialog dialog;
    public final int kind;

    public RateButtonListener(BaseActivity activity, SimpleDateFormat dateFormat, Date date, Dialog dialog, int kind) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.date = date;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.getPrefs().putString("rate_us_date", dateFormat.format(date));
        activity.getPrefs().putString("show_rate_dialog", kind == 0 ? "1" : "2");
        dialog.dismiss();
        activity.onRateDialogClosed();
    }
}
