/*
 * Maps one voucher card onto fields through Gson's SerializedName keys (code, face value, pin,
 * validity date and currency), with getters and setters and no logic.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class OldVoucherCardDetails implements Serializable {
    @SerializedName("code")
    String code;

    /**
     * These keys are camelCase, unlike the snake_case keys in the neighbouring classes, and Gson
     * matches them case-sensitively, so the annotation strings must match the JSON exactly.
     */
    @SerializedName("faceValue")
    Integer faceValue;

    @SerializedName("pin")
    String pin;

    @SerializedName("validityDate")
    String validityDate;

    @SerializedName("voucherCurrency")
    String voucherCurrency;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(Integer faceValue) {
        this.faceValue = faceValue;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getVoucherCurrency() {
        return voucherCurrency;
    }

    public void setVoucherCurrency(String voucherCurrency) {
        this.voucherCurrency = voucherCurrency;
    }
}
