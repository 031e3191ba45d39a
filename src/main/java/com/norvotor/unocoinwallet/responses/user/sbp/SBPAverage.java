/*
 * Carries a count of active SBP orders and an average SBP rate as plain fields with getters and
 * setters and no logic; the rate is text and is not parsed here.
 */
package com.norvotor.unocoinwallet.responses.user.sbp;

public class SBPAverage {

    /**
     * Boxed Integer, so it stays null until set rather than defaulting to 0.
     */
    private Integer active_SBP_orders_count;
    private String average_sbp_rate;

    public Integer getActive_SBP_orders_count() {
        return active_SBP_orders_count;
    }

    public String getAverage_sbp_rate() {
        return average_sbp_rate;
    }

    public void setActive_SBP_orders_count(Integer active_SBP_orders_count) {
        this.active_SBP_orders_count = active_SBP_orders_count;
    }

    public void setAverage_sbp_rate(String average_sbp_rate) {
        this.average_sbp_rate = average_sbp_rate;
    }
}
