/*
 * Holder for a coin detail row. The constructor only passes the row view up, so every view field
 * stays null until the code that creates the holder assigns it.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;


public final class CoinDetailHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public TextView value;
    public TextView note;
    public ImageView coinIcon;
    public ImageView arrowIcon;
    public ImageView extraIcon;
    public View divider;

    public CoinDetailHolder(View itemView) {
        super(itemView);
    }
}
