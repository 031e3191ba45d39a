/*
 * Row holder with a container, icon, badge, title and subtitle, all null until the creating code
 * assigns them after construction.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class FeatureRowHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public ImageView icon;
    public ImageView badge;
    public TextView title;
    public TextView subtitle;

    public FeatureRowHolder(View view) {
        super(view);
    }
}
