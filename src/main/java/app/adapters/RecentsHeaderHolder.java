/*
 * Header holder that, unlike the other holders here, looks up its header, sub-header and icon
 * views in its own constructor; any id missing from the layout leaves that field null.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;


public final class RecentsHeaderHolder extends RecyclerView.ViewHolder {

        public final TextView headerText;
        public final TextView subHeaderText;
        public final ImageView iconView;

        public RecentsHeaderHolder(View rootView) {
            super(rootView);
            headerText = rootView.findViewById(R.id.recents_header);
            subHeaderText = rootView.findViewById(R.id.recents_sub_header);
            iconView = rootView.findViewById(R.id.recents_icon);
        }
    }
