package intents;

import android.content.Intent;

import prefs.PreferenceStore;

/**
 * Builds the result intents the screens hand back with setResult: one value is stored in the
 * preference store (usually "goingToOtherActivity") and one extra (usually "message") is put on a
 * new Intent.
 */
public final class ExtrasBuilder {

    private ExtrasBuilder() {
    }

    public static Intent build(PreferenceStore prefs, String prefKey, String prefValue, String extraKey, String extraValue) {
        prefs.putString(prefKey, prefValue);
        Intent intent = new Intent();
        intent.putExtra(extraKey, extraValue);
        return intent;
    }

    /** Appends a typed digit to the entry so far, in the caller's builder. */
    public static String appendDigit(int digit, String entered, StringBuilder builder) {
        builder.append(entered);
        builder.append(digit);
        return builder.toString();
    }
}
