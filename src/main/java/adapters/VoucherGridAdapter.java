/*
 * Each row casts its entry to BrandItem, then fills the voucher_card_new card with the brand name,
 * the discount and the upper-cased first letter. It loads the logo with Glide, using the app logo
 * when the image URL is blank. A tap vibrates, sets goingToOtherActivity in the host's prefs and
 * launches PurchaseVoucherSlider through the host's activityLauncher. That intent carries the
 * BrandItem itself, the host's fiat field and the brand name as title.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.PurchaseVoucherSlider;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SearchGiftVouchers;
import com.norvotor.unocoinwallet.responses.shop.BrandItem;

import java.util.ArrayList;

/**
 * Grid of voucher brands (shop BrandItem rows) of the older voucher search; from is where the grid
 * is shown ("search"), kind 5 the only kind created. A tap opens the amount slider of the brand
 * with the fiat the search was opened with.
 */
public final class VoucherGridAdapter extends RecyclerView.Adapter<VoucherGridAdapter.BrandHolder> {
    /**
     * Every element must be a BrandItem, because binding and the click handler both cast it; any
     * other type throws ClassCastException.
     */
    public final ArrayList items;
    public final SearchGiftVouchers host;
    public final String from;
    public final int kind;

    public VoucherGridAdapter(ArrayList items, SearchGiftVouchers host, String from, int kind) {
        this.items = items;
        this.host = host;
        this.from = from;
        this.kind = kind;
    }

    @Override
    public final BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandHolder(LayoutInflater.from(host).inflate(R.layout.voucher_card_new, parent, false));
    }

    @Override
    public final void onBindViewHolder(BrandHolder holder, int position) {
        BrandItem brand = (BrandItem) items.get(position);
        holder.name.setText(brand.getBrand_name());
        // A null discount is shown as empty text, which also clears a recycled card's previous
        // discount.
        holder.discount.setText(brand.getDiscount() == null ? "" : brand.getDiscount());
        // The name is trimmed before its first letter is taken, so leading spaces do not produce a
        // blank initial. For example, "  amazon" gives "A", and a null or blank name gives empty
        // text.
        String name = brand.getBrand_name() == null ? "" : brand.getBrand_name().trim();
        holder.initial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        // Both branches load into the same view, so a recycled card's earlier logo request is
        // replaced. A URL made only of spaces counts as missing.
        if (brand.getImage_url() != null && !brand.getImage_url().trim().isEmpty()) {
            Glide.with(host).load(brand.getImage_url()).into(holder.logo);
        } else {
            Glide.with(host).load(R.drawable.app_logo).into(holder.logo);
        }
        holder.itemView.setOnClickListener(view -> {
            SearchGiftVouchers activity = host;
            activity.vibrate();
            activity.prefs.putString("goingToOtherActivity", "1");
            Intent intent = new Intent(activity, PurchaseVoucherSlider.class);
            // Passing the BrandItem as an extra compiles only because it is Parcelable or
            // Serializable. The row is found by its adapter position at tap time.
            intent.putExtra("brand", (BrandItem) items.get(holder.getAdapterPosition()));
            // Fiat is read from the host's field, not from its intent, unlike the country list's
            // adapter.
            intent.putExtra("fiat", activity.fiat);
            intent.putExtra("title", ((BrandItem) items.get(holder.getAdapterPosition())).getBrand_name());
            activity.activityLauncher.launch(intent);
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final class BrandHolder extends RecyclerView.ViewHolder {
        public final ImageView logo;
        public final TextView name;
        public final TextView discount;
        public final TextView initial;

        public BrandHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.brand_logo);
            name = itemView.findViewById(R.id.brand_name);
            discount = itemView.findViewById(R.id.discount_text);
            initial = itemView.findViewById(R.id.brand_name_initial);
        }
    }
}
