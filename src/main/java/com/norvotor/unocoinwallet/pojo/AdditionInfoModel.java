package com.norvotor.unocoinwallet.pojo;

/**
 * A label and its value shown in the extra details of a voucher.
 */
public class AdditionInfoModel {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
