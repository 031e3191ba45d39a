package app.adapters;

import android.view.View;
import android.widget.TextView;

/**
 * The constructor leaves titleView unset; the creating code must assign it.
 */
public final class TitleViewHolder extends j2.BaseViewHolder {
    public TextView titleView;
    public TitleViewHolder(View view) {
        super(view);
    }
}
