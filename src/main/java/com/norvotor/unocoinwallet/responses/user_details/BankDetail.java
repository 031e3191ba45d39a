package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


/**
 * One bank account of the user. Account number and IFSC code are text, so leading zeros survive.
 */
public class BankDetail implements Serializable
{
   @SerializedName("name")
   private String name;
   @SerializedName("bank")
   private String bank;
   @SerializedName("account_number")
   private String accountNumber;
   @SerializedName("ifsc_code")
   private String ifscCode;

   public String getName() {
      return name;
   }

   public String getBank() {
      return bank;
   }

   public String getAccountNumber() {
      return accountNumber;
   }

   public String getIfscCode() {
      return ifscCode;
   }
}
