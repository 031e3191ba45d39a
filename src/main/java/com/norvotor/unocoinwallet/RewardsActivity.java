/*
 * Shows a user's shake-and-earn rewards. onCreate reads the extras, binds the views, builds the
 * per-coin bottom sheet with its adapter, wires the buttons and the back callback, then calls
 * fetchRewards, whose callbacks fill in the totals. onResume calls checkSecretPin and
 * updateCountdown and registers the two broadcast receivers, and onPause unregisters them, so they
 * listen only while the screen is resumed. The countdown is worked out from the stored date of the
 * last reward and resets the shake flag once a full day has passed.
 */
package com.norvotor.unocoinwallet;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.rewards.CoinsTotalRewards;

import api.ApiClient;
import api.WalletApi;
import app.adapters.MultiViewAdapter;
import prefs.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shake-and-earn rewards: the total earned (RewardsCallback 1, satoshis for BTC), the time left
 * until the next shake reward, and a sheet of the totals per coin (RewardsCallback 2) whose rows
 * open the reward history. Opened from the dashboard (extra "fiat") and the reward popup
 * (extra "rewards_coin").
 */
public class RewardsActivity extends BaseActivity {

    /**
     * onCreate assigns the same store to all three names.
     */
    public PreferenceStore prefs, preferences, sessionStore;
    /**
     * onCreate assigns the same client to both names.
     */
    public WalletApi apiService, taxApi;
    public View loader;
    public TextView totalRewardsText, totalCoinText, noteLabel, acquireLabel, step3ContentText, countdownText;
    public BottomSheetDialog bottomSheet;
    public final ArrayList<CoinsTotalRewards> coinList = new ArrayList<>();
    public MultiViewAdapter coinAdapter;
    /**
     * coin is "BTC" unless the rewards_coin extra is present. fiat is null when the screen is
     * opened without the fiat extra.
     */
    public String fiat, coin = "BTC", pendingValue = "0";
    /**
     * In onResume, kind 0 is registered for SECRET_PIN broadcasts and kind 1 for ShakeAndEarn
     * broadcasts.
     */
    public final RewardsReceiver pinReceiver = new RewardsReceiver(this, 0);
    public final RewardsReceiver rewardReceiver = new RewardsReceiver(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        prefs = getPrefs();
        preferences = prefs;
        sessionStore = prefs;
        apiService = ApiClient.create(getApplicationContext());
        taxApi = apiService;
        fiat = getIntent().getStringExtra("fiat");
        if (getIntent().hasExtra("rewards_coin")) {
            coin = getIntent().getStringExtra("rewards_coin");
        }

        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticRewards));
        setToolbarIcon("0");

        loader = findViewById(R.id.loaderIcon);
        totalRewardsText = findViewById(R.id.totalRewardsText);
        totalCoinText = findViewById(R.id.totalCoinText);
        noteLabel = findViewById(R.id.noteLabel);
        acquireLabel = findViewById(R.id.acquireLabel);
        step3ContentText = findViewById(R.id.step3ContentText);
        countdownText = findViewById(R.id.countdownText);
        Button viewCoinsButton = findViewById(R.id.viewCoinsButton);

        // Totals per coin, in a bottom sheet.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.getBehavior().setMaxWidth(-1);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.rewards_coins_bottom_sheet, null);
        RecyclerView coinsRecycler = sheetView.findViewById(R.id.rewards_coins_recycler);
        coinAdapter = new MultiViewAdapter(17);
        coinAdapter.items = this;
        coinAdapter.context = coinList;
        coinsRecycler.setLayoutManager(new LinearLayoutManager(this));
        coinsRecycler.setAdapter(coinAdapter);
        // The close button (kind 1) and the view-coins button (kind 0) share one listener class
        // and are told apart by kind.
        sheetView.findViewById(R.id.rewards_coins_close).setOnClickListener(new RewardsClickListener(this, 1));
        bottomSheet.setContentView(sheetView);

        viewCoinsButton.setOnClickListener(new RewardsClickListener(this, 0));
        // The callback is tied to this activity's lifecycle, so it stops handling back once the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback3(this, 4));
        // The totals are requested once, here in onCreate; onResume only refreshes the countdown
        // and the receivers.
        fetchRewards();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSecretPin();
        updateCountdown();
        trackEvent("Rewards");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Every registration here is matched by an unregistration in onPause, so a resume after a
        // pause does not register the same receiver twice.
        manager.registerReceiver(pinReceiver, new IntentFilter("SECRET_PIN"));
        manager.registerReceiver(rewardReceiver, new IntentFilter("ShakeAndEarn"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        manager.unregisterReceiver(pinReceiver);
        manager.unregisterReceiver(rewardReceiver);
    }

    /** Loads the total earned; RewardsCallback 1 then loads the latest reward transaction. */
    public final void fetchRewards() {
        // Touch is blocked before the request is queued, and nothing in this class clears the
        // flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loader.setVisibility(View.VISIBLE);
        apiService.getTotalRewards("Bearer " + prefs.getString("authorized_oauth_token")).enqueue(new RewardsCallback(this, 1));
    }

    /** Tap feedback before the per-coin totals are reloaded. */
    public final void clearRewards() {
        vibrate();
    }

    /**
     * One shake reward a day: shows the time left until 24 hours after "rewards_received_date"
     * and, once that has passed, lets the shake detector pay again.
     */
    public final void updateCountdown() {
        String received = prefs.getString("rewards_received_date");
        // A stored "0" means there is no reward date, so the countdown text is left blank.
        if (received.equals("0")) {
            countdownText.setText("");
            return;
        }
        try {
            // The pattern uses the default locale and time zone. Text that cannot be parsed from
            // its start goes to the catch below, which blanks the countdown.
            Date date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).parse(received);
            // 86400000 ms is 24 hours. For example, a reward stored 23 hours ago leaves 3600000
            // ms, which is shown as 01:00:00.
            long left = date.getTime() + 86400000L - System.currentTimeMillis();
            if (left <= 0) {
                // With 0 ms or less left, the flag is reset to "0" each time this method runs, not
                // on a timer.
                prefs.putString("shake_detection_const", "0");
                countdownText.setText("");
            } else {
                // Integer division truncates: 3661999 ms gives 3661 s, which is shown as 01:01:01.
                // Nothing here calls this method again, so the text shows the time left at the
                // moment of the call and does not tick.
                long seconds = left / 1000;
                countdownText.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60));
            }
        } catch (ParseException e) {
            countdownText.setText("");
        }
    }
}
