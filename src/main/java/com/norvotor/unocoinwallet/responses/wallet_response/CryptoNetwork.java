/*
 * Holds one network entry decoded from JSON, with its name, channel, two fee values, logo link,
 * access level and a nested list of CryptoNetworkFields. It implements Serializable, so an
 * instance can be written with Java serialization as long as the values it holds can be too.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class CryptoNetwork implements Serializable {

    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("fields")
    private List<CryptoNetworkFields> fields = null;
    @SerializedName("name")
    private String name;
    /**
     * Declared as Object, so Gson's default handling picks the runtime type from the JSON: a
     * number arrives as a Double (5 becomes 5.0), text as a String and an object as a Map. Callers
     * must check the type before casting, and the same holds for depositFee.
     */
    @SerializedName("fee")
    private Object fee;
    @SerializedName("deposit_fee")
    private Object depositFee;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("user_level_access")
    private String userLevelAccess;
    @SerializedName("show_enabled")
    private Integer showEnabled;
    /**
     * Has no annotation, so with Gson's default naming it reads the JSON key "description" exactly
     * as spelled.
     */
    private String description;

    public String getChannelName() {
        return channelName;
    }

    public Object getDepositFee() {
        return depositFee;
    }

    public String getDescription() {
        return description;
    }

    public Object getFee() {
        return fee;
    }

    public List<CryptoNetworkFields> getFields() {
        return fields;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public Integer getShowEnabled() {
        return showEnabled;
    }

    public String getUserLevelAccess() {
        return userLevelAccess;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDepositFee(Object depositFee) {
        this.depositFee = depositFee;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFee(Object fee) {
        this.fee = fee;
    }

    public void setFields(List<CryptoNetworkFields> fields) {
        this.fields = fields;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowEnabled(Integer showEnabled) {
        this.showEnabled = showEnabled;
    }

    public void setUserLevelAccess(String userLevelAccess) {
        this.userLevelAccess = userLevelAccess;
    }
}
