/*
 * Holds a contact's numeric id, name, email, phone and a separate string id. Each of these has one
 * getter and one setter, named after the field.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class Contact implements Serializable {
    /**
     * KEY_ID is a primitive int that defaults to 0, so an unset id cannot be told apart from a
     * real id of 0.
     */
    private int KEY_ID;
    private String KEY_NAME;

    private String KEY_EMAIL;
    private String KEY_PHONE;
    /**
     * KEY_ORIGINAL_ID is text and independent of KEY_ID, and nothing here keeps the two in step.
     */
    private String KEY_ORIGINAL_ID;


    public int getKEY_ID() {
        return KEY_ID;
    }

    public String getKEY_NAME() {
        return KEY_NAME;
    }

    public String getKEY_EMAIL() {
        return KEY_EMAIL;
    }

    public String getKEY_PHONE() {
        return KEY_PHONE;
    }

    public String getKEY_ORIGINAL_ID() {
        return KEY_ORIGINAL_ID;
    }

    public void setKEY_ID(int KEY_ID) {
        this.KEY_ID = KEY_ID;
    }

    public void setKEY_NAME(String KEY_NAME) {
        this.KEY_NAME = KEY_NAME;
    }

    public void setKEY_EMAIL(String KEY_EMAIL) {
        this.KEY_EMAIL = KEY_EMAIL;
    }

    public void setKEY_PHONE(String KEY_PHONE) {
        this.KEY_PHONE = KEY_PHONE;
    }

    public void setKEY_ORIGINAL_ID(String KEY_ORIGINAL_ID) {
        this.KEY_ORIGINAL_ID = KEY_ORIGINAL_ID;
    }

}
