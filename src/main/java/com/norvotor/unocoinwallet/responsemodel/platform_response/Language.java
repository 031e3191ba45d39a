/*
 * Describes one language by code, display name and enabled flag, and is Serializable so it can be
 * written out inside an Organization.
 */
package com.norvotor.unocoinwallet.responsemodel.platform_response;

import java.io.Serializable;

public class Language implements Serializable {

    private String code;
    private String name;
    /**
     * Primitive boolean, so it defaults to false when never set.
     */
    private boolean isEnabled;

    public String getCode() {
        return code;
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

    public void setName(String name) {
        this.name = name;
    }

}
