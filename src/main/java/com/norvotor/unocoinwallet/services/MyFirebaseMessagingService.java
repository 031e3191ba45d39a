/*
 * Receives push messages and new push tokens and turns data messages into a custom notification.
 * Each incoming message is offered to SmartPush first. Only messages it does not handle, and only
 * those with a data payload, are unpacked into a title, a body, an optional coin type and an
 * optional link, then passed to showNotification. That method picks an icon, either a coin image
 * downloaded by type or the bundled app icon. It builds a RemoteViews layout and attaches a tap
 * intent that opens SplashActivity with the link. onCreate must run first because it sets the
 * service and preferences fields that the other methods use.
 */
package com.norvotor.unocoinwallet.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritanor.android.smartechpush.SmartPush;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SplashActivity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import prefs.PreferenceStore;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public PreferenceStore preferences;
    public MyFirebaseMessagingService service;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept as a field so SmartPush and showNotification can refer to this service instance.
        service = MyFirebaseMessagingService.this;
        preferences = new PreferenceStore(this);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            // SmartPush returns true when it has already handled the message. In that case nothing
            // more is done here.
            if (!SmartPush.getInstance(new WeakReference<>(service))
                    .handleRemotePushNotification(message)) {

                if (!message.getData().isEmpty()) {

                    // The data map is copied into a Bundle so the fields can be read with
                    // getString and containsKey.
                    Bundle data = new Bundle();
                    for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                        data.putString(entry.getKey(), entry.getValue());
                    }

                    String title = data.getString("title");
                    String type = null;
                    String message_body = null;

                    try {
                        // Expects "message" to be JSON holding "body" and "coin". If "message" is
                        // plain text, or "coin" is missing, the catch uses the raw "message"
                        // string as the body. For example, {"body":"Hi"} sets the body to "Hi",
                        // then fails on "coin" and resets the body to the whole JSON text with
                        // type null.
                        JSONObject jsonObject = new JSONObject(data.getString("message"));
                        message_body = jsonObject.getString("body");
                        type = jsonObject.getString("coin");
                    } catch (Exception e) {
                        e.printStackTrace();
                        message_body = data.getString("message");
                    }

                    String link = null;

                    // Only "meta" JSON with a "url" key supplies a link. Any parse error leaves
                    // link null, so the notification opens the app without a redirect.
                    if (data.containsKey("meta")) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.getString("meta"));
                            link = jsonObject.getString("url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    showNotification(title,message_body,type,link);

                }
            }
        } catch (Throwable t) {
            Log.d("FCM", "Error parsing FCM message", t);
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The token is written only when it differs from the saved one. SmartPush is given the
        // token every time.
        if (!preferences.getString("fcm_key").equals(s)) {
            preferences.putString("fcm_key",s);
        }
        SmartPush.getInstance(new WeakReference<>(MyFirebaseMessagingService.this)).setDevicePushToken(s);
    }


    public void showNotification(String title, String messageBody, String type, String link) {
        // The mask keeps the low 28 bits, so the value is always non-negative. It serves as the
        // PendingIntent request code, so notifications made at different milliseconds get separate
        // intents.
        int id = (int) (System.currentTimeMillis() & 0x0fffffff);

        NotificationCompat.Builder notificationBuilder;
        Bitmap bitmap;
        // A null type means the message carried no coin, so the bundled app icon is used.
        if (type == null) {
            bitmap = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.norvotor_icon);
        } else {
            try {

                // The icon URL is the base from coinIconBaseUrl plus the lowercased type plus
                // ".png". For example, type "ETH" gives "<base>eth.png". The download runs on the
                // thread that delivered the message.
                URL url = new URL(FormatUtils.coinIconBaseUrl(service) + type.toLowerCase() + ".png");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream input = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(input);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception exception) {
                bitmap = BitmapFactory.decodeResource(service.getResources(),
                        R.drawable.norvotor_icon);
                exception.printStackTrace();
            }
        }
        // decodeStream can return null for a response that is not an image. In that case no
        // notification is posted at all.
        if (bitmap != null) {

            RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.custom_notification_tray);
            notificationLayout.setImageViewBitmap(R.id.notification_icon, bitmap);
            // Adds the text data to the small notification layout
            notificationLayout.setTextViewText(R.id.notification_title, title);
            notificationLayout.setTextViewText(R.id.notification_message, messageBody);

            // The literal string "null" and the empty string both count as no link, because the
            // link can come from loosely typed JSON.
            boolean isRedirectUrl = link != null && !link.equals("null")
                    && !link.equals("");

            Intent intent = new Intent(service, SplashActivity.class);
            intent.putExtra("FROM", "NOTIFICATION");
            if (isRedirectUrl) {
                intent.putExtra("link", link);
            }
            intent.putExtra("title", getResources().getString(R.string.staticNorvotorUpdates));
            // SINGLE_TOP together with CLEAR_TOP brings an existing SplashActivity to the front
            // and delivers this intent to it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The millisecond-based id as the request code keeps this PendingIntent separate from
            // those of earlier notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE);

            notificationBuilder = new NotificationCompat
                    .Builder(this, getResources().getString(R.string.default_notification_channel_id));
            notificationBuilder.setColor(getResources().getColor(R.color.green_700));
            notificationBuilder.setContent(notificationLayout);
            notificationBuilder.setSmallIcon(R.drawable.noti_icon);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Android 8.0 and later require a channel. Creating a channel with an existing id does
            // not make a duplicate, so this can run for every notification. setChannelId then
            // replaces the default channel id given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "NorvotorOreo";
                CharSequence name = "Examplepay Application";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder.setChannelId(CHANNEL_ID);
            }

            if (notificationManager != null) {
                // The notification id is a random value from 0 to 999. Two notifications that draw
                // the same number replace each other in the tray.
                notificationManager.notify(new Random().nextInt(1000), notificationBuilder.build());
            }
        }
    }
}
