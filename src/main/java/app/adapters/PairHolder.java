/*
 * Holder for a two-text row whose primary and secondary views are assigned by the code that
 * creates it.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class PairHolder extends RecyclerView.ViewHolder {
    public TextView primary;
    public TextView secondary;

    public PairHolder(View itemView) {
        super(itemView);
    }
}
