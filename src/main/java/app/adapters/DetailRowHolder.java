/*
 * Holds four text views and one image view for a detail row; the constructor sets none of them, so
 * they start null.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class DetailRowHolder extends RecyclerView.ViewHolder {
    public TextView labelOne;
    public TextView labelTwo;
    public TextView labelThree;
    public TextView labelFour;
    public ImageView iconView;

    public DetailRowHolder(View view) {
        super(view);
    }
}
