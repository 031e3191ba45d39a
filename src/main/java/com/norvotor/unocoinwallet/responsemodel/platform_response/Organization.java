/*
 * Describes one organization with its name and codes, its primary and other fiat currencies, and a
 * list of Language entries. Getters return the stored lists themselves and setters keep the list
 * they are given, so a change a caller makes to either list changes this object.
 */
package com.norvotor.unocoinwallet.responsemodel.platform_response;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an Organization also writes each Language, which works because Language is
 * Serializable; with no serialVersionUID declared, the JVM derives one from the class shape, so
 * adding or renaming a field stops older serialized copies from reading back.
 */
public class Organization implements Serializable {

    private Integer id;
    private String org_name;
    private String org_code;
    private String country_code;
    private String primary_fiat;
    private List<String> other_fiats = null;
    private List<Language> languages = null;

    public String getCountry_code() {
        return country_code;
    }

    public Integer getId() {
        return id;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getOrg_code() {
        return org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public List<String> getOther_fiats() {
        return other_fiats;
    }

    public String getPrimary_fiat() {
        return primary_fiat;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public void setOther_fiats(List<String> other_fiats) {
        this.other_fiats = other_fiats;
    }

    public void setPrimary_fiat(String primary_fiat) {
        this.primary_fiat = primary_fiat;
    }

}
