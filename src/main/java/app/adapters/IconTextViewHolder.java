package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * These fields start null and must be assigned by whoever builds the holder before it is bound.
 */
public final class IconTextViewHolder extends j2.z0_2 {
    public ImageView icon;
    public TextView subtitleText;
    public TextView titleText;
    public TextView valueText;
    public IconTextViewHolder(View itemView) {
        super(itemView);
    }
}
