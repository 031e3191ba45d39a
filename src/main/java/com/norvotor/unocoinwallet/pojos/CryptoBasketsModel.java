/*
 * Represents one crypto basket as parsed by Gson. The @SerializedName keys map snake_case JSON
 * names such as created_at onto camelCase fields, and crypto_basket_coin becomes a list of
 * BasketCoinDetailsModel entries. The isSelected flag has no annotation, so Gson uses the field
 * name itself as its key; it starts false and is meant to be set through setSelected.
 */
package com.norvotor.unocoinwallet.pojos;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class CryptoBasketsModel implements Serializable{
    /**
     * The timestamps stay as the raw JSON strings; nothing here parses them as dates.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * descriptions and meta are typed Object, so Gson fills them with whatever generic structure
     * the JSON holds: a map, a list, a string, a Double, a boolean or null. Callers must check the
     * type and cast before use.
     */
    @SerializedName("descriptions")
    private Object descriptions;
    @SerializedName("id")
    private Integer id;
    @SerializedName("meta")
    private Object meta;
    @SerializedName("name")
    private String name;
    /**
     * status is a boxed Integer, so a missing key leaves it null, and unboxing it then throws.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * The list stays null when the key is missing, so check it before iterating.
     */
    @SerializedName("crypto_basket_coin")
    private List<BasketCoinDetailsModel> cryptoBasketCoin;

    private boolean isSelected;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<BasketCoinDetailsModel> getCryptoBasketCoin() {
        return cryptoBasketCoin;
    }

    public void setCryptoBasketCoin(List<BasketCoinDetailsModel> cryptoBasketCoin) {
        this.cryptoBasketCoin = cryptoBasketCoin;
    }

    public Object getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(Object descriptions) {
        this.descriptions = descriptions;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getMeta() {
        return meta;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
