/*
 * Row holder for a value, a hint, a label, a container layout and an icon; the constructor leaves
 * every field null, so the caller must assign them before binding.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class ListRowHolder extends RecyclerView.ViewHolder {

    public TextView value, hint, label;
    public LinearLayout container;
    public ImageView icon;

    public ListRowHolder(View itemView) {
        super(itemView);
    }
}
