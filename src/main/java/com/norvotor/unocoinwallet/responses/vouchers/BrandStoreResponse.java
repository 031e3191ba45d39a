/*
 * Holds one page of store results decoded by Gson: a list of StoreData items plus paging numbers
 * and the URLs of the neighbouring pages. The fields are package-private, so other classes in this
 * package can read or write them directly, bypassing the accessors.
 */
package com.norvotor.unocoinwallet.responses.vouchers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class BrandStoreResponse implements Serializable {

    @SerializedName("current_page")
    Integer currentPage;

    @SerializedName("data")
    List<StoreData> data;

    /**
     * nextPageUrl is typed String here, whereas VoucherBrandResponse types the same key as Object;
     * it is null when the JSON value is null or the key is missing.
     */
    @SerializedName("next_page_url")
    String nextPageUrl;

    @SerializedName("per_page")
    Integer perPage;

    @SerializedName("prev_page_url")
    String prevPageUrl;

    /**
     * to and total are boxed, so unboxing them after a missing key throws NullPointerException.
     */
    @SerializedName("to")
    Integer to;

    @SerializedName("total")
    Integer total;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public List<StoreData> getData() {
        return data;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public String getPrevPageUrl() {
        return prevPageUrl;
    }

    public Integer getTo() {
        return to;
    }

    public Integer getTotal() {
        return total;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Stores the caller's list reference as is.
     */
    public void setData(List<StoreData> data) {
        this.data = data;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setPrevPageUrl(String prevPageUrl) {
        this.prevPageUrl = prevPageUrl;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
