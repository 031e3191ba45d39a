/*
 * Holder exposing five labels and an icon as public fields. The constructor assigns none of them,
 * so the creating adapter must look them up from the item view.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class InfoViewHolder extends RecyclerView.ViewHolder {
    public TextView valueText;
    public TextView titleText;
    public TextView labelText;
    public TextView subtitleText;
    public TextView extraText;
    public ImageView iconImage;

    public InfoViewHolder(View view) {
        super(view);
    }
}
