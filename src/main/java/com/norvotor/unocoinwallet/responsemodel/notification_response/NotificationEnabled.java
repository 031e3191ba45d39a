/*
 * Holds one notification setting: Integer values app, email and sms, a switch_enable string, and
 * the notification type both as a nested object and as a separate id string. It is Serializable,
 * so its NotificationType field must be too, and it is. Fields are read and written only through
 * plain accessors.
 */
package com.norvotor.unocoinwallet.responsemodel.notification_response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding or removing a field changes that value and makes earlier serialized forms unreadable.
 */
public class NotificationEnabled implements Serializable {

        private Integer app;
        private Integer email;
        private NotificationType notification_type;
        private String notification_type_id;
        private Integer sms;
        private String switch_enable;

        public Integer getApp() {
            return app;
        }

        public Integer getEmail() {
            return email;
        }

        public NotificationType getNotification_type() {
            return notification_type;
        }

        public String getNotification_type_id() {
            return notification_type_id;
        }

        public Integer getSms() {
            return sms;
        }

        public String getSwitch_enable() {
            return switch_enable;
        }

        public void setApp(Integer app) {
            this.app = app;
        }

        public void setEmail(Integer email) {
            this.email = email;
        }

        public void setNotification_type(NotificationType notification_type) {
            this.notification_type = notification_type;
        }

        public void setNotification_type_id(String notification_type_id) {
            this.notification_type_id = notification_type_id;
        }

        public void setSms(Integer sms) {
            this.sms = sms;
        }

        public void setSwitch_enable(String switch_enable) {
            this.switch_enable = switch_enable;
        }

}
