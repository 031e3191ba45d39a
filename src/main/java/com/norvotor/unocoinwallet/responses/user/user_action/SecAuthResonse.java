/*
 * Holds an image URL and a QR secret as plain strings; with no @SerializedName, Gson would match
 * them to JSON keys spelled exactly imageURL and qrSecret.
 */
package com.norvotor.unocoinwallet.responses.user.user_action;

import java.io.Serializable;

public class SecAuthResonse implements Serializable
{
   private String imageURL;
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
