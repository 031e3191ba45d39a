/*
 * App-widget provider for the coin price list. onUpdate wires each widget to
 * CoinWidgetRemoteViewService for its rows, to WidgetConfiguration for editing, and to a broadcast
 * back to this provider for refresh. When coins are saved, it shows a spinner and enqueues a
 * market-data request that ResponseHandler completes. setLoading switches between spinner and
 * refresh button using the views and context fields, which onUpdate sets before calling it.
 * onReceive clears the saved coin list when the last widget is removed.
 */
package com.norvotor.unocoinwallet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import api.ApiClient;
import api.WalletApi;

import tasks.ResponseHandler;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import prefs.PreferenceStore;

public class CoinsWidget extends AppWidgetProvider {
    public PreferenceStore preferences;
    public final ArrayList<WidgetExchangeModel> coins = new ArrayList<>();
    public WalletApi api;
    public RemoteViews views;
    public Context context;

    /**
     * Pushes the current views to every id in appWidgetIds, not only the widget that onUpdate is
     * handling. The views and context fields must already be set.
     */
    public void setLoading(boolean loading, int[] appWidgetIds) {
        if (loading)
        {
            views.setViewVisibility(R.id.id_progress_refresh_widgetPrice, View.VISIBLE);
            views.setViewVisibility(R.id.widget_refresh_btn, View.GONE);
        }
        else
        {
            views.setViewVisibility(R.id.id_progress_refresh_widgetPrice, View.GONE);
            views.setViewVisibility(R.id.widget_refresh_btn, View.VISIBLE);
        }
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds,views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Deleting the last widget resets the saved coin list to "0", so later updates skip the fetch. A
        // provider instance may be new for each broadcast, hence the null check.
        if (Objects.equals(intent.getAction(), AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        {
           if (preferences == null)
               preferences = new PreferenceStore(context);

            preferences.putString("widget_coin_data","0");
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for(int i : appWidgetIds) {
            // A fresh client is created on each pass, and the field keeps the last one.
            api = ApiClient.create(context);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.coin_widget);

            // The list rows are filled by the factory this service returns, which runs in the
            // service rather than in this provider.
            Intent adapter = new Intent(context, CoinWidgetRemoteViewService.class);
            rv.setRemoteAdapter(R.id.widget_list, adapter);
            appWidgetManager.notifyAppWidgetViewDataChanged(i,R.id.widget_list);
            Intent configIntent = new Intent();
            configIntent.setComponent(new ComponentName(context, WidgetConfiguration.class.getName()));
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);

            // PendingIntents match on request code and intent, not extras. The widget id is used
            // as the request code so each widget keeps its own.
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, i, configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.widget_edit, configPendingIntent);

            // Tapping refresh sends ACTION_APPWIDGET_UPDATE with all ids back to this provider,
            // which runs onUpdate again.
            Intent intent = new Intent(context, CoinsWidget.class);

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Into the extras, EXTRA_APPWIDGET_IDS is the key and the appwidget ids are the value.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Request code 0 is shared by every widget. Each builds the same intent with the same
            // ids array, so they share one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            rv.setOnClickPendingIntent(R.id.widget_refresh_btn, pendingIntent);

            // These fields are what setLoading and ResponseHandler work with. After the loop they
            // belong to the last widget.
            this.context = context;
            views = rv;
            preferences = new PreferenceStore(context);
            // Resets to the refresh button first, so a widget with no saved coins never keeps a
            // spinner.
            setLoading(false,appWidgetIds);
            if (!preferences.getString("widget_coin_data").equals("0")) {
                coins.clear();
                // The saved JSON array of WidgetExchangeModel is reloaded on every update.
                // Clearing first avoids duplicates across passes.
                coins.addAll(Arrays.asList(new Gson().fromJson(preferences.getString("widget_coin_data"), WidgetExchangeModel[].class)));
                setLoading(true, appWidgetIds);
                // The request runs once per widget id in the loop. For example, three placed
                // widgets send three requests.
                api.getMarketData().enqueue(new ResponseHandler(CoinsWidget.this, appWidgetIds, appWidgetManager, 23));
            }
            // Tells the list to reload its rows from the factory, then applies this widget's
            // layout and click intents.
            appWidgetManager.notifyAppWidgetViewDataChanged(i,R.id.widget_list);
            appWidgetManager.updateAppWidget(i, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
