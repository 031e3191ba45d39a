package com.norvotor.unocoinwallet.app;

import android.app.Dialog;
import android.os.Handler;
import android.widget.RatingBar;

import com.norvotor.unocoinwallet.AsyncTaskRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The star bar of the rate-us dialog (BaseActivity.showRateUsDialog). Any rating stamps the
 * dialog's date under "rate_us_date" and stops further prompts ("show_rate_dialog" = "3", a value
 * the callers skip); 200 ms later the store page opens and the dialog closes.
 */
public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final BaseActivity activity;
    public final SimpleDateFormat dateFormat;
    public final Date date;
    public final Dialog dialog;

    public RatingChangeListener(BaseActivity activity, SimpleDateFormat dateFormat, Date date, Dialog dialog) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.date = date;
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ratingBar.setOnRatingBarChangeListener(null);
        activity.getPrefs().putString("rate_us_date", dateFormat.format(date));
        activity.getPrefs().putString("show_rate_dialog", "3");
        // AsyncTaskRunner 1 opens the store page and dismisses the dialog.
        new Handler().postDelayed(new AsyncTaskRunner(1, activity, dialog), 200);
        activity.onRateDialogClosed();
    }
}
