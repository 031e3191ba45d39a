/*
 * One page of declaration requests as Gson reads it, the page numbers sent alongside the rows.
 */
package com.norvotor.unocoinwallet.responses.user.declaration_form;

import com.google.gson.annotations.SerializedName;

/**
 * A page of e-sign declaration requests.
 */
public class DeclarationTransactionResponse implements java.io.Serializable {
    /**
     * Boxed, so null when absent; currentPage 2 with lastPage 2 means no page follows.
     */
    @SerializedName("current_page")
    private Integer currentPage;
    @SerializedName("last_page")
    private Integer lastPage;
    /**
     * Null if the reply lacks data; the setter replaces the list reference, not its contents.
     */
    @SerializedName("data")
    private java.util.List<DeclarationTransactionItem> data;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getLastPage() {
        return lastPage;
    }

    public void setLastPage(Integer lastPage) {
        this.lastPage = lastPage;
    }

    public java.util.List<DeclarationTransactionItem> getData() {
        return data;
    }

    public void setData(java.util.List<DeclarationTransactionItem> data) {
        this.data = data;
    }
}
