package com.norvotor.unocoinwallet.responsemodel.stores_response;

import java.io.Serializable;

/**
 * A shop selling Flexepin vouchers, with its position as decimal degrees in text.
 */
public class Store implements Serializable {
    private String name;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
