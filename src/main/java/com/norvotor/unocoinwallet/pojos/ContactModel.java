package com.norvotor.unocoinwallet.pojos;

/**
 * One phone contact in the contacts picker. The fields are public because the search filter
 * reads them directly; the adapter goes through the getters.
 */
public class ContactModel
{
    public String name;
    public String mobileNumber;

    public ContactModel(String name, String mobileNumber)
    {
        this.name = name;
        this.mobileNumber = mobileNumber;
    }

    public String getName()
    {
        return name;
    }

    public String getMobileNumber()
    {
        return mobileNumber;
    }
}
