/*
 * Holds one page of transactions along with its paging details: the current and last page numbers,
 * the page size, the from and to positions, the total count, the next and previous page URLs, and
 * the base path. The transactions themselves are UmaTransactionItem entries in data.
 */
package com.norvotor.unocoinwallet.responses.uma;

import java.io.Serializable;
import java.util.List;

public class UmaTransactionResponse implements Serializable {

    /**
     * These counters are stored as received and never checked against each other, so from, to and
     * total need not match data.size().
     */
    private Integer current_page;
    /**
     * The explicit null is the same as the default. An absent data key leaves null, not an empty
     * list, so a loop over it needs a guard.
     */
    private List<UmaTransactionItem> data = null;
    private Integer from;
    /**
     * The counters are boxed Integers. Comparing current_page and last_page with == compares
     * references outside the small cached range, so use equals or unbox after a null check.
     */
    private Integer last_page;
    private String next_page_url;
    private String path;
    private Integer per_page;
    /**
     * Typed as Object while next_page_url is a String, so callers must check its type or call
     * toString, and must handle null.
     */
    private Object prev_page_url;
    private Integer to;
    private Integer total;

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<UmaTransactionItem> getData() {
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

    public void setData(List<UmaTransactionItem> data) {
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
