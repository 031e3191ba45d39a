package com.norvotor.unocoinwallet.responses.platform;

import com.google.gson.annotations.SerializedName;
/**
 * A language entry with a code, a name, a locale_name and an enabled flag, read by Gson or set
 * through its accessors.
 */
public class Language {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * Without an annotation Gson binds this to the key "locale_name".
     */
    private String locale_name;
    /**
     * Gson reads fields whatever their visibility, so this binds to the key "isEnabled"; it stays
     * false when the key is absent.
     */
    boolean isEnabled;

    public String getCode() {
        return code;
    }

    public String getLocale_name() {
        return locale_name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setLocale_name(String locale_name) {
        this.locale_name = locale_name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
