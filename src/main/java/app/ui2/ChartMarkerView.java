package app.ui2;

import android.widget.TextView;

import androidx.fragment.app.m0_2;

import com.norvotor.unocoinwallet.R;

import chart.FaceCropper;
import chartutils.ChartPoint;

public final class ChartMarkerView extends FaceCropper {

        public final TextView contentView;

        public ChartMarkerView(m0_2 context) {
            super(context);
            contentView = findViewById(R.id.tvContent);
        }

        @Override
        public ChartPoint getOffset() {
            // Minus half the width and minus the full height; a 100x40 view gives (-50, -40).
            return new ChartPoint(-(getWidth() / 2f), -getHeight());
        }
}
