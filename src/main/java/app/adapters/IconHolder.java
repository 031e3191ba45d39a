/*
 * Row holder for a label, an icon and a badge, all left unset by the constructor for the caller to
 * assign.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class IconHolder extends RecyclerView.ViewHolder {

    public TextView label;
    public ImageView icon, badge;

    public IconHolder(View itemView) {
        super(itemView);
    }
}
