/*
 * Lists UC e-gift card vouchers in a two-column grid, filled from an authorized API call, with
 * buttons to purchase or redeem. loadVouchers shows a loader, blocks touches and queues the
 * request, with ScreenResponseCallback handling the reply. openPurchase starts the purchase screen
 * with the fiat and type, and a "success" message arriving in onBusEvent reloads the list. Logout
 * and quit are passed up as result 101, and the SECRET_PIN receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;

import app.adapters.WalletListAdapter;
import app.analytics.ActivityDispatchReceiver;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class UCVoucherActivity
        extends BaseActivity {
    public static final int STATIC_INIT = 0;

    /**
     * Shared with the adapter, so the grid shows the entries held in this list.
     */
    public final ArrayList vouchers = new ArrayList<>();

    public final ActivityDispatchReceiver secretPinReceiver = new ActivityDispatchReceiver(this, 28);

    public RecyclerView historyRecycler;

    public WalletApi api;

    public TextView noHistoryLabel;

    public PreferenceStore prefs;

    public WalletListAdapter voucherAdapter;

    /**
     * Taken from the launching intent and passed to both the adapter and the purchase screen.
     */
    public String fiat;

    public Button purchaseButton;

    public Button redeemButton;

    public GifImageView loaderIcon;

    /**
     * Can run more than once, first from onCreate and again after each "success" result; each call
     * re-applies the loader and the touch block and queues a new request.
     */
    public final void loadVouchers() {
        loaderIcon.setVisibility(View.VISIBLE);
        // Block touches while loading
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String token = prefs.getString("authorized_oauth_token");
        // The token is sent in the Bearer scheme, for example a stored token abc becomes "Bearer
        // abc"; enqueue sends the call asynchronously, so this method returns before any reply.
        this.api.getUcVoucherInfoSimple("Bearer " + token).enqueue(new ScreenResponseCallback(this, 10));
    }

    /**
     * Saves the "goingToOtherActivity" flag before launching, and attaches a voucher only when one
     * is given.
     */
    public final void openPurchase(String type, UCVoucherInfo selectedVoucher) {
        prefs.putString("goingToOtherActivity", "1");
        Intent intent = new Intent(this, com.norvotor.unocoinwallet.UCVoucherPurchaseActivity.class);
        intent.putExtra("fiat", this.fiat);
        intent.putExtra("type", type);
        if (selectedVoucher != null) {
            // When selectedVoucher is null the intent has no "selected_voucher" extra at all.
            intent.putExtra("selected_voucher", selectedVoucher);
        }
        activityLauncher.launch(intent);

    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // Three result codes are handled, for example code 2099 with message "success" calls
        // loadVouchers again, while code 2099 with "logout" finishes with result 101.
        if (code == 102 || code == 999 || code == 2099) {
            String sMessage = InputUtils.getString(event.getData(), "message");
            switch (sMessage) {
                case "success":
                    loadVouchers();
                    break;

                case "logout":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;

                case "quit":
                    setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ucvoucher);
        this.api = ApiClient.create(this.getApplicationContext());
        this.prefs = this.getPrefs();
        this.fiat = this.getIntent().getStringExtra("fiat");
        this.setupToolbar(false);
        this.setToolbarIcon("0");
        this.setTitle(this.getString(R.string.lblUcEGiftCard));
        this.createGeneralDialog(this);
        this.historyRecycler = this.findViewById(R.id.history_recycler);
        this.noHistoryLabel = this.findViewById(R.id.no_history_lbl);
        this.purchaseButton = this.findViewById(R.id.purchase_btn);
        this.redeemButton = this.findViewById(R.id.redeem_btn);
        this.loaderIcon = this.findViewById(R.id.loaderIcon);
        ImageView cardIdCopy = this.findViewById(R.id.card_id_copy);
        ImageView cardPinCopy = this.findViewById(R.id.card_pin_copy);
        // Two columns, so the vouchers appear two per row.
        this.historyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        String fiat = this.fiat;
        ArrayList result = this.vouchers;
        this.voucherAdapter = new WalletListAdapter(this, result, fiat, 6);
        this.historyRecycler.setAdapter(this.voucherAdapter);
        // The list is new at this point, so the first load always starts here rather than in
        // onResume.
        if (result.isEmpty()) {
            this.loadVouchers();
        }
        this.purchaseButton.setOnClickListener(new UCVoucherClickListener(this, 0));
        this.redeemButton.setOnClickListener(new UCVoucherClickListener(this,1));
        BackPressCallback3 componentActivity2 = new BackPressCallback3(this, 26);
        this.getOnBackPressedDispatcher().addCallback(this, componentActivity2);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) { // R.id.home
            setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.getApplicationContext());
        broadcastManager.unregisterReceiver(this.secretPinReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("SECRET_PIN");
        // Paired with onPause, so the receiver is registered only while the screen is in the
        // foreground.
        broadcastManager.registerReceiver(this.secretPinReceiver, intentFilter);
    }
}
