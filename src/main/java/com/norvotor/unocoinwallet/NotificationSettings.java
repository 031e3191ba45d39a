/*
 * Edits per-type notification settings, where each type has an app, an email and an sms flag
 * stored as the Integers 0 or 1. While needsRefresh is true, onResume fetches the defaults through
 * NotificationSettingsCallback code 1, and ConfigurableAdapter shows the notifications list.
 * toggleChannel flips one flag on one row and recomputes that row's switch state. The home button
 * saves every row in one updateNotificationSettings call, which callback code 0 handles.
 * finishWithResult is a static helper that closes a given instance with result 101 and
 * "do_nothing".
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.notification.NotificationEnabled;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.ConfigurableAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;
import pl.droidsonroids.gif.GifImageView;

public class NotificationSettings extends BaseActivity {
    public final static int DEFAULT_STATE = 0;
    public PreferenceStore prefs;
    public WalletApi api;
    public ConfigurableAdapter notificationAdapter;
    /**
     * This list is shared with the adapter, and no method in this class adds rows to it; rows are
     * only changed in place.
     */
    public final ArrayList<NotificationEnabled> notifications = new ArrayList<>();
    public GifImageView loader;

    /**
     * Starts true, so the defaults are fetched again on each resume for as long as it stays true.
     */
    public boolean needsRefresh = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        prefs = getPrefs();
        api = ApiClient.create(getApplicationContext());

        setupToolbar(false);
        createGeneralDialog(this);

        setTitle(getResources().getString(R.string.staticNotificationSettings));
        setToolbarIcon("0");


        RecyclerView notificationsList = findViewById(R.id.notification_recycler);

        notificationAdapter = new ConfigurableAdapter(notifications, this, 2, (byte) 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationsList.setLayoutManager(layoutManager);
        notificationsList.setItemAnimator(new DefaultItemAnimator());
        notificationsList.setNestedScrollingEnabled(false);
        notificationsList.setAdapter(notificationAdapter);
        notificationsList.setLayoutManager(layoutManager);
        loader = findViewById(R.id.loaderIcon);

        BackPressFinisher callback = new BackPressFinisher(this, 14);

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Flips the named channel on the row at position and then recomputes switch_enable. For
     * example, sms 1 with app 0 and email 0 becomes all zero, which gives "0". An unknown channel
     * name changes no flag, but the row is still recomputed and redrawn.
     */
    public final void toggleChannel(int position, String channel) {
        Integer zero = 0, one = 1;
        vibrate();
        switch (channel) {
            case "sms":
                if (notifications.get(position).getSms().equals(one)) {
                    notifications.get(position).setSms(zero);
                }
                else {
                    notifications.get(position).setSms(one);
                }
                break;
            case "app":
                if (notifications.get(position).getApp().equals(one)) {
                    notifications.get(position).setApp(zero);
                }
                else {
                    notifications.get(position).setApp(one);
                }
                break;
            case "email":
                if (notifications.get(position).getEmail().equals(one)) {
                    notifications.get(position).setEmail(zero);
                }
                else {
                    notifications.get(position).setEmail(one);
                }
                break;
        }
        // The switch is "1" if at least one channel is 1, and "0" only when all three are 0.
        if(notifications.get(position).getApp()==1 || notifications.get(position).getEmail()==1 || notifications.get(position).getSms()==1)
            notifications.get(position).setSwitch_enable("1");
        else
            notifications.get(position).setSwitch_enable("0");
        notificationAdapter.notifyItemChanged(position);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Saves before the default handling runs, and this method does not finish the activity
            // itself.
            saveSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void saveSettings() {
        // The map comes from InputUtils together with the loader, and one entry per row is added
        // to it below.
        HashMap map = InputUtils.showAndCreateMap(loader, 0);

        for(int i=0; i<notifications.size(); i++) {
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("app", notifications.get(i).getApp());
            m.put("email", notifications.get(i).getEmail());
            m.put("sms", notifications.get(i).getSms());
            // Each row is keyed by its notification_type_id, so two rows with the same id leave
            // only the later one in the request.
            map.put(notifications.get(i).getNotification_type_id(), m);
        }

        api.updateNotificationSettings("Bearer " + prefs.getString("authorized_oauth_token"), map).enqueue(new NotificationSettingsCallback(this, 0));
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        if(event.getResultCode() == 999) {
            String flag = InputUtils.getString(event.getData(), "message");
            switch (flag) {
                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Notification settings");
        if(needsRefresh) {
            loader.setVisibility(View.VISIBLE);
            // The request carries the stored token as a Bearer header, and the reply is handled by
            // callback code 1.
            api.getNotificationDefaults("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new NotificationSettingsCallback(this, 1));
        }
    }

    /**
     * Static, so code holding an instance can close it with result 101 and "do_nothing".
     */
    public static void finishWithResult(NotificationSettings activity) {
        activity.setResult(101, ExtrasBuilder.build(activity.prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
        activity.finish();
    }
}
