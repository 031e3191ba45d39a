/*
 * Carries interest offerings: a list of InterestDetails entries plus overall minimum and maximum
 * deposit amounts, each kept as a string. Both the outer class and the nested InterestDetails
 * implement Serializable. The whole object, list included, can therefore be written with Java
 * serialization as long as the list implementation itself is serializable. Apart from the selected
 * flag's default, every value is stored exactly as set.
 */
package com.norvotor.unocoinwallet.responses.earn_interest;

import java.io.Serializable;
import java.util.List;

public class EarnInterestDetailsResponse implements Serializable
{
    private List<InterestDetails> interest_details;

    /**
     * The limits stay strings, so comparing an entered amount against them needs parsing, and an
     * unset limit is null.
     */
    private String max_deposit_usdt_amount;

    private String min_deposit_usdt_amount;

    public List<InterestDetails> getInterest_details() {
        return interest_details;
    }

    public String getMax_deposit_usdt_amount() {
        return max_deposit_usdt_amount;
    }

    public String getMin_deposit_usdt_amount() {
        return min_deposit_usdt_amount;
    }

    public void setInterest_details(List<InterestDetails> interest_details) {
        this.interest_details = interest_details;
    }

    public void setMax_deposit_usdt_amount(String max_deposit_usdt_amount) {
        this.max_deposit_usdt_amount = max_deposit_usdt_amount;
    }

    public void setMin_deposit_usdt_amount(String min_deposit_usdt_amount) {
        this.min_deposit_usdt_amount = min_deposit_usdt_amount;
    }

    /**
     * Static, so an entry carries no reference to the outer response and can be serialized or kept
     * on its own.
     */
    public static class InterestDetails implements Serializable
    {
        private String coin;

        private String created_at;

        private int id;

        private String interest_rate;

        /**
         * Tenure bounds are ints that default to 0; nothing here checks that min_tenure is at most
         * max_tenure.
         */
        private int max_tenure;

        private int min_tenure;

        private int status;

        private String updated_at;

        /**
         * A plain boolean that starts false and changes only through setSelected, so every new
         * entry begins unselected.
         */
        private boolean selected;

        public String getCoin() {
            return coin;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getId() {
            return id;
        }

        public String getInterest_rate() {
            return interest_rate;
        }

        public int getMax_tenure() {
            return max_tenure;
        }

        public int getMin_tenure() {
            return min_tenure;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInterest_rate(String interest_rate) {
            this.interest_rate = interest_rate;
        }

        public void setMax_tenure(int max_tenure) {
            this.max_tenure = max_tenure;
        }

        public void setMin_tenure(int min_tenure) {
            this.min_tenure = min_tenure;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }

}
