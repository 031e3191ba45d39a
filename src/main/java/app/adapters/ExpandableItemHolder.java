/*
 * Row holder with a status icon, three texts, a detail layout and two indicator icons as public
 * fields; the constructor sets none of them, so its creator must assign them before binding.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class ExpandableItemHolder extends RecyclerView.ViewHolder {
        public ImageView statusIcon;
        public TextView titleText;
        public TextView valueText;
        public TextView subtitleText;
        public LinearLayout detailedInfo;
        public ImageView detailIndicator;
        public ImageView expandIcon;

        public ExpandableItemHolder(View view) {
            super(view);
        }
    }
