package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextHolder extends j2.z0_2 {
    public ImageView iconView;
    public TextView titleText;
    public TextView subtitleText;

    /**
     * The three view fields start null and must be assigned before binding.
     */
    public ImageTextHolder(View view) {
        super(view);
    }
}
