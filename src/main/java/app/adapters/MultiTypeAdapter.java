/*
 * Binds one of three row kinds to a RecyclerView. The kind is fixed per adapter by the type passed
 * at construction, not chosen per item: 0 shows coin icons from basket coin models, 1 shows QR
 * address text colored by whether it is enabled, and any other value shows checkable widget coin
 * rows. The items list must hold the model class for that mode, because onBindViewHolder casts
 * every entry. onCreateViewHolder and onBindViewHolder switch on the same field, so the holder
 * created is always the one the bind branch casts to.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.BasketCoinDetailsModel;
import com.norvotor.unocoinwallet.pojos.QRImageModel;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

public final class MultiTypeAdapter extends RecyclerView.Adapter {

  /**
   * The two-argument constructor sets this to 0, the image mode.
   */
  public final int viewType;
  public final List items;
  public final Context context;

  public MultiTypeAdapter(Context context, List items) {
    viewType = 0;
    this.items = items;
    this.context = context;
  }

  public MultiTypeAdapter(Context context, ArrayList items, int type) {
    viewType = type;
    this.items = items;
    this.context = context;
  }

  @Override
  public final int getItemCount() {

    switch (viewType) {
      case 0:
        return items.size();
      case 1:
        return items.size();
      default:
        return items.size();
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
    switch (viewType) {
      case 0:
        View onlyCoinView = LayoutInflater.from(context).inflate(R.layout.only_coin_item, viewGroup, false);
        ImageViewHolder imageViewHolder = new ImageViewHolder(onlyCoinView);
        // The image view is assigned to the holder after construction rather than inside it.
        imageViewHolder.imageView = onlyCoinView.findViewById(R.id.only_coin_img);
        return imageViewHolder;

      case 1:
        View txtView = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.qr_address_text_row,viewGroup,false);
        TextHolder textHolder = new TextHolder(txtView);
        textHolder.label = txtView.findViewById(R.id.address_text);
        return textHolder;

      default:
        View widgetView = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.widget_coin_item, viewGroup, false);
      // This holder takes the adapter as well as the inflated row view.
      CoinListViewHolder coinListViewHolder = new CoinListViewHolder(this, widgetView);
        return coinListViewHolder;
    }
  }



  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    switch (viewType) {
      case 0:
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        // The icon URL is FormatUtils.coinIconBaseUrl plus the lower-cased coin code plus ".png", so "BTC" becomes
        // prefix + "btc.png". Load errors are swallowed so the row still binds.
        try {
          Glide.with(context).load(FormatUtils.coinIconBaseUrl(context)+((BasketCoinDetailsModel) items.get(position)).getCoin().toLowerCase()+".png").into(imageViewHolder.imageView);
        }catch (Exception e){}
        break;
      case 1:
        TextHolder textHolder = (TextHolder) viewHolder;
        // The address is trimmed before display. Enabled addresses show in green_700 and all
        // others in text_500, and both branches set a color so a recycled row never keeps the
        // previous one.
        textHolder.label.setText(((QRImageModel) items.get(position)).getAddress().trim());

        if (((QRImageModel) items.get(position)).isEnable()) {
            textHolder.label.setTextColor(context.getResources().getColor(R.color.green_700));
        }else {
          textHolder.label.setTextColor(context.getResources().getColor(R.color.text_500));
        }
        break;
      default:
        CoinListViewHolder coinListViewHolder = (CoinListViewHolder) viewHolder;
        WidgetExchangeModel model = (WidgetExchangeModel) items.get(position);
        coinListViewHolder.fullCoinNameText.setText(model.getExchangeCoinModel().getCoinName());
        // The base coin is shown after a slash, so a base coin of INR displays as /INR.
        coinListViewHolder.baseCoinNameText.setText(Html.fromHtml("/"+model.getExchangeCoinModel().getBase_coin()));
        coinListViewHolder.coinNameText.setText(model.getExchangeCoinModel().getCoin());
        try {
          // The icon uses the same URL rule as the image mode, and failures are swallowed in the
          // same way.
          Glide.with(context).load(FormatUtils.coinIconBaseUrl(context)+model.getExchangeCoinModel().getCoin().toLowerCase()+".png").into(coinListViewHolder.coinImage);
        }catch (Exception e){}
        // Both branches set a background, so a recycled row never shows the previous item's check
        // state.
        if (model.getChecked())
          coinListViewHolder.configCheckImage.setBackgroundResource(R.drawable.ic_baseline_check_box);
        else
          coinListViewHolder.configCheckImage.setBackgroundResource(R.drawable.ic_baseline_check_box_blank);

        break;
    }
  }
}
