/*
 * Wraps one page of BrandItem results together with paging values, all stored and returned exactly
 * as set, with no checks between them.
 */
package com.norvotor.unocoinwallet.responses.shop;

import java.util.List;

public class VoucherBrandResponse {

    private Integer current_page;

    /**
     * Null until setData is called, and returned as the same reference. An absent page and an
     * empty page therefore differ, so check for null before iterating.
     */
    private List<BrandItem> data = null;

    private Integer from;

    private Integer last_page;

    /**
     * Both page URLs are plain strings that stay null unless set, so navigation code must check
     * for null before using them.
     */
    private String next_page_url;

    private String path;

    private Integer per_page;

    private String prev_page_url;

    private Integer to;

    /**
     * Nothing keeps current_page within last_page or ties the size of data to per_page, from, to
     * or total.
     */
    private Integer total;

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<BrandItem> getData() {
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

    public String getPrev_page_url() {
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

    public void setData(List<BrandItem> data) {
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

    public void setPrev_page_url(String prev_page_url) {
        this.prev_page_url = prev_page_url;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
