/*
 * Supplies a chart marker that inflates a custom layout, exposes its text view for callers to
 * fill, and offsets itself to sit centred above the highlighted point.
 */
package app.ui;

import android.widget.TextView;


import com.norvotor.unocoinwallet.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;
import androidx.fragment.app.FragmentActivity;

public final class ChartMarkerView extends MarkerView {

        public final TextView contentView;

        public ChartMarkerView(FragmentActivity context) {
            super(context, R.layout.custom_marker_view);
            // Looked up after super inflates the layout; without this id in that layout,
            // contentView is null.
            contentView = findViewById(R.id.tvContent);
        }

        @Override
        public MPPointF getOffset() {
            // Minus half the width and minus the full height; a 100x40 view gives (-50, -40).
            return new MPPointF(-(getWidth() / 2f), -getHeight());
        }
}
