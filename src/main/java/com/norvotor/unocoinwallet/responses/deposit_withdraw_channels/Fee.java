/*
 * Pairs a fee value with a type, both kept as unparsed strings; how type changes the meaning of
 * fee is left to callers.
 */
package com.norvotor.unocoinwallet.responses.deposit_withdraw_channels;

public class Fee {

        private String fee;
        private String type;

        public String getFee() {
            return fee;
        }

        public String getType() {
            return type;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setType(String type) {
            this.type = type;
        }


}
