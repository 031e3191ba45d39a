/*
 * Mutable holder for a bank payment's mode, bank name and reference number. Each field stays null
 * until its setter is called.
 */
package com.norvotor.unocoinwallet.pojo;

public class BankRefModel {
    private String mode;
    private String bank;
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
