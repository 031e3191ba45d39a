/*
 * Row holder pairing a title text with an icon; both public fields stay null until the holder's
 * creator assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class IconTextHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconView;

        public IconTextHolder(View view) {
            super(view);
        }
    }
