package com.pritanor.android.smartechpush.notification;

/**
 * Stand-in for the Smartech push SDK's listener told about each push the SDK receives
 * (payload as JSON text).
 */
public interface SMTNotificationReceivedListener {
    void onNotificationReceived(String payload);
}
