/*
 * Adapter for a summary list in one of two fixed modes, set by which constructor is used: failed
 * coins with their error messages, or bank names with reference numbers. onCreateViewHolder
 * inflates the row for the mode and fills the holder's view fields, and onBindViewHolder copies
 * two strings from the item at each position into them.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.BankRefModel;
import com.norvotor.unocoinwallet.pojos.CBFailureCoinsModel;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;


/**
 * View type 0 lists failed coins with their errors, otherwise bank reference rows.
 */
public final class SummaryListAdapter extends RecyclerView.Adapter {

    public final int viewType;
    /**
     * The element type depends on the mode: CBFailureCoinsModel for view type 0, BankRefModel
     * otherwise. In mode 0 the list must be an ArrayList, since count and bind cast it to one.
     */
    public List items;

    /**
     * Selects mode 0 without setting items, so the public items field has to be assigned before
     * RecyclerView asks for the count.
     */
    public SummaryListAdapter() {
        this.viewType = 0;
    }

    public SummaryListAdapter(ArrayList bankRefs) {
        this.viewType = 1;
        this.items = bankRefs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup ref, int viewType) {
        switch (this.viewType) {
            case 0:
                // Views are looked up once, at creation, so binding a recycled holder only sets
                // text.
                View view = UiUtils.INSTANCE.inflateLayout(ref, R.layout.cb_order_summary_row, ref, false);
                PairRowHolder holder = new PairRowHolder(view);
                holder.coinSymbolText = view.findViewById(R.id.cb_summary_row_coin);
                holder.errorText = view.findViewById(R.id.cb_summary_row_error);
                return holder;
            default:
                view = UiUtils.INSTANCE.inflateLayout(ref, R.layout.ref_guide_row, ref, false);
                PairHolder holderPair = new PairHolder(view);
                holderPair.primary = view.findViewById(R.id.ref_guide_bank_name);
                holderPair.secondary = view.findViewById(R.id.ref_guide_no);
                return holderPair;
        }
    }

    @Override
    public int getItemCount() {
        switch (this.viewType) {
            case 0:
                return ((ArrayList) items).size();
            default:
                return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.viewType) {
            case 0:
                PairRowHolder holder = (PairRowHolder) baseViewHolder;
                holder.coinSymbolText.setText(((CBFailureCoinsModel) ((ArrayList) items).get(i)).getCoinSymbol());
                holder.errorText.setText(((CBFailureCoinsModel) ((ArrayList) items).get(i)).getErrorMsg());
                break;
            default:
                PairHolder holderPair = (PairHolder) baseViewHolder;
                BankRefModel refs = ((BankRefModel) items.get(i));
                holderPair.primary.setText(refs.getBank());
                holderPair.secondary.setText(refs.getRefNo());
                break;
        }
    }
}
