package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * image and title start null; NewsAdapter assigns them after construction.
 */
public final class TutorialViewHolder extends j2.z0_2 {
    public ImageView image;
    public TextView title;

    public TutorialViewHolder(View itemView) {
        super(itemView);
    }
}
