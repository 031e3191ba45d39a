/*
 * Pairs a crypto and a fiat SBP value, both kept as strings, with getters and setters; no parsing
 * or formatting happens here.
 */
package com.norvotor.unocoinwallet.responses.user.sbp;

public class SBPInvestmentResponse {
    private String sbp_crypto, sbp_fiat;

    public String getSbp_crypto() {
        return sbp_crypto;
    }

    public String getSbp_fiat() {
        return sbp_fiat;
    }

    public void setSbp_crypto(String sbp_crypto) {
        this.sbp_crypto = sbp_crypto;
    }

    public void setSbp_fiat(String sbp_fiat) {
        this.sbp_fiat = sbp_fiat;
    }
}
