/*
 * Shows completed orders as rows of time, rate, volume and side in a RecyclerView owned by an
 * ExchangeActivity. Each row is filled from one CompletedOrderModel, and any field whose model
 * value is null shows "--". Numeric strings are parsed to doubles and formatted through
 * FormatUtils with the scales given at construction. The activity supplies the label strings and
 * colors.
 */
package app.adapters;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norvotor.unocoinwallet.ExchangeActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.CompletedOrderModel;

import java.util.ArrayList;
import java.util.List;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.RecyclerView;

public final class TradeHistoryAdapter extends RecyclerView.Adapter {
  public final ExchangeActivity activity;
  public final String baseCoin;
  public final List orders;
  public final int rateScale;
  public final int volumeScale;

  /**
   * The scales are handed unchanged to the FormatUtils formatters. baseCoin is passed alongside each
   * order's own base coin when formatting the rate.
   */
  public TradeHistoryAdapter(ArrayList orders, ExchangeActivity activity, int rateScale, int volumeScale, String baseCoin) {
    this.orders = orders;
    this.activity = activity;
    this.rateScale = rateScale;
    this.volumeScale = volumeScale;
    this.baseCoin = baseCoin;
  }

  @Override
  public final int getItemCount() {
    return this.orders.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    TradeViewHolder holder2 = (TradeViewHolder) holder;
    TextView tradeTime = holder2.tradeTime;
    TextView tradeRate = holder2.tradeRate;
    TextView tradeVolume = holder2.tradeVolume;
    TextView tradeType = holder2.tradeType;
    CompletedOrderModel model = (CompletedOrderModel) this.orders.get(position);
    if (model.getVolume() != null) {
      // The volume arrives as a string and is parsed to a double before being formatted with
      // volumeScale.
      tradeVolume.setText(FormatUtils.formatPlainAmount(Double.parseDouble(model.getVolume()), volumeScale));
    } else {
      tradeVolume.setText("--");
    }
    if (model.getOrder_type() != null) {
      // Only the exact string BID counts as a buy, shown in green. Any other non-null order type
      // is labeled as a sell and shown in red.
      if (model.getOrder_type().equals("BID")) {
        tradeType.setText(this.activity.getResources().getString(R.string.staticBuyLbl));
        tradeType.setTextColor(activity.getResources().getColor(R.color.green_700));
      } else {
        tradeType.setText(activity.getResources().getString(R.string.staticSellLbl));
        tradeType.setTextColor(activity.getResources().getColor(R.color.red_700));
      }
    } else {
      tradeType.setText("--");
    }
    if (model.getRate() != null) {
      // The rate string is parsed to a double, then formatted with rateScale together with the
      // adapter's base coin and the order's own base coin.
      Double valueOf = Double.parseDouble(model.getRate());
      // formatBaseCoinAmount(rateScale, rate,baseCoin, base_coin)
      tradeRate.setText(FormatUtils.formatBaseCoinAmount(rateScale, valueOf,this.baseCoin, model.getBase_coin()));
    } else {
      tradeRate.setText("--");
    }
    if (model.getExecuted_time() != null) {
      // The executed time is split on spaces and the second part is kept, so a value of the form
      // "<date> 14:05:09" shows "14:05:09". The value therefore needs at least one space.
      tradeTime.setText(model.getExecuted_time().split(" ")[1]);
    } else {
      tradeTime.setText("--");
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every row uses the trade_item layout, whose views TradeViewHolder looks up.
    return new TradeViewHolder(
            UiUtils.INSTANCE.inflateLayout(parent, com.norvotor.unocoinwallet.R.layout.trade_item, parent, false));
  }
}
