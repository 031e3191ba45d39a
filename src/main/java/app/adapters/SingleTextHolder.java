package app.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * Views are assigned by the creating adapter; the constructor sets none.
 */
public final class SingleTextHolder extends BaseViewHolder {
    public TextView label;

    public SingleTextHolder(View itemView) {
        super(itemView);
    }
}
