package app.adapters;

import android.view.View;
import android.widget.TextView;

public final class LabelHolder extends j2.z0_2 {
    public TextView labelText;

    /**
     * labelText starts null and must be assigned before binding.
     */
    public LabelHolder(View view) {
        super(view);
    }
}
