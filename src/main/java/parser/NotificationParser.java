package parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import model.NotificationData;

/**
 * Reads a push SDK payload into {@link NotificationData}. The payload is a JSON object, either the
 * notification itself or wrapping it under "smtPayload". Keys: trid (id), title, message,
 * deeplink, type (template), mediaUrl, carousel [{imgUrl, imgTitle, imgDeeplink}], cmpId,
 * publishedDate, ttl, sentTime, collapseKey. Returns null for a payload without a trid or that is
 * no JSON.
 */
public final class NotificationParser {
    /** Which caller built the parser (kept for the callers; parsing is the same). */
    public final int kind;

    public NotificationParser(int kind) {
        this.kind = kind;
    }

    public NotificationData parse(String payload, int sourceType) {
        if (payload == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("smtPayload")) {
                Object inner = json.get("smtPayload");
                json = inner instanceof JSONObject ? (JSONObject) inner : new JSONObject(inner.toString());
            }
            String trid = json.optString("trid", "");
            if (trid.isEmpty()) {
                return null;
            }
            NotificationData data = new NotificationData();
            data.notificationId = trid;
            data.notifId = trid.hashCode();
            data.payload = payload;
            data.sourceType = sourceType;
            data.title = optText(json, "title");
            data.name = data.title;
            data.message = optText(json, "message");
            data.deeplink = optText(json, "deeplink");
            String type = optText(json, "type");
            data.templateType = type == null ? "simple" : type.toLowerCase();
            data.mediaUrl = optText(json, "mediaUrl");
            data.sessionId = optText(json, "cmpId");
            data.requestCode = json.optInt("requestCode", Math.abs(trid.hashCode()));
            data.publishedTimeStamp = optText(json, "publishedDate");
            data.ttl = optText(json, "ttl");
            data.sentTime = optText(json, "sentTime");
            data.collapseKey = optText(json, "collapseKey");
            JSONArray carousel = json.optJSONArray("carousel");
            if (carousel != null) {
                data.mediaItems = new ArrayList<>();
                for (int i = 0; i < carousel.length(); i++) {
                    JSONObject item = carousel.getJSONObject(i);
                    NotificationData.MediaItem mediaItem = new NotificationData.MediaItem();
                    mediaItem.url = optText(item, "imgUrl");
                    mediaItem.title = optText(item, "imgTitle");
                    mediaItem.deeplink = optText(item, "imgDeeplink");
                    data.mediaItems.add(mediaItem);
                }
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private static String optText(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }
}
