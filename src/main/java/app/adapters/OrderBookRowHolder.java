/*
 * Looks up the volume text, price text, volume progress bar and bid marker once in the
 * constructor, so binding code can use the final fields directly; a missing id leaves that field
 * null.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class OrderBookRowHolder extends RecyclerView.ViewHolder {
    public final TextView volumeText;
    public final TextView priceText;
    public final ProgressBar volumeBar;
    public final ImageView bidMarker;

    public OrderBookRowHolder(View view) {
        super(view);
        this.volumeText = (TextView) view.findViewById(R.id.volumeText);
        this.priceText = (TextView) view.findViewById(R.id.priceText);
        this.volumeBar = (ProgressBar) view.findViewById(R.id.progressBarForBuyVolume);
        this.bidMarker = (ImageView) view.findViewById(R.id.bid_marker);
    }
}
