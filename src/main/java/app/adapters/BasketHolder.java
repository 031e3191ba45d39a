/*
 * Row holder for a basket list item: the constructor looks up its name, description, nested coin
 * list, "more" label and disabled-state views once and keeps them in final fields, so binding code
 * can fill them without repeated lookups.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;


public final class BasketHolder extends RecyclerView.ViewHolder {

    /**
     * Owning adapter, stored next to the views so code that is handed this holder can reach it.
     */
    public final MultiViewAdapter adapter;
    public final TextView basketName;
    public final TextView basketDesc;
    public final RecyclerView coinRecycler;
    public final TextView moreLabel;
    public final View disabledLayout;
    public final TextView tempDisabled;

    public BasketHolder(MultiViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        basketName = itemView.findViewById(R.id.basket_name);
        basketDesc = itemView.findViewById(R.id.basket_desc);
        coinRecycler = itemView.findViewById(R.id.basket_coin_recycler);
        moreLabel = itemView.findViewById(R.id.basket_coin_more_lbl);
        disabledLayout = itemView.findViewById(R.id.disabledLyt);
        tempDisabled = itemView.findViewById(R.id.textTempDisabled);
    }

}
