/*
 * Holds one brand entry as plain state: each field is stored by its setter and read back unchanged
 * by its getter, with no validation, defaulting or derived values. The class implements
 * Serializable, so an instance can be passed through Java serialization.
 */
package com.norvotor.unocoinwallet.responses.shop;

import java.io.Serializable;
import java.util.List;

public class BrandItem implements Serializable {

    /**
     * Field names keep their underscores and carry no annotation, so a mapper that binds by field
     * name only fills them from keys spelled exactly this way.
     */
    private String brand_name;

    private Integer country_id;

    private String currency;

    /**
     * Stays null until setDenominations is called. The getter returns that same list reference, so
     * callers must null-check it, and any change they make to the list shows here.
     */
    private List<Integer> denominations = null;

    /**
     * Kept as text rather than a number, so any arithmetic must parse it first.
     */
    private String discount;

    /**
     * Java serialization of a BrandItem throws NotSerializableException if this field or one of
     * the other nested objects is non-null and its class is not Serializable.
     */
    private ForeignValueRestrictions foreign_value_restrictions;

    private Integer id;

    private String image_url;

    private ProductDetails product_details;

    private Long product_id;

    private ValueRestrictions value_restrictions;

    public String getBrand_name() {
        return brand_name;
    }

    public Integer getCountry_id() {
        return country_id;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Integer> getDenominations() {
        return denominations;
    }

    public String getDiscount() {
        return discount;
    }

    public ForeignValueRestrictions getForeign_value_restrictions() {
        return foreign_value_restrictions;
    }

    public Integer getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public ProductDetails getProduct_details() {
        return product_details;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public ValueRestrictions getValue_restrictions() {
        return value_restrictions;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setCountry_id(Integer country_id) {
        this.country_id = country_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDenominations(List<Integer> denominations) {
        this.denominations = denominations;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setForeign_value_restrictions(ForeignValueRestrictions foreign_value_restrictions) {
        this.foreign_value_restrictions = foreign_value_restrictions;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setProduct_details(ProductDetails product_details) {
        this.product_details = product_details;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public void setValue_restrictions(ValueRestrictions value_restrictions) {
        this.value_restrictions = value_restrictions;
    }
}
