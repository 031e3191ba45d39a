/*
 * A Java-serializable description of a notification type: an Integer id, a notification_for string
 * and a list of category strings, each held with no checks.
 */
package com.norvotor.unocoinwallet.responses.notification;

import java.io.Serializable;
import java.util.List;

public class NotificationType implements Serializable
{

    /**
     * Stays null unless it is set or populated, so callers must check for null before iterating.
     */
    private List<String> categories_json = null;
    private Integer id;
    private String notification_for;

    public List<String> getCategories_json() {
        return categories_json;
    }

    public Integer getId() {
        return id;
    }

    public String getNotification_for() {
        return notification_for;
    }

    public void setCategories_json(List<String> categories_json) {
        this.categories_json = categories_json;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNotification_for(String notification_for) {
        this.notification_for = notification_for;
    }
}
