/*
 * Row holder exposing an icon and a row view as public fields, both left null by the constructor.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;


public final class IconRowHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public View rowView;

        public IconRowHolder(View view) {
            super(view);
        }
    }
