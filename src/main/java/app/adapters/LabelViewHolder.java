package app.adapters;

import android.view.View;
import android.widget.TextView;

/**
 * label starts null and must be assigned before the row is bound.
 */
public final class LabelViewHolder extends j2.z0_2 {
    public TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
    }
}
