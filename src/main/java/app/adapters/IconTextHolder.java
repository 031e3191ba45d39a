package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * The creator must assign both fields before binding.
 */
public final class IconTextHolder extends BaseViewHolder {
        public TextView titleText;
        public ImageView iconView;

        public IconTextHolder(View view) {
            super(view);
        }
    }
