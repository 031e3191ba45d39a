/*
 * Holds one voucher's code, pin, face value, link, validity date and currency. These are bound
 * from camelCase JSON keys and exposed through plain getters and setters.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class Voucher implements Serializable {
    /**
     * Each annotation repeats its field name, so a field can be renamed without changing the key
     * it reads, as long as the annotation text stays the same.
     */
    @SerializedName("code")
    private String code;

    /**
     * faceValue is an Integer while validityDate is a string, and a missing face value is null, so
     * unboxing it throws NullPointerException.
     */
    @SerializedName("faceValue")
    private Integer faceValue;

    @SerializedName("pin")
    private String pin;

    @SerializedName("url")
    private String url;

    @SerializedName("validityDate")
    private String validityDate;

    @SerializedName("voucherCurrency")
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
