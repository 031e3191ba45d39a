/*
 * Plain holder with two images and two labels. The constructor leaves them all null, so whoever
 * creates it must assign them from the item view before binding.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CoinViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public ImageView secondIconImage;
    public TextView nameText;
    public TextView detailText;

    public CoinViewHolder(View view) {
        super(view);
    }
}
