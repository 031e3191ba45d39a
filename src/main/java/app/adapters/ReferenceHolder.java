/*
 * Holder for one reference-number row. The constructor looks up its number, amount and coin text
 * views, so the holder is ready to bind as soon as it exists.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


public final class ReferenceHolder extends RecyclerView.ViewHolder {
    public final TextView number;
    public final TextView amount;
    public final TextView coin;

    public ReferenceHolder(View itemView) {
        super(itemView);
        number = itemView.findViewById(R.id.ref_number);
        amount = itemView.findViewById(R.id.ref_amount);
        coin = itemView.findViewById(R.id.ref_coin);
    }
}
