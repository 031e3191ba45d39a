/*
 * Shows the sub-broker screen, with layouts for the enabled and disabled states, a subscribe
 * button and a support mail link handled by BecomeSubBrokerClickListener with selectors 0 and 1.
 * Each resume reloads user details through loadStatus, and the answer goes to
 * BecomeSubBrokerCallback. A dialog action repeats that load when state is 200. Leaving returns
 * result 101 with do_nothing, while child results 1099 or 999 may close the screen with
 * to_dashboard or quit.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;
import app.analytics.ActivityDispatchReceiver;

import pl.droidsonroids.gif.GifImageView;

public class BecomeSubBroker extends BaseActivity {

    public Button subscribeButton;
    public LinearLayout enabledLayout;
    public LinearLayout disabledLayout;
    public TextView supportMailText;
    public PreferenceStore session;
    public WalletApi apiService;

    public GifImageView loaderIcon;
    /**
     * Only 200 makes onDialogAction reload the status; the default 0 does nothing.
     */
    public int state = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_become_sub_broker);
        apiService = ApiClient.create(this);
        session = getPrefs();

        setupToolbar(false);
        setTitle(getResources().getString(R.string.staticBecomeSubBroker));
        setToolbarIcon("0");
        createGeneralDialog(this);

        subscribeButton = findViewById(R.id.bsb_btn);
        loaderIcon = findViewById(R.id.loaderIcon);
        enabledLayout = findViewById(R.id.bsb_enabled_lyt);
        disabledLayout = findViewById(R.id.bsb_disabled_lyt);
        supportMailText = findViewById(R.id.bsb_support_mail_text);

        subscribeButton.setOnClickListener(new BecomeSubBrokerClickListener(this, 0));
        supportMailText.setOnClickListener(new BecomeSubBrokerClickListener(this, 1));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(BecomeSubBroker.this, callback);
    }


    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if (state == 200) loadStatus();
    }

    /**
     * Called from onResume on every return to the screen, and after a dialog action when state is
     * 200, so each call starts a new request.
     */
    public final void loadStatus() {
        loaderIcon.setVisibility(View.VISIBLE);
        // Touches are blocked and the loader is shown before the
        // request starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        apiService.getUserDetails("Bearer " + session.getString("authorized_oauth_token")).enqueue(new BecomeSubBrokerCallback(this, 1));
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(secretPinReceiverRecharge);
    }

    /**
     * Registered in onResume and removed in onPause; built with this activity and selector 4.
     */
    public final ActivityDispatchReceiver secretPinReceiverRecharge = new ActivityDispatchReceiver(BecomeSubBroker.this, 4);

    @Override
    public final void onResume() {
        super.onResume();

        trackEvent("Become sub broker");
        checkSecretPin();
        // Status is fetched again on every resume, including returns from child screens.
        loadStatus();

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(secretPinReceiverRecharge, new IntentFilter("SECRET_PIN"));
    }


    @Override
    public final void onBusEvent(ActivityResult event) {
        final int code = event.getResultCode();
        Intent data;
        switch (code) {
            // Only codes 1099 and 999 are handled; with no default branch, other codes do nothing.
            case 1099:
            case 999:
                data = event.getData();
                String message = InputUtils.getString(data, "message");

                switch (message) {
                    case "success":
                        // Success closes the screen with to_dashboard only for code 1099, and a
                        // success under 999 is ignored. There is no logout case, so a logout
                        // message leaves the screen open.
                        if (event.getResultCode() != 999) {
                            setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "to_dashboard"));
                            finish();
                        }
                        break;
                    case "quit":
                        setResult(101, ExtrasBuilder.build(session, "goingToOtherActivity", "1", "message", "quit"));
                        finish();
                        break;
                }
                break;
        }

    }
}
