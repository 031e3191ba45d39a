/*
 * Holds one voucher from a VoucherDetails list: code, pin, face value, link, validity date and
 * currency. The accessors pass values through unchanged.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Voucher implements Serializable {
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * faceValue is an Integer, so Gson cannot parse a fractional JSON amount into it, and a
     * missing key leaves it null.
     */
    @Expose
    @SerializedName("faceValue")
    private Integer faceValue;
    @Expose
    @SerializedName("pin")
    private String pin;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("validityDate")
    private String validityDate;
    @Expose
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
