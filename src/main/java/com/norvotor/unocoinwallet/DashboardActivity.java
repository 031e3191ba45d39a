/*
 * Hosts the wallet app's main tabbed screen. onCreate fills a ViewPager2 with fragments chosen by
 * the stored mode (two pages in lite mode, five otherwise), attaches a TabLayout to it, builds
 * shared bottom sheets and reads cached platform, profile and coin-status JSON from the preference
 * store. Incoming intents and returned activity results go through handleIntent and
 * handleDeepLink, which turn link paths into tab switches or calls to the open* methods. Most
 * open* methods share one gate: a stored token of "0" shows the login prompt, and the canTrade and
 * isLevelOne flags set by applyUserDetails choose between launching a screen and showing a
 * verification prompt. That prompt's follow-up waits in pendingAction until onDialogAction runs
 * it, while onResume and onPause pair up registering and cancelling the handlers, receiver and
 * Retrofit calls kept in fields.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.NetworkType;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.pritanor.android.Smartech;
import com.pritanor.android.smartechpush.SmartPush;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.ExchangeFragment;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.HomeLiteFragment;
import com.norvotor.unocoinwallet.fragments.DashboardFragment;
import com.norvotor.unocoinwallet.fragments.InstantFragment;
import com.norvotor.unocoinwallet.fragments.MoreFragment;
import com.norvotor.unocoinwallet.fragments.WalletFragment;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.VendorRequest;
import com.norvotor.unocoinwallet.pojos.VerificationStepsModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.news.NewsResponse;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user_details.ESignRequest;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.services.InstantTickerWorker;

import app.adapters.ClickHandler;
import app.adapters.DashboardPagerAdapter;
import app.adapters.MultiViewAdapter;
import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.RefOrderPendingCount;
import androidx.core.content.ContextCompat;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import retrofit2.Call;
import io.hansel.hanselsdk.Hansel;
import io.hansel.ujmtracker.HanselTracker;
import app.analytics.ActivityDispatchReceiver;
import androidx.recyclerview.widget.DefaultItemAnimator;
import prefs.PreferenceStore;
import app.transition.Callbacks;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Main screen hosting the tabbed dashboard, deep link routing and navigation to the feature screens.
 */
public class DashboardActivity extends BaseActivity {

    public static final int DEFAULT_FLAG;
    public boolean unusedFlagB = false;
    public boolean unusedFlagC = false;
    public boolean unusedFlagD = false;
    public boolean unusedFlagE = false;

    /**
     * Assigned first in onCreate; almost every decision in this class reads one of its strings,
     * and a stored value of "0" is treated as absent (no token, no cached profile, no coin status,
     * no passcode).
     */
    public PreferenceStore prefStore;
    /**
     * Its tabs are created from the pager adapter by the TabLayoutMediator in onCreate, so tab
     * index and page index are the same number.
     */
    public TabLayout tabLayout;
    /**
     * Hidden in onCreate and again in onPause unless keepAlive is set.
     */
    public LinearLayout moreLayout;
    /**
     * Page numbers depend on the mode: in lite mode 0 is home and 1 is wallet; otherwise 0 home, 1
     * instant, 2 exchange, 3 wallet and 4 more. Deep links, the options menu and onBusEvent all
     * use these numbers, so reordering the fragments added in onCreate means updating every one of
     * them.
     */
    public ViewPager2 viewPager;
    /**
     * Becomes true once scheduleTickerWork has enqueued its one-time request.
     */
    public boolean workScheduled = false;

    /**
     * Follow-up for the shared confirmation dialog. showVerificationPrompt stores -997 or -996 and
     * confirmLogout stores -999, each right after showing the dialog; onDialogAction runs the
     * matching step and then resets this to 0, so accepting a dialog shown without setting a code
     * does nothing.
     */
    public int pendingAction = 0;
    /**
     * Backing list of the shared drop-down sheet. The policies, reach-us and reward-type menus
     * each clear and refill it and rewrite the sheet title, so the sheet shows whichever menu was
     * opened last.
     */
    public final ArrayList<DropDownDataModel> dropDownItems = new ArrayList<>();
    public SelectableListAdapter dropDownAdapter;
    /**
     * Built once in onCreate with the generic sheet layout; it cannot be dismissed by tapping
     * outside, only through its cancel button, closeDropDown or handleIntent.
     */
    public BottomSheetDialog dropDownSheet;

    /**
     * Retrofit calls kept in fields so onPause can cancel any still in flight.
     */
    public Call userProfileCall;

    public Call coinCall;

    /**
     * Bound in onCreateOptionsMenu only when the exchange page (page 2 in pro mode) is current;
     * until then both stay null and updateOrderBadge returns without doing anything.
     */
    public ImageView orderIcon;
    public TextView orderBadge;

    /**
     * Set in onCreate from screen density and pixel height; it stays false for densities above 4.0
     * whatever the height.
     */
    public boolean isLargeScreen = false;

    /**
     * Starts at -2 and changes only when the profile carries a re-KYC value;
     * showVerificationPrompt picks the re-KYC message only when it equals 1, and applyUserDetails
     * skips the declaration flow in that case.
     */
    public int reKycStatus = -2;

    public TextView dropDownTitle;

    /**
     * Expected to hold "deposit" and "withdraw" objects keyed by coin code with string flags.
     * While null, openDepositChannel and openWithdrawChannel skip their status checks and launch
     * directly.
     */
    public JSONObject coinStatus;

    /**
     * Count shown on the exchange order badge; updateOrderBadge hides the badge at 0 and caps the
     * text at "99+".
     */
    public int pendingOrderCount = 0;

    public JSONObject marketSnapshot;
    /**
     * Holds the two sub-broker choices that openSubBroker rebuilds before showing subBrokerSheet.
     */
    public final ArrayList<DropDownDataModel> subBrokerItems = new ArrayList<>();
    public SelectableListAdapter subBrokerAdapter;
    public BottomSheetDialog subBrokerSheet;
    /**
     * Falls back to "INR" when platform info is missing, unparsable or has no fiat; otherwise it
     * is the first organization's fiat upper-cased. It is passed as the "fiat" extra to most
     * launched screens.
     */
    public String primaryFiat = "INR";
    public String countryCode = "IN";
    /**
     * True only when applyUserDetails sees verification status 21 together with status 1; gates
     * most feature screens, and without it those screens show the verification prompt instead.
     */
    public boolean canTrade = false;
    /**
     * When true, onPause leaves the banner runnable and the more layout untouched.
     */
    public boolean keepAlive = false;
    /**
     * True when the profile's user level is exactly 1; buy/sell, deposits, instant trades and
     * rewards accept it in place of canTrade, and it selects the level-one verification message.
     */
    public boolean isLevelOne = false;
    public boolean needsResubmit = false;
    /**
     * Set by showRekycDialog so that repeated profile updates do not stack a second re-KYC dialog.
     */
    public boolean kycPopupShown = false;
    public Dialog reKycDialog;

    /**
     * hideBannerRunnable is posted on this handler; onPause removes it unless keepAlive is set.
     */
    public final Handler bannerHandler = new Handler();
    public boolean wasPaused = false;
    public final DashboardRunnable hideBannerRunnable = new DashboardRunnable(this, 6);

    /**
     * Once true, updatePopupBanner builds no further image dialog for this activity instance, even
     * for a new URL.
     */
    public boolean bannerShown = false;
    public String bannerLink = "";

    /**
     * Replaced by the profile's account type in applyUserDetails and sent to UploadDocuments as
     * the "account_type" extra.
     */
    public String accountType = "Personal";
    /**
     * Install-state listener that unregisterUpdateListener removes from appUpdateManager when the
     * screen is destroyed.
     */
    public DashboardActivityHolder updateListener;
    /**
     * While false, applyUserDetails builds the declaration dialog each time a qualifying e-sign
     * request arrives.
     */
    public boolean declarationShown = false;

    /**
     * Registered with Hansel under both "to_content_page" and "to_profile_page", so either action
     * reaches the same listener.
     */
    public final NotificationToggleListener playStoreActionListener = new NotificationToggleListener(this);
    /**
     * Cleared and rebuilt on every applyUserDetails call before being handed to
     * updateUserTracking.
     */
    public final HashMap<String, Object> userTrackingData = new HashMap<>();
    public boolean statusFlag = false;
    /**
     * Set when the profile is in the pending branch of applyUserDetails; showVerificationPrompt
     * then offers the mail action (-996) instead of opening the profile.
     */
    public boolean isPendingUser = false;
    public boolean isBusiness = false;
    /**
     * The declaration block in applyUserDetails runs only when this call exists and has already
     * been executed.
     */
    public Call eSignCall;
    /**
     * Stays -1 until an e-sign request arrives; openDeclarationForm sends it as a string, so -1
     * becomes "-1".
     */
    public int esignReqId = -1;
    public int orderId;
    public LinearLayout liteCloseLayout;
    public ImageView liteCloseImage;
    public LinearLayout liteButtonLayout;
    /**
     * Points at the declaration dialog once one is built.
     */
    public Dialog popupDialog;
    public Dialog declarationDialog;
    /**
     * Built only in lite mode, so it stays null in pro mode.
     */
    public BottomSheetDialog actionSheet;
    public MultiViewAdapter actionAdapter;
    public RecyclerView actionRecycler;
    public final ArrayList<DropDownDataModel> actionItems = new ArrayList<>();
    /**
     * Kept so the previous listener can be removed before a new one is attached, which keeps the
     * health-check path from having two listeners at once.
     */
    public NotificationHolder healthCheckListener;

    /**
     * Holds this activity while resumed and null while paused; the tracker branch of
     * updatePopupBanner runs only while it is set.
     */
    public DashboardActivity activeInstance;
    public AppUpdateManager appUpdateManager;

    /**
     * Filled by populateVerificationSteps and copied into the lite dashboard's timeline.
     */
    public final ArrayList<VerificationStepsModel> verificationSteps = new ArrayList<>();

    /**
     * Reported to Hansel as "is_verified": "1" tradable, "2" pending, "0" otherwise, and "3" for
     * level-one users, which overrides the others.
     */
    public String profileStatus = "0";
    /**
     * Set by the "open_profile" result; onResume clears it and writes the goingToOtherActivity
     * flag.
     */
    public boolean openProfileOnResume = false;
    public final Handler statusHandler = new Handler();
    /**
     * Posted 20 seconds after each onResume and removed in onPause.
     */
    public final DashboardRunnable statusRunnable = new DashboardRunnable(this, 7);

    public final Handler loadHandler = new Handler();
    /**
     * Runs the load step; refreshDashboard reposts it, and onPause removes it.
     */
    public final DashboardRunnable loadRunnable = new DashboardRunnable(this, 8);

    /**
     * Listens for local "NETWORK_STATUS" broadcasts between onResume and onPause.
     */
    public final ActivityDispatchReceiver networkReceiver = new ActivityDispatchReceiver(this, 10);

    /**
     * Firebase Realtime Database path "system-configuration/health-check", watched by
     * healthCheckListener.
     */
    public DatabaseReference healthCheckReference;
    public NewsResponse newsResponse;

    public WalletApi apiService;

    public Call tickerCall;
    public Call priceCall;

    public Call bannerCall;
    public Call pairCall;
    public Call versionCall;
    public Call marketCall;
    public Call walletCall;

    /**
     * Set together with exchangeTab by the "navigate_to_orders" result and used by onResume to
     * open the order pager for that coin.
     */
    public ExchangeCoinModel pendingExchangeCoin;
    public String exchangeTab = "";
    /**
     * Passed to openProfile(JSONObject) from onResume while openManualKyc is set; that method
     * returns early when it is null.
     */
    public JSONObject pendingDeclaration;

    /**
     * Set by the "to_wallet" result; onResume then opens the fiat deposit channel once and clears
     * it.
     */
    public boolean openCoinOnResume = false;
    public boolean openOrdersOnResume = false;
    public boolean openManualKyc = false;

    public WalletCoinModel walletCoin;


    /**
     * Limits onRequestPermissionsResult to one repeat request for notification permission per
     * activity instance.
     */
    public boolean permissionRequested = false;
    /**
     * Taken from the IN_FOREGROUND intent extra; while false, link-driven launches write
     * goingToOtherActivity before opening a screen.
     */
    public boolean inForeground = false;

    /**
     * Set by onNewIntent so the next onResume writes the bypass preferences and posts
     * DashboardRunnable code 9.
     */
    public boolean bypassPinOnResume = false;

    // Load state of the dashboard requests, read and set by DashboardRunnable and NotificationHolder
    public boolean newsLoaded = false;
    public boolean pairsLoaded = false;
    public boolean coinInfoLoaded = false;
    public boolean couponCountLoaded = false;
    public boolean extraDataLoaded = false;
    public boolean notificationPermissionAsked = false;
    public boolean couponsFetched = false;
    public boolean couponPopupSuppressed = false;
    public boolean isDragging = false;
    public boolean openingOtherActivity = false;
    public Call authCall;
    public Dialog couponDialog;
    public Dialog loadingDialog;
    public JSONObject actionResponse;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Starts false; handleIntent overwrites it only for intents that carry a FROM extra.
        inForeground = false;

        // Must be assigned before isLiteMode or any getString call below, since they all read it.
        prefStore = getPrefs();

        setupToolbar(true);
        // Code "2" selects the chatbot button that onOptionsItemSelected opens through
        // android.R.id.home.
        setToolbarIcon("2"); // the chatbot button, which onOptionsItemSelected opens
        createGeneralDialog(this);

        setTitle("");
        // Single API client used for every request this screen makes.
        apiService = ApiClient.create(getApplicationContext());
        Context applicationContext = getApplicationContext();
        // The shared in-app update manager
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext);
        viewPager = findViewById(R.id.dashboardViewPager);
        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(this);

        // Lite mode has two pages, and page 0 is HomeLiteFragment when the token is "0" and
        // DashboardFragment otherwise; code that casts page 0 has to check its class because of
        // this split.
        if (isLiteMode()) {
            if (prefStore.getString("authorized_oauth_token").equals("0")) {
                pagerAdapter.addFragment(new HomeLiteFragment());
            } else {
                pagerAdapter.addFragment(new DashboardFragment());
            }
            pagerAdapter.addFragment(new WalletFragment());
        } else {
            // Pro mode adds five pages in a fixed order that the page numbers used elsewhere in
            // this class rely on.
            pagerAdapter.addFragment(new HomeFragment());
            pagerAdapter.addFragment(new InstantFragment());
            pagerAdapter.addFragment(new ExchangeFragment());
            pagerAdapter.addFragment(new WalletFragment());
            pagerAdapter.addFragment(new MoreFragment());
        }

        viewPager.setAdapter(pagerAdapter);

        // The quick-action sheet exists only in lite mode, where liteButtonLayout is shown to open
        // it.
        if (isLiteMode()) {

            actionSheet = new BottomSheetDialog(this);

            BottomSheetDialog bottomSheetDialog = actionSheet;
            bottomSheetDialog.getBehavior().setMaxWidth(-1);

            View sheetView = getLayoutInflater().inflate(R.layout.action_bottom_sheet, null);
            liteCloseLayout = sheetView.findViewById(R.id.btnForLiteClose);
            liteCloseImage = sheetView.findViewById(R.id.closeImage);

            // Four rows keyed BUY, SELL, FIAT_DEPOSIT and sbp; MultiViewAdapter receives this
            // activity and handles taps. primaryFiat still holds its default here because platform
            // info is read further down, so the deposit label uses that default.
            actionItems.add(new DropDownDataModel(getResources().getString(R.string.staticBuyLbl), "Buy crypto with INR", "BUY", R.drawable.ic_icon_crypto_buy, false));
            actionItems.add(new DropDownDataModel(getResources().getString(R.string.staticSellLbl), "Sell crypto get INR", "SELL", R.drawable.ic_icon_crypto_sell, false));
            actionItems.add(new DropDownDataModel(primaryFiat + " " + getResources().getString(R.string.lblDeposit), "Load your wallet with INR", "FIAT_DEPOSIT", R.drawable.icon_inr_deposit, false));
            actionItems.add(new DropDownDataModel("Recurring Buy (" + getResources().getString(R.string.staticSBPName) + ")", "Buy crypto with no fee(Daily/Weekly/Monthly)", "sbp", R.drawable.ic_icon_sbp, false));
            actionRecycler = sheetView.findViewById(R.id.action_recycler);
            actionAdapter = new MultiViewAdapter(actionItems, this, 0);
            actionRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            actionRecycler.setItemAnimator(new DefaultItemAnimator());
            actionRecycler.setNestedScrollingEnabled(false);
            actionRecycler.setAdapter(actionAdapter);

            // Code 0 of DashboardClickListener serves the close control; the sheet is not
            // cancelable, so this control is the way it is closed.
            liteCloseLayout.setOnClickListener(new DashboardClickListener(this, 0));
            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.setCancelable(false);
            // The offscreen limit is one less than the page count in each mode (1 of 2, 4 of 5),
            // so every page stays alive and keeps its state while the user switches tabs; from
            // page 0 with limit 4, pages 1 to 4 are all retained.
            viewPager.setOffscreenPageLimit(1);
        } else {
            viewPager.setOffscreenPageLimit(4);
        }

        viewPager.setCurrentItem(0);
        // Swiping is off, so pages change only through tab taps or code such as selectTab and
        // handleDeepLink.
        viewPager.setUserInputEnabled(false);


        tabLayout = findViewById(R.id.tab_layout);
        moreLayout = findViewById(R.id.haveMoreToSee);

        // One drop-down sheet serves several menus; each menu method rewrites dropDownTitle and
        // dropDownItems before showing it.
        dropDownSheet = new BottomSheetDialog(this);
        BottomSheetDialog bottomSheetDialog = dropDownSheet;
        bottomSheetDialog.getBehavior().setMaxWidth(-1);

        View sheetView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        RecyclerView dropDownRecycler = sheetView.findViewById(R.id.generic_recycler);
        // Source "dashboard" separates this adapter's selections from the "broker" adapter built
        // for the sub-broker sheet below.
        dropDownAdapter = new SelectableListAdapter(dropDownItems, this, "dashboard", "");
        getApplicationContext();
        InputUtils.setupRecycler(dropDownRecycler, new LinearLayoutManager(this, RecyclerView.VERTICAL, false), false);
        dropDownRecycler.setAdapter(dropDownAdapter);
        dropDownTitle = sheetView.findViewById(R.id.titleOfDropDown);
        dropDownTitle.setText(getResources().getString(R.string.lblSelectOrderType));
        TextView btnCancel = sheetView.findViewById(R.id.bottom_cancel);
        btnCancel.setOnClickListener(new DashboardClickListener(this, 4));
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.setCancelable(false);

        // Second sheet with the same layout, holding only the sub-broker choices.
        subBrokerSheet = new BottomSheetDialog(this);
        bottomSheetDialog = subBrokerSheet;
        bottomSheetDialog.getBehavior().setMaxWidth(-1);

        sheetView = getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        dropDownRecycler = sheetView.findViewById(R.id.generic_recycler);
        subBrokerAdapter = new SelectableListAdapter(subBrokerItems, this, "broker", "");
        getApplicationContext();
        InputUtils.setupRecycler(dropDownRecycler, new LinearLayoutManager(this, RecyclerView.VERTICAL, false), false);
        dropDownRecycler.setAdapter(subBrokerAdapter);
        ((TextView) sheetView.findViewById(R.id.titleOfDropDown)).setText(getResources().getString(R.string.staticSubBroker));
        btnCancel = sheetView.findViewById(R.id.bottom_cancel);
        // Code 1 cancels the sub-broker sheet, code 4 above the shared drop-down.
        btnCancel.setOnClickListener(new DashboardClickListener(this, 1));
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.setCancelable(false);

        liteButtonLayout = findViewById(R.id.btnForLite);

        // Path watched by healthCheckListener, attached in onResume for logged-out users without a
        // passcode and on a 999 "success" result.
        healthCheckReference = FirebaseDatabase.getInstance().getReference().child("system-configuration").child("health-check");
        Gson gson = new Gson();
        String platformAsString = null;
        // Round-trips the stored text through JSONObject: text that fails to parse leaves
        // platformAsString null, Gson returns null for a null string, and the INR and IN defaults
        // stay in place.
        try {
            String fetched = prefStore.getString("platform_info");
            JSONObject obj = new JSONObject(fetched);
            platformAsString = obj.toString();
        } catch (JSONException ignored) {

        }
        PlatformResponse platformResponse = gson.fromJson(platformAsString, PlatformResponse.class);
        if (platformResponse != null) {
            // Only the first organization is read, and a null fiat resets to "INR".
            if (platformResponse.getOrganization().get(0).getPrimaryFiat() != null) {
                primaryFiat = platformResponse.getOrganization().get(0).getPrimaryFiat().toUpperCase();
            } else {
                primaryFiat = "INR";
            }
            countryCode = platformResponse.getCountryCode();

        }


        moreLayout.setVisibility(View.GONE);

        TabLayoutMediator mediator;
        // The mediator creates one tab per adapter page when attached, so attach must come before
        // the getTabAt calls below, which would otherwise find no tabs.
        mediator = new TabLayoutMediator(tabLayout, viewPager, new Callbacks(22));
        mediator.attach();

        // Lite tabs use the localized label as their tag, while pro tabs below use fixed English
        // tags such as "Wallet list".
        if (isLiteMode()) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.setCustomView(R.layout.custom_tab);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblHome));
            tab.setTag(getResources().getString(R.string.lblHome));
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.home_selector);
            ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon)).setVisibility(View.GONE);
            ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeContainer)).setVisibility(View.GONE);
            tab = tabLayout.getTabAt(1);
            tab.setCustomView(R.layout.custom_tab);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblWallet));
            tab.setTag(getResources().getString(R.string.lblWallet));
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.wallet_selector);
            ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon)).setVisibility(View.GONE);
            ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeContainer)).setVisibility(View.GONE);
        } else {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.setCustomView(R.layout.custom_tab);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblHome));
            tab.setTag("Home");
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.home_selector);
            ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon)).setVisibility(View.GONE);
            ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeContainer)).setVisibility(View.GONE);
            tab = tabLayout.getTabAt(1);
            tab.setCustomView(R.layout.custom_tab);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblInstant));
            tab.setTag("Instant");
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.instant_selector);
            ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon)).setVisibility(View.GONE);
            ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeContainer)).setVisibility(View.GONE);
            // The exchange tab uses a different layout, shows its indicator icon and leaves its
            // badge container as laid out.
            tab = tabLayout.getTabAt(2);
            tab.setCustomView(R.layout.custom_tab_new);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblExchange));
            tab.setTag("Exchange list");
            ImageView image = ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon));
            image.setImageResource(R.drawable.exchange_selector);
            image = ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon));
            image.setVisibility(View.VISIBLE);
            tab = tabLayout.getTabAt(3);
            tab.setCustomView(R.layout.custom_tab);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblWallet));
            tab.setTag("Wallet list");
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.wallet_selector);
            ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon)).setVisibility(View.GONE);
            ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeContainer)).setVisibility(View.GONE);
            // The More tab gets an orange indicator background but keeps the indicator hidden.
            tab = tabLayout.getTabAt(4);
            tab.setCustomView(R.layout.custom_tab);
            Objects.requireNonNull(tab.getCustomView());
            ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).setText(getResources().getString(R.string.lblMore));
            tab.setText("More");
            tab.setTag("More");
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.more_selector);
            image = ((ImageView) tab.getCustomView().findViewById(R.id.indicatorIcon));
            image.setVisibility(View.GONE);
            image.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_circle_filled_orange));
            ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeContainer)).setVisibility(View.GONE);
        }

        // Registered after the tabs are customized and before the cached profile is applied, so
        // later page changes see the finished tabs.
        viewPager.registerOnPageChangeCallback(new DashboardPageChangeListener(this));

        // The cached profile is applied only when a token is stored, which sets canTrade,
        // isLevelOne and the other flags before any network refresh.
        if (!prefStore.getString("authorized_oauth_token").equals("0")) {
            if (!prefStore.getString("user_profile").equals("0")) {
                gson = new Gson();
                String profileAsString = null;
                // Same JSONObject round trip as the platform info above, but any exception is
                // ignored.
                try {
                    String fetched = prefStore.getString("user_profile");
                    JSONObject obj = new JSONObject(fetched);
                    profileAsString = obj.toString();
                } catch (Exception ignored) {
                }
                applyUserDetails(gson.fromJson(profileAsString, UserDetailsResponse.class));
            }
            // Restores the cached per-coin deposit and withdraw flags; a parse failure leaves
            // coinStatus null, which disables the status checks.
            if (!prefStore.getString("coin_status").equals("0")) {
                try {
                    String fetched = prefStore.getString("coin_status");
                    coinStatus = new JSONObject(fetched);
                } catch (Exception ignored) {
                }
            }
        }

        // Height is compared in pixels against a threshold per density band. For example, density
        // 2.75 with height 2400 falls in the up-to-3.0 band, and 2400 > 2250 makes isLargeScreen
        // true; density 2.75 with height 2200 stays false.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        double density = getResources().getDisplayMetrics().density;

        if (density <= 1.5) {
            if (height > 1450) {
                isLargeScreen = true;
            }
        } else if (density <= 2.0) {
            if (height > 1420) {
                isLargeScreen = true;
            }
        } else if (density <= 2.5) {
            if (height > 2040) {
                isLargeScreen = true;
            }
        } else if (density <= 3.0) {
            if (height > 2250) {
                isLargeScreen = true;
            }
        } else if (density <= 3.5) {
            if (height > 2700) {
                isLargeScreen = true;
            }
        } else if (density <= 4.0) {
            if (height > 2970) {
                isLargeScreen = true;
            }
        }
        // Added after the tabs are built, so the setCurrentItem(0) above does not reach this
        // listener.
        tabLayout.addOnTabSelectedListener(new DashboardTabListener(this));

        // Routed last so deep links can use the pager, sheets and cached profile set up above.
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }

        if (isLiteMode()) {
            liteButtonLayout.setVisibility(View.VISIBLE);
        } else {
            liteButtonLayout.setVisibility(View.GONE);
        }

        liteButtonLayout.setOnClickListener(new DashboardClickListener(this, 2));
        // Back presses go through ActivityBackHandler code 1 for as long as this activity is
        // alive.
        ActivityBackHandler activityBackHandler = new ActivityBackHandler(this, 1);
        getOnBackPressedDispatcher().addCallback(this, activityBackHandler);
    }

    /**
     * Shows a promotional image dialog or hands off to the in-app tracker. With an empty
     * popupType, a non-empty image URL is shown at most once per URL: the last URL is kept under
     * separate keys for logged-in users and guests, compared ignoring case, and the dialog is
     * built only while bannerShown is false. A non-empty popupType logs a notice event and
     * registers the action listener instead, and only while the screen is resumed.
     */
    public final void updatePopupBanner(String popupType, String imageurl, String clickLink, boolean isLoggedIn) {
        if (popupType.isEmpty()) {
            if (!imageurl.isEmpty()) {
                if (isLoggedIn) {
                    // For example, a stored URL that matches the incoming one ignoring case
                    // returns here with no dialog; otherwise the URL is saved before the dialog is
                    // built, so a show that later fails is not retried for that URL.
                    if (prefStore.getString("logged_in_user_update").equalsIgnoreCase(imageurl)) return;
                    prefStore.putString("logged_in_user_update", imageurl);
                } else {
                    if (prefStore.getString("guest_user_update").equalsIgnoreCase(imageurl)) return;
                    prefStore.putString("guest_user_update", imageurl);
                }
                if (!bannerShown) {
                    bannerShown = true;
                    Dialog bannerDialog = new Dialog(this, R.style.PopTheme);
                    bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The same map goes to the close and image listeners so both taps report the
                    // same pop-up title and notice type.
                    HashMap hashMap = new HashMap();
                    hashMap.put("pop_up_title", "BANNER IMAGE DIALOG");
                    hashMap.put("notice_type", " BANNER IMAGE DIALOG");
                    if (bannerDialog.getWindow() != null) {
                        bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    bannerDialog.setContentView(R.layout.notice_dialog);
                    ImageView bannerImage = bannerDialog.findViewById(R.id.adImage);
                    ImageView closeDialog = bannerDialog.findViewById(R.id.closeTheDialog);
                    // Glide failures are ignored; the dialog still opens with an empty image.
                    try {
                        com.bumptech.glide.Glide.with(this).load(imageurl).into(bannerImage);
                    } catch (Exception ignored) {
                    }
                    closeDialog.setOnClickListener(new ClickHandler(this, hashMap, bannerDialog, 8));
                    // The image tap also receives clickLink, which the close button does not.
                    bannerImage.setOnClickListener(new PopupClickListener(this, hashMap, bannerDialog, clickLink, 0));
                    bannerDialog.setCancelable(false);
                    try {
                        bannerDialog.show();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (activeInstance != null) {
            // bannerLink keeps the link for the tracker path, where no dialog is built here.
            bannerShown = true;
            bannerLink = clickLink;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("show_pop_up", "1");
            hashMap.put("screen_name", "dashboard_page");
            HanselTracker.logEvent("notice", "hsl", hashMap);
            Hansel.registerHanselActionListener("to_content_page", playStoreActionListener);
        }
    }

    /**
     * Shows a modal re-KYC dialog with the given message. kycType names the document to upload and
     * is null when the dialog comes from the re-KYC status branch of applyUserDetails. The proceed
     * listener receives the loader and button so it can show progress while it works.
     */
    public final void showRekycDialog(String rekycMessage, String kycType) {
        reKycDialog = new Dialog(this, R.style.PopTheme);
        reKycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (reKycDialog.getWindow() != null) {
            reKycDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        reKycDialog.setContentView(R.layout.dialog_rekyc_info);
        reKycDialog.setCancelable(false);
        TextView reKycMsg = reKycDialog.findViewById(R.id.rekyc_message);
        reKycMsg.setText(rekycMessage);
        GifImageView defaultLoader = reKycDialog.findViewById(R.id.loaderIcon);
        Button proceed = reKycDialog.findViewById(R.id.rekyc_proceed_btn);
        TextView textView = reKycDialog.findViewById(R.id.dialog_header);
        HashMap hashMap = new HashMap();
        // The analytics title comes from the dialog header text in the layout, upper-cased.
        hashMap.put("pop_up_title", textView.getText().toString().toUpperCase());
        hashMap.put("notice_type", "RE-KYC");
        proceed.setOnClickListener(new PopupBannerClickListener(this, hashMap, defaultLoader, proceed, kycType));
        // Set before show so that a profile update arriving while the dialog is open does not
        // create a second one.
        kycPopupShown = true;
        reKycDialog.show();
    }

    /**
     * Same gate as most open* methods: a token of "0" shows the login prompt, canTrade launches
     * the screen, and anything else shows the verification prompt chosen by isLevelOne.
     */
    public final void openPaperWallet() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                // The helper receives the preference store with the goingToOtherActivity key and
                // value "1" together with the target class, and its intent is then given fiat and
                // region extras.
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, PaperWallet.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("region", countryCode);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    /**
     * Refills the shared drop-down with three policy rows keyed privacy, tc and fees.
     */
    public final void showPoliciesMenu() {
        String title = getResources().getString(R.string.staticPolicies);
        dropDownTitle.setText(title);
        // The old size is read before clearing so the adapter can be told exactly what was
        // removed; switching from reach-us (2 rows) to this menu notifies 2 removals and then 3
        // insertions.
        int oldCount = dropDownItems.size();
        dropDownItems.clear();
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticPrivacy), R.drawable.ic_icons_privacy, "privacy", false));
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticTermsAndConditions), R.drawable.ic_icon_tnc, "tc", false));
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticFees), R.drawable.ic_icons_fees, "fees", false));
        dropDownAdapter.notifyItemRangeRemoved(0, oldCount);
        dropDownAdapter.notifyItemRangeInserted(0, dropDownItems.size());
        dropDownSheet.show();
    }

    /**
     * Builds a WalletCoinModel for the primary fiat with scale 2 and "-NA-" as hash URL, then
     * relies on openDepositChannel for the login, verification and coin-status checks.
     */
    public final void openInrDeposit() {
        WalletCoinModel walletCoinModel = new WalletCoinModel();
        walletCoinModel.setCoin(primaryFiat);
        walletCoinModel.setScale(2);
        walletCoinModel.setCoinName(androidx.datastore.preferences.protobuf.FormatUtils.currencyName(primaryFiat));
        // The icon file name is the lower-cased fiat code, so "INR" gives "inr.png".
        walletCoinModel.setCoinImgUrl("https://storage.acme.example/resources/img/exchange/40x40/" + primaryFiat.toLowerCase(Locale.ENGLISH) + ".png");
        walletCoinModel.setHash_url("-NA-");
        openDepositChannel(walletCoinModel);
    }

    /**
     * Opens the profile screen for any stored token; unlike most open* methods it does not check
     * canTrade.
     */
    public final void openProfile() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ProfileActivity.class);

            activityLauncher.launch(intent);
        }
    }

    /**
     * Opens document upload with the vendor allocation JSON and the account type; a null object
     * does nothing. openManualKyc is cleared here so the next onResume does not open the screen
     * again.
     */
    public final void openProfile(JSONObject obj) {
        if (obj == null) return;
        vibrate();
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, UploadDocuments.class);
        intent.putExtra("account_type", accountType);
        intent.putExtra("vendor_allocation", obj.toString());
        if (openManualKyc) {
            openManualKyc = false;
        }
        activityLauncher.launch(intent);
    }

    /**
     * Adds the current timestamp as "date_time" to the caller's own map before tracking, so the
     * caller's map is modified.
     */
    public final void trackTimedEvent(String title, HashMap hashMap) {
        hashMap.put("date_time", BaseActivity.currentTimestamp());
        trackEventWithMode(title, hashMap);
    }

    /**
     * Tries the store app's market URI first and falls back to the web store page when no activity
     * handles it; the event is tracked before either launch.
     */
    public final void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack and MULTIPLE_TASK lets it start in a
        // separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        HashMap hashMap = new HashMap();
        trackTimedEvent("Rate us", hashMap);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Refills the shared drop-down with two contact rows keyed mail and contact.
     */
    public final void showReachUsMenu() {
        String title = getResources().getString(R.string.staticReachUs);
        dropDownTitle.setText(title);
        int oldCount = dropDownItems.size();
        dropDownItems.clear();
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticMailUs), R.drawable.ic_baseline_alternate_email, "mail", false));
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticCONTACT_US), R.drawable.ic_baseline_call, "contact", false));
        dropDownAdapter.notifyItemRangeRemoved(0, oldCount);
        dropDownAdapter.notifyItemRangeInserted(0, dropDownItems.size());
        dropDownSheet.show();
    }

    /**
     * Buy/sell accepts level-one users as well as tradable ones. The fallback prompt is called
     * with false because the level-one case has already passed the gate.
     */
    public final void openBuySell(String type, String place) {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (isLevelOne || canTrade) {
                vibrate();
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, BuySellStackActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("baseCoin", primaryFiat.toUpperCase());
                intent.putExtra("source", place);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(false);
            }
        }
    }

    /**
     * Sends esignReqId as a string and orderId as an int, both taken from the last e-sign request
     * seen by applyUserDetails.
     */
    public final void openDeclarationForm() {
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, DeclarationFormActivity.class);
        intent.putExtra("id", "" + esignReqId);
        intent.putExtra("transaction_id", orderId);
        activityLauncher.launch(intent);
    }

    /**
     * Runs the action stored in pendingAction when the confirmation dialog is accepted.
     */
    @Override
    public final void onDialogAction() {
        // -999 logs out and closes the screen, -998 only closes it, -997 opens the profile, -996
        // composes a support mail and -9999 completes a downloaded in-app update; any other code
        // does nothing.
        super.onDialogAction();
        int action = pendingAction;
        if (action == -999) {
            logout();
            finish();
        } else if (action == -998) {
            finish();
        } else if (action == -997) {
            openProfile();
        } else if (action == -996) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@acme.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Write a subject");
            intent.putExtra(Intent.EXTRA_TEXT, "Compose your mail");
            // A chooser is shown even when a single mail app is installed.
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } else if (action == -9999) {
            // Completes a downloaded in-app update
            AppUpdateManager manager = appUpdateManager;
            if (manager != null) {
                manager.completeUpdate();
            }
        }
        // Reset after every accept so a stale code cannot run on the next dialog.
        pendingAction = 0;
    }

    /**
     * The parameter shadows the isLevelOne field, and callers pass either the field or false.
     * Checks run in order: level one, then pending user, then re-KYC 1, then the generic message.
     * For example, with false, isPendingUser false and reKycStatus 1, the re-KYC text is shown and
     * -997 is stored, so accepting opens the profile. Only the pending-user case stores -996.
     */
    public final void showVerificationPrompt(boolean isLevelOne) {
        if (isLevelOne) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticGetAccCompletelyVerified), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingAction = -997;
        } else if (isPendingUser) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.msgForPendingUser), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingAction = -996;
        } else if (reKycStatus == 1) {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.errorReKycMsg), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingAction = -997;
        } else {
            showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticGetAccVerified), R.drawable.ic_notification_message, getResources().getString(R.string.btnProceed), getResources().getString(R.string.lblNotNow));
            pendingAction = -997;
        }
    }

    public final void fetchMarketData() {
        // Kept in marketCall so onPause can cancel it; NotificationHolder code 0 handles the
        // response.
        marketCall = apiService.getMarketData();
        marketCall.enqueue(new NotificationHolder(this, 0));
    }

    /**
     * Loads the market snapshot and, for a stored token, the count of pending orders shown on the
     * order badge. Run once from the load step of DashboardRunnable.
     */
    public final void loadExtraData() {
        fetchMarketData();
        if (!prefStore.getString("authorized_oauth_token").equals("0")) {
            apiService.getAllPendingOrdersCount("Bearer " + prefStore.getString("authorized_oauth_token")).enqueue(new NotificationHolder(this, 8));
        }
        extraDataLoaded = true;
    }

    /**
     * Runs the load step of the dashboard (announcements, pairs, coin types, user data) now.
     */
    public final void refreshDashboard() {
        // Removing any queued run first means repeated calls run the load step once now rather
        // than piling up posts.
        loadHandler.removeCallbacks(loadRunnable);
        loadHandler.post(loadRunnable);
    }

    public final void closeDropDown() {
        if (dropDownSheet.isShowing()) {
            dropDownSheet.dismiss();
        }
    }

    public final void fetchPendingRewards() {
        // This call is not kept in a field, so onPause does not cancel it.
        apiService.getPendingRewards("Bearer " + prefStore.getString("authorized_oauth_token")).enqueue(new NotificationHolder(this, 11));
    }

    public final void showRewardTypeMenu() {
        // Checks login first, unlike the policies and reach-us menus, which also work for guests.
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
            return;
        }
        int oldCount = dropDownItems.size();
        dropDownItems.clear();
        dropDownTitle.setText(R.string.staticSelectRewardType);
        // Rows keyed SAE and SC; the adapter handles the selection.
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticShakeAndEarn), R.drawable.shake_and_earn_icon, "SAE", false));
        dropDownItems.add(new DropDownDataModel(getResources().getString(R.string.staticScratchCards), R.drawable.ic_icon_scratch_card, "SC", false));
        dropDownAdapter.notifyItemRangeRemoved(0, oldCount);
        dropDownAdapter.notifyItemRangeInserted(0, dropDownItems.size());
        dropDownSheet.show();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared first so the tracker branch of updatePopupBanner stops while the screen is
        // paused.
        activeInstance = null;
        // Unless keepAlive is set, the banner hide runnable is dropped and the more layout's
        // animation is stopped and hidden; wasPaused records that this happened.
        if (!keepAlive) {
            bannerHandler.removeCallbacks(hideBannerRunnable);
            wasPaused = true;
            moreLayout.clearAnimation();
            moreLayout.setVisibility(View.GONE);
        }
        // Every call kept in a field is cancelled if it is not already, so no request runs on
        // behalf of a paused screen. authCall and the calls that are not stored in fields are not
        // cancelled here.
        if (eSignCall != null && !eSignCall.isCanceled()) {
            eSignCall.cancel();
        }

        if (pairCall != null && !pairCall.isCanceled()) {
            pairCall.cancel();
        }

        if (userProfileCall != null && !userProfileCall.isCanceled()) {
            userProfileCall.cancel();
        }

        if (coinCall != null && !coinCall.isCanceled()) {
            coinCall.cancel();
        }

        if (marketCall != null && !marketCall.isCanceled()) {
            marketCall.cancel();
        }

        if (tickerCall != null && !tickerCall.isCanceled()) {
            tickerCall.cancel();
        }

        if (walletCall != null && !walletCall.isCanceled()) {
            walletCall.cancel();
        }

        if (priceCall != null && !priceCall.isCanceled()) {
            priceCall.cancel();
        }

        if (bannerCall != null && !bannerCall.isCanceled()) {
            bannerCall.cancel();
        }

        if (versionCall != null && !versionCall.isCanceled()) {
            versionCall.cancel();
        }


        // Pairs with the registration in onResume; the handlers' delayed runs are removed as well
        // so none fires while paused.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(networkReceiver);
        loadHandler.removeCallbacks(loadRunnable);
        statusHandler.removeCallbacks(statusRunnable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update flow pauses this screen while it downloads, so the install listener stays
        // registered until the screen is destroyed.
        unregisterUpdateListener();
    }

    /**
     * Does nothing unless both a listener and the update manager exist.
     */
    public final void unregisterUpdateListener() {
        if (updateListener != null) {
            AppUpdateManager manager = appUpdateManager;
            if (manager != null) {
                DashboardActivityHolder listener = updateListener;
                manager.unregisterListener(listener);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // inForeground is reset so that an intent without FROM leaves it false, and the next
        // onResume takes the bypass-PIN path.
        inForeground = false;
        bypassPinOnResume = true;
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * Acts only on intents with a FROM extra, where NOTIFICATION, NETCORE and EXTERNAL_LINK are
     * handled and any other source is ignored. The shared drop-down is closed first so it does not
     * cover the screen being opened. A FROM that yields null from getStringExtra makes
     * requireNonNull throw.
     */
    public final void handleIntent(Intent intent) {

        if (intent.hasExtra("FROM")) {
            String where = intent.getStringExtra("FROM");
            inForeground = intent.getBooleanExtra("IN_FOREGROUND", false);
            if (dropDownSheet.isShowing()) {
                dropDownSheet.dismiss();
            }
            Objects.requireNonNull(where);
            switch (where) {
                case "NOTIFICATION":
                    if (intent.hasExtra("link") && intent.getStringExtra("link") != null) {
                        String temp = intent.getStringExtra("link");
                        if (!temp.startsWith("http://") && !temp.startsWith("https://")) {
                            temp = "https://" + temp;
                        }
                        openWebPage(intent.getStringExtra("title"), temp);
                    }
                    break;
                case "NETCORE":
                    if (intent.hasExtra("link") && intent.getStringExtra("link") != null) {
                        String temp = intent.getStringExtra("link");
                        // An empty link stops here. Links on the site's regional path are cut down
                        // to the part after that path, trying the four http/https and www
                        // prefixes, and passed to handleDeepLink; a link ending in
                        // "/in/wallet/deposit/INR" becomes "wallet/deposit/INR".
                        if (temp.isEmpty()) break;
                        if (!temp.startsWith("http://") && !temp.startsWith("https://")) {
                            temp = "https://" + temp;
                        }
                        if (temp.contains("acme.example/in/")) {
                            if (temp.startsWith("http://")) {
                                if (temp.contains("www")) {
                                    handleDeepLink(temp.replace("http://www.acme.example/in/", ""));
                                } else {
                                    handleDeepLink(temp.replace("http://acme.example/in/", ""));
                                }
                            } else {
                                if (temp.contains("www")) {
                                    handleDeepLink(temp.replace("https://www.acme.example/in/", ""));
                                } else {
                                    handleDeepLink(temp.replace("https://acme.example/in/", ""));
                                }
                            }
                        } else if (androidx.datastore.preferences.protobuf.FormatUtils.youTubeVideoId(temp) != null) {
                            openYouTubePage(temp);
                        } else {
                            if (temp.startsWith("http://") || temp.startsWith("https://")) {
                                openWebPage(getResources().getString(R.string.app_name), temp);
                            } else {
                                openWebPage(getResources().getString(R.string.app_name), "https://news.acme.example/category/offers/");
                            }
                        }
                    }
                    break;
                case "EXTERNAL_LINK":
                    if (intent.hasExtra("link") && intent.getStringExtra("link") != null) {
                        String temp = intent.getStringExtra("link");
                        Objects.requireNonNull(temp);
                        if (!temp.startsWith("http://") && !temp.startsWith("https://")) {
                            temp = "https://" + temp;
                        }
                        // http is upgraded to https first, so only the https prefix has to be
                        // stripped before handleDeepLink. Links to the site without www are routed
                        // in-app; links on the short-link host end here with no action.
                        if (temp.startsWith("http://")) {
                            temp = temp.replace("http://", "https://");
                        }
                        if (temp.contains("https://acme.example/")) {
                            temp = temp.replace("https://acme.example/in/", "");
                            handleDeepLink(temp);
                        } else if (androidx.datastore.preferences.protobuf.FormatUtils.youTubeVideoId(temp) != null) {
                            openYouTubePage(temp);
                        } else if (temp.contains("links.acme.example")) {
                            break;
                        } else {
                            if (temp.startsWith("http://") || temp.startsWith("https://")) {
                                openWebPage(getResources().getString(R.string.app_name), temp);
                            } else {
                                openWebPage(getResources().getString(R.string.app_name), "https://news.acme.example/category/offers/");
                            }
                        }
                    }
                    break;
            }
        }

    }

    public final void openTradingGuide() {
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, TradingGuide.class);
        activityLauncher.launch(intent);
    }

    /**
     * Writes goingToOtherActivity only when the intent did not mark the app as in the foreground,
     * then launches through activityLauncher.
     */
    public final void openWebPage(String title, String link) {
        if (!inForeground)
            prefStore.putString("goingToOtherActivity", "1");
        Intent myIntent = new Intent(this, WebPageActivity.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("link", link);
        activityLauncher.launch(myIntent);
    }

    /**
     * Passes only the extracted video id as "path", and launches with startActivity rather than
     * activityLauncher.
     */
    public final void openYouTubePage(String data) {
        vibrate();
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, YouTubeCustomActivity.class);
        intent.putExtra("path", androidx.datastore.preferences.protobuf.FormatUtils
                .youTubeVideoId(data));
        startActivity(intent);
    }

    /**
     * Derives the screen's account flags from the first user in the response, updates home-page
     * declaration state, logs profile status and rebuilds the tracking map. It is called from
     * onCreate with the cached profile and may run again with fresh data, so each call overwrites
     * canTrade, isLevelOne, accountType and profileStatus.
     */
    public final void applyUserDetails(UserDetailsResponse userDetailsResponse) {
        // Sets the user identity in the push SDK, the tracker and Hansel once; the "1" stored
        // afterwards skips this block on every later call.
        if (prefStore.getString("netcore_is_identity_set").equals("0")) {
            HashMap hashMap = new HashMap();
            hashMap.put("user_id", userDetailsResponse.getUsers().get(0).getId().toString());
            updateUserTracking(hashMap, true);
            String uniqueID = userDetailsResponse.getUsers().get(0).getId().toString();
            Smartech.getInstance(new WeakReference<>(this.getApplicationContext())).setUserIdentity(uniqueID);
            Hansel.getUser().setUserId(uniqueID);
            prefStore.putString("netcore_is_identity_set", "1");
        }
        isBusiness = userDetailsResponse.getUsers().get(0).getAccountType().equals("Business");
        accountType = userDetailsResponse.getUsers().get(0).getAccountType();
        isLevelOne = userDetailsResponse.getUsers().get(0).getUserLevel() != null && userDetailsResponse.getUsers().get(0).getUserLevel() == 1;
        // Resubmission is needed for status 3 with verification status 12, 22 or 23.
        needsResubmit = userDetailsResponse.getUsers().get(0).getStatus() == 3 && (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 23 || userDetailsResponse.getUsers().get(0).getVerificationStatus() == 22 || userDetailsResponse.getUsers().get(0).getVerificationStatus() == 12);
        // The tradable branch also fetches pending rewards and the pending reference count, and
        // shows the first required KYC document in a re-KYC dialog. A doc type "ADDRESS_PROOF"
        // gives "Please upload your ADDRESS PROOF to continue trading".
        if (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 21 && userDetailsResponse.getUsers().get(0).getStatus() == 1) {
            canTrade = true;
            fetchPendingRewards();
            apiService.getPendingReferenceCount("Bearer " + prefStore.getString("authorized_oauth_token")).enqueue(new retrofit2.Callback<RefOrderPendingCount>() {
                @Override
                public void onResponse(Call<RefOrderPendingCount> call, retrofit2.Response<RefOrderPendingCount> response) {
                    // Only a 200 response logs an event.
                    if (response.raw().code() == 200) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ref_count", response.body().getCount());
                        map.put("screen_name", "dashboard_page");
                        HanselTracker.logEvent("reference_status", "hsl", map);
                    }
                }

                @Override
                public void onFailure(Call<RefOrderPendingCount> call, Throwable t) {
                }
            });
            if (userDetailsResponse.getUsers().get(0).getKycRequiredModelList() != null && !userDetailsResponse.getUsers().get(0).getKycRequiredModelList().isEmpty()) {
                if (!kycPopupShown) {
                    String kycType = userDetailsResponse.getUsers().get(0).getKycRequiredModelList().get(0).getKycDocType();
                    showRekycDialog("Please upload your " + kycType.replace("_", " ") + " to continue trading", kycType);
                }
            }
        } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus() != 0 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 22 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 23 && userDetailsResponse.getUsers().get(0).getStatus() == 0) {
            canTrade = false;
            isPendingUser = true;
        } else {
            // In the remaining case a non-null re-KYC value is stored, and a value of 1 shows the
            // generic re-KYC guidelines dialog with a null kycType.
            canTrade = false;
            if (userDetailsResponse.getUsers().get(0).getReKyc() != null) {
                reKycStatus = userDetailsResponse.getUsers().get(0).getReKyc();
                if (reKycStatus == 1) {
                    if (!kycPopupShown) {
                        String guidelines = getResources().getQuantityString(R.plurals.staticReKycMsg, 1, getResources().getString(R.string.btnProceed));
                        showRekycDialog(guidelines, null);
                    }
                }

            }
        }
        // The declaration flow needs all of these: no re-KYC requirement, a tradable account, an
        // e-sign request in the profile, and an eSignCall that has already executed.
        if (reKycStatus != 1 && canTrade && userDetailsResponse.getUsers().get(0).geteSignRequest() != null
                && eSignCall != null && eSignCall.isExecuted()) {
            ESignRequest request = userDetailsResponse.getUsers().get(0).geteSignRequest();
            esignReqId = request.getEsignReqId();
            orderId = request.getOrderId();
            String volume = "";
            // Amount wins over volume; amount 0.5 with coin BTC gives "0.5 BTC", and if both are
            // null the text stays empty.
            if (request.getAmount() != null) {
                volume = request.getAmount() + " " + request.getCoin();
            } else if (request.getVolume() != null) {
                volume = request.getVolume() + " " + request.getCoin();
            }
            // A "SEND" order is shown as the upper-cased withdraw label; any other order type is
            // simply upper-cased.
            String orderType = request.getOrderTypeString().equalsIgnoreCase("SEND") ? getResources().getString(R.string.lblWithdraw).toUpperCase() : request.getOrderTypeString().toUpperCase();
            // The home fragment is updated only when page 0 is current, and its class decides
            // which setter is called, since page 0 may be DashboardFragment or HomeFragment.
            if (viewPager.getCurrentItem() == 0) {
                DashboardPagerAdapter adapter = (DashboardPagerAdapter) viewPager.getAdapter();
                if (adapter.getFragment(0).getClass() == DashboardFragment.class) {
                    ((DashboardFragment) adapter.getFragment(0)).updateDeclarationForm(request);
                } else {
                    ((HomeFragment) adapter.getFragment(0)).setPendingDeclaration(request);
                }
            }
            // The dialog is rebuilt on each qualifying call while declarationShown is false. Its
            // show and follow-up are left to the two DashboardRunnable posts 400 ms later.
            if (!declarationShown) {
                String message = getResources().getQuantityString(R.plurals.msgForDeclarationForm, 1, orderType, volume, request.getOrderId());
                declarationDialog = new Dialog(this, R.style.PopTheme);
                declarationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (declarationDialog.getWindow() != null) {
                    declarationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                declarationDialog.setContentView(R.layout.declaration_form_dialog);
                declarationDialog.setCancelable(false);
                popupDialog = declarationDialog;
                TextView msg = declarationDialog.findViewById(R.id.declaration_dialog_msg);
                Button proceed = declarationDialog.findViewById(R.id.declaration_dialog_proceed);
                Button cancel = declarationDialog.findViewById(R.id.declaration_dialog_cancel);
                msg.setText(message);
                TextView textView = declarationDialog.findViewById(R.id.declaration_header);
                HashMap hashMap = new HashMap();
                hashMap.put("pop_up_title", textView.getText().toString().toUpperCase());
                hashMap.put("notice_type", "DECLARATION FORM");
                cancel.setOnClickListener(new DeclarationClickListener(this, hashMap, 0));
                proceed.setOnClickListener(new DeclarationClickListener(this, hashMap, 1));
                new Handler().postDelayed(new DashboardRunnable(this, 3), 400);
                new Handler().postDelayed(new DashboardRunnable(this, 0), 400);
            }
        } else if (viewPager.getCurrentItem() == 0) {
            DashboardPagerAdapter adapter = (DashboardPagerAdapter) viewPager.getAdapter();
            if (adapter.getFragment(0).getClass() == DashboardFragment.class) {
                ((DashboardFragment) adapter.getFragment(0)).updateDeclarationForm(null);
            } else {
                ((HomeFragment) adapter.getFragment(0)).setPendingDeclaration(null);
            }
        }

        for (int i = 0; i < userDetailsResponse.getUsers().get(0).getProfileStatus().size(); ++i) {
            userDetailsResponse.getUsers().get(0).getProfileStatus().get(i).getType().equals("PAN_DOC");
        }

        HashMap<String, Object> hashempty = new HashMap<>();
        // Same conditions as canTrade and isPendingUser above, turned into "1", "2" or "0"; level
        // one then overrides with "3", so a level-one user with status 21/1 reports "3".
        if (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 21 && userDetailsResponse.getUsers().get(0).getStatus() == 1) {
            profileStatus = "1";
        } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus() != 0 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 22 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 23 && userDetailsResponse.getUsers().get(0).getStatus() == 0) {
            profileStatus = "2";
        } else {
            profileStatus = "0";
        }

        if (userDetailsResponse.getUsers().get(0).getUserLevel() != null && userDetailsResponse.getUsers().get(0).getUserLevel() == 1) {
            profileStatus = "3";
        }

        hashempty.put("is_verified", profileStatus);
        hashempty.put("screen_name", "dashboard_page");

        HanselTracker.logEvent("profile_status", "hsl", hashempty);
        Hansel.registerHanselActionListener("to_profile_page", playStoreActionListener);

        userTrackingData.clear();
        userTrackingData.put("user_id", userDetailsResponse.getUsers().get(0).getId().toString());
        userTrackingData.put("mobile", userDetailsResponse.getUsers().get(0).getMobileNumber());
        // The name comes from a PAN document first and is replaced by the profile name whenever
        // that is not null.
        for (int i = 0; i < userDetailsResponse.getUsers().get(0).getKycDoc().size(); ++i) {
            if (userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getDocType().getDocType().equals("PAN")) {
                userTrackingData.put("name", userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getNameInDoc());
            }
        }
        if (userDetailsResponse.getUsers().get(0).getName() != null) {
            userTrackingData.put("name", userDetailsResponse.getUsers().get(0).getName());
        }
        if (!userDetailsResponse.getUsers().get(0).getKycDoc().isEmpty()) {
            for (int i = 0; i < userDetailsResponse.getUsers().get(0).getKycDoc().size(); ++i) {
                if (userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getDocType().getDocType().equals("PAN")) {
                    if (userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getDobAsPerDoc() != null) {
                        String dob = userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getDobAsPerDoc();
                        DateFormat formatter = new SimpleDateFormat("yyyy-mm-dd", Locale.ENGLISH);
                        try {
                            Date date = formatter.parse(dob);
                            userTrackingData.put("dob", formatter.format(Objects.requireNonNull(date)));
                        } catch (ParseException ignored) {

                        }
                    }
                }
            }
        }
        if (userDetailsResponse.getUsers().get(0).getEmail() != null) {
            userTrackingData.put("email", userDetailsResponse.getUsers().get(0).getEmail());
        }
        // has_sub_broker is 1 with the first sub-broker id when the list is non-empty, and 0
        // otherwise.
        userTrackingData.put("is_sub_broker", userDetailsResponse.getUsers().get(0).getIs_subbroker());
        if (userDetailsResponse.getUsers().get(0).getSubbroker() != null && !userDetailsResponse.getUsers().get(0).getSubbroker().isEmpty()) {
            userTrackingData.put("has_sub_broker", 1);
            userTrackingData.put("sub_broker_id", userDetailsResponse.getUsers().get(0).getSubbroker().get(0).getId());
        } else {
            userTrackingData.put("has_sub_broker", 0);
        }
        // "5.2.0" is used only if the package lookup fails.
        String versionName = "5.2.0";
        try {
            versionName = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        userTrackingData.put("app_version", versionName);

        updateUserTracking(userTrackingData, false);

    }

    /**
     * Static helper that rebuilds activity.verificationSteps from the step slugs in the response.
     * Six templates are built, and the fourth changes its text with isBusiness. Business accounts
     * get all six in template order, ignoring the response.
     */
    public static void populateVerificationSteps(DashboardActivity activity, JSONArray response) {
        ArrayList<VerificationStepsModel> verificationSteps = activity.verificationSteps;
        ArrayList<VerificationStepsModel> templates = new ArrayList<>();
        templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.lblSignUp), activity.getResources().getString(R.string.staticSignStep), "SIGN_UP", true, R.drawable.signup_step_green, R.drawable.signup_step_grey));
        templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.lblProfileVerification), activity.getResources().getString(R.string.staticProfileStep), "PROFILE", false, R.drawable.profile_step_green, R.drawable.profile_step_grey));
        templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.lblPanCard), activity.getResources().getString(R.string.staticPanStep), "TAX_DETAIL", false, R.drawable.pan_step_green, R.drawable.pan_step_grey));
        if (activity.isBusiness) {
            templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.staticCertificateaOfIncorporation), activity.getResources().getString(R.string.staticIncorporationStep), "ADDRESS_DETAIL", false, R.drawable.address_step_green, R.drawable.address_step_grey));
        } else {
            templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.lblAddressProof), activity.getResources().getString(R.string.staticAddressStep), "ADDRESS_DETAIL", false, R.drawable.address_step_green, R.drawable.address_step_grey));
        }
        templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.lblBankDetails), activity.getResources().getString(R.string.staticBankStep), "BANK_DETAILS", false, R.drawable.bank_step_green, R.drawable.bank_step_grey));
        templates.add(new VerificationStepsModel(activity.getResources().getString(R.string.lblPersonalDetails), activity.getResources().getString(R.string.staticPersonalStep), "PERSONAL_DETAIL", false, R.drawable.profile_step_green, R.drawable.profile_step_grey));
        try {
            verificationSteps.clear();
            // Personal accounts always start with SIGN_UP, then add one template for each response
            // entry in response order, matched by slug against the other five. For example,
            // ["TAX_DETAIL","BANK_DETAILS"] gives SIGN_UP, PAN, bank; unknown slugs are skipped
            // and repeated slugs add repeated steps.
            if (!activity.isBusiness) {
                verificationSteps.add(templates.get(0));
                for (int i = 0; i < response.length(); ++i) {
                    for (int j = 1; j < templates.size(); ++j) {
                        if (response.get(i).equals(templates.get(j).getStepResponseSlug())) {
                            verificationSteps.add(templates.get(j));
                            break;
                        }
                    }
                }
            } else {
                verificationSteps.addAll(templates);
            }
            // Only the lite dashboard's timeline is refreshed, and only while page 0 is current
            // and its fragment is attached. The old size is read before clearing so the removal
            // and insertion notices match the list.
            if (activity.viewPager.getCurrentItem() == 0) {
                DashboardPagerAdapter adapter = (DashboardPagerAdapter) activity.viewPager.getAdapter();
                if (activity.isLiteMode()) {
                    DashboardFragment fragment = (DashboardFragment) adapter.getFragment(0);
                    ArrayList timelines = fragment.timelineItems;
                    if (fragment.getActivity() != null) {
                        int oldSize = timelines.size();
                        timelines.clear();
                        fragment.timelineAdapter.notifyItemRangeRemoved(0, oldSize);
                        timelines.addAll(verificationSteps);
                        fragment.timelineAdapter.notifyItemRangeInserted(0, timelines.size());
                        fragment.updateVerificationSteps();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For tradable users, true shows the two-row sheet (keys BSB and ASB) and false opens
     * SubBrokerActivity directly; other users get the login or verification prompt.
     */
    public final void openSubBroker(boolean isVerified) {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                if (isVerified) {
                    String title;
                    subBrokerItems.clear();
                    title = getResources().getString(R.string.staticBecomeSubBroker);
                    subBrokerItems.add(new DropDownDataModel(title, "BSB", false));
                    title = getResources().getString(R.string.staticSubBrokerage);
                    subBrokerItems.add(new DropDownDataModel(title, "ASB", false));
                    // Signals a change rather than a removal and insertion, since the list is
                    // rebuilt to the same two rows each time.
                    subBrokerAdapter.notifyItemRangeChanged(0, subBrokerItems.size());
                    subBrokerSheet.show();
                } else {
                    Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, SubBrokerActivity.class);
                    activityLauncher.launch(intent);
                }
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }

    }

    public final void openNetki() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, NetkiActivity.class);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openNotificationSettings() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, NotificationSettings.class);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    /**
     * Stores -999 after showing the dialog so that accepting logs out and finishes.
     */
    public final void confirmLogout() {
        showUpdateDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.staticWannaLogout), R.drawable.ic_notification_message, getResources().getString(R.string.btnYes), getResources().getString(R.string.btnNo));
        pendingAction = -999;
    }

    /**
     * Needs only a token; verification is not checked.
     */
    public final void openMessages() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, MessageList.class);
            activityLauncher.launch(intent);
        }
    }

    public final void scheduleTickerWork() {
        androidx.work.WorkRequest.Builder builder = new androidx.work.OneTimeWorkRequest.Builder(InstantTickerWorker.class);
        NetworkType notRequired = NetworkType.NOT_REQUIRED;
        androidx.work.ContentUriTriggers triggers = new androidx.work.ContentUriTriggers();
        NetworkType connected = NetworkType.CONNECTED;
        // Work constraints: connected network, no other requirements
        androidx.work.Constraints constraints = new androidx.work.Constraints();
        constraints.setRequiredNetworkType(NetworkType.NOT_REQUIRED);
        constraints.setTriggerContentUpdateDelay(-1L);
        constraints.setTriggerMaxContentDelay(-1L);
        new HashSet<>();
        constraints.setRequiresCharging(false);
        constraints.setRequiresDeviceIdle(false);
        // This call replaces the NOT_REQUIRED set above, and the last value set is the one the
        // request uses.
        constraints.setRequiredNetworkType(connected);
        constraints.setRequiresBatteryNotLow(false);
        constraints.setRequiresStorageNotLow(false);
        constraints.setContentUriTriggers(triggers);
        constraints.setTriggerContentUpdateDelay(-1L);
        constraints.setTriggerMaxContentDelay(-1L);
        // The cast is needed because setConstraints returns the generic builder type.
        androidx.work.OneTimeWorkRequest workRequest = ((androidx.work.OneTimeWorkRequest.Builder) builder.setConstraints(constraints)).build();
        androidx.work.WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);
        workScheduled = true;
    }

    /**
     * Handles results only for codes 100 to 103, 999 and 2099; any other result code is ignored.
     * For those codes the returned data and its "message" extra must be present, since
     * requireNonNull throws otherwise.
     */
    @Override
    public final void onBusEvent(ActivityResult messageEvent) {
        int reqCode = messageEvent.getResultCode();
        Intent data = messageEvent.getData();
        if (reqCode == 100 || reqCode == 101 || reqCode == 102 || reqCode == 103 || reqCode == 999 || reqCode == 2099) {
            prefStore.putString("goingToOtherActivity", "1");
            Objects.requireNonNull(data);
            String message = data.getStringExtra("message");
            Objects.requireNonNull(message);
            switch (message) {
                case "restart":
                    // "restart" and "switch" start a splash screen and close this one.
                    startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                    finish();
                    break;
                case "switch":
                    startActivity(new Intent(getApplicationContext(), SplashActivityForSwitch.class));
                    finish();
                    break;
                // Sets the PIN bypass and posts DashboardRunnable code 2 after one second; the
                // returned data is then routed like a new intent, so it needs a FROM extra for
                // anything to happen.
                case "navigate_to_deep_link":
                    prefStore.putString("bypass_secret_pin", "1");
                    new Handler().postDelayed(new DashboardRunnable(this, 2), 1000);
                    handleIntent(data);
                    break;
                // The order screen is not opened here; onResume opens it once pendingExchangeCoin
                // is set.
                case "navigate_to_orders":
                    openOrdersOnResume = true;
                    pendingExchangeCoin = (ExchangeCoinModel) data.getSerializableExtra("selected_exchange_coin");
                    exchangeTab = data.getStringExtra("tab");
                    break;
                // Switches to the wallet page for the current mode (1 in lite, 3 in pro) unless it
                // is already showing.
                case "navigate_to_wallet": {
                    int currentTab = viewPager.getCurrentItem();
                    if (isLiteMode()) {
                        if (currentTab != 1) {
                            selectTab(1);
                        }
                    } else {
                        if (currentTab != 3) {
                            selectTab(3);
                        }
                    }
                    break;
                }
                case "open_profile":
                    openProfileOnResume = true;
                    openProfile();
                    break;
                // Returns to page 0 and leaves the fiat deposit to onResume through
                // openCoinOnResume.
                case "to_wallet":
                    if (viewPager.getCurrentItem() != 0) {
                        selectTab(0);
                    }
                    openCoinOnResume = true;
                    break;
                case "to_dashboard":
                    if (viewPager.getCurrentItem() != 0) {
                        selectTab(0);
                    }
                    break;
                case "login":
                    redirectToLogin();
                    break;
                case "quit":
                    finishAndRemoveTask();
                    break;
                case "manual_kyc":
                    openManualKyc = true;
                    break;
                case "logout":
                    logout();
                    break;
                // Only a 999 result re-attaches the health-check listener, removing any previous
                // one first.
                case "success":
                    if (messageEvent.getResultCode() == 999) {
                        if (healthCheckListener != null) {
                            healthCheckReference.removeEventListener(healthCheckListener);
                        }
                        healthCheckReference.addValueEventListener(healthCheckListener = new NotificationHolder(this, 12));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        prefStore.putString("goingToOtherActivity", "1");
        // If notification permission is granted the push SDK is told so. Otherwise it is requested
        // once more on Android 13 and later, and permissionRequested keeps that to a single repeat
        // per activity instance.
        if (requestCode == 1399) {
            if (ContextCompat.checkSelfPermission(DashboardActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Log.d("Dashboard", "Permission granted");
                getApplicationContext();
                SmartPush.getInstance(new WeakReference<>(this.getApplicationContext())).updateNotificationPermission(1);
            } else {
                if (!permissionRequested) {
                    permissionRequested = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1399);
                    }
                }
            }
        }
    }

    public final void openReferral() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ReferralActivity.class);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openAddUpi() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, AddUpiActivity.class);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openPersonalizeSettings() {
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, PersonalizeSettings.class);
        activityLauncher.launch(intent);
    }

    /**
     * Writes goingToOtherActivity before anything else. In lite mode it only shows the login
     * prompt when logged out and never opens the exchange; in pro mode it opens the exchange
     * without checking login or verification.
     */
    public final void openExchange(ExchangeCoinModel coin, String following) {
        prefStore.putString("goingToOtherActivity", "1");
        if (isLiteMode()) {
            if (prefStore.getString("authorized_oauth_token").equals("0")) {
                showLoginPrompt();
            }
        } else {
            Intent intent = new Intent(this, ExchangeActivity.class);
            intent.putExtra("coin_data", coin);
            intent.putExtra("base_coin", coin.getBase_coin());
            intent.putExtra("coin", coin.getCoin());
            intent.putExtra("region", countryCode);
            intent.putExtra("fiat", primaryFiat);
            intent.putExtra("source", following);
            activityLauncher.launch(intent);
        }
    }

    public final void openLanguage() {
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, SelectLanguage.class);
        activityLauncher.launch(intent);
    }

    public final void openScratchCards() {
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ScratchCardListActivity.class);
        intent.putExtra("fiat", primaryFiat);
        activityLauncher.launch(intent);
    }

    public final void openCoupons() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, CouponActivity.class);
            intent.putExtra("fiat", primaryFiat);
            activityLauncher.launch(intent);
        }
    }


    /**
     * The category passed to the voucher screen is built here with its enabled flag set to false.
     */
    public final void openUmaVoucher() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                CategoryPojo category = new CategoryPojo();
                category.setName(getResources().getString(R.string.staticBmsName));
                category.setSlug("Book-my-show");
                category.setEnabled(false);
                category.setImg(R.drawable.ic_shop_bms);
                category.setDisabledImg(R.drawable.ic_shop_bms_grey);
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, BMSVoucher.class);
                intent.putExtra("category", category);
                intent.putExtra("fiat", primaryFiat);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openUcVoucher() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, UCVoucherActivity.class);
                intent.putExtra("fiat", primaryFiat);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openLending() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ApplyLoan.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("region", countryCode);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    /**
     * Blocks all touches on the window before sending the request; the flag stays until something
     * clears it, which is left to NotificationHolder code 10 handling the response.
     */
    public final void submitVendorRequest() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        VendorRequest vendorRequest = new VendorRequest();
        ArrayList<Integer> sdk = new ArrayList<>();
        // The SDK list sent is always [1, 2].
        sdk.add(1);
        sdk.add(2);
        vendorRequest.setSdk(sdk);
        apiService.submitVendorDetail("Bearer " + prefStore.getString("authorized_oauth_token"), vendorRequest).enqueue(new NotificationHolder(this, 10));
    }

    public final void openAddressBook() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, AddressBook.class);
            intent.putExtra("fiat", primaryFiat);
            intent.putExtra("region", countryCode);
            activityLauncher.launch(intent);
        }
    }

    public final void openCryptoBasket() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, CryptoBasketData.class);
            intent.putExtra("fiat", primaryFiat);
            intent.putExtra("region", countryCode);
            activityLauncher.launch(intent);
        }
    }

    public final void openShop() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ShopActivity.class);
                intent.putExtra("fiat", primaryFiat);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    /**
     * Opens the careers page in whatever app handles the view intent, with no goingToOtherActivity
     * write.
     */
    public final void openCareers() {
        Uri uri = Uri.parse("https://careers.acme.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public final void openVouchers() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                CategoryPojo category = new CategoryPojo();
                category.setName(getResources().getString(R.string.static_Voucher));
                category.setSlug("Vouchers");
                category.setEnabled(false);
                category.setImg(R.drawable.ic_shop_vouchers);
                category.setDisabledImg(R.drawable.ic_shop_vouchers_grey);
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, GiftVouchers.class);
                intent.putExtra("category", category);
                intent.putExtra("fiat", primaryFiat);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openUpdateBank() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, UpdateKYC.class);
                intent.putExtra("title", getResources().getString(R.string.staticUpdateBankInformation));
                intent.putExtra("TYPE", "BANK_DETAILS");
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openServices() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ServiceList.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("region", countryCode);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openUma() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, UMAHomeActivity.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("flag", false);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    /**
     * Checks no token, only canTrade or isLevelOne; for a guest both are false, so the
     * verification prompt appears.
     */
    public final void openRewards() {
        if (canTrade || isLevelOne) {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, RewardsActivity.class);
            intent.putExtra("fiat", primaryFiat);
            activityLauncher.launch(intent);
        } else {
            showVerificationPrompt(false);
        }
    }

    public final void openAutoSell() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, AutoSell.class);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final boolean isLiteMode() {
        // Only the exact string "1" means lite; "0", a missing value or anything else means pro.
        return prefStore.getString("mode_settings").equals("1");
    }

    /**
     * Flips the stored mode: "0" becomes "1" (LITE) and any other value becomes "0" (PRO). Pair
     * data is marked as not loaded with "0", and DashboardRunnable code 4 runs 200 ms later on the
     * main thread. The pages chosen in onCreate depend on this mode, so they change only when the
     * screen is created again.
     */
    public final void toggleMode() {
        String mode;
        HashMap hashMap = new HashMap();
        if (prefStore.getString("mode_settings").equals("0")) {
            prefStore.putString("mode_settings", "1");
            mode = "LITE";
        } else {
            prefStore.putString("mode_settings", "0");
            mode = "PRO";
        }
        hashMap.put("mode", mode);
        hashMap.put("date_time", BaseActivity.currentTimestamp());

        trackEventWithMode("Mode selection", hashMap);
        prefStore.putString("pairs_from_api", "0");
        new Handler(Looper.getMainLooper()).postDelayed(new DashboardRunnable(this, 4), 200);
    }

    public final void openCryptoConverter() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, CryptoConverter.class);
                intent.putExtra("title", getResources().getString(R.string.staticChangelly));
                intent.putExtra("type", "changelly");
                intent.putExtra("fiat", primaryFiat);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openSelectCoin(String type) {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            // "PAT" and "UTH" open the coin picker for any logged-in user; other types need
            // canTrade.
            if (type.equals("PAT") || type.equals("UTH") || canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, SelectCoinActivity.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("region", countryCode);
                intent.putExtra("type", type);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    public final void openEditProfile() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, EditProfile.class);
            intent.putExtra("page", "dashboard");
            activityLauncher.launch(intent);
        }
    }

    public final void openAddNominee() {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, AddNominee.class);
            activityLauncher.launch(intent);
        }
    }

    /**
     * Recolors the badge, hides it at 0, and otherwise shows the count capped at "99+": 5 shows
     * "5" and 150 shows "99+". Visibility is set only when it differs from the current value.
     */
    public final void updateOrderBadge() {
        if (orderBadge == null) return;
        ((GradientDrawable) orderBadge.getBackground()).setColor(getResources().getColor(R.color.orange_700));
        if (pendingOrderCount == 0) {
            if (orderBadge.getVisibility() != View.GONE) {
                orderBadge.setVisibility(View.GONE);
            }
        } else {
            if (pendingOrderCount > 99) {
                orderBadge.setText(Html.fromHtml("99+"));
            } else {
                orderBadge.setText(String.valueOf(pendingOrderCount));
            }
            if (orderBadge.getVisibility() != View.VISIBLE) {
                orderBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The switch is posted to the pager's queue instead of running inline, so it runs after the
     * current frame's work; DispatchRunnable code 0 receives the tab index.
     */
    public final void selectTab(int tab) {
        vibrate();
        viewPager.post(new DispatchRunnable(tab, 0, this));
    }

    /**
     * Withdrawals need canTrade (level one is not enough). With coinStatus present, a coin missing
     * from "withdraw" or flagged "0" shows the disabled snackbar, and a JSON error such as a
     * missing "withdraw" object returns silently; with coinStatus null the channel opens
     * unchecked.
     */
    public final void openWithdrawChannel(WalletCoinModel coin) {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (canTrade) {
                if (coinStatus != null) {
                    try {
                        String status = getResources().getQuantityString(R.plurals.staticWithdrawDisabled, 1, coin.getCoin());
                        if (coinStatus.getJSONObject("withdraw").has(coin.getCoin())) {
                            if (coinStatus.getJSONObject("withdraw").getString(coin.getCoin()).equals("0")) {
                                showErrorSnackbar(status);
                                return;
                            }
                        } else {
                            showErrorSnackbar(status);
                            return;
                        }
                    } catch (JSONException e) {
                        return;
                    }
                }

                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, DepositWithdrawChannel.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("region", countryCode);
                intent.putExtra("type", "withdraw");
                intent.putExtra("coin", coin.getCoin());
                intent.putExtra("coin_data", coin);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(isLevelOne);
            }
        }
    }

    /**
     * Deposits accept level one or canTrade. For non-INR coins a flag of "0" blocks the deposit;
     * for INR the flag reads the other way and "1" blocks it. A coin missing from "deposit" shows
     * the snackbar and a JSON error returns silently.
     */
    public final void openDepositChannel(WalletCoinModel coin) {
        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (isLevelOne || canTrade) {
                if (coinStatus != null) {
                    try {
                        String status = getResources().getQuantityString(R.plurals.staticDepositDisabled, 1, coin.getCoin());
                        if (coinStatus.getJSONObject("deposit").has(coin.getCoin())) {
                            if (!coin.getCoin().equals("INR")) {
                                if (coinStatus.getJSONObject("deposit").getString(coin.getCoin()).equals("0")) {
                                    showErrorSnackbar(status);
                                    return;
                                }
                            }
                            if (coin.getCoin().equals("INR")) {
                                if (coinStatus.getJSONObject("deposit").getString(coin.getCoin()).equals("1")) {
                                    showErrorSnackbar(status);
                                    return;
                                }
                            }
                        } else {
                            showErrorSnackbar(status);
                            return;
                        }
                    } catch (JSONException e) {
                        return;
                    }
                }

                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, DepositWithdrawChannel.class);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("region", countryCode);
                intent.putExtra("type", "deposit");
                intent.putExtra("coin", coin.getCoin());
                intent.putExtra("coin_data", coin);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(false);
            }

        }
    }

    /**
     * Same gate as buy/sell: level one or canTrade, otherwise the non-level-one verification
     * prompt.
     */
    public final void openInstantBuySell(String coin, String type, String source) {

        if (prefStore.getString("authorized_oauth_token").equals("0")) {
            showLoginPrompt();
        } else {
            if (isLevelOne || canTrade) {
                Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, InstantBuySellActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("fiat", primaryFiat);
                intent.putExtra("coin", coin);
                intent.putExtra("source", source);
                activityLauncher.launch(intent);
            } else {
                showVerificationPrompt(false);
            }
        }
    }

    /**
     * No login or verification check; coins and routing data go straight to the search screen.
     */
    public final void openSearchExchange(String baseCoin, String redirect, ArrayList coins) {
        Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, SearchExchangeCoins.class);
        intent.putExtra("coins", coins);
        intent.putExtra("baseCoin", baseCoin);
        intent.putExtra("region", countryCode);
        intent.putExtra("fiat", primaryFiat);
        intent.putExtra("redirect", redirect);
        activityLauncher.launch(intent);
    }

    /**
     * Writes goingToOtherActivity and tracks the share before opening the system chooser.
     */
    public final void launchShareSheet() {
        trackShare("Refer your friend!");
        prefStore.putString("goingToOtherActivity", "1");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Refer your friend!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download India's first and most popular Bitcoin and Cryptocurrency Exchange App from Acme. Click on the link below to download - \n  http://acme.example/app");
        startActivity(Intent.createChooser(sendIntent, "Acme"));
    }

    /**
     * Routes a site-relative path such as "wallet/deposit/INR" or "home?type=news". Everything
     * except a password reset needs a cached profile; without one the path is ignored. The first
     * segment is split on "?type=", so "home?type=news" gives newSplit ["home","news"] while split
     * keeps the "/" parts.
     */
    public final void handleDeepLink(String path) {
        if (path.contains("__sta_linkid")) {
            // Cuts the tracking marker and the one character before it, so "wallet?__sta_linkid=7"
            // becomes "wallet".
            path = path.substring(0, path.indexOf("__sta_linkid") - 1);
        }
        String[] split = path.split("/");
        if (split[0] != null) {
            // A reset token works without login and is the rest of the first segment:
            // "reset-password?token=abc" sends "abc".
            if (split[0].contains("reset-password?token=")) {
                String token = split[0].replace("reset-password?token=", "");
                Intent intent = new Intent(this, ResetPasswordForEmail.class);
                intent.putExtra("token", token);
                activityLauncher.launch(intent);
            } else {
                UserDetailsResponse userDetailsResponse = new UserDetailsResponse();
                if (!prefStore.getString("user_profile").equals("0")) {
                    Gson gson = new Gson();
                    String fetched = null;
                    try {
                        String data = prefStore.getString("user_profile");
                        JSONObject obj = new JSONObject(data);
                        fetched = obj.toString();
                        // If the cached JSON fails to parse, userDetailsResponse stays the empty
                        // instance created above.
                        userDetailsResponse = gson.fromJson(fetched, UserDetailsResponse.class);
                    } catch (JSONException ignored) {
                    }
                    String[] newSplit = split[0].split("\\?type=");
                    if (newSplit[0] != null) {
                        switch (newSplit[0].toLowerCase()) {
                            case "support":
                                // Only "support/trading-faq" acts; in pro mode the More page is
                                // selected before the guide opens.
                                if (split.length > 1 && split[1].equals("trading-faq")) {
                                    if (!inForeground)
                                        prefStore.putString("goingToOtherActivity", "1");
                                    if (isLiteMode()) {
                                        openTradingGuide();
                                    } else {
                                        if (viewPager.getCurrentItem() != 4) {
                                            viewPager.setCurrentItem(4, false);
                                        }
                                        openTradingGuide();
                                    }
                                }
                                break;
                            case "wallet":
                                // "wallet" and "wallet/deposit/..." or "wallet/withdraw/..." open
                                // the wallet page; other second segments stop here. A third
                                // segment of exactly "INR" then opens that channel, for example
                                // "wallet/withdraw/INR".
                                if (split.length != 1 && !split[1].equals("deposit") && !split[1].equals("withdraw")) break;
                                if (isLiteMode()) {
                                    viewPager.setCurrentItem(1, false);
                                } else {
                                    viewPager.setCurrentItem(3, false);
                                }
                                if (split.length == 3 && split[2].equals("INR")) {
                                    WalletCoinModel model = new WalletCoinModel();
                                    model.setCoin(split[2]);
                                    model.setScale(2);
                                    model.setCoinName(androidx.datastore.preferences.protobuf.FormatUtils.currencyName(primaryFiat));
                                    model.setCoinImgUrl("https://storage.acme.example/resources/img/exchange/40x40/" + split[2].toLowerCase(Locale.ENGLISH) + ".png");
                                    if (split[1].equals("deposit")) {
                                        openDepositChannel(model);
                                    } else if (split[1].equals("withdraw")) {
                                        openWithdrawChannel(model);
                                    }
                                }
                                break;
                            case "exchange":
                                if (split.length > 2) {
                                    if (!inForeground)
                                        prefStore.putString("goingToOtherActivity", "1");
                                    // "exchange/INR/BTC" opens the exchange for base INR and coin
                                    // BTC, but only while pair data is marked loaded; toggleMode
                                    // sets that marker to "0".
                                    if (!prefStore.getString("pairs_from_api").equals("0")) {
                                        Intent intent = new Intent(this, ExchangeActivity.class);
                                        intent.putExtra("base_coin", split[1].toUpperCase());
                                        intent.putExtra("coin", split[2].toUpperCase());
                                        intent.putExtra("region", countryCode);
                                        intent.putExtra("fiat", primaryFiat);
                                        intent.putExtra("source", "DEEP LINK");
                                        activityLauncher.launch(intent);
                                    }
                                } else if (!isLiteMode()) {
                                    // In pro mode a bare "exchange" without a query selects page
                                    // 2; in lite mode nothing happens.
                                    if (newSplit.length == 1) {
                                        viewPager.setCurrentItem(2);
                                    }
                                }
                                break;
                            case "home":
                                if (viewPager.getCurrentItem() != 0) {
                                    viewPager.setCurrentItem(0, false);
                                }
                                // "home" alone just shows page 0. A news, gainers, losers or
                                // new-coins query in pro mode hands the parts to a
                                // MarketTabObserver on the home fragment's lifecycle; "reach-us"
                                // shows the contact menu, on the More page in pro mode.
                                if (newSplit.length == 1) break;
                                switch (newSplit[1]) {
                                    case "new-coins":
                                    case "losers":
                                    case "gainers":
                                    case "news": {
                                        if (viewPager.getCurrentItem() != 0) {
                                            viewPager.setCurrentItem(0, false);
                                        }
                                        if (!isLiteMode()) {
                                            HomeFragment fragment = (HomeFragment) ((DashboardPagerAdapter) viewPager.getAdapter()).getFragment(0);
                                            fragment.getLifecycle().addObserver(new MarketTabObserver(fragment, newSplit));
                                        }
                                        break;
                                    }
                                    case "reach-us":
                                        if (isLiteMode()) {
                                            showReachUsMenu();
                                        } else {
                                            if (viewPager.getCurrentItem() != 4) {
                                                viewPager.setCurrentItem(4, false);
                                            }
                                            showReachUsMenu();
                                        }
                                        break;
                                }
                                break;
                            case "profile":
                                // Needs a second segment and a token: "personal" opens the
                                // profile, "referrals" the referral screen, and "sub-broker" opens
                                // SubBrokerActivity only for users whose is_subbroker is 0.
                                if (split.length == 1) break;
                                if (prefStore.getString("authorized_oauth_token").equals("0")) break;
                                if (!inForeground)
                                    prefStore.putString("goingToOtherActivity", "1");
                                if (split[1].equals("personal")) {
                                    openProfile();
                                } else if (split[1].equals("referrals")) {
                                    openReferral();
                                } else if (split[1].equals("sub-broker")) {
                                    if (userDetailsResponse.getUsers().get(0).getIs_subbroker() == 0) {
                                        openSubBroker(false);
                                    }
                                }
                                break;
                            case "more":
                                if (!inForeground)
                                    prefStore.putString("goingToOtherActivity", "1");
                                if (prefStore.getString("authorized_oauth_token").equals("0")) {
                                    showLoginPrompt();
                                } else {
                                    if (canTrade) {
                                        // Tradable users get "more/paper-wallet" or
                                        // "more/rewards/shake-and-earn"; bare "more" or
                                        // "more/rewards" does nothing.
                                        if (split.length == 1) break;
                                        if (split[1].equals("paper-wallet")) {
                                            openPaperWallet();
                                        } else if (split[1].equals("rewards")) {
                                            if (split.length == 2) break;
                                            if (split[2].equals("shake-and-earn")) {
                                                openRewards();
                                            }
                                        }
                                    } else {
                                        showVerificationPrompt(isLevelOne);
                                    }
                                }
                                break;
                            case "sub-broker":
                                if (prefStore.getString("authorized_oauth_token").equals("0")) {
                                    showLoginPrompt();
                                } else {
                                    if (canTrade) {
                                        if (!inForeground)
                                            prefStore.putString("goingToOtherActivity", "1");

                                        // BecomeSubBroker opens only when the sub-broker list is
                                        // present but empty and is_subbroker is not 1.
                                        if (userDetailsResponse.getUsers().get(0).getSubbroker() != null) {
                                            if (userDetailsResponse.getUsers().get(0).getSubbroker().isEmpty()) {
                                                if (userDetailsResponse.getUsers().get(0).getIs_subbroker() != 1) {
                                                    Intent sbIntent = new Intent(this, BecomeSubBroker.class);
                                                    activityLauncher.launch(sbIntent);
                                                }
                                            }
                                        }
                                    } else {
                                        showVerificationPrompt(isLevelOne);
                                    }
                                }
                                break;
                            case "lending":
                                // Lending and the crypto basket are pro-mode only; "uma" opens in
                                // either mode.
                                if (isLiteMode()) break;
                                if (!inForeground)
                                    prefStore.putString("goingToOtherActivity", "1");
                                openLending();
                                break;
                            case "uma":
                                if (!inForeground)
                                    prefStore.putString("goingToOtherActivity", "1");
                                openUma();
                                break;
                            case "bitcoin":
                            case "usdt":
                            case "ether": {
                                // The coin needs a query: "bitcoin?type=buy" maps to BTC and opens
                                // an instant buy in pro mode, while bare "bitcoin" stops here. The
                                // lookup upper-cases the name, so every case label matches.
                                if (newSplit.length == 1) break;
                                String coin = null;
                                switch (newSplit[0].toUpperCase()) {
                                    case "BITCOIN":
                                        coin = "BTC";
                                        break;
                                    case "USDT":
                                        coin = "USDT";
                                        break;
                                    case "ETHER":
                                        coin = "ETH";
                                        break;
                                }
                                if (coin != null) {
                                    if (prefStore.getString("authorized_oauth_token").equals("0"))
                                        break;
                                    if (!inForeground)
                                        prefStore.putString("goingToOtherActivity", "1");
                                    switch (newSplit[1]) {
                                        case "buy":
                                        case "sell":
                                            if (isLiteMode()) break;
                                            openInstantBuySell(coin, newSplit[1], "DEEP LINK");
                                            break;
                                        case "sbp":
                                            // "sbp" is honored only for bitcoin and ether and
                                            // opens the coin picker with type SBP.
                                            if (newSplit[0].equalsIgnoreCase("bitcoin") || newSplit[0].equalsIgnoreCase("ether")) {
                                                openSelectCoin("SBP");
                                            }
                                            break;
                                        case "earnInterest":
                                            // "earnInterest" is honored only for usdt in pro mode
                                            // and opens the coin picker with type EIN.
                                            if (isLiteMode() || !newSplit[0].equalsIgnoreCase("usdt"))
                                                break;
                                            openSelectCoin("EIN");
                                            break;
                                    }

                                }
                                break;
                            }
                            case "crypto-basket":
                                if (isLiteMode()) break;
                                if (!inForeground)
                                    prefStore.putString("goingToOtherActivity", "1");
                                openCryptoBasket();
                                break;
                            case "shop":
                                // "shop/vouchers", "shop/bms" and "shop/gift-card" open their
                                // voucher screens; any other second segment does nothing.
                                if (split.length == 1) break;
                                if (split[1].equals("vouchers")) {
                                    openVouchers();
                                } else if (split[1].equals("bms")) {
                                    openUmaVoucher();
                                } else if (split[1].equals("gift-card")) {
                                    openUcVoucher();
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set first so the tracker branch of updatePopupBanner works for the rest of the resumed
        // period.
        activeInstance = this;
        HashMap hashmap = new HashMap();
        // Theme "1" reports light and "2" dark; any other value reports the default and takes
        // light or dark from the system night mode, sending no attribute when the night mode is
        // undefined.
        switch (prefStore.getString("theme_settings")) {
            case "1":
                Hansel.getUser().putAttribute("theme_type", "light");
                hashmap.put("VALUE SELECTED", "DAY MODE");
                break;
            case "2":
                Hansel.getUser().putAttribute("theme_type", "dark");
                hashmap.put("VALUE SELECTED", "NIGHT MODE");
                break;
            default:
                hashmap.put("VALUE SELECTED", "DEFAULT MODE");
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        Hansel.getUser().putAttribute("theme_type", "dark");
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        Hansel.getUser().putAttribute("theme_type", "light");
                        break;
                }
        }
        ActivityResultLauncher launcher = activityLauncher;
        // A logged-in user without a stored passcode is sent to SecretPin on each resume.
        if (!prefStore.getString("authorized_oauth_token").equals("0")) {
            if (prefStore.getString("passcode_key").equals("0")) {
                launcher.launch(new Intent(this, SecretPin.class));
            }
        }

        // Logged-out users without a passcode get a fresh health-check listener, with the previous
        // one removed first so only one stays attached.
        if (prefStore.getString("authorized_oauth_token").equals("0") && prefStore.getString("passcode_key").equals("0")) {
            if (healthCheckListener != null) {
                healthCheckReference.removeEventListener(healthCheckListener);
            }
            healthCheckReference.addValueEventListener(healthCheckListener = new NotificationHolder(this, 12));
        }

        // A DashboardRefreshRunnable runs half a second after every resume.
        new Handler().postDelayed(new DashboardRefreshRunnable(this), 500);

        if (this.openProfileOnResume) {
            this.openProfileOnResume = false;
            prefStore.putString("goingToOtherActivity", "1");
        }

        // openProfile(JSONObject) clears openManualKyc itself, and does nothing if
        // pendingDeclaration is null.
        if (this.openManualKyc) {
            openProfile(this.pendingDeclaration);
        }

        if (openOrdersOnResume) {
            // With no pending coin this returns from onResume altogether, so the receiver
            // registration, status post and PIN bypass below are skipped on that pass.
            if (pendingExchangeCoin == null) return;
            openOrdersOnResume = false;
            // Opens the order pager on the tab carried by the "navigate_to_orders" result, with
            // the coin's scales as extras.
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, ExchangeOrderViewPagerActivity.class);
            intent.putExtra("fiat", this.primaryFiat);
            intent.putExtra("coin", this.pendingExchangeCoin.getCoin());
            intent.putExtra("base_coin", this.pendingExchangeCoin.getBase_coin());
            intent.putExtra("page", "exchange");
            intent.putExtra("baseScale", this.pendingExchangeCoin.getBase_scale());
            intent.putExtra("pairScale", this.pendingExchangeCoin.getPair_scale());
            intent.putExtra("tab", exchangeTab);
            launcher.launch(intent);
        }
        if (openCoinOnResume) {
            openInrDeposit();
            openCoinOnResume = false;
        }

        // Registered on every resume and removed in onPause, which keeps each registration paired
        // with one removal.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("NETWORK_STATUS"));
        // Runs the status step 20 seconds after the screen resumes.
        statusHandler.postDelayed(statusRunnable, 20000);

        // After onNewIntent, the PIN bypass preferences are written and DashboardRunnable code 9
        // runs one second later; the flag is cleared so later resumes skip this.
        if (bypassPinOnResume) {
            prefStore.putString("goingToOtherActivity", "1");
            prefStore.putString("bypass_secret_pin", "1");
            new Handler().postDelayed(new DashboardRunnable(this, 9), 1000);
            bypassPinOnResume = false;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are shown per page: home shows the drawer button, the wallet pages show
        // search, pro exchange shows orders and search, and pro More shows the version.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        int currentTab = viewPager.getCurrentItem();
        if (isLiteMode()) {
            switch (currentTab) {
                case 0:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(true);
                    break;
                case 1:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(true);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(false);
                    break;
                default:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(false);
                    break;
            }
        } else {
            switch (currentTab) {
                case 0:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(true);
                    break;
                case 2:
                    menu.findItem(R.id.action_orders).setVisible(true);
                    menu.findItem(R.id.action_search).setVisible(true);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(false);
                    // The orders item's action view supplies the badge and icon, and the badge is
                    // refreshed at once so it reflects pendingOrderCount when the page appears.
                    View icon = menu.findItem(R.id.action_orders).getActionView();
                    orderIcon = icon.findViewById(R.id.orderIcon);
                    orderBadge = icon.findViewById(R.id.order_badge);
                    updateOrderBadge();
                    orderIcon.setOnClickListener(new DashboardClickListener(this, 3));
                    break;
                case 3:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(true);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(false);
                    break;
                case 4:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);
                    menu.findItem(R.id.action_version).setVisible(true);
                    menu.findItem(R.id.action_more).setVisible(false);
                    // Reads the version item by position, so it must stay the third item in the
                    // dashboard menu resource.
                    MenuItem mMenuItem = menu.getItem(2);
                    String version = getResources().getString(R.string.lblVersion) + ": ";
                    String versionName = "5.2.0";
                    try {
                        versionName = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    version = version + versionName;
                    SpannableString s = new SpannableString(version);
                    // The whole version title is greyed with a color span.
                    int color = Color.parseColor("#838C96");
                    s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
                    mMenuItem.setTitle(s);
                    break;
                default:
                    menu.findItem(R.id.action_orders).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);
                    menu.findItem(R.id.action_version).setVisible(false);
                    menu.findItem(R.id.action_more).setVisible(false);
                    break;
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        vibrate();
        // The toolbar home button opens the chatbot page in AskMe.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = UiUtils.INSTANCE.putAndCreateIntent(prefStore, "goingToOtherActivity", "1", this, AskMe.class);
            intent.putExtra("title", getResources().getString(R.string.staticUnoBuddy));
            intent.putExtra("link", "https://www.acme.example/chatbot");
            activityLauncher.launch(intent);
        } else if (item.getItemId() == R.id.action_search) {
            int currentTab = viewPager.getCurrentItem();
            if (isLiteMode()) {
                if (currentTab == 1) {
                    // The fragment is picked by its position in the fragment manager's list; the
                    // class check before each cast makes a mismatch do nothing, and in pro mode
                    // any exception is dropped.
                    Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                    if (fragment.getClass() == WalletFragment.class) {
                        WalletFragment f = (WalletFragment) fragment;
                        f.openCoinSearch();
                    }
                }
            } else {
                try {
                    if (currentTab == 3) {
                        Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                        if (fragment.getClass() == WalletFragment.class) {
                            WalletFragment f = (WalletFragment) fragment;
                            f.openCoinSearch();
                        }
                    } else if (currentTab == 2) {
                        Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                        if (fragment.getClass() == ExchangeFragment.class) {
                            ExchangeFragment f = (ExchangeFragment) fragment;
                            f.openSearchResults();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } else if (item.getItemId() == R.id.action_more) {
            int currentTab = viewPager.getCurrentItem();
            // The drawer toggle works only on page 0 and opens or closes the drawer of whichever
            // home fragment is there, depending on mode and token.
            if (currentTab == 0) {
                if (isLiteMode()) {
                    Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                    if (prefStore.getString("authorized_oauth_token").equals("0")) {
                        if (fragment.getClass() == HomeLiteFragment.class) {
                            HomeLiteFragment f = (HomeLiteFragment) fragment;
                            if (f.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                f.drawerLayout.closeDrawers();
                            } else {
                                f.drawerLayout.openDrawer(GravityCompat.START);
                            }
                        }
                    } else {
                        if (fragment.getClass() == DashboardFragment.class) {
                            DashboardFragment f = (DashboardFragment) fragment;
                            if (f.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                f.drawerLayout.closeDrawers();
                            } else {
                                f.drawerLayout.openDrawer(GravityCompat.START);
                            }
                        }
                    }
                } else {
                    Fragment fragment = getSupportFragmentManager().getFragments().get(currentTab);
                    if (fragment.getClass() == HomeFragment.class) {
                        HomeFragment f = (HomeFragment) fragment;
                        if (f.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            f.drawerLayout.closeDrawers();
                        } else {
                            f.drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 only writes goingToOtherActivity; request code 0 also stores the
        // current time in milliseconds as "update_count_timer".
        if (requestCode == 123) {
            prefStore.putString("goingToOtherActivity", "1");
        } else if (requestCode == 0) {
            prefStore.putString("goingToOtherActivity", "1");
            prefStore.putString("update_count_timer", String.valueOf(new Date().getTime()));
        }
    }
}
