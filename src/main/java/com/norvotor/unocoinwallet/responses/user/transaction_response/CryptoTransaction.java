/*
 * Records one crypto transaction: hash, volumes, rate, network details, other address and comments
 * as strings, plus a boxed order id and a batch value. Accessors only read and write the fields.
 * No value is validated, parsed or derived, so total_volume is not computed from volume and rate
 * here.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;

public class CryptoTransaction implements Serializable {

    /**
     * All amounts here (volume, total_volume and rate) are text; callers that compare or add them
     * must parse them and handle null when a value was never set.
     */
    private String comments,
            hash,
            volume,
            total_volume,
            rate,
            coin_network,
            network_type,
            other_address;

    /**
     * Boxed Integers, so both stay null until set; unboxing either into an int before checking for
     * null throws a NullPointerException.
     */
    private Integer order_id,
            batch_processed;

    public Integer getBatch_processed() {
        return batch_processed;
    }

    public String getCoin_network() {
        return coin_network;
    }

    public String getComments() {
        return comments;
    }

    public String getHash() {
        return hash;
    }

    public String getNetwork_type() {
        return network_type;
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

    public void setBatch_processed(Integer batch_processed) {
        this.batch_processed = batch_processed;
    }

    public void setCoin_network(String coin_network) {
        this.coin_network = coin_network;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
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
