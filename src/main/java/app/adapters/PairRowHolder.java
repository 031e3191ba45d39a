/*
 * Row holder with a coin symbol text and an error text, which SummaryListAdapter fills in after
 * inflating the row.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class PairRowHolder extends RecyclerView.ViewHolder {
        public TextView coinSymbolText;
        public TextView errorText;

        public PairRowHolder(View view) {
            super(view);
        }
    }
