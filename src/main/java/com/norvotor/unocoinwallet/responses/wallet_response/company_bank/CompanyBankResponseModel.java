/*
 * Groups a list of BankAccount and a list of BankEnabled. Both start null, and the getters return
 * the stored lists themselves, so callers must null-check before iterating, and any edit through a
 * returned list changes this model.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.company_bank;

import java.util.List;

public class CompanyBankResponseModel {
    private List<BankAccount> bank_accounts = null;
    private List<BankEnabled> banking_enabled = null;

    public List<BankAccount> getBank_accounts() {
        return bank_accounts;
    }

    public List<BankEnabled> getBanking_enabled() {
        return banking_enabled;
    }

    public void setBank_accounts(List<BankAccount> bank_accounts) {
        this.bank_accounts = bank_accounts;
    }

    public void setBanking_enabled(List<BankEnabled> banking_enabled) {
        this.banking_enabled = banking_enabled;
    }
}
