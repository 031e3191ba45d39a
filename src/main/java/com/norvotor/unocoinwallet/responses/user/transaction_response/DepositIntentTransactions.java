/*
 * Maps one page of a deposit-intent listing onto fields through Gson's SerializedName keys: the
 * page's items in data, plus the page number, range, page size, total and page links.
 * DepositTransactionItem supplies the element type of data. There is no logic; each accessor reads
 * or writes one field, and any key absent from the JSON leaves its field null.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import com.google.gson.annotations.SerializedName;
import java.util.List;


public class DepositIntentTransactions {
    @SerializedName("current_page")
    private Integer currentPage;

    /**
     * Holds this page's items; the list Gson builds is returned as is, and it is null when the key
     * is absent or null in the JSON.
     */
    @SerializedName("data")
    private List<DepositTransactionItem> data;

    @SerializedName("first_page_url")
    private String firstPageUrl;

    @SerializedName("from")
    private Integer from;

    @SerializedName("last_page")
    private Integer lastPage;

    @SerializedName("last_page_url")
    private String lastPageUrl;

    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives, for example a String for
     * a link or null. Callers must check the runtime type before casting; prevPageUrl works the
     * same way.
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

    /**
     * Boxed like the other counts here (currentPage, from, to, lastPage, perPage), so it is null
     * when absent, and unboxing it directly throws a NullPointerException.
     */
    @SerializedName("total")
    private Integer total;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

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
