/*
 * Row holder with icon, status, title, amount, subtitle and date slots; its constructor stores
 * only the row, so each slot stays null until assigned.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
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
