/*
 * Carries one bank account's six descriptive strings, each read and written through a plain getter
 * and setter with no validation, so any unset field reads as null.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.company_bank;

import java.io.Serializable;

public class BankAccount implements Serializable {
    /**
     * These fields have package access, so code in company_bank can read or write them directly
     * and skip the setters.
     */
    String bank_account_name;
    String bank_account_number;
    String bank_account_type;
    String bank_branch;
    String bank_ifsc_code;
    String bank_name;

    public String getBank_account_name() {
        return bank_account_name;
    }

    /**
     * The number stays a string, which keeps leading zeros; parsing it as a number would drop
     * them, turning "0012" into 12.
     */
    public String getBank_account_number() {
        return bank_account_number;
    }

    public String getBank_account_type() {
        return bank_account_type;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public String getBank_ifsc_code() {
        return bank_ifsc_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_account_name(String bank_account_name) {
        this.bank_account_name = bank_account_name;
    }

    public void setBank_account_number(String bank_account_number) {
        this.bank_account_number = bank_account_number;
    }

    public void setBank_account_type(String bank_account_type) {
        this.bank_account_type = bank_account_type;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public void setBank_ifsc_code(String bank_ifsc_code) {
        this.bank_ifsc_code = bank_ifsc_code;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
