package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * These fields start null and must be set before the holder is bound.
 */
public final class TextRowViewHolder extends j2.z0_2 {

    public ImageView icon;
    public TextView amountText;
    public TextView subtitleText;
    public TextView titleText;
    public TextView dateText;

    public TextRowViewHolder(View itemView) {
        super(itemView);
    }

}
