package com.norvotor.unocoinwallet.responses.rewards;

import rf.b_2;

public class CoinsTotalRewards {
    @b_2("coin")
    private String coin;
    @b_2("coin_name")
    private String coin_name;
    /**
     * rewards is a String, not a number.
     */
    @b_2("rewards")
    private String rewards;


    /**
     * Declaring this constructor removes the implicit no-argument one, so every new instance needs
     * all three values.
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
