/*
 * Caches the views of one notification settings row: its title, event list, enable switch, the
 * expandable area with sms, email and app buttons, and an indicator icon. It also keeps the
 * adapter that created it and makes the whole row clickable as soon as it is built.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public final Button appButton;
    public final LinearLayout expandArea;
    public final Button emailButton;
    public final TextView eventsText;
    public final SwitchCompat enableSwitch;
    public final ConfigurableAdapter adapter;
    public final ImageView detailIndicator;
    public final Button smsButton;
    public final TextView titleText;
    public NotificationViewHolder(ConfigurableAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        eventsText = itemView.findViewById(R.id.listOfEvents);
        titleText = itemView.findViewById(R.id.notificationItem);
        expandArea = itemView.findViewById(R.id.llExpandArea);
        smsButton = itemView.findViewById(R.id.btn_sms);
        emailButton = itemView.findViewById(R.id.btn_email);
        appButton = itemView.findViewById(R.id.btn_app);
        enableSwitch = itemView.findViewById(R.id.switch_Item);
        detailIndicator = itemView.findViewById(R.id.detailIndicator);
        // The row listener receives this holder and the code 9, and it is attached once per holder
        // rather than on each bind.
        itemView.setOnClickListener(new ClickHandler2(this, 9));
    }

}
