/*
 * Supplies the rows of a collection widget from coin data kept in preferences. onDataSetChanged
 * replaces items with the WidgetExchangeModel array read from the "widget_coin_data" preference,
 * and getViewAt turns one item into a row with a coin icon, the COIN/BASE pair, a formatted price
 * and a colored percentage change. context, preferences, baseCoin and items must be set before the
 * host calls these methods.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import prefs.PreferenceStore;

public final class ExchangeWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    public ArrayList items;

    public Context context;
    public PreferenceStore preferences;
    public String baseCoin;

    @Override
    public void onCreate() {

    }
    @Override
    public void onDestroy() {
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public RemoteViews getViewAt(int position) {
        String cndt = "";
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_list_row);
        WidgetExchangeModel widgetExchangeModel = (WidgetExchangeModel) items.get (position);

        try {
            // Picasso's get() loads the bitmap synchronously; the URL is the icon base plus the
            // lowercased coin, so "BTC" ends in "btc.png". On IOException the icon is left unset
            // and the row is still built.
            view.setImageViewBitmap(R.id.widget_coin_img, Picasso.get().load(FormatUtils.coinIconBaseUrl(context) + widgetExchangeModel.getExchangeCoinModel().getCoin().toLowerCase()+".png").get());
        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setTextViewText(R.id.widget_coin_market, Html.fromHtml(widgetExchangeModel.getExchangeCoinModel().getCoin() + "/" + widgetExchangeModel.getExchangeCoinModel().getBase_coin()));
        // A missing rate shows "--"; a present one must parse as a double or NumberFormatException
        // escapes getViewAt.
        if(widgetExchangeModel.getExchangeCoinModel().getRate()!=null) {
            view.setTextViewText(R.id.widget_coin_ltp, FormatUtils.formatPrice(widgetExchangeModel.getExchangeCoinModel().getBase_scale(),Double.parseDouble(widgetExchangeModel.getExchangeCoinModel().getRate()),widgetExchangeModel.getExchangeCoinModel().getBase_coin(), baseCoin));
        }else {
            view.setTextViewText(R.id.widget_coin_ltp, "--");
        }
        // Sign decides the color: below zero red, above zero green with a "+" prefix, exactly zero
        // neutral; a missing change shows "--" in the neutral color.
        if(widgetExchangeModel.getExchangeCoinModel().getChange()!=null) {
            if (Double.parseDouble(widgetExchangeModel.getExchangeCoinModel().getChange()) < 0) {
                // The resolved color int is turned into a "#" hex string and parsed back before
                // being passed to setTextColor.
                cndt = "#" + Integer.toHexString(context.getColor(R.color.red_700));
                view.setInt(R.id.widget_coin_change, "setTextColor", Color.parseColor(cndt));
                view.setTextViewText(R.id.widget_coin_change, FormatUtils.formatPercentage(widgetExchangeModel.getExchangeCoinModel().getChange())+"%");
            } else if (Double.parseDouble(widgetExchangeModel.getExchangeCoinModel().getChange()) > 0) {
                cndt = "#" + Integer.toHexString(context.getColor(R.color.green_700));
                view.setInt(R.id.widget_coin_change, "setTextColor", Color.parseColor(cndt));
                view.setTextViewText(R.id.widget_coin_change, "+" + FormatUtils.formatPercentage(widgetExchangeModel.getExchangeCoinModel().getChange())+"%");
            } else {
                cndt = "#" + Integer.toHexString(context.getColor(R.color.text_500));
                view.setInt(R.id.widget_coin_change, "setTextColor", Color.parseColor(cndt));
                view.setTextViewText(R.id.widget_coin_change, FormatUtils.formatPercentage(widgetExchangeModel.getExchangeCoinModel().getChange())+"%");
            }
        } else {
            view.setTextViewText(R.id.widget_coin_change, "--");
            cndt = "#" + Integer.toHexString(context.getColor(R.color.text_500));
            view.setInt(R.id.widget_coin_change, "setTextColor", Color.parseColor(cndt));
        }
        return view;
    }
    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, reported as stable through hasStableIds.
        return position;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public void onDataSetChanged() {
        // Items are cleared first, so when the stored value is "0" the widget shows no rows.
        items.clear();
        Gson gson = new Gson();
        String data = preferences.getString("widget_coin_data");
        // "0" marks that no coins are stored
        if (!data.equals("0")) {
            // Gson reads the stored JSON as an array of WidgetExchangeModel.
            items.addAll(Arrays.asList(gson.fromJson(data, WidgetExchangeModel[].class)));
        }
    }
}
