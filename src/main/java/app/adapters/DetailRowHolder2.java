package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * None of the five views is set here; the creator assigns them.
 */
public final class DetailRowHolder2 extends BaseViewHolder {

        public ImageView iconView;
        public TextView labelText;
        public TextView dateText;
        public TextView valueText;
        public TextView statusText;

        public DetailRowHolder2(View view) {
            super(view);
        }
    }
