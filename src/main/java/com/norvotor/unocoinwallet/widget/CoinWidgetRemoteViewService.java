package com.norvotor.unocoinwallet.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStore;

import widget.ExchangeWidgetFactory;

public class CoinWidgetRemoteViewService extends RemoteViewsService {


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();

        ExchangeWidgetFactory rvFactory = new ExchangeWidgetFactory();
        rvFactory.items = new ArrayList<>();
        rvFactory.context = context;
        rvFactory.preferences = new PreferenceStore(context);

        Gson gson = new Gson();

        String platformInfo;
        try {
            // Same stored platform parse as the other classes; a JSONException leaves platformInfo
            // null.
            platformInfo = new JSONObject(rvFactory.preferences.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            platformInfo = null;
        }
        PlatformResponse platformResponse = gson.fromJson(platformInfo, PlatformResponse.class);

        // When no response is available, baseCoin keeps the factory's own default. get(0) requires
        // at least one organization, and a missing primary fiat becomes "INR".
        if (platformResponse != null) {

            if (platformResponse.getOrganization().get(0).getPrimaryFiat() != null)
            {
                rvFactory.baseCoin = platformResponse.getOrganization().get(0).getPrimaryFiat().toUpperCase();
            }
            else
            {
                rvFactory.baseCoin = "INR";
            }

        }
        return rvFactory;
    }
}
