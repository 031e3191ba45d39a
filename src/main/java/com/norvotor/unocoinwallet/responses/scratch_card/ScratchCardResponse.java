/*
 * Models one page of scratch cards returned as a paged list: the cards themselves in data, plus
 * page numbers, counts and links to other pages. Gson fills it from the annotated keys, and each
 * nested ScratchCardModel in turn carries its RewardsInfo. The class only holds values and does
 * not compute or check any paging figures.
 */
package com.norvotor.unocoinwallet.responses.scratch_card;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class ScratchCardResponse implements Serializable {

    @SerializedName("current_page")
    private Integer currentPage;
    /**
     * Null when the key is absent, and it may be empty, so callers that iterate it need to handle
     * both cases.
     */
    @SerializedName("data")
    private List<ScratchCardModel> data;
    @SerializedName("first_page_url")
    private String firstPageUrl;
    /**
     * from and to are kept exactly as sent; nothing here checks that they fall within total or
     * agree with per_page.
     */
    @SerializedName("from")
    private Integer from;
    @SerializedName("last_page")
    private Integer lastPage;
    @SerializedName("last_page_url")
    private String lastPageUrl;
    /**
     * Typed Object, so a null in the JSON stays null and a link string arrives as a String.
     * Callers must test the value before casting, and the same holds for prevPageUrl.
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

    public List<ScratchCardModel> getData() {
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

    public void setData(List<ScratchCardModel> data) {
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
