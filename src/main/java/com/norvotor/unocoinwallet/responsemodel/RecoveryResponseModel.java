/*
 * Holds a token plus up to three RecoveryResponse entries, which Gson reads from a JSON object
 * keyed "token", "0", "1" and "2".
 */
package com.norvotor.unocoinwallet.responsemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import com.norvotor.unocoinwallet.responses.password_recovery.RecoveryResponse;

public class RecoveryResponseModel implements Serializable {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("0")
    private RecoveryResponse _0;
    @Expose
    @SerializedName("1")
    private RecoveryResponse _1;
    @Expose
    @SerializedName("2")
    private RecoveryResponse _2;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RecoveryResponse get_0() {
        return _0;
    }

    public void set_0(RecoveryResponse _0) {
        this._0 = _0;
    }

    public RecoveryResponse get_1() {
        return _1;
    }

    public void set_1(RecoveryResponse _1) {
        this._1 = _1;
    }

    public RecoveryResponse get_2() {
        return _2;
    }

    public void set_2(RecoveryResponse _2) {
        this._2 = _2;
    }

}
