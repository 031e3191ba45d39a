package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * These fields start null and must be assigned by whoever creates the holder before binding.
 */
public final class EventViewHolder extends j2.z0_2 {
    public TextView dateText;
    public TextView amountText;
    public TextView statusText;
    public TextView titleText;
    public TextView detailText;
    public ImageView icon;

    public EventViewHolder(View itemView) {
        super(itemView);
    }
}
