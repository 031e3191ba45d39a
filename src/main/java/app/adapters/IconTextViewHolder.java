/*
 * Row holder with icon, title, subtitle and value slots; the constructor only passes the row to
 * RecyclerView, leaving every slot null.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView subtitleText;
    public TextView titleText;
    public TextView valueText;
    public IconTextViewHolder(View itemView) {
        super(itemView);
    }
}
