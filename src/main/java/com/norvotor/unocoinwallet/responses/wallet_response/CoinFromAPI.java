/*
 * Describes one coin as the API lists it: Gson maps each JSON key named in @SerializedName onto a
 * private field, and the nested supporting_network_type array becomes a list of
 * SupportingNetworkType objects, one per array element. The getters and setters only pass values
 * in and out, with no checks or conversion.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import com.google.gson.annotations.SerializedName;
import java.util.List;


public class CoinFromAPI {
    @SerializedName("black")
    private String black;
    @SerializedName("coin")
    private String coin;
    @SerializedName("currency_name")
    private String currencyName;
    /**
     * A boxed Boolean has three states: true, false, or null when the key is missing. A plain if
     * test on it unboxes the value and throws a NullPointerException on null.
     */
    @SerializedName("extra_variable_in_address_flag")
    private Boolean extraVariableInAddressFlag;
    @SerializedName("extra_variable_in_address_value")
    private String extraVariableInAddressValue;
    @SerializedName("hash_url")
    private String hashUrl;
    @SerializedName("icon")
    private String icon;
    /**
     * The JSON key "new" is a Java keyword and cannot be a field name, so the annotation binds it
     * to newCoin instead.
     */
    @SerializedName("new")
    private Integer newCoin;
    @SerializedName("scale")
    private Integer scale;
    /**
     * Stays null when the key is absent, while an empty JSON array gives an empty list, so a
     * caller must handle both cases before iterating.
     */
    @SerializedName("supporting_network_type")
    private List<SupportingNetworkType> supportingNetworkType = null;

    public String getBlack() {
        return black;
    }

    public String getCoin() {
        return coin;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public Boolean getExtraVariableInAddressFlag() {
        return extraVariableInAddressFlag;
    }

    public String getExtraVariableInAddressValue() {
        return extraVariableInAddressValue;
    }

    public String getHashUrl() {
        return hashUrl;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getNewCoin() {
        return newCoin;
    }

    public Integer getScale() {
        return scale;
    }

    public List<SupportingNetworkType> getSupportingNetworkType() {
        return supportingNetworkType;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExtraVariableInAddressFlag(Boolean extraVariableInAddressFlag) {
        this.extraVariableInAddressFlag = extraVariableInAddressFlag;
    }

    public void setExtraVariableInAddressValue(String extraVariableInAddressValue) {
        this.extraVariableInAddressValue = extraVariableInAddressValue;
    }

    public void setHashUrl(String hashUrl) {
        this.hashUrl = hashUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNewCoin(Integer newCoin) {
        this.newCoin = newCoin;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public void setSupportingNetworkType(List<SupportingNetworkType> supportingNetworkType) {
        this.supportingNetworkType = supportingNetworkType;
    }
}
