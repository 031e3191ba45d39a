package com.norvotor.unocoinwallet.responses.platform;

import java.util.List;

import rf.b_2;

public class Organization {

    @b_2("country_code")
    private String countryCode;
    /**
     * id is a boxed Integer, so unboxing a null id throws NullPointerException.
     */
    @b_2("id")
    private Integer id;
    /**
     * languages and otherFiats are null until set, not empty. Check them before iterating.
     */
    @b_2("languages")
    private List<Language> languages = null;
    @b_2("org_code")
    private String orgCode;
    @b_2("org_name")
    private String orgName;
    /**
     * Elements are typed Object, so the list gives no element type at compile time. Check each
     * element's type before casting.
     */
    @b_2("other_fiats")
    private List<Object> otherFiats = null;
    @b_2("primary_fiat")
    private String primaryFiat;
    @b_2("support_email")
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
