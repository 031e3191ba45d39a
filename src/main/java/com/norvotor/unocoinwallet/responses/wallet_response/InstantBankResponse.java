/*
 * Holds an instant bank transfer reply. The snake_case field names are the JSON keys themselves,
 * so Gson's default naming fills them without annotations, and renaming a field would leave it
 * unfilled.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import java.util.List;

public class InstantBankResponse {

    String account_type;
    String bank_name;
    String beneficiary;
    String ifsc_code;
    /**
     * An absent "notes" key leaves this null, not empty.
     */
    List<String> notes = null;
    /**
     * Boxed, so it is null when the reply has no status; comparing it with == against an int
     * unboxes it and throws on null.
     */
    Integer status;
    String virtual_account;

    public String getAccount_type() {
        return account_type;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBeneficiary() {
        return beneficiary;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public List<String> getNotes() {
        return notes;
    }

    public Integer getStatus() {
        return status;
    }

    public String getVirtual_account() {
        return virtual_account;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVirtual_account(String virtual_account) {
        this.virtual_account = virtual_account;
    }
}
