package app.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * ViewHolder class
 */
public final class TextViewHolder extends BaseViewHolder {

    /**
     * Not looked up in the constructor; it stays null until the code creating the holder assigns
     * it.
     */
    public TextView titleText;

    public TextViewHolder(View itemView) {
        super(itemView);
    }

}
