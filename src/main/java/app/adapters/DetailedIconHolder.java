/*
 * Row holder with three text views and left and right icons as public fields, which stay null
 * until the holder's creator assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class DetailedIconHolder extends RecyclerView.ViewHolder {
        public TextView valueText;
        public TextView subtitleText;
        public TextView titleText;
        public ImageView rightIcon;
        public ImageView leftIcon;

        public DetailedIconHolder(View itemView) {
            super(itemView);
        }
    }
