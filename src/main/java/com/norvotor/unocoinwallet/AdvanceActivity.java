/*
 * Hosts the advanced order screen for one trading pair, taken from the serialized "coin_data"
 * extra, with a ladder tab at pager index 0 and a split tab at index 1. onCreate reads the cached
 * profile and wallet JSON from preferences. onResume requests the exchange settings, the advance
 * settings for selectedMode and the wallet, and AdvanceCallback handles each reply under its own
 * mode number. Dialog helpers set pendingAction, and onDialogAction uses that code to submit the
 * visible tab's order, send the user to log in, or open the profile screen. The screen closes
 * through setResult plus finish, with result 102 except on the login path, which uses 100.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.LadderOrderFragment;
import com.norvotor.unocoinwallet.fragments.SplitOrderFragment;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.responses.exchange.AOTSettings;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.FragmentListAdapter;
import retrofit2.Call;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class AdvanceActivity extends BaseActivity {
    public ViewPager2 pager;
    public TabLayout tabLayout;
    public String fiat;
    public ExchangeCoinModel exchangeCoin;
    public GifImageView loaderView;
    public PreferenceStore prefs4;
    public static final int defaultAction = 0;
    // Dialog whose answer onDialogAction handles
    public int pendingAction = defaultAction;
    public WalletApi apiService;
    /**
     * Guards used by onResume: each request is skipped once its flag is true.
     */
    public boolean detailsLoaded = false;
    public boolean settingsLoaded = false;
    /**
     * Mode sent with the pair to getAdvanceSettings.
     */
    public String selectedMode = "LADDER";
    /**
     * Read from the cached profile in onCreate; it stays 0 when no profile can be parsed.
     */
    public Integer userType = 0;
    /**
     * Wallet parsed from the cached "user_wallet" preference; it stays null when that cannot be
     * parsed.
     */
    public WalletV2Response walletResponse;
    public AOTSettings aotSettings;
    public String extraFieldX, extraFieldY, extraFieldZ;

    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        List<Fragment> fg;
        // -200 comes from showConfirmDialog and -2099 from showAdvanceMessage. Both submit the
        // order of the visible tab, but the split order gets "0" here and "1" on the -2099 path.
        if (pendingAction == -200) {
            int position = pager.getCurrentItem();
            // The casts rely on the order in which onCreate added the fragments: index 0 holds
            // LadderOrderFragment and index 1 holds SplitOrderFragment.
            FragmentListAdapter adapter = (FragmentListAdapter) pager.getAdapter();
            fg = adapter.fragments;
            if (position == 0) {
                LadderOrderFragment ladderOrderFragment = (LadderOrderFragment) fg.get(position);
                ladderOrderFragment.submitOrder();
            } else {
                SplitOrderFragment splitOrderFragment = (SplitOrderFragment) fg.get(position);
                splitOrderFragment.placeSplitOrder("0");
            }
            // The code is cleared after submitting, so a later dialog answer does not submit the
            // order again.
            pendingAction = defaultAction;
        } else if (pendingAction == -999) {
            pendingAction = defaultAction;
            int resultCode = 100;
            setResult(resultCode, ExtrasBuilder.build(prefs4, "goingToOtherActivity", "1", "message", "login"));
            finish();
        } else if (pendingAction == -997) {
            prefs4.putString("goingToOtherActivity", "1");
            Intent profileIntent = new Intent(this, ProfileActivity.class);
            activityLauncher.launch(profileIntent);
        } else if (pendingAction == -2099) {
            int position = pager.getCurrentItem();
            FragmentListAdapter adapter = (FragmentListAdapter) pager.getAdapter();
            fg = adapter.fragments;
            if (position == 0) {
                LadderOrderFragment ladderOrderFragment = (LadderOrderFragment) fg.get(position);
                ladderOrderFragment.submitOrder();
            } else {
                SplitOrderFragment splitOrderFragment = (SplitOrderFragment) fg.get(position);
                splitOrderFragment.placeSplitOrder("1");
            }
            pendingAction = defaultAction;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance);
        prefs4 = getPrefs();
        fiat = getIntent().getStringExtra("fiat");
        // The pair must be present, because its getCoin() is read right away for the title. For
        // example, coin BTC with base INR gives "BTC/INR".
        exchangeCoin = (ExchangeCoinModel) getIntent().getSerializableExtra("coin_data");
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(exchangeCoin.getCoin() + "/" + exchangeCoin.getBase_coin());
        apiService = ApiClient.create(getApplicationContext());
        setToolbarIcon("0");
        loaderView = findViewById(R.id.loaderIcon);
        pager = findViewById(R.id.advance_view_pager);
        tabLayout = findViewById(R.id.advance_tab_lyt);
        FragmentListAdapter adapter = new FragmentListAdapter(AdvanceActivity.this);
        adapter.fragments.add(new LadderOrderFragment());
        adapter.fragments.add(new SplitOrderFragment());
        pager.setAdapter(adapter);
        // The mediator labels tab 0 as ladder and tab 1 as split; the two checks after attach()
        // set the same labels again on the tabs it created.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(getResources().getString(R.string.staticLadder));
                    break;
                case 1:
                    tab.setText(getResources().getString(R.string.staticSplit));
                    break;
            }
        });
        mediator.attach();
        if (tabLayout.getTabAt(0) != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            Objects.requireNonNull(tab).setText(getResources().getString(R.string.staticLadder));
        }
        if (tabLayout.getTabAt(1) != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            Objects.requireNonNull(tab).setText(getResources().getString(R.string.staticSplit));
        }
        pager.setCurrentItem(0);
        // An offscreen limit of 1 keeps the neighbouring page alive, and with only two pages that
        // is always the other tab.
        pager.setOffscreenPageLimit(1);
        pager.registerOnPageChangeCallback(new AdvancePageChangeListener(AdvanceActivity.this));
        Gson gson = new Gson();
        String jsonProfileResponse = null;
        // Parsing into a JSONObject and back checks that the stored profile is a JSON object. On
        // failure the string stays null, Gson returns null for it, and userType keeps 0.
        try {
            JSONObject jsonProfileObject = new JSONObject(prefs4.getString("user_profile"));
            jsonProfileResponse = jsonProfileObject.toString();
        } catch (JSONException ignored) {
        }
        UserDetailsResponse response = gson.fromJson(jsonProfileResponse, UserDetailsResponse.class);
        if (response != null) {
            // The user type is taken from the first user in the profile.
            userType = response.getUsers().get(0).getUserType();
        }
        String jsonWalletResponse = null;
        // The cached wallet gets the same check; walletResponse is replaced only when Gson returns
        // a value.
        try {
            JSONObject jsonWalletObject = new JSONObject(prefs4.getString("user_wallet"));
            jsonWalletResponse = jsonWalletObject.toString();
        } catch (JSONException ignored) {
        }
        WalletV2Response wallet = gson.fromJson(jsonWalletResponse, WalletV2Response.class);
        if (wallet != null) {
            walletResponse = wallet;
        }
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int resultCode = 102;
                setResult(resultCode, ExtrasBuilder.build(prefs4, "goingToOtherActivity", "1", "message", "do_nothing"));
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.advance, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            int resultCode = 102;
            setResult(resultCode, ExtrasBuilder.build(prefs4, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_orders) {
            vibrate();
            Intent orderIntent;
            // A stored token of "0" is treated as logged out. The login prompt is shown, and -999
            // routes its positive answer to the login exit.
            if (prefs4.getString("authorized_oauth_token").equals("0")) {
                showUpdateDialog(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.staticLoginOrSignUpMsg),
                        R.drawable.ic_notification_message,
                        getResources().getString(R.string.lblLogin),
                        getResources().getString(R.string.lblNotNow));
                pendingAction = -999;
            } else {
                // Otherwise the order list opens with the pair, both of its scales, and "advance"
                // as the source page.
                prefs4.putString("goingToOtherActivity", "1");
                orderIntent = new Intent(AdvanceActivity.this, ExchangeOrderViewPagerActivity.class);
                orderIntent.putExtra("fiat", fiat);
                orderIntent.putExtra("coin", exchangeCoin.getCoin());
                orderIntent.putExtra("base_coin", exchangeCoin.getBase_coin());
                orderIntent.putExtra("page", "advance");
                orderIntent.putExtra("baseScale", exchangeCoin.getBase_scale());
                orderIntent.putExtra("pairScale", exchangeCoin.getPair_scale());
                activityLauncher.launch(orderIntent);
            }
        }
        // Returns true for every item, so the superclass handler is never called.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // Advance settings are loaded until detailsLoaded is set. Exchange settings need both coin
        // codes, which are sent upper-cased with the base coin first.
        if (!detailsLoaded) {
            loadExchangeDetails();
        }
        if (!settingsLoaded && exchangeCoin.getCoin() != null && exchangeCoin.getBase_coin() != null) {
            Call call = apiService.getExchangeSettings(UiUtils.INSTANCE.appendStoredValue(prefs4, "authorized_oauth_token", new StringBuilder("Bearer ")), exchangeCoin.getBase_coin().toUpperCase(), exchangeCoin.getCoin().toUpperCase());
            call.enqueue(new AdvanceCallback(this, 0));
        }
        // The wallet is requested on every resume, not only the first.
        fetchWallet();
    }

    public final void setLoaderVisible(boolean status) {
        if (status) {
            loaderView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the loader takes no layout space while hidden.
            loaderView.setVisibility(View.GONE);
        }
    }

    public final void openMaintenance(String maintenanceMessage) {
        prefs4.putString("goingToOtherActivity", "1");
        Intent maintenanceIntent = new Intent(this, MaintenancePage.class);
        maintenanceIntent.putExtra("maintenance_message", maintenanceMessage);
        // The maintenance screen is launched before this activity finishes itself.
        activityLauncher.launch(maintenanceIntent);
        finish();
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        // Handles only result codes 103, 105, 999 and 2099.
        if (event.getResultCode() == 103 || event.getResultCode() == 105 || event.getResultCode() == 999 || event.getResultCode() == 2099) {
            int resultCode;
            String str = InputUtils.getString(event.getData(), "message");
            switch (str) {
                case "success":
                    // An INTERVAL extra is written into the split tab's interval field. The
                    // current page is cast to SplitOrderFragment, so the split tab is expected to
                    // be showing. For example, INTERVAL "15" sets the field to "15".
                    if (event.getData().hasExtra("INTERVAL")) {
                        String intervalValue;
                        int position = pager.getCurrentItem();
                        FragmentListAdapter adapter = (FragmentListAdapter) pager.getAdapter();
                        List<Fragment> fg;
                        fg = adapter.fragments;
                        SplitOrderFragment splitOrderFragment = (SplitOrderFragment) fg.get(position);
                        intervalValue = event.getData().getStringExtra("INTERVAL");
                        splitOrderFragment.intervalEditText.setText(intervalValue);
                    }
                    break;
                case "logout":
                    // Logout and quit are forwarded to the caller with result 102.
                    resultCode = 102;
                    setResult(resultCode, ExtrasBuilder.build(prefs4, "goingToOtherActivity", "1", "message", "logout"));
                    finish();
                    break;
                case "quit":
                    resultCode = 102;
                    setResult(resultCode, ExtrasBuilder.build(prefs4, "goingToOtherActivity", "1", "message", "quit"));
                    finish();
                    break;
            }
        }
    }

    public final void loadExchangeDetails() {
        loaderView.setVisibility(View.VISIBLE);
        // Unlike the other requests here, this one sends no bearer token, only the mode and the
        // pair; its reply goes to AdvanceCallback in mode 1.
        Call call = apiService.getAdvanceSettings(selectedMode, exchangeCoin.getCoin(), exchangeCoin.getBase_coin());
        call.enqueue(new AdvanceCallback(this, 1));
    }

    public final void fetchWallet() {
        // UiUtils builds the wallet request from the stored token; its reply goes to
        // AdvanceCallback in mode 2.
        Call call = UiUtils.INSTANCE.requestWithStoredValue(prefs4, "authorized_oauth_token", new StringBuilder("Bearer "), apiService);
        call.enqueue(new AdvanceCallback(this, 2));
    }

    /** Hides an error snackbar that is still showing before the form is checked again. */
    public final void clearErrors() {
        if (snackbar != null && snackbar.isShown()) snackbar.dismiss();
    }

    public final void navigateToWallet() {
        // Asks the caller to show the wallet, using result 102 like the other exits.
        int resultCode = 102;
        setResult(resultCode, ExtrasBuilder.build(prefs4, "goingToOtherActivity", "1", "message", "navigate_to_wallet"));
        finish();
    }

    public final void checkUserVerification() {
        // Runs only when a profile is cached, that is, when the stored value is not "0".
        if (!prefs4.getString("user_profile").equals("0")) {
            Gson gson = new Gson();
            UserDetailsResponse userDetailsResponse = gson.fromJson(prefs4.getString("user_profile"), UserDetailsResponse.class);
            // Users with level 1 are exempt from both prompts below.
            boolean isPrivilegedUser = userDetailsResponse.getUsers().get(0).getUserLevel() != null && userDetailsResponse.getUsers().get(0).getUserLevel() == 1;
            boolean userNeedsVerification = false;
            boolean userIsVerified = false;
            // Verification status 21 with account status 1 counts as verified and calls
            // loadUserVerification. Any verification status other than 0, 22 or 23, with account
            // status 0, counts as pending.
            if (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 21 && userDetailsResponse.getUsers().get(0).getStatus() == 1) {
                userIsVerified = true;
                loadUserVerification();
            } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus() != 0 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 22 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 23 && userDetailsResponse.getUsers().get(0).getStatus() == 0) {
                userNeedsVerification = true;
            }
            // pendingAction is set before either dialog, so a positive answer opens the profile
            // screen.
            pendingAction = -997;
            if (userNeedsVerification && !isPrivilegedUser) {
                showUpdateDialog(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.msgForPendingUser),
                        R.drawable.ic_notification_message,
                        getResources().getString(R.string.btnProceed),
                        getResources().getString(R.string.lblNotNow));
            }
            // This check also holds for a pending user, who then gets both dialogs in turn. For
            // example, verification status 5, account status 0 and level 2 set needs to true and
            // verified to false, and both calls run. Status 22 with account 0 sets neither flag,
            // so only this dialog is shown.
            if (!userIsVerified && !isPrivilegedUser) {
                showUpdateDialog(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.staticGetAccVerified),
                        R.drawable.ic_notification_message,
                        getResources().getString(R.string.btnProceed),
                        getResources().getString(R.string.lblNotNow));
            }
        }
    }

    public final void showErrorDialog(int key, String msg, String extraText) {
        // Fills in the app name as the dialog title.
        showErrorDialog(key, getResources().getString(R.string.app_name), msg, extraText);
    }

    public final void showAdvanceMessage(String quoteAmount, boolean canShowRadio) {
        // The plural form for quantity 1 is formatted with the quote amount.
        String msg = getResources().getQuantityString(R.plurals.staticAdvanceMsg, 1, quoteAmount);
        showTdsDialog(
                getResources().getString(R.string.app_name),
                msg,
                getResources().getString(R.string.btnOk),
                getResources().getString(R.string.lblNotNow),
                canShowRadio);
        // -2099 makes onDialogAction pass "1" to the split order, or submit the ladder order on
        // tab 0.
        pendingAction = -2099;
    }

    public final void showConfirmDialog(String msg) {
        showUpdateDialog(
                getResources().getString(R.string.confirmBtn),
                msg,
                R.drawable.ic_notification_message,
                getResources().getString(R.string.btnProceed),
                getResources().getString(R.string.btnCancel));
        // -200 makes onDialogAction pass "0" to the split order, or submit the ladder order on tab
        // 0.
        pendingAction = -200;
    }
}
