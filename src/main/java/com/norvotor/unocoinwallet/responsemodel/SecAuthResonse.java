/*
 * Holds an image URL and a QR secret as Strings with plain accessors.
 */
package com.norvotor.unocoinwallet.responsemodel;

import java.io.Serializable;

public class SecAuthResonse implements Serializable {
    private String imageURL ;
    /**
     * The secret is stored and handed back exactly as set; nothing here masks or alters it.
     */
    private String qrSecret;

    public String getImageURL() {
        return imageURL;
    }

    public String getQrSecret() {
        return qrSecret;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setQrSecret(String qrSecret) {
        this.qrSecret = qrSecret;
    }
}
