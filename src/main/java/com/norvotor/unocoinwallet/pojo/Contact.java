/*
 * Mutable holder for one contact's id, name, phone number, source id and email. Being
 * Serializable, it can travel through Java serialization, for instance as an Intent extra.
 */
package com.norvotor.unocoinwallet.pojo;

import java.io.Serializable;

public class Contact implements Serializable {
    /**
     * Every field stays null until its setter is called, so readers should allow for missing
     * values.
     */
    private String contactId;
    private String contactName;
    private String contactPhoneNo;
    /**
     * Kept apart from contactId; the code gives no link between the two.
     */
    private String contactSrcId;
    private String contactEmail;

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhoneNo() {
        return contactPhoneNo;
    }

    public String getContactSrcId() {
        return contactSrcId;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhoneNo(String contactPhoneNo) {
        this.contactPhoneNo = contactPhoneNo;
    }

    public void setContactSrcId(String contactSrcId) {
        this.contactSrcId = contactSrcId;
    }
}
