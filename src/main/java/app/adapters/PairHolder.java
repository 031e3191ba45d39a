package app.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * Views are assigned by the creating adapter; the constructor sets none.
 */
public final class PairHolder extends BaseViewHolder {
    public TextView primary;
    public TextView secondary;

    public PairHolder(View itemView) {
        super(itemView);
    }
}
