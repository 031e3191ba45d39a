/*
 * Shows the signed-in user's login sessions in a list, requested once when the screen is created
 * using the stored OAuth token. The adapter is built on the shared sessions list, and the response
 * handler created with code 21 receives the reply. Closing the screen from the toolbar home
 * button, or on a logout or quit event, returns result 103 with a "message" extra so the caller
 * knows what to do next.
 */
package com.norvotor.unocoinwallet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotor.unocoinwallet.app.BaseActivity;
import app.adapters.LoginHistoryAdapter;
import app.callbacks.UiCallbacks;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class LoginHistory extends BaseActivity {

    public WalletApi apiService;
    public LoginHistoryAdapter adapter;
    /**
     * The adapter is built on this same list object in onCreate, so any change to it is what the
     * adapter sees.
     */
    public final ArrayList sessions = new ArrayList();
    public PreferenceStore prefs28;
    public SwipeRefreshLayout swipeRefresh;

    public GifImageView loaderIcon;

    public void loadSessions() {
        // The loader is made visible before the request is sent.
        loaderIcon.setVisibility(View.VISIBLE);
        // The token is read from preferences on every call and sent with a "Bearer " prefix.
        apiService.getLoginHistory("Bearer " + prefs28.getString("authorized_oauth_token")).enqueue(new ApiResponseHandler(LoginHistory.this, 21));
    }

    @Override
    public void onBusEvent(ActivityResult event) {
        // Only result code 999 is acted on, and only the "logout" and "quit" messages; any other
        // message leaves the screen open.
        if (event.getResultCode() == 999) {
            switch (InputUtils.getString(event.getData(), "message")) {
                case "logout":
                    // The same message is passed on under result 103 so the caller can carry out
                    // the logout.
                    setResult(103, ExtrasBuilder.build(prefs28, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    setResult(103, ExtrasBuilder.build(prefs28, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history);

        prefs28 = getPrefs();


        setupToolbar(false);
        createGeneralDialog(this);


        setTitle(getResources().getString(R.string.staticLoginHistory));
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        String timeZone;

        // A stored value of "0" means no zone has been chosen, so the list falls back to
        // Asia/Kolkata.
        if (prefs28.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = prefs28.getString("time_zone");
        }
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        loaderIcon = (GifImageView) findViewById(R.id.loaderIcon);

        RecyclerView recycler = findViewById(R.id.sessions_recycler);


        adapter = new LoginHistoryAdapter(0, timeZone, sessions);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);


        // The refresh listener is still attached below, but the pull gesture cannot start while
        // the layout is disabled.
        swipeRefresh.setEnabled(false);

        // This must run after loaderIcon is looked up, because loadSessions makes it visible
        // straight away.
        loadSessions();


        swipeRefresh.setOnRefreshListener(new UiCallbacks(this, 22));

        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 3));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(103, ExtrasBuilder.build(prefs28, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The PIN check runs on every resume, not only on first creation.
        checkSecretPin();

        trackEvent("Login history");

    }
}
