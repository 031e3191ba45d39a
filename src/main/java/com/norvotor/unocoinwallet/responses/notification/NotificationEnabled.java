/*
 * A Java-serializable holder for one notification setting: three Integer values named app, email
 * and sms, a switch_enable string, and the NotificationType it refers to, each read and written
 * through a plain getter and setter.
 */
package com.norvotor.unocoinwallet.responses.notification;

import java.io.Serializable;

public class NotificationEnabled implements Serializable
{

    /**
     * No field has a serialization annotation, so a field-based mapper such as Gson binds each
     * field to a key spelled exactly like its name; renaming a field changes the key it reads.
     */
    private Integer app;
    private Integer email;
    /**
     * Java serialization of this object succeeds only because NotificationType is Serializable
     * too; a non-null field of a type that was not would throw NotSerializableException.
     */
    private NotificationType notification_type;
    private String notification_type_id;
    private Integer sms;
    /**
     * Kept as a String while app, email and sms are Integer, so callers compare it as text.
     */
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
