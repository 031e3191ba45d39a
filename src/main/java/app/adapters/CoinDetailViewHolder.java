/*
 * Holds the views of one coin detail row, each looked up by id once when the holder is built so
 * binding code can reach them without repeated lookups. Fields with a Lite suffix are separate
 * views from their unsuffixed counterparts. A field is null if the inflated layout has no view
 * with that id, since findViewById returns null then.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class CoinDetailViewHolder extends RecyclerView.ViewHolder {
  public final TextView availableInPro;
  public final TextView baseCoinName;
  /**
   * The 24-hour change is held as a Button, unlike the other values, which are text views.
   */
  public final Button change24hButton;
  public final TextView changeLite24h;
  public final ImageView coinImage;
  public final TextView coinName;
  public final TextView coinValue;
  public final TextView coinValueCurrency;
  public final TextView coinValueCurrencyLite;
  public final TextView coinValueLite;
  public final TextView myBalance;
  public final TextView volume24h;

  public CoinDetailViewHolder(View view) {
    super(view);

    coinName = view.findViewById(R.id.coin_name);
    baseCoinName = view.findViewById(R.id.base_coin_name);
    coinImage = (ImageView) view.findViewById(R.id.coinImage);

    change24hButton = (Button) view.findViewById(R.id.changeIn24Hrs);
    coinValue = (TextView) view.findViewById(R.id.coinValue);
    myBalance = (TextView) view.findViewById(R.id.myBalance);
    coinValueCurrency = (TextView) view.findViewById(R.id.coinValuesCurrency);
    volume24h = (TextView) view.findViewById(R.id.volIn24Hrs);
    changeLite24h = (TextView) view.findViewById(R.id.changeIn24HrsLite);
    coinValueLite = (TextView) view.findViewById(R.id.coinValueLite);
    coinValueCurrencyLite = (TextView) view.findViewById(R.id.coinValuesCurrencyLite);
    availableInPro = (TextView) view.findViewById(R.id.availableInPro);
  }
}
