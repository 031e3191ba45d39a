package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder2 extends RecyclerView.ViewHolder {
    public TextView textView;

    /**
     * textView starts null and must be assigned before binding.
     */
    public TextHolder2(View view) {
        super(view);
    }
}
