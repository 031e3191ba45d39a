package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

import rf.b_2;

/**
 * Code and pin are plain Strings in a Serializable object, so they end up in any serialized copy
 * of the voucher.
 */
public class Voucher implements Serializable {
    @b_2("code")
    private String code;

    /**
     * This is a boxed Integer: it is null until set, and unboxing a null throws
     * NullPointerException.
     */
    @b_2("faceValue")
    private Integer faceValue;

    @b_2("pin")
    private String pin;

    @b_2("url")
    private String url;

    /**
     * The date is kept as text in whatever form it was set, with no parsing or validation here.
     */
    @b_2("validityDate")
    private String validityDate;

    @b_2("voucherCurrency")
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
