package com.norvotor.unocoinwallet.responses.vouchers;

import java.util.List;

import rf.b_2;

/**
 * A page of BrandItem results plus paging fields. Unlike BrandItem itself, it does not implement
 * Serializable.
 */
public class VoucherBrandResponse {
    @b_2("current_page")
    private Integer currentPage;
    @b_2("data")
    private List<BrandItem> data;
    @b_2("first_page_url")
    private String firstPageUrl;
    /**
     * The numeric paging fields are boxed and may be null, so unboxing them unchecked can throw
     * NullPointerException.
     */
    @b_2("from")
    private Integer from;
    @b_2("last_page")
    private Integer lastPage;
    @b_2("last_page_url")
    private String lastPageUrl;
    /**
     * nextPageUrl and prevPageUrl are Object, not String like firstPageUrl and lastPageUrl.
     * Callers must check for null and the runtime type before treating either as a URL.
     */
    @b_2("next_page_url")
    private Object nextPageUrl;
    @b_2("path")
    private String path;
    @b_2("per_page")
    private Integer perPage;
    @b_2("prev_page_url")
    private Object prevPageUrl;
    @b_2("to")
    private Integer to;
    @b_2("total")
    private Integer total;

    public Integer getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the stored list, not a copy, so changes a caller makes to it show through this
     * response.
     */
    public List<BrandItem> getData() {
        return data;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public String getLastPageUrl() {
        return lastPageUrl;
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

    public void setData(List<BrandItem> data) {
        this.data = data;
    }

    public void setFirstPageUrl(String firstPageUrl) {
        this.firstPageUrl = firstPageUrl;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }

    public void setLastPageUrl(String lastPageUrl) {
        this.lastPageUrl = lastPageUrl;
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
