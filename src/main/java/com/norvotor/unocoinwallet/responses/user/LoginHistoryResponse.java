/*
 * Carries one login record: browser, login time, IP address and operating system. Each JSON key is
 * bound to a camelCase field through @SerializedName, and every value stays an unparsed string.
 */
package com.norvotor.unocoinwallet.responses.user;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class LoginHistoryResponse implements Serializable {
    @SerializedName("browser")
    private String browser;
    /**
     * The annotation maps the snake_case key logged_in_at onto this field. The Java name can
     * change freely, but the key string must match the JSON.
     */
    @SerializedName("logged_in_at")
    private String loggedInAt;
    @SerializedName("login_ip")
    private String loginIp;
    @SerializedName("os")
    private String os;

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getLoggedInAt() {
        return loggedInAt;
    }

    public void setLoggedInAt(String loggedInAt) {
        this.loggedInAt = loggedInAt;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    /**
     * Returns the String field typed as Object, so callers need a cast to use String methods on
     * the value.
     */
    public Object getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
