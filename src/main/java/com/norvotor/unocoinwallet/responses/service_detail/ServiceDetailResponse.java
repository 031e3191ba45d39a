/*
 * Bundles the terms of an earn-yield service, the user's acceptance and the coins the service
 * covers, all read by Gson through the @SerializedName keys. The top level has setters, while the
 * nested coin and rate classes are read-only and filled only by parsing.
 */
package com.norvotor.unocoinwallet.responses.service_detail;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Terms of an earn-yield service and whether the user accepted them ("1").
 */
public class ServiceDetailResponse implements java.io.Serializable {
    @SerializedName("terms_conditions")
    private String termsConditions;
    /**
     * Text rather than a boolean, so callers compare the string value rather than testing a flag.
     */
    @SerializedName("accept_terms")
    private String acceptTerms;
    /**
     * Null when the key is absent, so callers check it before iterating.
     */
    @SerializedName("services")
    private List<ServiceItem> services;

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getAcceptTerms() {
        return acceptTerms;
    }

    public void setAcceptTerms(String acceptTerms) {
        this.acceptTerms = acceptTerms;
    }

    public List<ServiceItem> getServices() {
        return services;
    }

    /**
     * One coin the service pays interest on, with its display precision and rates.
     */
    public static class ServiceItem implements java.io.Serializable {
        @SerializedName("coin")
        private String coin;
        @SerializedName("coin_name")
        private String coinName;
        /**
         * A primitive, so a missing "precision" key leaves 0, which means no decimal places rather
         * than null.
         */
        @SerializedName("precision")
        private int precision;
        /**
         * The nested rate object; null if the coin entry has no "service_info".
         */
        @SerializedName("service_info")
        private ServiceInfo serviceInfo;

        public String getCoin() {
            return coin;
        }

        public String getCoinName() {
            return coinName;
        }

        public int getPrecision() {
            return precision;
        }

        public ServiceInfo getServiceInfo() {
            return serviceInfo;
        }
    }

    /**
     * The yearly rate of a coin and the hint shown beside it.
     */
    public static class ServiceInfo implements java.io.Serializable {
        /**
         * Both the rate and its hint stay as the server's text.
         */
        @SerializedName("apy")
        private String apy;
        @SerializedName("apy_hint")
        private String apyHint;

        public String getApy() {
            return apy;
        }

        public String getApyHint() {
            return apyHint;
        }
    }
}
