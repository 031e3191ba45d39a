/*
 * Row holder keeping three text views that callers fill in after construction; the constructor
 * only passes the row view on.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class TextRowHolder extends RecyclerView.ViewHolder {
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;

    public TextRowHolder(View itemView) {
        super(itemView);
    }
}
