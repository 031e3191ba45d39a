/*
 * Row holder with an icon and label, date, value and status texts; the constructor only passes the
 * row on, so each public field starts null.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class NetworkRowHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelText;
        public TextView dateText;
        public TextView valueText;
        public TextView statusText;

        public NetworkRowHolder(View view) {
            super(view);
        }
    }
