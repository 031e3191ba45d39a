/*
 * Holds one transaction record, with its amount, coin, numeric type and creation time, together
 * with the list of ReferenceModel entries attached to it.
 */
package com.norvotor.unocoinwallet.responsemodel.reference_number;

import java.io.Serializable;
import java.util.List;

public class Reference_Response_Model implements Serializable {

    private Integer id;
    private String amount;
    private String coin;
    private Integer type;
    private String created_at;

    /**
     * references is stored and returned as the same list instance and stays null until set, so
     * callers must null-check before iterating.
     */
    private List<ReferenceModel> references = null;

    /**
     * These are compile-time constants, so callers get the values 0 to 3 inlined and must be
     * recompiled if one changes; being static, they are also left out of serialized state.
     */
    public static final int ENTER_REF_NO = 0;
    public static final int ONE_REF_NO = 1;
    public static final int TWO_REF_NO = 2;
    public static final int THREE_REF_NO = 3;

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

    public List<ReferenceModel> getReferences() {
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

    public void setReferences(List<ReferenceModel> references) {
        this.references = references;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
