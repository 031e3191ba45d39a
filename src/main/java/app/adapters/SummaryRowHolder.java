package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * The view fields start null; the creating adapter assigns them before binding.
 */
public final class SummaryRowHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView headerText;
        public TextView valueText;
        public TextView subHeaderText;

        public SummaryRowHolder(View view) {
            super(view);
        }
    }
