/*
 * Holder for a footer-style row. The constructor sets none of its text or image fields, so the
 * creating code must assign them before binding.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class FooterHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public TextView label;
    public TextView value;
    public TextView footer;
    public ImageView icon;
    public ImageView arrow;

    public FooterHolder(View itemView) {
        super(itemView);
    }
}
