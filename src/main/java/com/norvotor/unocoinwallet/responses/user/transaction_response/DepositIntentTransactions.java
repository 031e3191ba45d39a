package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.util.List;

import rf.b_2;

/**
 * Unlike most types in this package, this is not Serializable. The page fields are boxed and read
 * null when absent.
 */
public class DepositIntentTransactions {
    @b_2("current_page")
    private Integer currentPage;

    @b_2("data")
    private List<DepositTransactionItem> data;

    @b_2("first_page_url")
    private String firstPageUrl;

    @b_2("from")
    private Integer from;

    @b_2("last_page")
    private Integer lastPage;

    @b_2("last_page_url")
    private String lastPageUrl;

    /**
     * Typed as Object rather than String, so callers must check for null and for the runtime type
     * before treating it as a URL.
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

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns the stored list itself. It is null, not empty, when data was never set.
     */
    public List<DepositTransactionItem> getData() {
        return data;
    }

    public void setData(List<DepositTransactionItem> data) {
        this.data = data;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public void setFirstPageUrl(String firstPageUrl) {
        this.firstPageUrl = firstPageUrl;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }

    public String getLastPageUrl() {
        return lastPageUrl;
    }

    public void setLastPageUrl(String lastPageUrl) {
        this.lastPageUrl = lastPageUrl;
    }

    public Object getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(Object nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public Object getPrevPageUrl() {
        return prevPageUrl;
    }

    public void setPrevPageUrl(Object prevPageUrl) {
        this.prevPageUrl = prevPageUrl;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
