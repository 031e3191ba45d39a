/*
 * One operator as Gson reads it, each field taken from the JSON key its SerializedName names.
 */
package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge or bill operator.
 */
public class OperatorResponse implements java.io.Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("operator_name")
    private String operator_name;
    /**
     * An Integer, so a reply without view_bill leaves it null rather than 0, and unboxing it then
     * throws.
     */
    @SerializedName("view_bill")
    private Integer view_bill;
    /**
     * The input fields of the operator's form, as the text of a JSON array.
     */
    @SerializedName("fields")
    private String fields;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public Integer getView_bill() {
        return view_bill;
    }

    public void setView_bill(Integer view_bill) {
        this.view_bill = view_bill;
    }

    /**
     * No setter, so only Gson fills fields; the caller parses the JSON array text itself.
     */
    public String getFields() {
        return fields;
    }
}
