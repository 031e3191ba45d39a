/*
 * Handles the market data reply for CoinsWidget. On a 200 or 201 reply, it looks up each saved
 * coin in the JSON by its coin_base key. It overwrites rate, change and volume only where the
 * reply gives a numeric value, then saves the whole list and asks the widget list to reload. Every
 * response path, and every failure, ends by clearing the loading state.
 */
package tasks;

import android.appwidget.AppWidgetManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;
import com.norvotor.unocoinwallet.widget.CoinsWidget;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The market data reply of CoinsWidget (kind 23): refreshes the widget's saved coins with the
 * latest price, 24h change and volume, saves them, redraws the widget list and hides the spinner.
 * A failed request only hides the spinner.
 */
public final class ResponseHandler implements Callback<ResponseBody> {
    public final int kind;
    public final CoinsWidget widget;
    public final int[] appWidgetIds;
    public final AppWidgetManager appWidgetManager;

    public ResponseHandler(CoinsWidget widget, int[] appWidgetIds, AppWidgetManager appWidgetManager, int kind) {
        this.kind = kind;
        this.widget = widget;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {
        ArrayList<WidgetExchangeModel> coins = widget.coins;
        // Any other status code skips parsing and only clears the spinner.
        int code = result.raw().code();
        if (code == 200 || code == 201) {
            try {
                // string() consumes the body, so it can be read only once.
                JSONObject json = new JSONObject(result.body().string());
                for (int i = 0; i < coins.size(); i++) {
                    // For example, coin "btc" with base "inr" gives the key "btc_inr".
                    String coinPair = coins.get(i).getExchangeCoinModel().getCoin() + "_" + coins.get(i).getExchangeCoinModel().getBase_coin();
                    // A coin missing from the reply keeps its previous values.
                    if (json.optJSONObject(coinPair) == null) {
                        continue;
                    }
                    // Each field is checked on its own, so a missing or non-numeric value keeps
                    // the old one, while the other fields are still updated.
                    if (json.getJSONObject(coinPair).has("last_price") && FormatUtils.isNumber(json.getJSONObject(coinPair).getString("last_price"))) {
                        coins.get(i).getExchangeCoinModel().setRate(json.getJSONObject(coinPair).getString("last_price"));
                    }
                    if (json.getJSONObject(coinPair).has("price_change_percent_24h") && FormatUtils.isNumber(json.getJSONObject(coinPair).getString("price_change_percent_24h"))) {
                        coins.get(i).getExchangeCoinModel().setChange(json.getJSONObject(coinPair).getString("price_change_percent_24h"));
                    }
                    if (json.getJSONObject(coinPair).has("base_volume") && FormatUtils.isNumber(json.getJSONObject(coinPair).getString("base_volume"))) {
                        coins.get(i).getExchangeCoinModel().setVolume(json.getJSONObject(coinPair).getString("base_volume"));
                    }
                }
                // The whole list is saved, unchanged coins included.
                widget.preferences.putString("widget_coin_data", new Gson().toJson(coins));
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);
            } catch (Exception exception) {
                // If an exception occurs partway through the loop, coins that were already changed
                // stay changed in memory but are not saved, and the widget is not asked to reload.
                exception.printStackTrace();
            }
        }
        // This runs after success and after any handled error alike.
        widget.setLoading(false, appWidgetIds);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable error) {
        widget.setLoading(false, appWidgetIds);
    }
}
