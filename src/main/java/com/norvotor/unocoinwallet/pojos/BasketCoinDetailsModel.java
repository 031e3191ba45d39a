/*
 * Describes one coin inside a crypto basket. Gson fills each field from the JSON key named in its
 * @SerializedName annotation, so renaming a Java field does not change the key it reads. Instances
 * sit in CryptoBasketsModel's list.
 */
package com.norvotor.unocoinwallet.pojos;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class BasketCoinDetailsModel implements Serializable {
    @SerializedName("coin")
    private String coin;
    @SerializedName("id")
    private Integer id;
    /**
     * Links this entry to its basket's id. As a boxed Integer it stays null when the key is
     * missing, and unboxing it then throws.
     */
    @SerializedName("crypto_basket_id")
    private Integer cryptoBasketId;
    /**
     * The percentage is kept as text, so callers parse it before doing any arithmetic.
     */
    @SerializedName("percentage")
    private String percentage;
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public Integer getCryptoBasketId() {
        return cryptoBasketId;
    }

    public void setCryptoBasketId(Integer cryptoBasketId) {
        this.cryptoBasketId = cryptoBasketId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}
