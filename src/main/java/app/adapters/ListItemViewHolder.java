package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * These fields start null and must be assigned by the code that creates the holder.
 */
public final class ListItemViewHolder extends j2.z0_2 {
    public ImageView icon;
    public TextView statusText;
    public TextView titleText;
    public TextView amountText;
    public TextView subtitleText;
    public TextView dateText;

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }
}
