/*
 * Shows each channel's name and fee in a row and passes the tapped row's adapter position to
 * DepoWithChannelsActivity.openChannel, which looks the channel up itself.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.DepoWithChannelsActivity;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;

import java.util.List;

/**
 * Deposit or withdraw channels of DepoWithChannelsActivity; a tap opens the channel.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private final List<ChannelsResponse> items;
    private final DepoWithChannelsActivity activity;

    public ChannelAdapter(List<ChannelsResponse> items, DepoWithChannelsActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelsResponse item = items.get(position);
        // Falls back to name only when displayName is null; an empty display name is still shown
        // as it is.
        holder.channelName.setText(item.getDisplayName() != null ? item.getDisplayName() : item.getName());
        // A null fee leaves the text empty; otherwise the raw value is shown through
        // String.valueOf, without formatting.
        holder.channelFee.setText(item.getFee() != null ? String.valueOf(item.getFee()) : "");
        // The position is read at tap time, not at bind time, so a moved row reports where it is
        // now; during removal it can be NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> activity.openChannel(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView channelFee;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.channelName);
            channelFee = itemView.findViewById(R.id.channelFee);
        }
    }
}
