/*
 * Holder for a row with an icon and several text fields. All of them stay null until the code that
 * inflates the row assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class ImageRowHolder extends RecyclerView.ViewHolder {
    public View container;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView date;
    public TextView amount;
    public TextView status;

    public ImageRowHolder(View itemView) {
        super(itemView);
    }
}
