/*
 * Wraps a pending-order count and a status code, both held as boxed Integers.
 */
package com.norvotor.unocoinwallet.responses.user;

import java.io.Serializable;

public class PendingOrdersCount implements Serializable {
    /**
     * A missing key leaves this null, and unboxing it into an int then throws
     * NullPointerException. Check for null first.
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
