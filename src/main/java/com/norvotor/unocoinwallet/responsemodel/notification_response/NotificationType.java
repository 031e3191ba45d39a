/*
 * Describes a notification kind with an Integer id, a notification_for string and a list of
 * category strings. It implements Serializable because NotificationEnabled, which is Serializable,
 * holds it.
 */
package com.norvotor.unocoinwallet.responsemodel.notification_response;

import java.io.Serializable;
import java.util.List;

public class NotificationType implements Serializable {
    /**
     * The field is declared as List, so Java serialization succeeds only if the list instance
     * stored here is itself serializable.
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
