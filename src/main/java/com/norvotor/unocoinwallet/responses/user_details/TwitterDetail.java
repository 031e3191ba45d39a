package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * The Twitter account the user linked, by its handle.
 */
public class TwitterDetail implements Serializable
{
   @SerializedName("handle")
   private String handle;

   public String getHandle() {
      return handle;
   }
}
