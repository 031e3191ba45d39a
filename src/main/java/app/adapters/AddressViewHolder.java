/*
 * Holds the views of one address book row, each looked up once by id when the row is inflated, so
 * ListAdapter can fill them and attach the share, copy, delete and import listeners without
 * searching again.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class AddressViewHolder extends RecyclerView.ViewHolder {
    public final TextView addressText;
    public final ImageView copyButton;
    public final TextView importButton;
    public final ImageView deleteButton;
    public final ImageView shareButton;
    public final TextView nameText;
    public final TextView networkText;
    public final ImageView icon;
    public final TextView coinText;

    /**
     * findViewById returns null for any id the inflated layout lacks, and ListAdapter wraps both
     * the address_row and the address_import_row layouts in this same holder.
     */
    public AddressViewHolder(View view) {
        super(view);
        this.nameText = view.findViewById(R.id.contact_name);
        this.addressText = view.findViewById(R.id.address_text);
        this.icon = view.findViewById(R.id.contact_icon);
        this.copyButton = view.findViewById(R.id.copyBtn);
        this.shareButton = view.findViewById(R.id.shareBtn);
        this.deleteButton = view.findViewById(R.id.deleteBtn);
        this.importButton = view.findViewById(R.id.importBtn);
        this.coinText = view.findViewById(R.id.contact_coin_txt);
        this.networkText = view.findViewById(R.id.network_text);
    }
}
