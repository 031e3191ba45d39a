/*
 * Mutable holder for one address entry: the address text, a coin string, a numeric id and a nick
 * name, each with a getter and setter.
 */
package com.norvotor.unocoinwallet.responsemodel;

public class AddressModel {
    private String address;
    private String coin;
    /**
     * Integer rather than int, so getId returns null when no id was set, and unboxing that into an
     * int throws NullPointerException.
     */
    private Integer id;
    private String nick_name;

    public String getAddress() {
        return address;
    }

    public String getCoin() {
        return coin;
    }

    public Integer getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
