/*
 * Row holder for a title, a subtitle, a value, a logo and a badge, all left unset by the
 * constructor for the caller to assign.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class LogoHolder extends RecyclerView.ViewHolder {

    public TextView title, subtitle, value;
    public ImageView logo, badge;

    public LogoHolder(View itemView) {
        super(itemView);

    }
}
