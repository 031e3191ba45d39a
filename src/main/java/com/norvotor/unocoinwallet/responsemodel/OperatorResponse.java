/*
 * Holds one operator record as plain mutable fields, each with a getter and a setter and no logic,
 * so values pass through unchanged from whatever fills them to whatever reads them.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes copies serialized earlier unreadable.
 */
public class OperatorResponse implements Serializable {
    private String created_at;

    private String fields;

    private Integer id;

    /**
     * The amount limits are Strings, so comparing an entered amount against them needs parsing by
     * the caller.
     */
    private String max_amount;

    private String min_amount;

    private String operator_id;

    private String operator_name;

    /**
     * This is a boxed Integer and stays null when unset, so unboxing it to int before a null check
     * throws NullPointerException.
     */
    private Integer view_bill;

    public String getCreated_at() {
        return created_at;
    }

    public String getFields() {
        return fields;
    }

    public Integer getId() {
        return id;
    }

    public String getMax_amount() {
        return max_amount;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public Integer getView_bill() {
        return view_bill;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMax_amount(String max_amount) {
        this.max_amount = max_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setView_bill(Integer view_bill) {
        this.view_bill = view_bill;
    }
}
