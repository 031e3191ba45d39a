package com.norvotor.unocoinwallet.responses.user_details;

import java.io.Serializable;

import rf.b_2;

/**
 * Plain holder for one user's profile fields. It is Serializable, so whatever doa holds must be
 * Serializable too when the object is written.
 */
public class UserProfile implements Serializable {
    @b_2("user_id")
    private Integer userId;
    @b_2("profile_img_url")
    private String profileImgUrl;
    /**
     * doa is typed Object, so its runtime type depends on what was stored. Expect null, and check
     * with instanceof before casting.
     */
    @b_2("doa")
    private Object doa;
    @b_2("gender")
    private String gender;
    @b_2("alternate_mobile_number")
    private String alternateMobileNumber;
    /**
     * profileImage and profileImgUrl are separate fields; neither is derived from the other.
     */
    @b_2("profile_image")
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
