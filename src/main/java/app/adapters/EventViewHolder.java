/*
 * Row holder whose public view fields the constructor leaves null, so whoever creates it must
 * assign them before any are read.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class EventViewHolder extends RecyclerView.ViewHolder {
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
