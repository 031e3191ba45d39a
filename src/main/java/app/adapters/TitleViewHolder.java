/*
 * Wraps a row view with a single title field that callers assign after construction.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TitleViewHolder(View view) {
        super(view);
    }
}
