package app.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * Views are assigned by the creating adapter; the constructor sets none.
 */
public final class TextHolder extends BaseViewHolder {
    public TextView label;

    public TextHolder(View itemView) {
        super(itemView);
    }
}
