/*
 * Serializable holder for two string lists, deposit and withdraw, with plain getters and setters.
 * Both lists start as null and stay null until set, so a caller must handle null as well as an
 * empty list.
 */
package com.norvotor.unocoinwallet.responses.wallet_settings;

import java.io.Serializable;
import java.util.List;

public class CoinsList implements Serializable {
    private List<String> deposit = null;

    private List<String> withdraw = null;

    public List<String> getDeposit() {
        return deposit;
    }

    public List<String> getWithdraw() {
        return withdraw;
    }

    public void setDeposit(List<String> deposit) {
        this.deposit = deposit;
    }

    public void setWithdraw(List<String> withdraw) {
        this.withdraw = withdraw;
    }
}
