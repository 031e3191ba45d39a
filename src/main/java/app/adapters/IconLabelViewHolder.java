/*
 * Row holder with an icon and a label slot, both left null by the constructor until a caller
 * assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class IconLabelViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView labelText;

    public IconLabelViewHolder(View itemView) {
        super(itemView);
    }
}
