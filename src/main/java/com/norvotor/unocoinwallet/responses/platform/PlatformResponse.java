package com.norvotor.unocoinwallet.responses.platform;

import com.google.gson.annotations.SerializedName;
import java.util.List;


/**
 * A country entry as Gson reads it from JSON: codes, name, an enabled flag, a request-origin
 * value, and lists of organizations and time zones. Nested lists are built from Organization and
 * TimeZone entries. The accessors only read and write the fields.
 */
public class PlatformResponse {

    @SerializedName("country_code")
    private String countryCode;
    /**
     * A primitive boolean, so an absent key, or a JSON null, leaves it false rather than null.
     */
    @SerializedName("is_enabled")
    private boolean isEnabled;
    /**
     * A boxed Integer, unlike isEnabled, so an absent key gives null; unboxing that throws
     * NullPointerException.
     */
    @SerializedName("is_request_from_this_country")
    private Integer isRequestFromThisCountry;
    @SerializedName("isd_code")
    private String isdCode;
    @SerializedName("name")
    private String name;
    @SerializedName("organization")
    private List<Organization> organization = null;
    /**
     * With no import, TimeZone here names the class in this package, not java.util.TimeZone.
     */
    @SerializedName("time_zones")
    private List<TimeZone> timeZones = null;

    public String getCountryCode() {
        return countryCode;
    }

    public Integer getIsRequestFromThisCountry() {
        return isRequestFromThisCountry;
    }

    public String getIsdCode() {
        return isdCode;
    }

    public String getName() {
        return name;
    }

    public List<Organization> getOrganization() {
        return organization;
    }

    public List<TimeZone> getTimeZones() {
        return timeZones;
    }

    /**
     * Named isEnabled with setEnabled below, the usual pair for a boolean property, though the
     * field and JSON key are isEnabled and is_enabled.
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setIsRequestFromThisCountry(Integer isRequestFromThisCountry) {
        this.isRequestFromThisCountry = isRequestFromThisCountry;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(List<Organization> organization) {
        this.organization = organization;
    }

    public void setTimeZones(List<TimeZone> timeZones) {
        this.timeZones = timeZones;
    }
}
