package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

/**
 * All fields are references with no defaults, so each getter may return null.
 */
public class NomineeDetail implements Serializable
{
   @b_2("address")
   private String address;
   /**
    * This is an Integer rather than a Boolean, and this class puts no limit on its value. Unboxing
    * null throws NullPointerException.
    */
   @b_2("authorisation_accepted")
   private Integer authorisationAccepted;
   /**
    * Kept as a String, so leading zeros and any '+' prefix survive.
    */
   @b_2("contact_number")
   private String contactNumber;
   @b_2("created_at")
   private String createdAt;
   /**
    * Date of birth is kept as text, and no format is checked or parsed here.
    */
   @b_2("dob")
   private String dob;
   @b_2("gender")
   private String gender;
   @b_2("id")
   private Integer id;
   @b_2("nominee_name")
   private String nomineeName;
   /**
    * Stored exactly as set, with no format or length check.
    */
   @b_2("pan_no")
   private String panNo;
   @b_2("relationship")
   private String relationship;
   @b_2("status")
   private Integer status;
   @b_2("updated_at")
   private String updatedAt;
   @b_2("user_id")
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
