package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session and settings values (token, profile, wallet JSON, settings flags) kept as
 * strings in one SharedPreferences file. A key that was never written reads as "0", which is what
 * the callers compare against.
 */
public class PreferenceStore {

    public static final String MISSING = "0";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(context.getPackageName() + ".session", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, MISSING);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Writes the pending values to disk now. */
    public void commit() {
        preferences.edit().commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
