/*
 * Handles queued alarm intents for scheduled notifications in the background. It reads the raw
 * payload and source type from the intent, parses the payload, and shows it only if its ttl has
 * not passed, then marks its status "r". isExpired compares the ttl with the current UTC time at
 * whole-second precision. Any exception, including a ttl that fails to parse, is logged here and
 * the notification is not shown.
 */
package com.pritanor.android.notification.services;

import android.content.Intent;
import android.util.Log;

import handler.NotificationHandler;

import jobs.BaseIntentService;

import logging.LogConfig;

import model.NotificationData;

import notifier.SmartechNotifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This job service is invoked when scheduled pn receiver gives callback on alarm event.
 * This service runs in background.
 */
public final class SMTScheduledNotificationService extends BaseIntentService {

    /**
     * Used only for the error log; the debug lines use "SMTAlarm".
     */
    public final String logTag = "SMTAlarmService";

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            String notificationString = intent.getStringExtra("notification_data");
            // A missing "source_type" extra reads as 0, which is passed through to both parse and
            // show.
            int pnType = intent.getIntExtra("source_type", 0);
            NotificationHandler notificationStore = new NotificationHandler();

            if (notificationString != null) {
                NotificationData notificationData = notificationStore.parseNotification(notificationString, pnType);
                if (notificationData != null) {

                    if (!isExpired(notificationData.ttl)) {
                        SmartechNotifier sender = SmartechNotifier.getInstance();
                        // The raw string is shown rather than the parsed object. The status is
                        // updated only after showNotification returns, so a throw there leaves the
                        // status unchanged.
                        sender.showNotification(getApplicationContext(), notificationString, pnType, false);
                        notificationStore.updateNotificationStatus(getApplicationContext(), notificationData.notificationId, "r");
                    }
                }
            }
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            if (LogConfig.logLevel <= 5) {
                Log.e(logTag, message);
            }
        }
    }

    /**
     * Returns false for a null TTL; otherwise parses TTL as "yyyy-MM-dd'T'HH:mm:ss" in UTC and
     * throws ParseException if it cannot be read.
     */
    public final boolean isExpired(String TTL) throws ParseException {
        boolean isTTLExpired;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatting now and parsing it back drops the milliseconds, so both sides are whole
        // seconds.
        String currentDateString = simpleDateFormat.format(new Date());
        Date currentDate = simpleDateFormat.parse(currentDateString);
        if (TTL != null) {
            // parse(String) may stop before the end of the text, so trailing characters such as a
            // zone suffix are ignored.
            Date ttlDate = simpleDateFormat.parse(TTL);
            String message = "isTTLExpired: " + ttlDate + " -- " + currentDate;
            if (LogConfig.logLevel <= 2) {
                Log.d("SMTAlarm", message);
            }
            // The comparison is strict: a TTL equal to the current second is not yet expired,
            // while one second earlier is.
            if (ttlDate.getTime() < currentDate.getTime()) {
                // expired
                if (LogConfig.logLevel <= 2) {
                    Log.d("SMTAlarm", "Expired");
                }
                isTTLExpired = true;
            } else {
                //not expired
                isTTLExpired = false;
            }
        } else {
            //default no expiry
            isTTLExpired = false;
        }
        return isTTLExpired;
    }
}
