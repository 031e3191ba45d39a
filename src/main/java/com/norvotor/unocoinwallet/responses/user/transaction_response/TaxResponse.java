/*
 * Maps the uppercase tax keys CGST, IGST and SGST onto lowercase fields, each held as a string
 * behind a plain getter and setter.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class TaxResponse implements Serializable {

    /**
     * Renaming these fields leaves parsing intact because the annotation fixes the key, but
     * changing the annotation text breaks the binding.
     */
    @SerializedName("CGST")
    private String cgst;

    @SerializedName("IGST")
    private String igst;

    @SerializedName("SGST")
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
