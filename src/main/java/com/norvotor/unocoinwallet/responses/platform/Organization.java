package com.norvotor.unocoinwallet.responses.platform;

import com.google.gson.annotations.SerializedName;
import java.util.List;


/**
 * An organization as Gson reads it from JSON: codes, name, primary fiat, support email, a nested
 * list of Language entries and a loosely typed list of other fiats. A field whose key is absent
 * stays null.
 */
public class Organization {

    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("id")
    private Integer id;
    /**
     * Each element is built as a Language, so its fields bind by that class's own annotations and
     * names.
     */
    @SerializedName("languages")
    private List<Language> languages = null;
    @SerializedName("org_code")
    private String orgCode;
    @SerializedName("org_name")
    private String orgName;
    /**
     * With element type Object, Gson builds each element by its JSON shape: a string becomes
     * String, a number Double, an object a Map and an array a List. Callers must check each
     * element's type before casting.
     */
    @SerializedName("other_fiats")
    private List<Object> otherFiats = null;
    @SerializedName("primary_fiat")
    private String primaryFiat;
    @SerializedName("support_email")
    private String supportEmail;

    public String getCountryCode() {
        return countryCode;
    }

    public Integer getId() {
        return id;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * Returns the list as Gson built it, or null when the key was absent.
     */
    public List<Object> getOtherFiats() {
        return otherFiats;
    }

    public String getPrimaryFiat() {
        return primaryFiat;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOtherFiats(List<Object> otherFiats) {
        this.otherFiats = otherFiats;
    }

    public void setPrimaryFiat(String primaryFiat) {
        this.primaryFiat = primaryFiat;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }
}
