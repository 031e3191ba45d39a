package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * The user's Netki wallet name. status 0 means no name is enabled.
 */
public class NetkiStatus implements Serializable
{
   @SerializedName("name")
   private String name;
   @SerializedName("status")
   private Integer status;

   public String getName() {
      return name;
   }

   public Integer getStatus() {
      return status;
   }
}
