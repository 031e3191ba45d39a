/*
 * Wraps one page of loan transactions returned as JSON. Gson fills the TransactionDatum list from
 * "data" and fills the remaining fields with the page counters and links that came with it. Each
 * getter returns its field as stored, and each setter replaces it.
 */
package com.norvotor.unocoinwallet.responses.lending.my_loans;

import com.google.gson.annotations.SerializedName;
import java.util.List;


public class LoanDetailTransactionResponse {

    /**
     * The Integer counters stay null when their key is absent, rather than becoming 0.
     */
    @SerializedName("current_page")
    private Integer currentPage;
    /**
     * This stays null when the response has no "data" key. The getter hands back this same list,
     * so changes made through it alter this object.
     */
    @SerializedName("data")
    private List<TransactionDatum> data = null;
    @SerializedName("from")
    private Integer from;
    @SerializedName("last_page")
    private Integer lastPage;
    /**
     * Because the type is Object, Gson picks the Java type from the JSON value: a string yields a
     * String and JSON null yields null. Callers must check the value before casting it.
     */
    @SerializedName("next_page_url")
    private Object nextPageUrl;
    @SerializedName("path")
    private String path;
    @SerializedName("per_page")
    private Integer perPage;
    @SerializedName("prev_page_url")
    private Object prevPageUrl;
    @SerializedName("to")
    private Integer to;
    @SerializedName("total")
    private Integer total;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public List<TransactionDatum> getData() {
        return data;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public Object getNextPageUrl() {
        return nextPageUrl;
    }

    public String getPath() {
        return path;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public Object getPrevPageUrl() {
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

    public void setData(List<TransactionDatum> data) {
        this.data = data;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }

    public void setNextPageUrl(Object nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setPrevPageUrl(Object prevPageUrl) {
        this.prevPageUrl = prevPageUrl;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
