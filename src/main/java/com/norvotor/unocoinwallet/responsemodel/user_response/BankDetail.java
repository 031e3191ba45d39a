/*
 * Plain holder for one bank-detail record, with each field reached through a paired getter and
 * setter and no checks on what is stored.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

/**
 * Unlike AutoSell and several other models here, it does not implement Serializable, so Java
 * object serialization rejects it, whether on its own or inside another serialized object.
 */
public class BankDetail {

    private String account_number;
    private String bank;
    private String ifsc_code;
    private String name;
    private Integer status;
    private Integer user_id;

    public String getAccount_number() {
        return account_number;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}
