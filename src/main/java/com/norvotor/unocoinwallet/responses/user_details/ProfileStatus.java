package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One completed step of the user's profile; type names the step, e.g. "PAN_DOC".
 */
public class ProfileStatus implements Serializable
{
   @SerializedName("type")
   private String type;

   public String getType() {
      return type;
   }
}
