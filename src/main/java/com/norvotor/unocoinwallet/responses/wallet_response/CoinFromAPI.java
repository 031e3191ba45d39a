package com.norvotor.unocoinwallet.responses.wallet_response;

import java.util.List;

import rf.b_2;

/**
 * Every member is a reference type, so any of them may be null, including the Boolean flag and
 * both Integers.
 */
public class CoinFromAPI {
    @b_2("black")
    private String black;
    @b_2("coin")
    private String coin;
    @b_2("currency_name")
    private String currencyName;
    /**
     * This is Boolean, not boolean, so an unset flag is null and using it directly in an if throws
     * NullPointerException. Boolean.TRUE.equals(...) treats null as false.
     */
    @b_2("extra_variable_in_address_flag")
    private Boolean extraVariableInAddressFlag;
    @b_2("extra_variable_in_address_value")
    private String extraVariableInAddressValue;
    @b_2("hash_url")
    private String hashUrl;
    @b_2("icon")
    private String icon;
    /**
     * The field is newCoin while the annotation string is "new", which is a Java keyword and
     * cannot be a field name.
     */
    @b_2("new")
    private Integer newCoin;
    @b_2("scale")
    private Integer scale;
    /**
     * Starts as null, not empty, so check before iterating. The setter stores the caller's list
     * itself, so later changes to that list show through here.
     */
    @b_2("supporting_network_type")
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
