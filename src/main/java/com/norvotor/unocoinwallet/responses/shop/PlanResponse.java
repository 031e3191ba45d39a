package com.norvotor.unocoinwallet.responses.shop;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Recharge plans of an operator, under data.plans.
 */
public class PlanResponse implements java.io.Serializable {
    @SerializedName("data")
    private PlanData data;

    public PlanData getData() {
        return data;
    }

    /**
     * The data object of the reply: the plan list.
     */
    public static class PlanData implements java.io.Serializable {
        @SerializedName("plans")
        private List<Plan> plans;

        public List<Plan> getPlans() {
            return plans;
        }
    }
}
