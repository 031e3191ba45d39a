/*
 * Holds one network option for a coin, filled by Gson from JSON and usable with Java
 * serialization. Only minimum_withdraw and network_fee are mapped through @SerializedName; the
 * other keys match the field names exactly, and every value except the selection flag is kept as
 * text.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class  SupportingNetworkType implements Serializable {

    String confirmations;
    String label;
    @SerializedName("minimum_withdraw")
    String minimumWithdraw;
    String name;
    String slug;
    @SerializedName("network_fee")
    String networkFee;
    String value;
    /**
     * The only primitive field. It is false until setSelected is called or the JSON carries an
     * isSelected key, and its accessors are isSelected and setSelected.
     */
    boolean isSelected;

    public String getConfirmations() {
        return confirmations;
    }

    public String getLabel() {
        return label;
    }

    public String getMinimumWithdraw() {
        return minimumWithdraw;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getNetworkFee() {
        return networkFee;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setConfirmations(String confirmations) {
        this.confirmations = confirmations;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinimumWithdraw(String minimumWithdraw) {
        this.minimumWithdraw = minimumWithdraw;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkFee(String networkFee) {
        this.networkFee = networkFee;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
