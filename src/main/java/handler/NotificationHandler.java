package handler;

import android.content.Context;

import java.util.List;

import database.DatabaseManager;
import model.NotificationData;
import parser.NotificationParser;

/**
 * Parses push payloads and keeps their state in the push SDK's database.
 */
public final class NotificationHandler {

    private final NotificationParser parser = new NotificationParser(1);

    public NotificationData parseNotification(String payload, int sourceType) {
        return parser.parse(payload, sourceType);
    }

    /** Sets the stored status of the notification ('r' once shown). */
    public void updateNotificationStatus(Context context, String notificationId, String status) {
        DatabaseManager.get(context).updateStatus(notificationId, status);
    }

    /**
     * Stores every payload that parses (status 'i', kept for the inbox); when show is true each is
     * also shown at once.
     */
    public void saveAll(Context context, List<String> payloads, int sourceType, boolean show) {
        DatabaseManager manager = DatabaseManager.get(context);
        for (String payload : payloads) {
            NotificationData data = parser.parse(payload, sourceType);
            if (data == null) {
                continue;
            }
            if (show) {
                notifier.SmartechNotifier.getInstance().showNotification(context, payload, sourceType, false);
            }
            manager.save(data.notificationId, payload, sourceType, data);
            manager.updateStatus(data.notificationId, "i");
        }
    }
}
