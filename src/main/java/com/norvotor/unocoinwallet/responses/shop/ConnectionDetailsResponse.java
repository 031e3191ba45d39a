package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;

/**
 * Operator and circle of a mobile connection.
 */
public class ConnectionDetailsResponse implements java.io.Serializable {
    @SerializedName("data")
    private ConnectionInfo data;

    public ConnectionInfo getData() {
        return data;
    }
}
