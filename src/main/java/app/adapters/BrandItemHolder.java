/*
 * Holds six views of a brand row; the constructor only passes the view up, so each field stays
 * null until another class assigns it.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class BrandItemHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView priceText;
    public TextView valueText;
    public ImageView logoImage;
    public ImageView iconView;

    public BrandItemHolder(View view) {
        super(view);
    }
}
