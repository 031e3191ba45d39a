package text;

import android.text.Html;
import android.text.Spanned;

import org.json.JSONObject;

/**
 * Texts of the KYC capture screens: a text the app set in the config's custom UI strings
 * (under its text key or its config key) wins over the built-in one. Texts may hold HTML.
 */
public final class StringResources {
    private StringResources() {
    }

    /**
     * The custom text under textKey (screen_element), else under configKey, else the fallback;
     * as styled text. A null or empty key is not looked up.
     */
    public static Spanned resolve(JSONObject customTexts, String configKey, String textKey, String fallback) {
        String text = fallback;
        if (customTexts != null) {
            if (textKey != null && !textKey.isEmpty() && customTexts.has(textKey)) {
                text = customTexts.optString(textKey, fallback);
            } else if (configKey != null && !configKey.isEmpty() && customTexts.has(configKey)) {
                text = customTexts.optString(configKey, fallback);
            }
        }
        return Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY);
    }

    /** {@link #resolve} as plain text. */
    public static String getCustomString(JSONObject customTexts, String configKey, String textKey, String fallback) {
        return resolve(customTexts, configKey, textKey, fallback).toString();
    }

    /** {@link #resolve} under the name another build of the SDK calls. */
    public static Spanned getSpanned(JSONObject customTexts, String configKey, String textKey, String fallback) {
        return resolve(customTexts, configKey, textKey, fallback);
    }
}
