package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

/**
 * A new deposit address of a coin: the address as shown and, where the coin has one, its canonical
 * form.
 */
public class CryptoAddResponseClass implements Serializable {
    private String address;
    private String canonical_address;

    public String getAddress() {
        return address;
    }

    public String getCanonical_address() {
        return canonical_address;
    }
}
