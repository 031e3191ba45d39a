/*
 * Holds three image views and three text views for one list row. The constructor only passes the
 * view up, so these fields stay null until the binding code assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconStart;
    public ImageView iconMiddle;
    public ImageView iconEnd;
    public TextView labelTop;
    public TextView labelMiddle;
    public TextView labelBottom;

    public ItemViewHolder(View view) {
        super(view);
    }
}
