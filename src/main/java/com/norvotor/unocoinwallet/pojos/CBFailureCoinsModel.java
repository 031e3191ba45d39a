/*
 * Pairs a coin symbol with an error message. The constructor takes both, and the setters can later
 * replace either one.
 */
package com.norvotor.unocoinwallet.pojos;

public class CBFailureCoinsModel {
    /**
     * These fields have package access, so classes in the same package can read or change them
     * without going through the accessors.
     */
    String coinSymbol;
    String errorMsg;

    public CBFailureCoinsModel(String coinSymbol, String errorMsg) {
        this.coinSymbol = coinSymbol;
        this.errorMsg = errorMsg;
    }

    public String getCoinSymbol() {
        return coinSymbol;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCoinSymbol(String coinSymbol) {
        this.coinSymbol = coinSymbol;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
