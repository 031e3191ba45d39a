/*
 * Maps each MessageCustomModel in the list to one item_message_detail row showing its subject and
 * text; rows take no clicks.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageCustomModel;

import java.util.List;

/**
 * Subject and text of the parts of a message on MessageDetailActivity.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Kept as given and read at every bind and count, so edits by the owner show only after a
     * notify call on this adapter.
     */
    private final List<MessageCustomModel> items;

    public MessageAdapter(List<MessageCustomModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageCustomModel item = items.get(position);
        // Both fields are set on every bind, so a recycled row never keeps the text of the message
        // it showed before.
        holder.messageSubject.setText(item.getMgSubject());
        holder.messageText.setText(item.getMsgText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageSubject;
        public final TextView messageText;

        /**
         * The views are found once per created row and reused by every later bind of this holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            messageSubject = itemView.findViewById(R.id.messageSubject);
            messageText = itemView.findViewById(R.id.messageText);
        }
    }
}
