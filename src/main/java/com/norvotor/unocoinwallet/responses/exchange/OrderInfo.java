/*
 * Describes one order by its coin, base coin, rate, volume and total, all as strings; it
 * implements Serializable and has only string fields.
 */
package com.norvotor.unocoinwallet.responses.exchange;

import java.io.Serializable;

public class OrderInfo implements Serializable {
        /**
         * total is stored as given; nothing here computes it from volume and rate or checks that
         * they agree.
         */
        private String total;
        private String volume;
        private String coin;
        /**
         * Rate, volume and total stay unparsed strings, so any arithmetic on them needs explicit
         * parsing first.
         */
        private String rate;
        private String base_coin;

        public String getBase_coin() {
            return base_coin;
        }

        public String getCoin() {
            return coin;
        }

        public String getRate() {
            return rate;
        }

        public String getTotal() {
            return total;
        }

        public String getVolume() {
            return volume;
        }

        public void setBase_coin(String base_coin) {
            this.base_coin = base_coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }
