/*
 * Row holder whose public view slots for a channel row stay null after construction, so whoever
 * creates it must assign them before any binding reads them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public ImageView checkIcon;
    public TextView name;
    public TextView minWithdraw;
    public TextView networkFee;
    public SwitchCompat toggle;

    public ChannelViewHolder(View itemView) {
        super(itemView);
    }
}
