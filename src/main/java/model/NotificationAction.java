/*
 * Carries one action button of a push notification through intents as a Parcelable. The Parcel
 * constructor reads the four fields in the same order writeToParcel writes them: type, label,
 * deeplink, reminderMinutes.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An action button of a push notification. type: 1 reminder, 2 open URL, 3 dismiss, 4 open app,
 * 5 deeplink.
 */
public class NotificationAction implements Parcelable {
    public int type;
    public String label;
    public String deeplink;
    /** Minutes to wait for a reminder. */
    public int reminderMinutes;

    public NotificationAction() {
    }

    protected NotificationAction(Parcel in) {
        type = in.readInt();
        label = in.readString();
        deeplink = in.readString();
        // Any reordered or added field must match writeToParcel exactly, or the values read back
        // shift into the wrong fields.
        reminderMinutes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(label);
        dest.writeString(deeplink);
        dest.writeInt(reminderMinutes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special contents flag is reported.
        return 0;
    }

    public static final Creator<NotificationAction> CREATOR = new Creator<NotificationAction>() {
        @Override
        public NotificationAction createFromParcel(Parcel in) {
            return new NotificationAction(in);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };
}
