package com.norvotor.unocoinwallet.responses.rewards;

import com.google.gson.annotations.SerializedName;
/**
 * A reward total for one coin: a coin code, a coin name and a rewards amount kept as text. It can
 * be filled through the constructor or the setters.
 */
public class CoinsTotalRewards {
    @SerializedName("coin")
    private String coin;
    @SerializedName("coin_name")
    private String coin_name;
    @SerializedName("rewards")
    private String rewards;


    /**
     * This class has no no-argument constructor, so Gson creates instances without calling any
     * constructor and sets the fields directly; this constructor runs only for code that calls it.
     */
    public CoinsTotalRewards(String coin, String coin_name, String rewards) {
        this.coin = coin;
        this.coin_name = coin_name;
        this.rewards = rewards;
    }

    public String getCoin() {
        return coin;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public String getRewards() {
        return rewards;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }
}
