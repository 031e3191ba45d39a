/*
 * Caches the views of one price alert row so a RecyclerView adapter can fill them without repeated
 * lookups. Every field is resolved once, in the constructor, from the inflated row.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class AlertViewHolder extends RecyclerView.ViewHolder {

    public final TextView coinText;
    public final ImageView coinIcon;
    public final ImageView deleteButton;
    public final TextView priceText;
    public final TextView typeText;
    /**
     * Each lookup yields null if the row layout lacks that id.
     */
    public AlertViewHolder(View row_view) {
        super(row_view);
        priceText = row_view.findViewById(R.id.priceText);
        coinText = row_view.findViewById(R.id.coin_txt);
        coinIcon = row_view.findViewById(R.id.coin_icon);
        deleteButton = row_view.findViewById(R.id.deleteBtn);
        typeText = row_view.findViewById(R.id.notificationType);
    }
}
