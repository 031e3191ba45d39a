/*
 * Holds one address-book entry as an address, coin, numeric id and nick name, each with a plain
 * getter and setter; nothing is checked or defaulted.
 */
package com.norvotor.unocoinwallet.responsemodel.address_book;

public class AddressModel {

    private String address;
    private String coin;
    /**
     * The id is a boxed Integer, so it stays null until set, and unboxing it to int while null
     * throws NullPointerException.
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
