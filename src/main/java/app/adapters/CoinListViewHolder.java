/*
 * Caches the views of one coin list row for MultiTypeAdapter: the coin image, a check mark image
 * and three name labels. Each is looked up once by id in the constructor.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;

public final class CoinListViewHolder extends RecyclerView.ViewHolder {
    public final MultiTypeAdapter adapter;
    public final ImageView coinImage;
    public final ImageView configCheckImage;
    public final TextView fullCoinNameText;
    public final TextView coinNameText;
    public final TextView baseCoinNameText;

    public CoinListViewHolder(MultiTypeAdapter multiTypeAdapter, View view) {
        super(view);
        this.adapter = multiTypeAdapter;
        this.coinImage = view.findViewById(R.id.coinImage);
        this.configCheckImage = view.findViewById(R.id.config_check);
        this.fullCoinNameText = view.findViewById(R.id.fullCoinName);
        this.coinNameText = view.findViewById(R.id.coin_name);
        this.baseCoinNameText = view.findViewById(R.id.base_coin_name);
        // Row taps go to ClickHandler2 with this holder and the code 11. The other holders use the
        // same handler class with different codes.
        view.setOnClickListener(new ClickHandler2(this, 11));
    }
}
