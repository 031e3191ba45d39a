/*
 * Pairs an int enabled flag with a message; enabled reads 0 until set, as Java zeroes int fields,
 * and this class is not Serializable.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.company_bank;

public class BankEnabled {
    int enabled;
    String message;

    public int getEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
