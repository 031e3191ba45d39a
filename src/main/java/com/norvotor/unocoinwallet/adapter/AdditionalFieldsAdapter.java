/*
 * Binds each AdditionInfoModel to one inflated row, key in fieldKey and value in fieldValue, and
 * sends taps on an address-like value to MoreVoucherInfo.openUri. The list is kept as given and
 * its size is read on every call, so later changes appear only after the adapter is notified.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.MoreVoucherInfo;
import com.norvotor.unocoinwallet.pojo.AdditionInfoModel;

import java.util.List;

/**
 * Label/value rows of a voucher's extra details; a value that is a web address opens it.
 */
public class AdditionalFieldsAdapter extends RecyclerView.Adapter<AdditionalFieldsAdapter.ViewHolder> {

    private final List<AdditionInfoModel> items;
    private final MoreVoucherInfo activity;

    public AdditionalFieldsAdapter(List<AdditionInfoModel> items, MoreVoucherInfo activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_additional_field, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdditionInfoModel item = items.get(position);
        holder.fieldKey.setText(item.getKey());
        holder.fieldValue.setText(item.getValue());
        holder.fieldValue.setOnClickListener(v -> {
            // Only values starting with "http" open, which covers http and https; null or plain
            // values ignore the tap. The listener is replaced on every bind, so a recycled row
            // never keeps an earlier item's action.
            if (item.getValue() != null && item.getValue().startsWith("http")) activity.openUri(item.getValue());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView fieldKey;
        public final TextView fieldValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fieldKey = itemView.findViewById(R.id.fieldKey);
            fieldValue = itemView.findViewById(R.id.fieldValue);
        }
    }
}
