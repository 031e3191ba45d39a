/*
 * Holds one page of messages together with its paging metadata. This includes the current and last
 * page numbers, the page size, from and to positions, a total, the path, and URLs of the previous
 * and next pages. The data list holds only this page's MessageItem entries. Paging can be driven
 * either by comparing current_page with last_page or by following next_page_url. All numbers are
 * boxed, so any missing value stays null instead of becoming 0.
 */
package com.norvotor.unocoinwallet.responses.message;

import java.io.Serializable;
import java.util.List;

public class MessagesListResponse implements Serializable
{

    private Integer current_page;
    /**
     * Starts as null rather than an empty list, so a missing list and an empty page must be told
     * apart with a null check.
     */
    private List<MessageItem> data = null;
    /**
     * Boxed Integer, so it is null when absent, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer from;
    private Integer last_page;
    /**
     * Page URLs are plain strings with no parsing, and a null value here is what readers see when
     * no such page URL was set.
     */
    private String next_page_url;
    private String path;
    private Integer per_page;
    private String prev_page_url;
    private Integer to;
    /**
     * This count is stored separately from data, so it can differ from data.size(), which covers
     * only the current page.
     */
    private Integer total;

    /**
     * No args constructor for use in serialization
     *
     */
    public MessagesListResponse() {
    }

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<MessageItem> getData() {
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

    public void setData(List<MessageItem> data) {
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
