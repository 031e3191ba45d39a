package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import java.io.Serializable;

/**
 * Pin and code are ordinary non-transient fields, so Java serialization of a Voucher writes them
 * out with the rest. FaceValue is an Integer, so only whole values fit.
 */
public class Voucher implements Serializable {
    @a_2
    @c_2("code")
    private String code;
    @a_2
    @c_2("faceValue")
    private Integer faceValue;
    @a_2
    @c_2("pin")
    private String pin;
    @a_2
    @c_2("url")
    private String url;
    @a_2
    @c_2("validityDate")
    private String validityDate;
    @a_2
    @c_2("voucherCurrency")
    private String voucherCurrency;

    public String getCode() {
        return code;
    }

    public Integer getFaceValue() {
        return faceValue;
    }

    public String getPin() {
        return pin;
    }

    public String getUrl() {
        return url;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public String getVoucherCurrency() {
        return voucherCurrency;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFaceValue(Integer faceValue) {
        this.faceValue = faceValue;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public void setVoucherCurrency(String voucherCurrency) {
        this.voucherCurrency = voucherCurrency;
    }
}
