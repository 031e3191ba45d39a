package com.pritanor.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pritanor.android.notification.services.SMTScheduledNotificationService;

import logging.LogConfig;

/**
 * This receiver is called when an alarm event is received.
 * This is used to invoke background service which processes scheduled notification.
 */
public final class SMTScheduledPNReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LogConfig.logLevel <= 2) {
            Log.d("SMTAlarm", "SMTScheduledPNReceiver on received");
        }
        // The alarm is dropped when either the context or the intent is missing.
        if (intent != null && context != null) {
            // The intent is passed on unchanged, under job id 1002.
            SMTScheduledNotificationService.enqueueWork(context, SMTScheduledNotificationService.class,
                    1002, intent);
        }
    }
}
