/*
 * Carries one page of order records: the TransactionDatum list in data plus paging counters and
 * links. It has plain getters and setters and no checks that tie the counters to each other or to
 * the size of the list.
 */
package com.norvotor.unocoinwallet.responsemodel.exchange_trans_history;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also needs the runtime list and the prev_page_url value to be
 * serializable; otherwise writing it throws NotSerializableException.
 */
public class TransactionOrdersResponse implements Serializable {

    private Integer current_page;
    /**
     * The list starts null until setData runs, and the getter hands back the stored list itself.
     */
    private List<TransactionDatum> data = null;
    private Integer from;
    private Integer last_page;
    /**
     * The next_page_url field is a String but prev_page_url is an Object, so the previous link
     * needs a cast or toString before it can be used as text.
     */
    private String next_page_url;
    private String path;
    private Integer per_page;
    private Object prev_page_url;
    private Integer to;
    private Integer total;

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<TransactionDatum> getData() {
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

    public void setData(List<TransactionDatum> data) {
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

    /**
     * This setter accepts any object, and nothing restricts it to text or null.
     */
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
