/*
 * Holds the sbp_crypto and sbp_fiat values as Strings; unlike the Serializable models beside it,
 * this class cannot be passed through Java serialization.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class SBPInvestmentResponse {

    private String sbp_crypto;
    private String sbp_fiat;

    public String getSbp_crypto() {
        return sbp_crypto;
    }

    public void setSbp_crypto(String sbp_crypto) {
        this.sbp_crypto = sbp_crypto;
    }

    public String getSbp_fiat() {
        return sbp_fiat;
    }

    public void setSbp_fiat(String sbp_fiat) {
        this.sbp_fiat = sbp_fiat;
    }
}
