/*
 * Tutorial row holder whose image and title slots stay null until NewsAdapter.onCreateViewHolder()
 * assigns them from the home_tutorials_row layout.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class TutorialViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;

    public TutorialViewHolder(View itemView) {
        super(itemView);
    }
}
