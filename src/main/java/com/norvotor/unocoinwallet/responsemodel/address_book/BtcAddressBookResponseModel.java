/*
 * Carries one page of a paged address list: the entries in data plus page counters and links. Each
 * getter returns its stored value unchanged, and each setter overwrites it without any check.
 * Nothing ties current_page, last_page, from, to, per_page and total to each other or to the size
 * of data, so any agreement among them comes from whoever fills the object. Every counter is a
 * boxed Integer and stays null until set.
 */
package com.norvotor.unocoinwallet.responsemodel.address_book;

import java.util.List;

public class BtcAddressBookResponseModel {

    private Integer current_page;
    /**
     * The list elements are the AddressModel of the parent responsemodel package, written out in
     * full, not the AddressModel declared in this package. The list stays null until setData runs,
     * so callers must check it before iterating.
     */
    private List<com.norvotor.unocoinwallet.responsemodel.AddressModel> data = null;
    private Integer from;
    private Integer last_page;
    /**
     * The next and previous links are typed Object, so using either one as text needs a cast or
     * toString.
     */
    private Object next_page_url;
    private String path;
    private Integer per_page;
    private Object prev_page_url;
    private Integer to;
    private Integer total;

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<com.norvotor.unocoinwallet.responsemodel.AddressModel> getData() {
        return data;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getLast_page() {
        return last_page;
    }

    public Object getNext_page_url() {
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

    public void setData(List<com.norvotor.unocoinwallet.responsemodel.AddressModel> data) {
        this.data = data;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLast_page(Integer last_page) {
        this.last_page = last_page;
    }

    public void setNext_page_url(Object next_page_url) {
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
