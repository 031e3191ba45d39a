/*
 * Holds one flag decoded from a validation reply; as a primitive boolean it reads false when the
 * is_internal_address key is absent.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

public class ValidateResponse {
    private boolean is_internal_address;

    public boolean isIs_internal_address() {
        return is_internal_address;
    }

    public void setIs_internal_address(boolean is_internal_address) {
        this.is_internal_address = is_internal_address;
    }
}
