package app.ui2;

import android.widget.TextView;


import com.norvotor.unocoinwallet.R;

import chart.FaceCropper;
import chartutils.ChartPoint;
import androidx.fragment.app.FragmentActivity;

public final class ChartMarkerView extends FaceCropper {

        public final TextView contentView;

        public ChartMarkerView(FragmentActivity context) {
            super(context);
            contentView = findViewById(R.id.tvContent);
        }

        @Override
        public ChartPoint getOffset() {
            // Minus half the width and minus the full height; a 100x40 view gives (-50, -40).
            return new ChartPoint(-(getWidth() / 2f), -getHeight());
        }
}
