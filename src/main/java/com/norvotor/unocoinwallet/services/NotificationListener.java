/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open the app.
 * onMessageReceived routes a data payload with a "meta" key to showMetaNotification, and routes
 * other data payloads and any notification payload to showNotification. Both builders pick the
 * landing page or the tab-bar activity from the stored "authorized_oauth_token", register the
 * "NorvotorOreo" channel on Android 8.0 and later, and post with notification id 0, so each new
 * notification replaces the previous one.
 */
package com.norvotor.unocoinwallet.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvotor.unocoinwallet.AppLandingPage;
import com.norvotor.unocoinwallet.BottomTabBarActivity;
import com.norvotor.unocoinwallet.R;
import prefs.PreferenceStore;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListener extends FirebaseMessagingService {

    /**
     * Reassigned at the start of each show method, so it only holds the store from the latest
     * call.
     */
    public PreferenceStore preferences;

    /**
     * Builds a notification whose tap opens the app with no destination extras.
     */
    private void showNotification(String message, String title) {

        Intent intent;

        // A null or empty title, or one equal to the message, becomes "NORVOTOR"; for example,
        // title "Hi" with message "Hi" shows "NORVOTOR".
        if (title == null || title.equals("") || title.equals(message))
            title = "NORVOTOR";

        preferences = new PreferenceStore(getApplicationContext());

        // Only a stored token equal to "0" sends the tap to AppLandingPage; any other value opens
        // BottomTabBarActivity.
        if (preferences.getString("authorized_oauth_token").equals("0"))
            intent = new Intent(this, AppLandingPage.class);
        else
            intent = new Intent(this, BottomTabBarActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for an equal
        // intent and overwrites its extras, since intent equality ignores extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;

        int buildVersion = Build.VERSION.SDK_INT;
        // Below API 21 the launcher mipmap is used with no color; from 21 on, the drawable icon is
        // tinted with colorAccent.
        if (buildVersion < Build.VERSION_CODES.LOLLIPOP) {
            // Devices running a version before Lollipop
            notificationBuilder =
                    new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                            .setSmallIcon(R.mipmap.ic_launcher_sqare)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH);
        } else {
            // Lollipop and above
            notificationBuilder =
                    new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                            .setColor(getResources().getColor(R.color.colorAccent))
                            .setSmallIcon(R.drawable.noti_icon)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH);
        }

        // Sound and vibration come from the device defaults, on top of the high priority already
        // set.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 the channel is created on every call; creating an existing channel id does
        // not reset its importance, and setChannelId overrides the resource channel id passed to
        // the builder.
        if (buildVersion >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NorvotorOreo",
                    "Norvotor Application",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("NorvotorOreo");

        }

        if (notificationManager == null) {
            return;
        }

        // The fixed id 0 means this replaces any notification from this service that is already
        // showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Works like showNotification, but content is JSON that can add a deep-link destination and a
     * "TAKE ME TO INBOX" action.
     */
    private void showMetaNotification(String message, String title, String content) {

        Intent intent;
        Intent intentInbox;
        PendingIntent pendingIntentInbox = null;

        if (title == null || title.equals("") || title.equals(message))
            title = "NORVOTOR";

        preferences = new PreferenceStore(getApplicationContext());
        PendingIntent pendingIntent = null;

        try {
            // A JSONException from parsing, or from a missing "notification_id", jumps to the
            // catch. Pending intents built before it are kept and the rest stay null, so the
            // notification is still posted, possibly without a tap target or inbox action.
            JSONObject contentObject = new JSONObject(content);
            // Only the presence of "notification_type" is checked; its value is never read.
            if (contentObject.has("notification_type")) {

                // With "coin", tapping opens the transaction screen for that coin, and the inbox
                // action opens the message named by "notification_id".
                if (contentObject.has("coin")) {

                    if (preferences.getString("authorized_oauth_token").equals("0")) {
                        intent = new Intent(this, AppLandingPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(this, BottomTabBarActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", "transaction");
                        intent.putExtra("secondary_param", contentObject.getString("coin"));
                    }

                    pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    if (preferences.getString("authorized_oauth_token").equals("0")) {
                        intentInbox = new Intent(this, AppLandingPage.class);
                        intentInbox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pendingIntentInbox = PendingIntent.getActivity(this, 0 /* Request code */, intentInbox,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        intentInbox = new Intent(this, BottomTabBarActivity.class);
                        intentInbox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentInbox.putExtra("destination", "message");
                        intentInbox.putExtra("secondary_param", contentObject.getString("notification_id"));
                        // Request code 1 keeps this PendingIntent apart from the tap intent. Both
                        // target BottomTabBarActivity and differ only in extras, so with the same
                        // code FLAG_UPDATE_CURRENT would merge them and both would open the inbox.
                        pendingIntentInbox = PendingIntent.getActivity(this, 1 /* Request code */, intentInbox,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                } else {

                    if (preferences.getString("authorized_oauth_token").equals("0")) {
                        intent = new Intent(this, AppLandingPage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(this, BottomTabBarActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", "message");
                        intent.putExtra("secondary_param", contentObject.getString("notification_id"));
                    }

                    pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    if (preferences.getString("authorized_oauth_token").equals("0")) {
                        intentInbox = new Intent(this, AppLandingPage.class);
                        intentInbox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intentInbox = new Intent(this, BottomTabBarActivity.class);
                        intentInbox.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentInbox.putExtra("destination", "message");
                        intentInbox.putExtra("secondary_param", contentObject.getString("notification_id"));
                    }

                    // Code 0 is harmless here because, in either token state, this intent matches
                    // the tap intent exactly, extras included.
                    pendingIntentInbox = PendingIntent.getActivity(this, 0 /* Request code */, intentInbox,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

            } else {
                // Without "notification_type", the tap opens the app with no extras and no inbox
                // action is added.
                if (preferences.getString("authorized_oauth_token").equals("0"))
                    intent = new Intent(this, AppLandingPage.class);
                else
                    intent = new Intent(this, BottomTabBarActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NotificationCompat.Builder notificationBuilder;

        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion < Build.VERSION_CODES.LOLLIPOP) {
            // Devices running a version before Lollipop
            notificationBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.mipmap.ic_launcher_sqare)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH);

        } else {
            // Lollipop and above
            notificationBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                    .setColor(getResources().getColor(R.color.colorAccent))
                    .setSmallIcon(R.drawable.noti_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        // The action appears only when an inbox PendingIntent was built.
        if (pendingIntentInbox != null) {
            notificationBuilder.addAction(R.drawable.more_message_icon, "TAKE ME TO INBOX", pendingIntentInbox);
        }

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (buildVersion >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NorvotorOreo",
                    "Norvotor Application",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("NorvotorOreo");

        }

        if (notificationManager == null) {
            return;
        }

        // Shares id 0 with showNotification, so a meta notification and a plain one replace each
        // other.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }

                remoteMessage.getData();

                // data contains both title and message
                if (remoteMessage.getData().get("meta") != null) {
                    showMetaNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("title"), remoteMessage.getData().get("meta"));
                } else {
                    showNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("title"));
                }

            }

            // Checked independently of the data branch, so a message carrying both payloads is
            // shown twice in a row, with the second replacing the first through the shared id 0.
            if (remoteMessage.getNotification() != null) {
                // message contains only notification
                showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
            }

        } catch (Throwable t) {
            // Any Throwable, including runtime errors from building the notification, is logged
            // under tag "FCM" and not rethrown.
            Log.d("FCM", "Error parsing FCM message", t);
        }
    }
}
