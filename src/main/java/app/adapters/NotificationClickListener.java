/*
 * Handles taps inside a notification settings row, choosing what to change on the hosting
 * NotificationSettings screen by the action code given at construction. Code 0 flips a whole entry
 * and its sms, app and email flags directly in the screen's list, then redraws that row. Code 1
 * passes the sms channel, code 2 the email channel and any other value the app channel to the
 * screen's toggleChannel. The row index is read from the holder at click time, not when the
 * listener was made.
 */
package app.adapters;

import android.view.View;

import com.norvotor.unocoinwallet.NotificationSettings;
import com.norvotor.unocoinwallet.responses.notification.NotificationEnabled;

import java.util.ArrayList;

public final class NotificationClickListener implements View.OnClickListener {

    public final int action;
    public final ConfigurableAdapter target;
    public final NotificationViewHolder holder;

    public NotificationClickListener(ConfigurableAdapter target, NotificationViewHolder holder, int action) {
        this.action = action;
        this.target = target;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The adapter's host must be a NotificationSettings, or this cast throws.
                NotificationSettings settings = (NotificationSettings) this.target.host;
                int position = holder.getAdapterPosition();
                settings.vibrate();
                ArrayList listData = settings.notifications;
                // Only the exact string "1" counts as enabled; any other value, such as "0",
                // switches the entry and all three channels on.
                if ((((NotificationEnabled) listData.get(position)).getSwitch_enable()).equals("1")) {
                    ((NotificationEnabled) listData.get(position)).setSwitch_enable("0");
                    ((NotificationEnabled) listData.get(position)).setSms(0);
                    ((NotificationEnabled) listData.get(position)).setApp(0);
                    ((NotificationEnabled) listData.get(position)).setEmail(0);
                } else {
                    ((NotificationEnabled) listData.get(position)).setSwitch_enable("1");
                    ((NotificationEnabled) listData.get(position)).setSms(1);
                    ((NotificationEnabled) listData.get(position)).setApp(1);
                    ((NotificationEnabled) listData.get(position)).setEmail(1);
                }
                settings.notificationAdapter.notifyItemChanged(position);
                break;
            case 1:
                ((NotificationSettings) this.target.host).toggleChannel(holder.getAdapterPosition(), "sms");
                break;
            case 2:
                ((NotificationSettings) this.target.host).toggleChannel(holder.getAdapterPosition(), "email");
                break;
            default:
                ((NotificationSettings) this.target.host).toggleChannel(holder.getAdapterPosition(), "app");
                break;
        }
    }
}
