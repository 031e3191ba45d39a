/*
 * Plain Serializable holder for one nominee record: thirteen fields, each with a getter and
 * setter, and no logic linking them. Values go in and come out unchanged, so any format rules for
 * dates, numbers or flags belong to the code that fills or reads it.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field makes copies serialized before the change fail to deserialize.
 */
public class NomineeDetails implements Serializable {

    private String address;
    /**
     * Boxed Integer, like id, status and user_id, so each may be null and must be checked before
     * unboxing to int.
     */
    private Integer authorisation_accepted;
    private String contact_number;
    /**
     * Timestamps and dob are kept as raw strings; nothing parses or compares them here, so callers
     * that need ordering or date arithmetic must parse them first.
     */
    private String created_at;
    private String dob;
    private String gender;
    private Integer id;
    private String nominee_name;
    private String pan_no;
    private String relationship;
    private Integer status;
    private String updated_at;
    private Integer user_id;

    public String getAddress() {
        return address;
    }

    public Integer getAuthorisation_accepted() {
        return authorisation_accepted;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public Integer getId() {
        return id;
    }

    public String getNominee_name() {
        return nominee_name;
    }

    public String getPan_no() {
        return pan_no;
    }

    public String getRelationship() {
        return relationship;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthorisation_accepted(Integer authorisation_accepted) {
        this.authorisation_accepted = authorisation_accepted;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNominee_name(String nominee_name) {
        this.nominee_name = nominee_name;
    }

    public void setPan_no(String pan_no) {
        this.pan_no = pan_no;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}
