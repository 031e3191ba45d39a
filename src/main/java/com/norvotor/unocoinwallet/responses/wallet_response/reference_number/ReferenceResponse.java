/*
 * Describes one entry by id, type, coin, amount and creation time, and holds the list of
 * ReferenceItem records attached to it.
 */
package com.norvotor.unocoinwallet.responses.wallet_response.reference_number;

import java.io.Serializable;
import java.util.List;

public class ReferenceResponse implements Serializable {

    private String amount;
    private String coin;
    private String created_at;
    private Integer id;
    private Integer type;
    /**
     * Starts null and stays null until setReferences is called. The setter stores the caller's
     * list as given and the getter returns it unchanged, so an empty reference set may arrive as
     * either null or an empty list, and both need handling.
     */
    private List<ReferenceItem> references = null;

    public String getAmount() {
        return amount;
    }

    public String getCoin() {
        return coin;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Integer getId() {
        return id;
    }

    public List<ReferenceItem> getReferences() {
        return references;
    }

    public Integer getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setReferences(List<ReferenceItem> references) {
        this.references = references;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
