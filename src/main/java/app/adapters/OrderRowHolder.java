/*
 * Caches the views of an order-book row: the volume and price texts, a volume progress bar and an
 * ask marker. Each is looked up once in the constructor so binding code can set them directly. The
 * row layout must contain all four ids, since findViewById returns null for any id it lacks.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class OrderRowHolder extends RecyclerView.ViewHolder {
    public final TextView volumeText;
    public final TextView priceText;
    public final ProgressBar volumeBar;
    public final ImageView askMarker;

    public OrderRowHolder(View itemView) {
        super(itemView);
        volumeText = (TextView) itemView.findViewById(R.id.volumeText);
        priceText = (TextView) itemView.findViewById(R.id.priceText);
        volumeBar = (ProgressBar) itemView.findViewById(R.id.progressBarForSellVolume);
        askMarker = (ImageView) itemView.findViewById(R.id.ask_marker);
    }
}
