package com.norvotor.unocoinwallet.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user did with the last "rate the app" prompt: the action ("rated", "maybelater",
 * "not_interested"), the stars given, the day it was shown, and whether prompts are on at all.
 */
public class RatingPrefs {

    static final String FILE = "rating_prefs";
    static final String ACTION = "rating_action";
    static final String RATING = "rating_value";
    static final String DATE = "rating_last_prompt_date";
    static final String ENABLED = "rating_enabled";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void setAction(Context context, String action) {
        prefs(context).edit().putString(ACTION, action).apply();
    }

    public void setRating(Context context, int rating) {
        prefs(context).edit().putInt(RATING, rating).apply();
    }

    /** The day the prompt was last answered, as the screen formatted it. */
    public void setLastPromptDate(Context context, String date) {
        prefs(context).edit().putString(DATE, date).apply();
    }

    public void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(ENABLED, enabled).apply();
    }
}
