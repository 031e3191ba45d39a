/*
 * Gson model for a nominee record tied to a user. It holds the name, relationship, gender, date of
 * birth, PAN number, contact number and address, plus a status code, an authorisation flag and
 * creation and update times. Every field is filled from the JSON key in its @SerializedName, and
 * the accessors carry no checks, so formats are whatever the server returned.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class NomineeDetail implements Serializable
{
   @SerializedName("address")
   private String address;
   /**
    * This flag is a boxed Integer, not a Boolean, so Gson expects a JSON number; a true/false
    * value fails to parse, and a missing key gives null.
    */
   @SerializedName("authorisation_accepted")
   private Integer authorisationAccepted;
   /**
    * Kept as a string, so leading zeros or a plus sign survive.
    */
   @SerializedName("contact_number")
   private String contactNumber;
   @SerializedName("created_at")
   private String createdAt;
   /**
    * Date of birth is stored as raw text, with no parsing or format check.
    */
   @SerializedName("dob")
   private String dob;
   @SerializedName("gender")
   private String gender;
   @SerializedName("id")
   private Integer id;
   @SerializedName("nominee_name")
   private String nomineeName;
   /**
    * PAN number is kept exactly as received; nothing here validates its format.
    */
   @SerializedName("pan_no")
   private String panNo;
   @SerializedName("relationship")
   private String relationship;
   /**
    * Boxed status, so an absent key reads as null rather than 0.
    */
   @SerializedName("status")
   private Integer status;
   @SerializedName("updated_at")
   private String updatedAt;
   @SerializedName("user_id")
   private Integer userId;

   public String getAddress() {
      return address;
   }

   public Integer getAuthorisationAccepted() {
      return authorisationAccepted;
   }

   public String getContactNumber() {
      return contactNumber;
   }

   public String getCreatedAt() {
      return createdAt;
   }

   public String getDob() {
      return dob;
   }

   public String getGender() {
      return gender;
   }

   public Integer getId() {
      return id;
   }

   public String getNomineeName() {
      return nomineeName;
   }

   public String getPanNo() {
      return panNo;
   }

   public String getRelationship() {
      return relationship;
   }

   public Integer getStatus() {
      return status;
   }

   public String getUpdatedAt() {
      return updatedAt;
   }

   public Integer getUserId() {
      return userId;
   }

   public void setAddress(String address) {
      this.address = address;
   }

   public void setAuthorisationAccepted(Integer authorisationAccepted) {
      this.authorisationAccepted = authorisationAccepted;
   }

   public void setContactNumber(String contactNumber) {
      this.contactNumber = contactNumber;
   }

   public void setCreatedAt(String createdAt) {
      this.createdAt = createdAt;
   }

   public void setDob(String dob) {
      this.dob = dob;
   }

   public void setGender(String gender) {
      this.gender = gender;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setNomineeName(String nomineeName) {
      this.nomineeName = nomineeName;
   }

   public void setPanNo(String panNo) {
      this.panNo = panNo;
   }

   public void setRelationship(String relationship) {
      this.relationship = relationship;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public void setUpdatedAt(String updatedAt) {
      this.updatedAt = updatedAt;
   }

   public void setUserId(Integer userId) {
      this.userId = userId;
   }
}
