/*
 * Carries the on-chain details nested in a transaction entry: the hash, the counterparty address,
 * the rate and the volumes. The getters and setters pass values through unchanged, so fields
 * missing from the payload stay null.
 */
package com.norvotor.unocoinwallet.responsemodel.transaction_response;

import java.io.Serializable;

public class CryptoTransaction implements Serializable
{

    private String comments;
    private String hash;
    /**
     * order_id is an Integer rather than an int, so a missing or null key leaves it null instead
     * of 0, and unboxing it without a check throws NullPointerException.
     */
    private Integer order_id;
    private String other_address;
    /**
     * The rate and both volumes are text, and nothing here checks total_volume against volume or
     * rate.
     */
    private String rate;
    private String total_volume;
    private String volume;

    public String getComments() {
        return comments;
    }

    public String getHash() {
        return hash;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public String getOther_address() {
        return other_address;
    }

    public String getRate() {
        return rate;
    }

    public String getTotal_volume() {
        return total_volume;
    }

    public String getVolume() {
        return volume;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public void setOther_address(String other_address) {
        this.other_address = other_address;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTotal_volume(String total_volume) {
        this.total_volume = total_volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
