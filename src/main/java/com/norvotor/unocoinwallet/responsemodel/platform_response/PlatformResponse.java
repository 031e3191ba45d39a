/*
 * Describes one country's platform setup: name, country and dialing codes, an enabled flag, a
 * request-origin flag, and lists of time zones, fiats and Organization entries, all behind plain
 * getters and setters. The lists are stored and returned as the same instances, without copying,
 * and each stays null until set.
 */
package com.norvotor.unocoinwallet.responsemodel.platform_response;

import java.io.Serializable;
import java.util.List;
import com.norvotor.unocoinwallet.responses.platform.TimeZone;

public class PlatformResponse implements Serializable {

    /**
     * is_request_from_this_country is a boxed Integer, so it is null when never set and unboxing
     * it then throws NullPointerException; isEnabled, a primitive boolean, defaults to false
     * instead.
     */
    private Integer is_request_from_this_country;
    private String name;
    private boolean isEnabled;
    private String country_code;
    private String isd_code;
    /**
     * TimeZone is the imported responses.platform class, not java.util.TimeZone. Serializing this
     * object also needs every TimeZone and Fiats element to be Serializable.
     */
    private List<TimeZone> time_zones = null;
    private List<Fiats> fiats = null;
    /**
     * Serializing this object also writes each Organization and, through it, each Language, all of
     * which implement Serializable.
     */
    private List<Organization> organization = null;

    public String getCountry_code() {
        return country_code;
    }

    public List<Fiats> getFiats() {
        return fiats;
    }

    public Integer getIs_request_from_this_country() {
        return is_request_from_this_country;
    }

    public String getIsd_code() {
        return isd_code;
    }

    public String getName() {
        return name;
    }

    public List<Organization> getOrganization() {
        return organization;
    }

    public List<TimeZone> getTime_zones() {
        return time_zones;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setFiats(List<Fiats> fiats) {
        this.fiats = fiats;
    }

    public void setIs_request_from_this_country(Integer is_request_from_this_country) {
        this.is_request_from_this_country = is_request_from_this_country;
    }

    public void setIsd_code(String isd_code) {
        this.isd_code = isd_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(List<Organization> organization) {
        this.organization = organization;
    }

    public void setTime_zones(List<TimeZone> time_zones) {
        this.time_zones = time_zones;
    }

}
