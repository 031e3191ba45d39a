package com.norvotor.unocoinwallet.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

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
 * The market data reply of WidgetLtpWorker: refreshes the saved widget coins with the latest
 * price, 24h change and volume, saves them and redraws the widget list. Failures are ignored.
 */
public final class MarketDataCallback implements Callback<ResponseBody> {
    public final WidgetLtpWorker worker;

    public MarketDataCallback(WidgetLtpWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {
        Context context = worker.context;
        ArrayList<WidgetExchangeModel> coins = worker.coins;
        int code = result.raw().code();
        // Only 200 and 201 are processed. Any other code returns and leaves the stored coin data
        // unchanged.
        if (code != 200 && code != 201) {
            return;
        }
        try {
            // string() consumes the body, so it can be read only once.
            worker.json = new JSONObject(result.body().string());
            for (int i = 0; i < coins.size(); i++) {
                // For example, coin "btc" with base "inr" gives the key "btc_inr".
                String coinPair = coins.get(i).getExchangeCoinModel().getCoin() + "_" + coins.get(i).getExchangeCoinModel().getBase_coin();
                // A coin whose pair or field is absent keeps its old values.
                if (worker.json.optJSONObject(coinPair) == null) {
                    continue;
                }
                if (worker.json.getJSONObject(coinPair).has("last_price") && FormatUtils.isNumber(worker.json.getJSONObject(coinPair).getString("last_price"))) {
                    coins.get(i).getExchangeCoinModel().setRate(worker.json.getJSONObject(coinPair).getString("last_price"));
                }
                if (worker.json.getJSONObject(coinPair).has("price_change_percent_24h") && FormatUtils.isNumber(worker.json.getJSONObject(coinPair).getString("price_change_percent_24h"))) {
                    coins.get(i).getExchangeCoinModel().setChange(worker.json.getJSONObject(coinPair).getString("price_change_percent_24h"));
                }
                if (worker.json.getJSONObject(coinPair).has("base_volume") && FormatUtils.isNumber(worker.json.getJSONObject(coinPair).getString("base_volume"))) {
                    coins.get(i).getExchangeCoinModel().setVolume(worker.json.getJSONObject(coinPair).getString("base_volume"));
                }
            }
            // The whole list is saved, including coins whose fields were not updated.
            worker.preferences.putString("widget_coin_data", new Gson().toJson(coins));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, CoinsWidget.class)), R.id.widget_list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable error) {
    }
}
