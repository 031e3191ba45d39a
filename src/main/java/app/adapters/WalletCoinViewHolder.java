/*
 * Caches the views of one wallet coin row: the coin's code, name, image, value, equivalent and
 * fiat symbol, plus separate deposit and withdraw areas, each with a layout, text and image. Every
 * field is final and looked up once in the constructor, so binding code only writes through these
 * references.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class WalletCoinViewHolder extends RecyclerView.ViewHolder {

    public final ImageView depositImage;
    public final LinearLayout depositLayout;
    public final TextView depositText;
    public final TextView fiatSymbolText;
    public final TextView coinCodeText;
    public final LinearLayout withdrawLayout;
    public final ImageView coinImage;
    public final TextView coinNameText;
    public final ImageView withdrawImage;
    public final TextView coinEquivalentText;
    public final TextView withdrawText;
    public final TextView coinValueText;

    /**
     * The ids must exist in the inflated layout; a missing id leaves its field null for the
     * holder's whole life, because the fields are final.
     */
    public WalletCoinViewHolder(View row_view) {
        super(row_view);
        coinCodeText = row_view.findViewById(R.id.coin_code);
        coinImage = row_view.findViewById(R.id.coin_img);
        coinNameText = row_view.findViewById(R.id.coin_name);
        fiatSymbolText = row_view.findViewById(R.id.fiatSymbol);
        coinValueText = row_view.findViewById(R.id.coin_value);
        coinEquivalentText = row_view.findViewById(R.id.coin_equivalent);
        withdrawLayout = row_view.findViewById(R.id.withdraw_layout);
        depositLayout = row_view.findViewById(R.id.deposit_layout);
        withdrawText = row_view.findViewById(R.id.withdraw_text);
        depositText = row_view.findViewById(R.id.deposit_text);
        depositImage = row_view.findViewById(R.id.deposit_img);
        withdrawImage = row_view.findViewById(R.id.withdraw_img);
    }
}
