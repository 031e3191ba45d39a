/*
 * Serializable holder of six profile fields tied to a user_id, with paired accessors and no
 * behaviour beyond storing and returning values.
 */
package com.norvotor.unocoinwallet.responsemodel.user_response;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private String alternate_mobile_number;
    private String doa;
    private String gender;
    /**
     * profile_image and profile_img_url are set independently and nothing keeps them consistent,
     * so a caller that relies on both must update both itself.
     */
    private String profile_image;
    private String profile_img_url;
    /**
     * Boxed Integer, null until set; it is not checked against the id of any enclosing User.
     */
    private Integer user_id;

    public String getAlternate_mobile_number() {
        return alternate_mobile_number;
    }

    public String getDoa() {
        return doa;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setAlternate_mobile_number(String alternate_mobile_number) {
        this.alternate_mobile_number = alternate_mobile_number;
    }

    public void setDoa(String doa) {
        this.doa = doa;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }
}
