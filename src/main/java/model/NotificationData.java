package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One push notification of the push SDK, parsed from its JSON payload by
 * {@link parser.NotificationParser}; travels in intents as a Parcelable. The audio template's
 * playback state (action, path, isPlaying) rides along in the same object.
 */
public class NotificationData implements Parcelable {

    /** The campaign's notification id ("trid"). */
    public String notificationId;
    /** The id the notification is shown under in the status bar. */
    public int notifId;
    public String name;
    public String title;
    public String message;
    public String deeplink;
    /** simple, image, gif, audio, carouselportrait or carousellandscape. */
    public String templateType;
    public String mediaUrl;
    /** Local copy of the media (image, gif or audio). */
    public String mediaPath;
    public ArrayList<MediaItem> mediaItems;
    /** Campaign (session) id; notifications of one campaign replace each other when rescheduled. */
    public String sessionId;
    public int requestCode;
    public int sourceType;
    /** When to show it, yyyy-MM-dd'T'HH:mm:ss UTC; null shows it at once. */
    public String publishedTimeStamp;
    /** Expiry, yyyy-MM-dd'T'HH:mm:ss UTC; null never expires. */
    public String ttl;
    public String sentTime;
    public String collapseKey;
    public int collapseId;
    /** The raw JSON payload. */
    public String payload;
    /** Audio playback: ACTION_INIT, ACTION_PLAY, ACTION_PAUSE, ACTION_PLAY_PAUSE, ACTION_CLOSE ... */
    public String action;
    /** Audio file to play. */
    public String path;
    public boolean isPlaying;

    public NotificationData() {
    }

    protected NotificationData(Parcel in) {
        notificationId = in.readString();
        notifId = in.readInt();
        name = in.readString();
        title = in.readString();
        message = in.readString();
        deeplink = in.readString();
        templateType = in.readString();
        mediaUrl = in.readString();
        mediaPath = in.readString();
        mediaItems = in.createTypedArrayList(MediaItem.CREATOR);
        sessionId = in.readString();
        requestCode = in.readInt();
        sourceType = in.readInt();
        publishedTimeStamp = in.readString();
        ttl = in.readString();
        sentTime = in.readString();
        collapseKey = in.readString();
        collapseId = in.readInt();
        payload = in.readString();
        action = in.readString();
        path = in.readString();
        isPlaying = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notificationId);
        dest.writeInt(notifId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(deeplink);
        dest.writeString(templateType);
        dest.writeString(mediaUrl);
        dest.writeString(mediaPath);
        dest.writeTypedList(mediaItems);
        dest.writeString(sessionId);
        dest.writeInt(requestCode);
        dest.writeInt(sourceType);
        dest.writeString(publishedTimeStamp);
        dest.writeString(ttl);
        dest.writeString(sentTime);
        dest.writeString(collapseKey);
        dest.writeInt(collapseId);
        dest.writeString(payload);
        dest.writeString(action);
        dest.writeString(path);
        dest.writeInt(isPlaying ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    @Override
    public String toString() {
        return "NotificationData(" + notificationId + ", " + templateType + ", " + title + ")";
    }

    /** One image of a carousel notification. */
    public static class MediaItem implements Parcelable {
        public String url;
        public String filePath;
        public String title;
        public String deeplink;

        public MediaItem() {
        }

        protected MediaItem(Parcel in) {
            url = in.readString();
            filePath = in.readString();
            title = in.readString();
            deeplink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(filePath);
            dest.writeString(title);
            dest.writeString(deeplink);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
            @Override
            public MediaItem createFromParcel(Parcel in) {
                return new MediaItem(in);
            }

            @Override
            public MediaItem[] newArray(int size) {
                return new MediaItem[size];
            }
        };
    }
}
