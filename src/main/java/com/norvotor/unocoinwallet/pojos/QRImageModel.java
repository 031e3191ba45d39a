/*
 * Pairs an address string with an enabled flag, both set at construction and changeable later.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class QRImageModel implements Serializable {

    /**
     * Package-private, so classes in this package can read or write the fields directly, bypassing
     * the accessors.
     */
    String address;
    boolean isEnable;

    public QRImageModel(String address, boolean isEnable) {
        this.address = address;
        this.isEnable = isEnable;
    }

    public String getAddress() {
        return address;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
