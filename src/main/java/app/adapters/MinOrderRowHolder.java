/*
 * Row holder with title, value and subtitle text fields, all public and left null until its
 * creator looks them up.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class MinOrderRowHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView valueText;
        public TextView subtitleText;

        public MinOrderRowHolder(View view) {
            super(view);
        }
    }
