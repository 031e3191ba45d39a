/*
 * Holds one voucher brand as Gson decodes it: identity, prices, stock, status, descriptive text,
 * redeem steps and instructions. It is the element type of both VoucherBrandResponse.data and
 * VoucherDetailsResponse.brandDetails, so the paged brand list and the detail reply share one
 * shape. Getters hand back the stored references, so a list a caller receives can be changed in
 * place.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class BrandItem implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("brand_code")
    private String brandCode;
    @SerializedName("brand_name")
    private String brandName;
    @SerializedName("category")
    private String category;
    /**
     * images is one String, not a list, and nothing here splits or decodes it, so any such
     * handling belongs to the caller.
     */
    @SerializedName("images")
    private String images;
    /**
     * denominationList is likewise a single String that this class never parses.
     */
    @SerializedName("denomination_list")
    private String denominationList;
    /**
     * minPrice and maxPrice are Integer, so a fractional JSON value here makes Gson throw
     * JsonSyntaxException for the whole parse. Nothing checks that minPrice is at most maxPrice.
     */
    @SerializedName("min_price")
    private Integer minPrice;
    @SerializedName("max_price")
    private Integer maxPrice;
    @SerializedName("description")
    private String description;
    @SerializedName("tnc")
    private String tnc;
    /**
     * redeemSteps holds VoucherRedeemSteps objects, while importantInstructions below holds plain
     * strings, so the two are read differently.
     */
    @SerializedName("redeem_steps")
    private List<VoucherRedeemSteps> redeemSteps;
    @SerializedName("important_instructions")
    private List<String> importantInstructions;
    @SerializedName("brand_type")
    private String brandType;
    @SerializedName("discount")
    private String discount;
    /**
     * stockAvailable is null when the key is absent, so check for null before comparing it with
     * zero.
     */
    @SerializedName("stock_available")
    private Integer stockAvailable;
    @SerializedName("status")
    private Integer status;
    /**
     * createdAt and updatedAt are kept as raw strings; nothing in this class parses them into
     * dates.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * howItWorksString has no SerializedName annotation; being private, it changes only through
     * setHowItWorksString.
     */
    private String howItWorksString;


    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandType() {
        return brandType;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDenominationList() {
        return denominationList;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public String getHowItWorksString() {
        return howItWorksString;
    }

    public Integer getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<String> getImportantInstructions() {
        return importantInstructions;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public List<VoucherRedeemSteps> getRedeemSteps() {
        return redeemSteps;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getStockAvailable() {
        return stockAvailable;
    }

    public String getTnc() {
        return tnc;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDenominationList(String denominationList) {
        this.denominationList = denominationList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setHowItWorksString(String howItWorksString) {
        this.howItWorksString = howItWorksString;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setImportantInstructions(List<String> importantInstructions) {
        this.importantInstructions = importantInstructions;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show through getRedeemSteps.
     */
    public void setRedeemSteps(List<VoucherRedeemSteps> redeemSteps) {
        this.redeemSteps = redeemSteps;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStockAvailable(Integer stockAvailable) {
        this.stockAvailable = stockAvailable;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    /**
     * Like every setter here, it stores its argument as given, with no validation.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
