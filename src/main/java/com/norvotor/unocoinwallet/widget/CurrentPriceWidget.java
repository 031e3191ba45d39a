/*
 * A home-screen widget that shows buying and selling prices for BTC, ETH and USDT, and opens the
 * app's splash screen when a price row is tapped. For each widget id, onUpdate builds a fresh
 * RemoteViews, wires the click intents, shows the progress spinner and calls refreshPrices.
 * refreshPrices picks a country and currency from stored platform info and starts an asynchronous
 * Retrofit request. Its callback fills in the price texts and brings the refresh button back. The
 * views and context fields are shared by all three methods, so onUpdate must set them before it
 * calls setRefreshing or refreshPrices.
 */
package com.norvotor.unocoinwallet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SplashActivity;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class CurrentPriceWidget extends AppWidgetProvider {
    /**
     * Layout for the widget currently being updated; onUpdate replaces it on every loop pass, and
     * setRefreshing and the price callback read it from here.
     */
    private RemoteViews views;
    /**
     * Assigned in onUpdate; setRefreshing and refreshPrices rely on it being set before they run.
     */
    private Context context;

    /**
     * Starts with India and rupees, replaces them with values from the stored platform info when
     * that can be read, then requests prices for that country.
     */
    private void refreshPrices(int appWidgetId) {
        String requiredCurrencyCode = "INR";
        String requiredCountryCode = "IN";

        PreferenceStore prefs = new PreferenceStore(context);
        // A stored value of "0" keeps the defaults and only stores the rupee symbol as the display
        // sign.
        if (!prefs.getString("platform_info").equals("0")) {
            Gson parser = new Gson();
            String response = null;
            try {
                // Parsing and re-serializing checks the stored text is JSON; on failure response
                // stays null, Gson returns null for it, and the else branch stores the rupee
                // symbol.
                JSONObject jsonObject = new JSONObject(prefs.getString("platform_info"));
                response = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformResponse platformResponse = parser.fromJson(response, PlatformResponse.class);

            if (platformResponse != null) {
                // The country is upper-cased with the root locale, so "in" becomes "IN"; the
                // currency comes from the first organization's primary fiat.
                requiredCountryCode = platformResponse.getCountry_code().toUpperCase(java.util.Locale.ROOT);
                requiredCurrencyCode = platformResponse.getOrganization().get(0).getPrimary_fiat();
            } else
                prefs.putString("fiat_unicode", "₹");
        } else {
            prefs.putString("fiat_unicode", "₹");
        }

        // The anonymous callback can capture only an effectively final local, hence this copy.
        String finalFiatCode = requiredCurrencyCode;
        // The call is asynchronous: this method returns at once and the widget is only changed
        // later, inside the callback.
        Call<PriceModal> call = ApiClient.create(context, ApiService.class).getPrices(requiredCountryCode);
        call.enqueue(new retrofit2.Callback<PriceModal>() {
            @Override
            public void onResponse(Call<PriceModal> call, Response<PriceModal> response) {

                // Any other status code brings the refresh button back and keeps the old
                // prices.
                if (response.code() == 200 || response.code() == 201) {
                    // Each coin block sets its symbol label, the main price and the max line from
                    // the buying price, and the min line from the selling price. Each line looks
                    // like " ₹ " followed by the amount formatted for finalFiatCode.
                    views.setTextViewText(R.id.btcFiat, prefs.getString("fiat_unicode"));
                    views.setTextViewText(R.id.appwidget_price, DialogUtils.formatAmount(response.body().getBTC().getBuying_price(), finalFiatCode));
                    views.setTextViewText(R.id.appwidget_priceMax, " "+prefs.getString("fiat_unicode") +" "
                            +  DialogUtils.formatAmount(response.body().getBTC().getBuying_price(), finalFiatCode));
                    views.setTextViewText(R.id.appwidget_priceMin, " "+prefs.getString("fiat_unicode") + " "
                            +  DialogUtils.formatAmount(response.body().getBTC().getSelling_price(), finalFiatCode));

                    views.setTextViewText(R.id.ethFiat, prefs.getString("fiat_unicode"));
                    views.setTextViewText(R.id.appwidget_price_ETH, DialogUtils.formatAmount(response.body().getETH().getBuying_price(), finalFiatCode));
                    views.setTextViewText(R.id.appwidget_priceMax_ETH, " "+prefs.getString("fiat_unicode") + " "
                            +  DialogUtils.formatAmount(response.body().getETH().getBuying_price(), finalFiatCode));
                    views.setTextViewText(R.id.appwidget_priceMin_ETH, " "+prefs.getString("fiat_unicode") +" "
                            + DialogUtils.formatAmount(response.body().getETH().getSelling_price(), finalFiatCode));

                    views.setTextViewText(R.id.usdtFiat, prefs.getString("fiat_unicode"));
                    views.setTextViewText(R.id.appwidget_price_USDT, DialogUtils.formatAmount(response.body().getUSDT().getBuying_price(), finalFiatCode));
                    views.setTextViewText(R.id.appwidget_priceMax_USDT,  " "+prefs.getString("fiat_unicode") + " "
                            +  DialogUtils.formatAmount(response.body().getUSDT().getBuying_price(),finalFiatCode));
                    views.setTextViewText(R.id.appwidget_priceMin_USDT,  " "+prefs.getString("fiat_unicode") +" "
                            + DialogUtils.formatAmount(response.body().getUSDT().getSelling_price(),finalFiatCode));


                    // Pushes the new prices first; setRefreshing then pushes again with the
                    // spinner hidden.
                    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);

                    // true hides the spinner and shows the refresh button again.
                    setRefreshing(true,appWidgetId);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                } else {
                    setRefreshing(true,appWidgetId);
                }
            }

            @Override
            public void onFailure(Call<PriceModal> call, Throwable t) {
                // On a network failure the old prices stay and only the refresh button comes back.
                setRefreshing(true,appWidgetId);
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
            }
        });


    }




    /**
     * enabled true hides the spinner and shows the refresh button; false does the reverse. Every
     * call pushes the whole views object to the widget.
     */
    public void setRefreshing(boolean enabled, int appWidgetId) {
        if(enabled)
        {
            views.setViewVisibility(R.id.id_progress_refresh_widgetPrice, View.INVISIBLE);
            views.setViewVisibility(R.id.refresh_widgetPrice, View.VISIBLE);
        }
        else
        {
            views.setViewVisibility(R.id.id_progress_refresh_widgetPrice, View.VISIBLE);
            views.setViewVisibility(R.id.refresh_widgetPrice, View.INVISIBLE);
        }
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them

        for (int widgetId : appWidgetIds) {
            Intent launchIntent;

            try {
                // Explicit launcher intent for SplashActivity with no animation; request code 0
                // and flags 0 give the same PendingIntent for every widget.
                launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                launchIntent.setComponent(new ComponentName(context.getPackageName(), SplashActivity.class.getName()));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

                // A new layout for each widget id, so click wiring and visibility start from the
                // layout's defaults.
                views = new RemoteViews(context.getPackageName(), R.layout.current_price_widget);
                views.setOnClickPendingIntent(R.id.appwidget_pricePL,pendingIntent);
                views.setOnClickPendingIntent(R.id.appwidget_price_ETHPL,pendingIntent);
                views.setOnClickPendingIntent(R.id.appwidget_price_USDTPL,pendingIntent);

                // Register an onClickListener
                Intent refreshIntent = new Intent(context, CurrentPriceWidget.class);
                // Tapping refresh broadcasts an update for all ids back to this provider, which
                // enters onUpdate again. FLAG_UPDATE_CURRENT with request code 0 swaps the extras
                // into the existing PendingIntent.
                refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                views.setOnClickPendingIntent(R.id.refresh_widgetPrice,
                        PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                // Must come before setRefreshing and refreshPrices, which both read this field.
                this.context = context;

                // Shows the spinner while the request is pending.
                setRefreshing(false,widgetId);

                refreshPrices(widgetId);

                // Pushes the click wiring and spinner state now; the prices arrive later from the
                // callback.
                appWidgetManager.updateAppWidget(widgetId, views);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
