/*
 * Wraps the list of BTC entries found under the upper-case JSON key BTC; the list stays null if
 * that key is absent.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class SbpEnabled implements Serializable
{
   @SerializedName("BTC")
   private List<BTC> bTC = null;

   public List<BTC> getBTC() {
      return bTC;
   }

   public void setBTC(List<BTC> bTC) {
      this.bTC = bTC;
   }
}
