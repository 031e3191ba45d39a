/*
 * Holds four image views for one row; the constructor assigns none, so each stays null until set
 * elsewhere.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

public final class IconsHolder extends RecyclerView.ViewHolder {
    public ImageView iconOne;
    public ImageView iconTwo;
    public ImageView iconThree;
    public ImageView iconFour;

    public IconsHolder(View view) {
        super(view);
    }
}
