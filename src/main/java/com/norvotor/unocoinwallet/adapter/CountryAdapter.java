/*
 * Renders each PlatformResponse as a name beside a radio image and reports taps by position to
 * SelectCountry.selectPlatform. The radio reflects isEnabled only at bind time, so it changes only
 * after the items are updated and the adapter is notified.
 */
package com.norvotor.unocoinwallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SelectCountry;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;

import java.util.List;

/**
 * Countries (platforms) offered on SelectCountry; the enabled one is shown checked, a tap selects it.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    private final List<PlatformResponse> items;
    private final SelectCountry activity;

    public CountryAdapter(List<PlatformResponse> items, SelectCountry activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlatformResponse item = items.get(position);
        holder.countryName.setText(item.getName());
        // The adapter does not enforce a single choice: every enabled item shows checked.
        holder.countryCheck.setImageResource(item.isEnabled() ? R.drawable.radio_checked : R.drawable.radio_uncheck);
        // The position comes from the holder at tap time and can be NO_POSITION (-1) while the row
        // is being removed.
        holder.itemView.setOnClickListener(v -> activity.selectPlatform(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView countryName;
        public final android.widget.ImageView countryCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            countryName = itemView.findViewById(R.id.countryName);
            countryCheck = itemView.findViewById(R.id.countryCheck);
        }
    }
}
