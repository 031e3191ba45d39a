/*
 * Hosts the user's order lists as ViewPager2 tabs of ExchangeOrderFragment: open and completed,
 * plus cancelled when the "page" extra is "exchange". Tab titles depend on the "mode_settings"
 * preference, and the "tab" extra picks the starting page. Dialog confirmations are routed by
 * whichDialog: -2026 cancels an order using the first fragment's own API client, preferences and
 * pendingPosition, and -997 opens ProfileActivity. checkAccountStatus reads the cached profile
 * JSON and may prompt the user, and leaving reports result code 103.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import java.util.HashMap;
import java.util.Objects;

import app.adapters.FragmentTabAdapter;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class ExchangeOrderViewPagerActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public WalletApi walletApi;
    public ViewPager2 viewPager;
    public PreferenceStore preferences;
    public TabLayout tabLayout;
    /**
     * Values are copied from intent extras in onCreate. page must be present because equals is
     * called on it, while tab may be null.
     */
    public String fiat, coin, tab, baseCoin, timeZone, page;
    /**
     * Starts at -1, which matches no case in onDialogAction.
     */
    public int whichDialog = -1;

    public final void finishWithDoNothing() {
        setResult(103, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    /**
     * Sends base_coin and coin from the intent. The response goes to ApiResponseHandler with code
     * 11.
     */
    public final void loadPendingOrdersCount() {
        walletApi.getPendingOrdersCount(UiUtils.INSTANCE.appendStoredValue(preferences, "authorized_oauth_token", new StringBuilder("Bearer ")), baseCoin, coin).enqueue(new ApiResponseHandler(this, 11));
    }

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        switch (whichDialog) {
            case -2026:
                // A cancel is sent only while the first (open) tab is showing. On other tabs the
                // confirmation does nothing. The cast assumes index 0 holds an ExchangeOrderFragment.
                int position = viewPager.getCurrentItem();
                // Index 0 is the open-orders fragment, because of the order in which onCreate adds
                // the fragments.
                if (position == 0) {
                    ExchangeOrderFragment fragment = (ExchangeOrderFragment) ((FragmentTabAdapter) viewPager.getAdapter()).fragments.get(position);
                    if (fragment.getActivity() != null) {
                        // Blocks touches on the fragment's host activity while its cancel request
                        // runs.
                        fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        fragment.loaderIcon.setVisibility(View.VISIBLE);


                        new ExchangeOrderItem();
                        HashMap params = new HashMap<>();
                        params.put("orderid", String.valueOf(fragment.pendingPosition));

                        fragment.orderApi.cancelOrder("Bearer " + fragment.preferences.getString("authorized_oauth_token"), params).enqueue(new com.norvotor.unocoinwallet.fragments.ExchangeOrderCallback(fragment, 1));
                    }
                }
                break;

            case -997:
                // The "goingToOtherActivity" flag is stored before the profile screen is launched.
                preferences.putString("goingToOtherActivity", "1");
                Intent profileIntent = new Intent(this, ProfileActivity.class);
                activityLauncher.launch(profileIntent);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order_view_pager);

        fiat = getIntent().getStringExtra("fiat");
        coin = getIntent().getStringExtra("coin");
        baseCoin = getIntent().getStringExtra("base_coin");
        page = getIntent().getStringExtra("page");
        tab = getIntent().getStringExtra("tab");

        preferences = getPrefs();
        setupToolbar(false);
        createGeneralDialog(this);


        walletApi = ApiClient.create(this);
        setTitle(getResources().getString(R.string.lblMyOrders));
        setToolbarIcon("1");

        if (preferences.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = preferences.getString("time_zone");
        }

        viewPager = findViewById(R.id.order_pager);
        tabLayout = findViewById(R.id.exchange_orders_tab);

        // The order of these add calls fixes the tab index: 0 open, 1 completed, and 2 cancelled
        // for the "exchange" page.
        FragmentTabAdapter adapter = new FragmentTabAdapter(this);
        adapter.fragments.add(ExchangeOrderFragment.newInstance("open", page));
        adapter.fragments.add(ExchangeOrderFragment.newInstance("completed", page));

        if (page.equals("exchange")) {
            adapter.fragments.add(ExchangeOrderFragment.newInstance("cancelled", page));
        }
        viewPager.setAdapter(adapter);
        // Tab titles are set below once the tabs exist
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
        }).attach();

        // When "mode_settings" is "1", the first tab is labelled Pending. Otherwise it is labelled
        // Open.
        if (preferences.getString("mode_settings").equals("1")) {
            if (tabLayout.getTabAt(0) != null) {
                Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getResources().getString(R.string.pending));
            }
        } else {
            if (tabLayout.getTabAt(0) != null) {
                Objects.requireNonNull(tabLayout.getTabAt(0)).setText(getResources().getString(R.string.staticOpen));
            }
        }

        if (tabLayout.getTabAt(1) != null) {
            Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getResources().getString(R.string.staticCompleted));
        }

        if (page.equals("exchange")) {
            if (tabLayout.getTabAt(2) != null) {
                Objects.requireNonNull(tabLayout.getTabAt(2)).setText(getResources().getString(R.string.staticCancelled));
            }
        }

        // The limit is one less than the page count (3 pages give 2, 2 pages give 1), so every
        // page stays alive from any position.
        if (page.equals("exchange")) {
            viewPager.setOffscreenPageLimit(2);
        } else {
            viewPager.setOffscreenPageLimit(1);
        }

        // A null tab or "open" shows the first page and "completed" shows the second. Any other
        // value, including "cancelled", leaves ViewPager2 on its default first page.
        if (tab == null) {
            viewPager.setCurrentItem(0);
        } else if (tab.equals("open")) {
            viewPager.setCurrentItem(0);
        } else if (tab.equals("completed")) {
            viewPager.setCurrentItem(1);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithDoNothing();
            }
        };
        
        getOnBackPressedDispatcher().addCallback(this, callback);

    }


    @Override
    public final void onBusEvent(ActivityResult event) {
        // Only code 999 is handled, forwarding "logout" or "quit" to the caller with result 103.
        switch (event.getResultCode()) {

            case 999:
                String action = InputUtils.getString(event.getData(), "message");
                if (action.equals("logout")) {
                    setResult(103, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                } else if (action.equals("quit")) {
                    setResult(103, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                }
                break;

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The pending count is refreshed on every resume, but only when "mode_settings" is "1" and
        // the page is "exchange".
        if (preferences.getString("mode_settings").equals("1")) {
            if (page.equals("exchange")) {
                loadPendingOrdersCount();
            }
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithDoNothing();
        }
        return true;
    }

    public final void checkAccountStatus() {

        // A stored "0" means no cached profile, and nothing is checked. Otherwise only the first
        // user entry of the parsed profile is examined.
        if (!preferences.getString("user_profile").equals("0")) {

            UserDetailsResponse status = new com.google.gson.Gson().fromJson(preferences.getString("user_profile"), UserDetailsResponse.class);

            boolean isPendingUser, isAdmin, isAccountVerified;

            // The null check guards the unboxing, so a missing level counts as not admin.
            isAdmin = status.getUsers().get(0).getUserLevel() != null && status.getUsers().get(0).getUserLevel() == 1;
            // Verified means verification status 21 and status 1. For example, (21, 1) is verified
            // and triggers loadUserVerification, while (21, 0) is not verified.
            isAccountVerified = !(status.getUsers().get(0).getVerificationStatus() != 21 || status.getUsers().get(0).getStatus() != 1);
            if (isAccountVerified) {
                loadUserVerification();
            }

            // Pending means status 0 with a verification status other than 0, 22 or 23, so (21, 0)
            // is pending.
            isPendingUser = (status.getUsers().get(0).getVerificationStatus() != 0 && status.getUsers().get(0).getVerificationStatus() != 22 && status.getUsers().get(0).getVerificationStatus() != 23)
                    && status.getUsers().get(0).getStatus() == 0;

            // Set before either prompt, so proceeding from the prompt leads to ProfileActivity. A
            // pending user has status 0 and so is never verified, which means a pending non-admin
            // gets both showUpdateDialog calls.
            whichDialog = -997;
            if (isPendingUser && !isAdmin) {
                showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.msgForPendingUser), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            }

            if (!isAccountVerified && !isAdmin) {
                showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticGetAccVerified), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            }
        }


    }
}
