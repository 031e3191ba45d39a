package app.adapters;

import android.view.View;
import android.widget.ImageView;

import recycler.BaseViewHolder;

/**
 * The creator has to assign both views before use.
 */
public final class IconRowHolder extends BaseViewHolder {
        public ImageView iconView;
        public View rowView;

        public IconRowHolder(View view) {
            super(view);
        }
    }
