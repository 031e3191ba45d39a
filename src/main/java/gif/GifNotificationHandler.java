package gif;

import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import dispatch.ActionDispatcher;
import model.NotificationData;

/** A tap on a push SDK GIF notification opens its deeplink (or the app) and removes it. */
public final class GifNotificationHandler {
    public static volatile GifNotificationHandler instance;

    public final WeakReference<Context> context;

    public GifNotificationHandler(WeakReference<Context> context) {
        this.context = context;
    }

    public void handleClick(Context context, Bundle extras) {
        NotificationData data = extras.getParcelable("notificationParcel");
        ActionDispatcher.openDeeplink(context, data != null ? data.deeplink : null);
        if (data != null) {
            ActionDispatcher.cancel(context, data);
        }
    }
}
