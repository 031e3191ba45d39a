/*
 * Holds an icon and two text views for one row; all three start null because the constructor sets
 * none.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class ImageTextHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleText;
    public TextView subtitleText;

    public ImageTextHolder(View view) {
        super(view);
    }
}
