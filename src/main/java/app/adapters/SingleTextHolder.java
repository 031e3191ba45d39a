/*
 * Holder for a single-label row; the label is null until its creator assigns it.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class SingleTextHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public SingleTextHolder(View itemView) {
        super(itemView);
    }
}
