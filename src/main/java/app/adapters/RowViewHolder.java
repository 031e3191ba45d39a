/*
 * Minimal holder with a value label, a title label and an icon. All are public and unset until the
 * creating adapter assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public TextView valueText;
    public TextView titleText;
    public ImageView iconImage;

    public RowViewHolder(View view) {
        super(view);
    }
}
