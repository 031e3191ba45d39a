/*
 * Row holder with an icon and header, value and sub-header texts as public fields, which its
 * creator must assign before they are used.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class SummaryRowHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView headerText;
        public TextView valueText;
        public TextView subHeaderText;

        public SummaryRowHolder(View view) {
            super(view);
        }
    }
