/*
 * Wraps a count together with a status code, both boxed Integers with plain accessors.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class PendingOrdersCount implements Serializable {
    /**
     * Null when absent, so unboxing it to int before a null check throws NullPointerException.
     */
    private Integer count;

    private Integer status_code;

    public Integer getCount() {
        return count;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setStatus_code(Integer status_code) {
        this.status_code = status_code;
    }
}
