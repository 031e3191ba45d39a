/*
 * The sub-broker link as Gson maps it, read-only since only getters exist.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * The sub-broker a user is linked to. permissions holds the id of the active permission as text.
 */
public class UserSubBrokerModel implements Serializable
{
   /**
    * Boxed, so null when the reply has no id.
    */
   @SerializedName("id")
   private Integer id;
   @SerializedName("name")
   private String name;
   @SerializedName("email")
   private String email;
   /**
    * A String, so any leading plus sign or zero survives.
    */
   @SerializedName("mobile_number")
   private String mobileNumber;
   /**
    * The status and permissions stay text as sent; a caller wanting the permission id as a number
    * parses permissions itself.
    */
   @SerializedName("subbroker_status")
   private String subbroker_status;
   @SerializedName("permissions")
   private String permissions;

   public Integer getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   public String getEmail() {
      return email;
   }

   public String getMobileNumber() {
      return mobileNumber;
   }

   public String getSubbroker_status() {
      return subbroker_status;
   }

   public String getPermissions() {
      return permissions;
   }
}
