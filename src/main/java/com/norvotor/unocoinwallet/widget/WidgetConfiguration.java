/*
 * Configuration screen for one home-screen widget, opened with the widget id in its extras. It
 * first sets a cancelled result carrying that id, then builds a toolbar and a three-tab pager of
 * MarketConfigFragment pages for INR, Tether and Bitcoin. Any coin list already saved under
 * "widget_coin_data" is loaded into models, and the add button goes to ClickActionListener. Market
 * data is requested again in onResume, with ResponseCallback handling the reply.
 */
package com.norvotor.unocoinwallet.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.ActivityTabPagerAdapter;

import api.ApiClient;

import callbacks.ResponseCallback;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.fragments.ConfigCallbacks;
import com.norvotor.unocoinwallet.pojos.WidgetExchangeModel;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import widget.MarketConfigFragment;

public class WidgetConfiguration extends AppCompatActivity {

    public Toolbar toolbar;
    public PreferenceStore preferences;
    public JSONObject json;
    public TabLayout tabs;
    public ViewPager2 pager;
    public Button addButton;

    /**
     * Starts with the previously saved widget coins, so an earlier selection is shown when the
     * screen is opened again.
     */
    public final ArrayList<WidgetExchangeModel> models = new ArrayList<>();

    /**
     * Uses the platform's invalid-id value, so a launch without an id can be detected.
     */
    public static final int INVALID_WIDGET_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

    public int widgetId = INVALID_WIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_configuration);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, or without the id key, widgetId stays at the invalid value.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The result starts as cancelled, so leaving the screen without saving does not confirm
        // the widget. The id must be in the result for the launcher to know which widget it refers
        // to.
        setResult(RESULT_CANCELED, resultValue);

        // An invalid id means the screen was not opened for a particular widget, so it is closed.
        if (widgetId == INVALID_WIDGET_ID) {
            finish();
        }

        preferences = new PreferenceStore(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(getResources().getString(R.string.staticWidgetCustomize));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);

        tabs = findViewById(R.id.config_tabs);
        pager = findViewById(R.id.config_pager);
        addButton = findViewById(R.id.config_add);

        Gson gson = new Gson();
        String platformInfo;
        try {
            platformInfo = new JSONObject(preferences.getString("platform_info")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            platformInfo = null;
        }
        PlatformResponse platformResponse = gson.fromJson(platformInfo, PlatformResponse.class);

        if (platformResponse != null && platformResponse.getOrganization().get(0).getPrimaryFiat() != null) {
            platformResponse.getOrganization().get(0).getPrimaryFiat().toUpperCase();
        }

        ActivityTabPagerAdapter pagerAdapter = new ActivityTabPagerAdapter(this);
        pagerAdapter.fragments.add(MarketConfigFragment.newInstance(getResources().getString(R.string.staticINR)));
        pagerAdapter.fragments.add(MarketConfigFragment.newInstance(getResources().getString(R.string.staticTetherSymbol)));
        pagerAdapter.fragments.add(MarketConfigFragment.newInstance(getResources().getString(R.string.staticBitcoinSymbol)));
        pager.setAdapter(pagerAdapter);

        // The mediator is attached before the tab titles are set below. The titles given here, in
        // pager order, replace whatever ConfigCallbacks set.
        new TabLayoutMediator(tabs, pager, new ConfigCallbacks(24)).attach();
        if (tabs.getTabAt(0) != null) {
            Objects.requireNonNull(tabs.getTabAt(0)).setText(getResources().getString(R.string.staticINR));
        }
        if (tabs.getTabAt(1) != null) {
            Objects.requireNonNull(tabs.getTabAt(1)).setText(getResources().getString(R.string.staticTetherSymbol));
        }
        if (tabs.getTabAt(2) != null) {
            Objects.requireNonNull(tabs.getTabAt(2)).setText(getResources().getString(R.string.staticBitcoinSymbol));
        }
        // With three pages, a limit of 2 keeps every page created while on any tab, so each tab's
        // fragment state survives switching.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);

        // "0" means no list is saved, and models stays empty.
        if (!preferences.getString("widget_coin_data").equals("0"))
        {
            models.addAll(Arrays.asList(new Gson().fromJson(preferences.getString("widget_coin_data"), WidgetExchangeModel[].class)));
        }

        addButton.setOnClickListener(new ClickActionListener(this, 22));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishing here leaves the last result set for this screen, which is the cancelled one
        // unless it was changed elsewhere.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so prices are fetched again each time the user comes back to this
        // screen.
        ApiClient.create(getApplicationContext()).getMarketData().enqueue(new ResponseCallback(WidgetConfiguration.this,14));
    }
}
