package handlers;

import android.content.Context;
import android.os.Bundle;

import dispatch.ActionDispatcher;
import model.NotificationData;

/** A tap on a push SDK image notification opens its deeplink, or the app. */
public final class ImageNotificationHandler {

    public void handle(Context context, Bundle extras) {
        NotificationData data = extras.getParcelable("notificationParcel");
        ActionDispatcher.openDeeplink(context, data != null ? data.deeplink : null);
    }
}
