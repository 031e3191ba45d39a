package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One recharge plan: its price, its description and its details (talktime, validity, data ...)
 * as key and display text.
 */
public class Plan implements Serializable {
    @SerializedName("amount")
    private Integer amount;
    @SerializedName("plan_description")
    private String planDescription;
    @SerializedName("plan_details")
    private List<PlanDetailItem> planDetailItemList;

    public Integer getAmount() {
        return amount;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public List<PlanDetailItem> getPlanDetailItemList() {
        return planDetailItemList;
    }

    /**
     * One detail of a plan, e.g. key "validity" with display value "28 days".
     */
    public static class PlanDetailItem implements Serializable {
        @SerializedName("key")
        private String key;
        @SerializedName("display_value")
        private String displayValue;

        public String getKey() {
            return key;
        }

        public String getDisplayValue() {
            return displayValue;
        }
    }
}
