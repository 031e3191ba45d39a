/*
 * Holds a user's profile sub-record that Gson decodes from keys such as user_id and gender, behind
 * plain getters and setters over private fields; any field whose key is absent stays null.
 */
package com.norvotor.unocoinwallet.responses.user_details;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;


public class UserProfile implements Serializable {
    @SerializedName("user_id")
    private Integer userId;
    /**
     * profileImgUrl and profileImage come from different keys, profile_img_url and profile_image,
     * and neither is derived from the other.
     */
    @SerializedName("profile_img_url")
    private String profileImgUrl;
    /**
     * doa is typed Object, so Gson stores whatever JSON type arrives: a String, a number as Double
     * by default, a map, a list or null. Callers must check the runtime type before casting.
     */
    @SerializedName("doa")
    private Object doa;
    @SerializedName("gender")
    private String gender;
    @SerializedName("alternate_mobile_number")
    private String alternateMobileNumber;
    @SerializedName("profile_image")
    private String profileImage;

    public String getAlternateMobileNumber() {
        return alternateMobileNumber;
    }

    public Object getDoa() {
        return doa;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAlternateMobileNumber(String alternateMobileNumber) {
        this.alternateMobileNumber = alternateMobileNumber;
    }

    public void setDoa(Object doa) {
        this.doa = doa;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
