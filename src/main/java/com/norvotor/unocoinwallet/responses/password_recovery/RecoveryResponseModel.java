package com.norvotor.unocoinwallet.responses.password_recovery;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * A Java-serializable result of a recovery request: a required string, a token, and up to three
 * RecoveryResponse entries that Gson reads from the JSON keys "0", "1" and "2". These entries are
 * kept in separate fields rather than a list.
 */
public class RecoveryResponseModel implements Serializable
{
    @SerializedName("required")
    private String required;
    @SerializedName("token")
    private String token;
    /**
     * Numeric keys cannot be Java field names, so the annotations map "0", "1" and "2" to _0, _1
     * and _2; a key "3" would be ignored.
     */
    @SerializedName("0")
    private RecoveryResponse _0;
    /**
     * Java serialization of this object also needs every non-null RecoveryResponse value to be
     * serializable.
     */
    @SerializedName("1")
    private RecoveryResponse _1;
    @SerializedName("2")
    private RecoveryResponse _2;

    public String getRequired() {
        return required;
    }

    public String getToken() {
        return token;
    }

    public RecoveryResponse get_0() {
        return _0;
    }

    public RecoveryResponse get_1() {
        return _1;
    }

    public RecoveryResponse get_2() {
        return _2;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void set_0(RecoveryResponse _0) {
        this._0 = _0;
    }

    public void set_1(RecoveryResponse _1) {
        this._1 = _1;
    }

    public void set_2(RecoveryResponse _2) {
        this._2 = _2;
    }
}
