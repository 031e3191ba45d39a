/*
 * Holds one page of a paged transaction listing: the TransactionItem rows in data plus the page
 * counters and links that come with them. No @SerializedName is used, so each field name,
 * underscores included, must match its JSON key. The accessors only read or replace fields, and
 * nothing checks that the counters agree with the list size.
 */
package com.norvotor.unocoinwallet.responses.user.transaction_response;

import java.io.Serializable;
import java.util.List;

public class TransactionResponse implements Serializable {

    private Integer current_page;
    /**
     * Left null when data is absent, so a missing list and an empty page look different: an empty
     * JSON array gives an empty list, while a missing key gives null.
     */
    private List<TransactionItem> data = null;
    private Integer from;
    private Integer last_page;
    private String next_page_url;
    private String path;
    private Integer per_page;
    /**
     * prev_page_url is typed Object while next_page_url is String, so callers must check its type
     * before treating it as a link.
     */
    private Object prev_page_url;
    private Integer to;
    private Integer total;

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<TransactionItem> getData() {
        return data;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getLast_page() {
        return last_page;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public String getPath() {
        return path;
    }

    public Integer getPer_page() {
        return per_page;
    }

    public Object getPrev_page_url() {
        return prev_page_url;
    }

    public Integer getTo() {
        return to;
    }

    public Integer getTotal() {
        return total;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public void setData(List<TransactionItem> data) {
        this.data = data;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLast_page(Integer last_page) {
        this.last_page = last_page;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPer_page(Integer per_page) {
        this.per_page = per_page;
    }

    public void setPrev_page_url(Object prev_page_url) {
        this.prev_page_url = prev_page_url;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
