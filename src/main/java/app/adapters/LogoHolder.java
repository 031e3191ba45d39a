package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import j2.z0_2;

/**
 * The fields stay null until the creator assigns them.
 */
public final class LogoHolder extends z0_2 {

    public TextView title, subtitle, value;
    public ImageView logo, badge;

    public LogoHolder(View itemView) {
        super(itemView);

    }
}
