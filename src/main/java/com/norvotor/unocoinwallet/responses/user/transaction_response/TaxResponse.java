package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

import rf.b_2;

/**
 * Each tax part is a String and stays null when not set. Adding them up needs a null check and
 * parsing for each part.
 */
public class TaxResponse implements Serializable {

    @b_2("CGST")
    private String cgst;

    @b_2("IGST")
    private String igst;

    @b_2("SGST")
    private String sgst;

    public String getCgst() {
        return cgst;
    }

    public String getIgst() {
        return igst;
    }

    public String getSgst() {
        return sgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }
}
