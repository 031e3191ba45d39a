/*
 * Turns MessageItem rows into item_message rows showing the creation date and, for read messages,
 * the read time. Taps go back to MessageListActivity with the row's position.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.MessageListActivity;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageItem;

import java.util.List;

/**
 * Messages of MessageListActivity, unread ones in bold; a tap opens the message.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    /**
     * Kept as given, so the position passed to openMessage indexes the same list the screen holds.
     */
    private final List<MessageItem> items;
    private final MessageListActivity activity;

    public MessageListAdapter(List<MessageItem> items, MessageListActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageItem item = items.get(position);
        holder.messageDate.setText(item.getCreated_at());
        // A message is unread when is_read is null or prints as "0". An is_read of 0 or "0" gives
        // unread; 1 gives read. String.valueOf lets the test work whether the field holds a number
        // or a string.
        boolean unread = item.getIs_read() == null || String.valueOf(item.getIs_read()).equals("0");
        // Both branches set a typeface, so a recycled row that was bold turns normal again for a
        // read message.
        holder.messageDate.setTypeface(null, unread ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        // Unread rows show an empty status instead of read_at. The empty string also clears a
        // value left behind by a recycled row.
        holder.messageStatus.setText(unread ? "" : item.getRead_at());
        // The position is read at tap time, not bind time, so it follows later moves. It is
        // RecyclerView.NO_POSITION (-1) if the row has left the adapter by then.
        holder.itemView.setOnClickListener(v -> activity.openMessage(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageDate;
        public final TextView messageStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            messageDate = itemView.findViewById(R.id.messageDate);
            messageStatus = itemView.findViewById(R.id.messageStatus);
        }
    }
}
