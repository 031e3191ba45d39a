package com.norvotor.unocoinwallet.responsemodel;

import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * Reply of most calls of the older screens: the status and message of the current app's
 * GenericResponse, plus the fields some calls add: {@code required} (the next step the server asks
 * for, e.g. "emailOTP"), {@code token}, and the payment-gateway parameters (url, checksum, order id,
 * merchant, buyer, ...) the deposit screens pass on to the gateway page.
 */
public class GenericResponseModel extends GenericResponse {
    private String required;
    private String url;
    private String amount;
    private String checksum;
    private String email;
    private String cell;
    private String orderid;
    private String orderId;
    private String mid;
    private String merchantname;
    private String redirecturl;
    private String token;
    private String merchantIdentifier;
    private String returnUrl;
    private String showMobile;
    private String buyerEmail;
    private String buyerFirstName;
    private String buyerPhoneNumber;
    private String currency;
    private String mode;
    private String purpose;
    private String txnDate;
    private String txnType;
    private String zpPayOption;

    public String getRequired() {
        return required;
    }

    public String getUrl() {
        return url;
    }

    public String getAmount() {
        return amount;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getEmail() {
        return email;
    }

    public String getCell() {
        return cell;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMid() {
        return mid;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public String getToken() {
        return token;
    }

    public String getMerchantIdentifier() {
        return merchantIdentifier;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getShowMobile() {
        return showMobile;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerFirstName() {
        return buyerFirstName;
    }

    public String getBuyerPhoneNumber() {
        return buyerPhoneNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMode() {
        return mode;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getZpPayOption() {
        return zpPayOption;
    }
}
