package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import j2.z0_2;

/**
 * Fields start null. Whoever creates this holder must assign them before binding.
 */
public final class IconHolder extends z0_2 {

    public TextView label;
    public ImageView icon, badge;

    public IconHolder(View itemView) {
        super(itemView);
    }
}
