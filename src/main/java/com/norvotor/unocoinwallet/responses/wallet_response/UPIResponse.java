/*
 * Holds one UPI record as decoded by Gson, along with the message and return_message texts in the
 * same reply. Every JSON key is bound by @SerializedName except isSelected, and the class
 * implements Serializable so a record can pass through Java serialization.
 */
package com.norvotor.unocoinwallet.responses.wallet_response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class UPIResponse implements Serializable {

    @SerializedName("alias")
    private String alias;
    /**
     * The created and updated times are kept as the raw strings that were sent, with no parsing or
     * time-zone handling here.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * id, status and userId are boxed Integers and become null when their keys are missing, so
     * unbox them only after a null check.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("message")
    private String message;
    @SerializedName("name")
    private String name;
    @SerializedName("return_message")
    private String returnMessage;
    @SerializedName("status")
    private Integer status;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("upi")
    private String upi;
    @SerializedName("user_id")
    private Integer userId;
    private boolean isSelected;

    public String getAlias() {
        return alias;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUpi() {
        return upi;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
