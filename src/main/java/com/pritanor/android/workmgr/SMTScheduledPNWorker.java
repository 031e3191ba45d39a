/*
 * Shows a scheduled push notification when WorkManager runs this job. doWork reads the raw
 * "notification_data" string and an optional integer "source_type" from its input, then parses
 * them with NotificationHandler. Only when parsing returns data is the notification shown through
 * the SmartechNotifier singleton and its id marked with status "r".
 */
package com.pritanor.android.workmgr;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import handler.NotificationHandler;

import kotlin.jvm.internal.ClassReference;

import model.NotificationData;

import notifier.SmartechNotifier;

public final class SMTScheduledPNWorker extends Worker {
    public SMTScheduledPNWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        // Works out the simple name of this class; the result is not kept.
        ClassReference.Companion.getClassSimpleName(SMTScheduledPNWorker.class);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        NotificationHandler notificationHandler = new NotificationHandler();
        String notificationData = getInputData().getString("notification_data");
        Object obj = getInputData().getKeyValueMap().get("source_type");
        int sourceType;
        // A missing or non-Integer source_type falls back to 0.
        if (obj instanceof Integer) {
            sourceType = (int) obj;
        } else {
            sourceType = 0;
        }

        if (notificationData != null) {
            NotificationData data = notificationHandler.parseNotification(notificationData, sourceType);

            if (data != null) {
                SmartechNotifier.getInstance().showNotification(getApplicationContext(), notificationData, sourceType, false);

                notificationHandler.updateNotificationStatus(getApplicationContext(), data.notificationId, "r");
            }
        }
        // Success is returned in every case, including missing or unparsable data, so WorkManager
        // does not retry the job.
        return new ListenableWorker.Result.Success();
    }
}
