/*
 * Row holder with one public label slot that stays null until its creator assigns it.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
    }
}
