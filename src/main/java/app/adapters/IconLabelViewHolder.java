package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Both fields start null and are set by the code that creates the holder.
 */
public final class IconLabelViewHolder extends j2.z0_2 {
    public ImageView icon;
    public TextView labelText;

    public IconLabelViewHolder(View itemView) {
        super(itemView);
    }
}
