/*
 * Shows each MoreOptionsNew as an icon and title in an item_profile_option row. A tap sends that
 * option's val to EditProfileSelector, so the screen acts on a code rather than on a list
 * position.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.EditProfileSelector;
import com.norvotor.unocoinwallet.pojo.MoreOptionsNew;

import java.util.List;

/**
 * Profile options of EditProfileSelector; a tap passes the option's code.
 */
public class ProfileOptionsAdapter extends RecyclerView.Adapter<ProfileOptionsAdapter.ViewHolder> {

    /**
     * Kept as given; the order of this list only decides display order, since taps pass codes, not
     * positions.
     */
    private final List<MoreOptionsNew> items;
    private final EditProfileSelector activity;

    public ProfileOptionsAdapter(List<MoreOptionsNew> items, EditProfileSelector activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoreOptionsNew item = items.get(position);
        // Every option's image goes straight to setImageResource, so each MoreOptionsNew needs a
        // valid drawable resource id.
        holder.optionIcon.setImageResource(item.getImage());
        holder.optionTitle.setText(item.getTitle());
        // The item is captured at bind time, so the code passed is the one this row shows, even if
        // the list was reordered later without a rebind.
        holder.itemView.setOnClickListener(v -> activity.onMoreOptionSelected(item.getVal()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final android.widget.ImageView optionIcon;
        public final TextView optionTitle;

        /**
         * Icon and title views are looked up once per created row.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            optionIcon = itemView.findViewById(R.id.optionIcon);
            optionTitle = itemView.findViewById(R.id.optionTitle);
        }
    }
}
