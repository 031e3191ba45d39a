/*
 * Holds a bank, a mode and a reference number as plain strings. Every field starts null, and each
 * setter stores its argument without any check.
 */
package com.norvotor.unocoinwallet.pojos;

public class BankRefModel {
    private String bank;
    private String mode;
    private String refNo;

    public String getBank() {
        return bank;
    }

    public String getMode() {
        return mode;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }
}
