/*
 * Describes one earn-yield service as Gson maps it from JSON, pairing the service with the vendor
 * that offers it. The field names differ from the server keys, so @SerializedName alone ties each
 * field to its key, and renaming a field is harmless while changing an annotation breaks parsing.
 */
package com.norvotor.unocoinwallet.responses.service;

import com.google.gson.annotations.SerializedName;

/**
 * An earn-yield service with its vendor.
 */
public class Service implements java.io.Serializable {
    /**
     * Boxed ids may be null when the key is missing; unboxing them to int would throw.
     */
    @SerializedName("service_id")
    private Integer serviceId;
    @SerializedName("earn_yield_vendor_id")
    private Integer earnYieldVendorId;
    /**
     * The "service" key and the separate "service_name" key are read independently, so neither is
     * derived from the other.
     */
    @SerializedName("service")
    private String service;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("vendor_name")
    private String vendorName;
    /**
     * The logo as the server sends it, as text.
     */
    @SerializedName("logo")
    private String logo;

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getEarnYieldVendorId() {
        return earnYieldVendorId;
    }

    public void setEarnYieldVendorId(Integer earnYieldVendorId) {
        this.earnYieldVendorId = earnYieldVendorId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
