/*
 * Holds the four text views of one trade row, found by id once at construction, for
 * TradeHistoryAdapter to fill on each bind.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import androidx.recyclerview.widget.RecyclerView;

public final class TradeViewHolder extends RecyclerView.ViewHolder {
  public final TextView tradeTime;
  public final TextView tradeVolume;
  public final TextView tradeType;
  public final TextView tradeRate;

  public TradeViewHolder(View view) {
    super(view);

    tradeVolume = view.findViewById(R.id.trade_volume);
    tradeRate = view.findViewById(R.id.traded_rate);
    tradeType = view.findViewById(R.id.trade_type);
    tradeTime = view.findViewById(R.id.trade_time);
  }
}
