package app.adapters;

import android.view.View;
import android.widget.TextView;

public final class TextHolder2 extends j2.z0_2 {
    public TextView textView;

    /**
     * textView starts null and must be assigned before binding.
     */
    public TextHolder2(View view) {
        super(view);
    }
}
