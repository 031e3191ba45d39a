package com.norvotor.unocoinwallet.responses.platform;

import java.util.List;

import rf.b_2;

public class PlatformResponse {

    @b_2("country_code")
    private String countryCode;
    /**
     * Primitive boolean, so it reads false until set and cannot tell an unset value from false.
     */
    @b_2("is_enabled")
    private boolean isEnabled;
    /**
     * This is a boxed Integer rather than a boolean despite the is-prefix, and it is null until
     * set.
     */
    @b_2("is_request_from_this_country")
    private Integer isRequestFromThisCountry;
    @b_2("isd_code")
    private String isdCode;
    @b_2("name")
    private String name;
    @b_2("organization")
    private List<Organization> organization = null;
    /**
     * TimeZone resolves to the class in this package, not java.util.TimeZone, which is not
     * imported.
     */
    @b_2("time_zones")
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
