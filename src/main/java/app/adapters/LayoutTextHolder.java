/*
 * Row holder with a text view and a linear layout container as public fields; the constructor
 * assigns neither.
 */
package app.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class LayoutTextHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public LinearLayout container;

        public LayoutTextHolder(View view) {
            super(view);
        }
    }
