/*
 * Holds one RecyclerView item view and exposes a public titleText field, which the constructor
 * leaves null.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


/**
 * ViewHolder class
 */
public final class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TextViewHolder(View itemView) {
        super(itemView);
    }

}
