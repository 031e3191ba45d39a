/*
 * Wraps one menu row view and exposes five public view fields, left unset by the constructor, for
 * an adapter to look up and bind.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class MenuRowViewHolder extends RecyclerView.ViewHolder {
    public TextView countText;
    public TextView descText;
    public ImageView iconImage;
    public ImageView notVerifiedIcon;
    public TextView titleText;
    public MenuRowViewHolder(View view) {
        super(view);
    }
}
