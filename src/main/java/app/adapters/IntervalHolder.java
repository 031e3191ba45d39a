/*
 * Holds one text view for a row whose taps ClickListener mode 0 handles.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class IntervalHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public IntervalHolder(View view) {
        super(view);
    }
}
