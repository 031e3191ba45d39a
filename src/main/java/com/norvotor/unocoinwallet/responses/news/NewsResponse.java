/*
 * News payload: a list of NewsItem announcements, a tds_user_msg string, and the image, message
 * and URL used for the logged-out app state. Only announcements has a @SerializedName. The other
 * fields map by their snake_case names as written, so renaming one of them changes the key Gson
 * binds it to.
 */
package com.norvotor.unocoinwallet.responses.news;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;


public class NewsResponse implements Serializable {

    /**
     * The annotation value equals the field name, so the key stays the same, and it stays pinned
     * if the field is ever renamed.
     */
    @SerializedName("announcements")
    private List<NewsItem> announcements = null;
    private String tds_user_msg;
    private String loggedout_app_image;
    private String loggedout_app_msg;
    private String loggedout_app_url;

    /**
     * No args constructor for use in serialization
     *
     */
    public NewsResponse() {
    }


    public List<NewsItem> getAnnouncements() {
        return announcements;
    }
    public String getTds_user_msg() {
        return tds_user_msg;
    }
    public String getLoggedout_app_image() {
        return loggedout_app_image;
    }

    public String getLoggedout_app_msg() {
        return loggedout_app_msg;
    }

    public String getLoggedout_app_url() {
        return loggedout_app_url;
    }


    public void setAnnouncements(List<NewsItem> announcements) {
        this.announcements = announcements;
    }
    public void setTds_user_msg(String tds_user_msg) {
        this.tds_user_msg = tds_user_msg;
    }

    public void setLoggedout_app_image(String loggedout_app_image) {
        this.loggedout_app_image = loggedout_app_image;
    }

    public void setLoggedout_app_msg(String loggedout_app_msg) {
        this.loggedout_app_msg = loggedout_app_msg;
    }

    public void setLoggedout_app_url(String loggedout_app_url) {
        this.loggedout_app_url = loggedout_app_url;
    }
}
