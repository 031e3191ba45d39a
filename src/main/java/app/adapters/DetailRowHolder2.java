package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


/**
 * None of the five views is set here; the creator assigns them.
 */
public final class DetailRowHolder2 extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelText;
        public TextView dateText;
        public TextView valueText;
        public TextView statusText;

        public DetailRowHolder2(View view) {
            super(view);
        }
    }
