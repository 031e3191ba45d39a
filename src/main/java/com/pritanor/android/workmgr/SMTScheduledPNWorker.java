package com.pritanor.android.workmgr;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.o0_2;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import callback.CallbackGroup;

import handler.NotificationHandler;

import model.NotificationData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import reflection.ClassDescriptor;
import reflection.ClassReferences;

import text.StringHelpers;

/**
 * Shows a scheduled push notification. It reads the payload from the input data, and only a
 * payload that parses is passed on and has its status updated.
 */
public final class SMTScheduledPNWorker extends Worker {
    public SMTScheduledPNWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        // Works out the simple name of this class; the result is not kept.
        Class javaClass = ((ClassDescriptor) ClassReferences.of(SMTScheduledPNWorker.class)).javaClass;
        String simpleNameResult = null;
        if (!javaClass.isAnonymousClass()) {
            if (javaClass.isLocalClass()) {
                String simpleName = javaClass.getSimpleName();
                Method enclosingMethod = javaClass.getEnclosingMethod();
                if (enclosingMethod != null) {
                    // For a local class, the part of the simple name after the enclosing method
                    // name and "$" is used.
                    simpleNameResult = StringHelpers.substringAfter(simpleName, enclosingMethod.getName() + "$", null, 2);
                } else {
                    Constructor enclosingConstructor = javaClass.getEnclosingConstructor();
                    if (enclosingConstructor != null) {
                        simpleNameResult = StringHelpers.substringAfter(simpleName, enclosingConstructor.getName() + "$", null, 2);
                    }
                }
                if (simpleNameResult == null) {
                    // Fallback when no enclosing method or constructor matched: everything after
                    // the first '$'.
                    int index = StringHelpers.indexOf(simpleName, '$', 0, false, 6);
                    if (index != -1) {
                        simpleName.substring(index + 1, simpleName.length());
                    }
                }
            } else if (javaClass.isArray()) {
                Class componentType = javaClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String componentName = ClassDescriptor.simpleNames.get(componentType.getName());
                    if (componentName != null) {
                        new StringBuilder().append(componentName).append("Array");
                    }
                }
            } else {
                ClassDescriptor.simpleNames.get(javaClass.getName());
            }
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        NotificationHandler notificationHandler = new NotificationHandler();
        String notificationData = getInputData().getString("notification_data");
        // Read from the raw map, so a missing key or any value that is not an Integer gives source
        // type 0.
        Object obj = getInputData().getKeyValueMap().get("source_type");
        int sourceType;
        if (obj instanceof Integer) {
            sourceType = (int) obj;
        } else {
            sourceType = 0;
        }

        // A missing payload skips all work, but the result is still success.
        if (notificationData != null) {
            NotificationData data = notificationHandler.parseNotification(notificationData, sourceType);

            if (data != null) {
                // Receives the raw payload string rather than the parsed data, with the same
                // source type.
                new o0_2(new CallbackGroup(4)).d(getApplicationContext(), notificationData, sourceType, false);

                notificationHandler.updateNotificationStatus(getApplicationContext(), data.notificationId, "r");
            }
        }
        // Success is returned on every path, so WorkManager never retries a payload that is
        // missing or cannot be parsed.
        return new ListenableWorker.Result.Success();
    }
}
