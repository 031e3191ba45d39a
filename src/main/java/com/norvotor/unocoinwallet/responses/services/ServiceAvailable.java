package com.norvotor.unocoinwallet.responses.services;

import com.google.gson.annotations.SerializedName;

/**
 * A product or service of the organization, with its sub-services.
 */
public class ServiceAvailable implements java.io.Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("status")
    private Integer status;
    @SerializedName("child")
    private java.util.List<ServiceAvailable> child;
    /** The coins a sub-service is offered for (read by the older screens). */
    @SerializedName("coins")
    private java.util.List<String> coins;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public java.util.List<ServiceAvailable> getChild() {
        return child;
    }

    public void setChild(java.util.List<ServiceAvailable> child) {
        this.child = child;
    }

    public java.util.List<String> getCoins() {
        return coins;
    }
}
