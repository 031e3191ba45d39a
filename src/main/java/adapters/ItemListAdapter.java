/*
 * Each entry is shown through String.valueOf in the item_country row, with its check mark hidden.
 * A tap vibrates, sets goingToOtherActivity to "1" in the host's prefs and starts
 * SearchGiftVouchers through the host's activityLauncher. The intent carries the tapped country
 * plus the fiat and category extras copied from the host's own launching intent, so the host must
 * have been started with them for the search to receive them.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.CountrySelector;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SearchGiftVouchers;

import java.util.ArrayList;

/**
 * Plain list of names. kind 6 is the voucher country list of CountrySelector (the only kind
 * created): a tap opens the voucher search for that country, with the fiat and category the
 * selector was opened with.
 */
public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {
    /**
     * This is a raw list, and any element type is accepted because rows display String.valueOf of
     * each entry. Its size is the row count.
     */
    public final ArrayList items;
    public final CountrySelector host;
    public final int kind;

    public ItemListAdapter(ArrayList items, CountrySelector host, int kind) {
        this.items = items;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(host).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        holder.name.setText(String.valueOf(items.get(position)));
        // The shared country row has a check mark, and this list always hides it, including on
        // recycled rows.
        holder.check.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(view -> {
            CountrySelector activity = host;
            activity.vibrate();
            activity.prefs.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(activity, SearchGiftVouchers.class);
            // The entry is looked up again at tap time by getAdapterPosition rather than by the
            // bound position, so the country matches the row even if items have shifted since
            // binding.
            intent.putExtra("country", String.valueOf(items.get(holder.getAdapterPosition())));
            intent.putExtra("fiat", activity.getIntent().getStringExtra("fiat"));
            intent.putExtra("category", activity.getIntent().getSerializableExtra("category"));
            activity.activityLauncher.launch(intent);
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView check;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.countryName);
            check = itemView.findViewById(R.id.countryCheck);
        }
    }
}
