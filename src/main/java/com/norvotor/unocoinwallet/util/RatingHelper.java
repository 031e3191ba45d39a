package com.norvotor.unocoinwallet.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Decides, after a successful transaction, whether the "rate the app" prompt is shown, from what
 * {@link RatingPrefs} recorded: never after "rated" or "not_interested" or once prompts are off,
 * again after "maybelater" once {@link #ASK_AGAIN_DAYS} days have passed, and always the first time.
 */
public class RatingHelper {

    public static final int ASK_AGAIN_DAYS = 7;

    public final Context context;

    public RatingHelper(Context context) {
        this.context = context;
    }

    public boolean shouldShowRating() {
        SharedPreferences prefs = RatingPrefs.prefs(context);
        if (!prefs.getBoolean(RatingPrefs.ENABLED, true)) return false;
        String action = prefs.getString(RatingPrefs.ACTION, "");
        if (action.equals("rated") || action.equals("not_interested")) return false;
        if (!action.equals("maybelater")) return true;
        Date last = parse(prefs.getString(RatingPrefs.DATE, ""));
        if (last == null) return true;
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - last.getTime()) >= ASK_AGAIN_DAYS;
    }

    /** The screens store the day as dd-MM-yyyy or yyyy-MM-dd. */
    private static Date parse(String date) {
        for (String pattern : new String[]{"dd-MM-yyyy", "yyyy-MM-dd", "dd/MM/yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            try {
                return format.parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
