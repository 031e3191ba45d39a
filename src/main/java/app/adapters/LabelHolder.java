/*
 * Holds one text view for a label row; the constructor leaves it null.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class LabelHolder extends RecyclerView.ViewHolder {
    public TextView labelText;

    public LabelHolder(View view) {
        super(view);
    }
}
