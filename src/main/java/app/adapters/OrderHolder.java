/*
 * Finds the order amount, coin, date, a nested RecyclerView for reference items and the
 * add-reference button once in the constructor. Each field is final and is null if its id is
 * missing from the inflated layout.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;

public final class OrderHolder extends RecyclerView.ViewHolder {
    public final TextView amountText;
    public final TextView amountCoinText;
    public final TextView dateText;
    public final RecyclerView referenceList;
    public final Button addRefButton;

    public OrderHolder(View view) {
        super(view);
        this.amountText = (TextView) view.findViewById(R.id.orderAmountTV);
        this.amountCoinText = (TextView) view.findViewById(R.id.orderAmountCoinTV);
        this.dateText = (TextView) view.findViewById(R.id.orderAddedDate);
        this.referenceList = (RecyclerView) view.findViewById(R.id.reference_item_recycler);
        this.addRefButton = (Button) view.findViewById(R.id.add_ref_no_btn);
    }
}
