/*
 * Binds ProcessChannelClass items into item_channel_new rows with an icon and three text fields.
 * Taps are reported to DepoWithChannelsActivityNew with the row's position, which indexes the same
 * list this adapter holds.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.DepoWithChannelsActivityNew;
import com.norvotor.unocoinwallet.pojo.ProcessChannelClass;

import java.util.List;

/**
 * Channels of DepoWithChannelsActivityNew with icon, fee and duration; a tap selects the channel.
 */
public class ProcessChannelAdapter extends RecyclerView.Adapter<ProcessChannelAdapter.ViewHolder> {

    /**
     * Kept as given, so the screen's position lookup and this adapter see the same entries.
     */
    private final List<ProcessChannelClass> items;
    private final DepoWithChannelsActivityNew activity;

    public ProcessChannelAdapter(List<ProcessChannelClass> items, DepoWithChannelsActivityNew activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProcessChannelClass item = items.get(position);
        // Resource id 0 is never valid, so here it means a channel without an icon. Clearing the
        // drawable in that case keeps a recycled row from still showing the icon of the channel it
        // held before.
        if (item.getImage() != 0) holder.channelIcon.setImageResource(item.getImage()); else holder.channelIcon.setImageDrawable(null);
        // Name, fee and duration are set on every bind, so no text carries over from a recycled
        // row.
        holder.channelName.setText(item.getDisplayName());
        holder.channelFee.setText(item.getFee());
        holder.channelDuration.setText(item.getDuration());
        // The position is read at tap time, so it follows moves after binding. It is -1
        // (NO_POSITION) if the row has been removed in the meantime.
        holder.itemView.setOnClickListener(v -> activity.onChannelSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The layout must hold an ImageView with id channelIcon; it is looked up once per created
         * row.
         */
        public final android.widget.ImageView channelIcon;
        public final TextView channelName;
        public final TextView channelFee;
        public final TextView channelDuration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            channelIcon = itemView.findViewById(R.id.channelIcon);
            channelName = itemView.findViewById(R.id.channelName);
            channelFee = itemView.findViewById(R.id.channelFee);
            channelDuration = itemView.findViewById(R.id.channelDuration);
        }
    }
}
