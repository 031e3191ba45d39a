package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The constructor leaves every field unset; the creating adapter assigns them.
 */
public final class MenuRowViewHolder extends j2.BaseViewHolder {
    public TextView countText;
    public TextView descText;
    public ImageView iconImage;
    public ImageView notVerifiedIcon;
    public TextView titleText;
    public MenuRowViewHolder(View view) {
        super(view);
    }
}
