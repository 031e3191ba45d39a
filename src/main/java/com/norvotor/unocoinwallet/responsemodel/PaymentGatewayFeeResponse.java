/*
 * Holds one fee value per payment method, which Gson reads from JSON into camelCase fields through
 * @SerializedName.
 */
package com.norvotor.unocoinwallet.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentGatewayFeeResponse {

    @SerializedName("upi")
    @Expose
    private String upi;
    @SerializedName("upi_qr")
    @Expose
    private String upiQr;
    @SerializedName("net_banking")
    @Expose
    private String netBanking;

    @SerializedName("debit_card")
    @Expose
    private String debitCard;

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public String getUpiQr() {
        return upiQr;
    }

    public void setUpiQr(String upiQr) {
        this.upiQr = upiQr;
    }

    public String getNetBanking() {
        return netBanking;
    }

    public void setNetBanking(String netBanking) {
        this.netBanking = netBanking;
    }

    public String getDebitCard() {
        return debitCard;
    }

    public void setDebitCard(String debitCard) {
        this.debitCard = debitCard;
    }

}
