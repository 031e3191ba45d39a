package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;

import recycler.BaseViewHolder;

/**
 * Caches the three contact row views. Any of them is null if its id is missing from the inflated
 * layout.
 */
public final class ContactHolder extends BaseViewHolder {
     public final TextView nameText;
     public final TextView numberText;
     public final TextView iconText;

    public ContactHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id_2.contact_name);
        numberText = itemView.findViewById(R.id_2.contact_number_text);
        iconText = itemView.findViewById(R.id_2.contact_icon);
    }
}
