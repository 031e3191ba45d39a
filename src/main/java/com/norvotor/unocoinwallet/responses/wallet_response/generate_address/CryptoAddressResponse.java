/*
 * Holds three strings for a generated address: address, canonical_address and coin, each set and
 * read with no check or conversion. The two address forms are kept independently, and neither is
 * derived from the other.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.generate_address;

public class CryptoAddressResponse {

    private String address;
    private String canonical_address;
    private String coin;

    public String getAddress() {
        return address;
    }

    public String getCanonical_address() {
        return canonical_address;
    }

    public String getCoin() {
        return coin;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCanonical_address(String canonical_address) {
        this.canonical_address = canonical_address;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
