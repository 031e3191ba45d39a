/*
 * Runs the main signed-in screen: a five-page swipeable pager with a bottom tab strip, plus
 * background refresh of wallet, profile, message, coin, pair, service and channel data. While the
 * activity is resumed, network-status broadcasts start the fetch methods. Each successful response
 * is cached as JSON in the preference store and re-announced as a local broadcast so fragments and
 * other screens can read it. The coupon, reference and login dialogs share one dialog field, so
 * only one is open at a time, and the daily reminders are throttled by timestamps kept in
 * preferences. Results from launched activities and message dialogs come back through request
 * codes and can quit, log out, jump to the INR page or refresh it; logout clears the session keys
 * to "0" whether the server call succeeds or fails.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.singular.sdk.Singular;
import com.squareup.picasso.Picasso;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;
import com.norvotor.unocoinwallet.events.EventBus;
import com.norvotor.unocoinwallet.customview.CustomViewPager;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.fragment.ExchangeFragment;
import com.norvotor.unocoinwallet.fragment.HomeFragment;
import com.norvotor.unocoinwallet.fragment.InrFragment;
import com.norvotor.unocoinwallet.fragment.MoreFragment;
import com.norvotor.unocoinwallet.fragment.WalletFragment;
import com.norvotor.unocoinwallet.responsemodel.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.coupons.CouponDetailResponse;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageReadResponse;
import com.norvotor.unocoinwallet.responsemodel.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.RefOrderPendingCount;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responsemodel.user_response.User;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;
import prefs.PreferenceStore;
import com.norvotor.unocoinwallet.util.DialogUtils;
import com.norvotor.unocoinwallet.util.RatingPrefs;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomTabBarActivity extends BundleActivity implements HomeFragment.PagingListener {

    static {
        // Runs once, when the class is loaded and before any instance inflates its layout, so
        // vector drawables referenced from resources such as the tab selectors can be loaded on
        // older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Registered in onResume and unregistered in onPause, so network changes are only acted on
     * while the screen is in front. The receiver is the only path that starts most of the fetch
     * methods below.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "yes" value is handled; any other value of the extra, or a broadcast
            // without it, does nothing.
            if (intent.hasExtra("IS_Network_Available")) {
                switch (intent.getStringExtra("IS_Network_Available")) {
                    case "yes":
                        // A token value of "0" means logged out (performLogout writes exactly
                        // that), so the account-bound requests run only for a signed-in user.
                        if (!prefs.getString("authorized_oauth_token").equals("0")) {
                            fetchWallet();
                            fetchMessageCount();
                            fetchRefCount();
                            fetchCoinStatus();
                            fetchShopEnabled();
                            fetchDepositChannels();
                            try {
                                // The push token arrives asynchronously; the try only guards the
                                // call that starts the request, not the later success callback.
                                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this::onTokenReceived);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Services, coins and pairs need no bearer token, so they are fetched even
                        // when logged out. Coins and pairs are skipped once a successful response
                        // has set their loaded flag, so they are requested at most until the first
                        // success.
                        fetchServices();
                        if (!coinsLoaded) fetchCoins();
                        if (!pairsLoaded) fetchPairs();
                        break;
                }
            }
        }

        // Method of the anonymous receiver, so this::onTokenReceived above binds to the receiver
        // while the fields it touches belong to the activity.
        private void onTokenReceived(InstanceIdResult instanceIdResult) {
            String getpush_token = instanceIdResult.getToken();
            prefs = new PreferenceStore(getApplicationContext());
            // The server is told about the token only when it differs from the last one stored,
            // and registerFcmToken stores it only after a 200 or 201. A failed registration
            // therefore leaves the old value in place and is retried on the next "yes" broadcast.
            if (!prefs.getString("device_push_token").equals(getpush_token)) {
                registerFcmToken(getpush_token);
                Singular.setFCMDeviceToken(getpush_token);
            }
        }
    };
    /**
     * Pulsing icon that appears when the wallet response carries a new trading message; hidden at
     * start in initViews.
     */
    RelativeLayout updateIconLayout;
    /**
     * Filled in onCreate from the cached platform info. They stay null when that info cannot be
     * read, and primaryFiat is passed on to amount formatting and to the reference screen.
     */
    String primaryFiat, countryCode;
    Call<ResponseBody> coinStatusCall;
    /**
     * Latest wallet response, replaced on each successful fetch before the wallet page is
     * refreshed.
     */
    public WalletResponse walletResponse;
    CustomViewPager viewPager;
    SharedPreferences visualStoryPrefs;
    /**
     * coinsLoaded and pairsLoaded become true only inside successful callbacks. refCountDue holds
     * the result of the last daily check in fetchRefCount. firstRun mirrors the "firstRun" flag of
     * the visual story preferences each time it is read.
     */
    boolean firstRun, coinsLoaded = false, pairsLoaded = false, refCountDue = false;
    ImageView visualStoryView;
    /**
     * Request fields are kept so onPause can cancel them and, for walletCall, so fetchWallet can
     * tell whether an earlier request exists.
     */
    Call<WalletResponse> walletCall;
    Call<UserResponseModel> userCall;
    Call<MessageReadResponse> messageCall;
    Call<RefOrderPendingCount> refCountCall;
    Call<GenericResponseModel> shopCall;
    Call<List<ServiceAvailable>> servicesCall;
    Call<List<ChannelsResponse>> channelsCall;
    Call<List<CoinFromAPI>> coinsCall;
    Call<PairsResponse> pairsCall;
    RelativeLayout bottomBarLayout;
    /**
     * Most recent price data, set from the cache in onResume and from bus events.
     */
    PriceModal priceModal;
    private TabLayout tabLayout;

    /**
     * Bus subscriber kept as a separate object so it can be registered in onResume and
     * unregistered in onPause.
     */
    private final Object priceBusSubscriber = new Object() {
        @Subscribe
        public void priceUpdate(PriceModal priceModal) {
            // Stores the event first and then refreshes page 0, which setupPager fills with the
            // home fragment, so the cast depends on that page order.
            BottomTabBarActivity.this.priceModal = priceModal;
            ((HomeFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(0)).refresh();
        }
    };

    /**
     * Shared by the coupon, reference and login dialogs. Null means none is showing: each show
     * method returns early when it is set, and every dismiss path puts it back to null.
     */
    private Dialog couponDialog = null;

    /**
     * The order of addFragment calls fixes the page indices used across this class: 0 home, 1
     * wallet, 2 exchange, 3 INR, 4 more. setupTabs, the refresh casts and the setCurrentItem(3)
     * calls all rely on it.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment());
        adapter.addFragment(new WalletFragment());
        adapter.addFragment(new ExchangeFragment());
        adapter.addFragment(new InrFragment());
        adapter.addFragment(new MoreFragment());
        viewPager.setAdapter(adapter);
    }

    /**
     * Looks only at the first user in the response and may end in a coupon request.
     */
    private void checkUserStatus(UserResponseModel userResponseModel) {
        User user = userResponseModel.getUsers().get(0);
        // The pair of verification 21 with status 1 is the only combination that skips the coupon
        // outright.
        if (user.getVerification_status() == 21 && user.getStatus() == 1) {
            return;
        }
        // Otherwise the coupon is fetched when verification is 0, 22 or 23, or when status is not
        // 0. Verification 21 with status 0 fetches nothing; verification 21 with status 2, or 22
        // with status 1, fetches it.
        if (user.getVerification_status() == 0 || user.getVerification_status() == 22 || user.getVerification_status() == 23 || user.getStatus() != 0) {
            fetchCoupon();
        }
    }

    private void showCouponDialog(CouponDetailResponse couponDetailResponse) {

        // Returns without showing anything while another dialog held in couponDialog is open, so a
        // coupon response arriving then is dropped.
        if (couponDialog != null) {
            return;
        }
        couponDialog = new Dialog(this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.custom_dialog_for_coupon);
        couponDialog.setTitle("");
        TextView daysToRedeemCoupon = couponDialog.findViewById(R.id.daysToRedeemCoupon);
        TextView moneyWorth = couponDialog.findViewById(R.id.moneyWorth);
        TextView expiryDate = couponDialog.findViewById(R.id.expiryDate);
        TextView msgOnWhatToDo = couponDialog.findViewById(R.id.msgOnWhatToDo);
        TextView lblLater = couponDialog.findViewById(R.id.lblLater);
        TextView lblProceed = couponDialog.findViewById(R.id.lblProceed);
        TextView btcValue = couponDialog.findViewById(R.id.btcValue);

        Resources res = getResources();
        // The remaining count both picks the plural form and fills the format argument. For
        // example, remaining 3 selects the "other" form with 3 in the text.
        daysToRedeemCoupon.setText(Html.fromHtml(res.getQuantityString(R.plurals.nameCouponPopUp, couponDetailResponse.getRemaining(), couponDetailResponse.getRemaining())));
        // INVISIBLE rather than GONE keeps the layout space when no days remain.
        if (couponDetailResponse.getRemaining() == 0) {
            daysToRedeemCoupon.setVisibility(View.INVISIBLE);
        } else {
            daysToRedeemCoupon.setVisibility(View.VISIBLE);
        }
        // Quantity 1 always selects the singular form; the argument is the fiat symbol from
        // preferences joined to the amount formatted for primaryFiat.
        msgOnWhatToDo.setText(Html.fromHtml(res.getQuantityString(R.plurals.lblVerifyBeforeDate, 1, prefs.getString("fiat_unicode") + DialogUtils.formatAmount(couponDetailResponse.getValueInFiat(), primaryFiat))));
        moneyWorth.setText(Html.fromHtml(prefs.getString("fiat_unicode") + DialogUtils.formatAmount(couponDetailResponse.getValueInFiat(), primaryFiat)));
        expiryDate.setText(Html.fromHtml(getResources().getString(R.string.expiringOn) + " " + DialogUtils.formatDate(couponDetailResponse.getExpiryDate())));
        // The HTML entity renders an approximately-equal sign in front of the crypto value.
        btcValue.setText(Html.fromHtml("( &#8776;" + couponDetailResponse.getCryptovalue() + "BTC )"));
        lblLater.setOnClickListener(this::onCouponLaterClick);
        lblProceed.setOnClickListener(this::onCouponProceedClick);
        couponDialog.setOnKeyListener(this::onCouponDialogKey);
        // Not cancelable, so it can only be closed through the two labels or the key listener,
        // each of which stamps coupon_count_timer and clears couponDialog.
        couponDialog.setCancelable(false);
        couponDialog.show();
    }


    /**
     * Text message dialog with an optional picture; unlike the shared dialogs it is a local, so
     * several can stack.
     */
    private void showFancyAlert(String msg, String imageUrl) {
        Dialog promoMsgDialog = new Dialog(this, R.style.PopTheme);
        promoMsgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (promoMsgDialog.getWindow() != null) {
            promoMsgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        promoMsgDialog.setContentView(R.layout.fancyalertdialog);
        TextView message = promoMsgDialog.findViewById(R.id.message);
        ImageView imgMsg = promoMsgDialog.findViewById(R.id.imgMsg);
        ImageButton positiveBtn = promoMsgDialog.findViewById(R.id.positiveBtn);
        message.setText(msg);

        // A null or empty image address hides the image view instead of asking Picasso to load it.
        if (imageUrl == null || imageUrl.equals("")) {
            imgMsg.setVisibility(View.GONE);
        } else {
            imgMsg.setVisibility(View.VISIBLE);
            Picasso.get().load(imageUrl).into(imgMsg);
        }
        positiveBtn.setOnClickListener(view -> promoMsgDialog.dismiss());
        promoMsgDialog.show();
    }

    /**
     * Shows a remote picture full-size in a dialog; Picasso loads it asynchronously into the view.
     */
    private void showImageAlert(String url) {
        Dialog promoMsgDialog = new Dialog(this, R.style.PopTheme);
        promoMsgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (promoMsgDialog.getWindow() != null) {
            promoMsgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        promoMsgDialog.setContentView(R.layout.fancyalert_imageview);

        ImageButton positiveBtn = promoMsgDialog.findViewById(R.id.positiveBtn);
        ImageView ivWebView = promoMsgDialog.findViewById(R.id.webView);
        Picasso.get().load(url).into(ivWebView);

        positiveBtn.setOnClickListener(view -> promoMsgDialog.dismiss());
        promoMsgDialog.show();
    }

    /**
     * Displays arbitrary web content from the trading message in a dismissible dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebAlert(String url) {
        Dialog promoMsgDialog = new Dialog(this, R.style.PopTheme);
        promoMsgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (promoMsgDialog.getWindow() != null) {
            promoMsgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        promoMsgDialog.setContentView(R.layout.fancyalert_webview);
        ImageButton positiveBtn = promoMsgDialog.findViewById(R.id.positiveBtn);
        WebView webView = promoMsgDialog.findViewById(R.id.webView);
        // Initial scale 1 together with overview mode and a wide viewport makes the page zoom out
        // to fit the dialog width.
        webView.setInitialScale(1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Scripts and DOM storage are turned on so interactive pages render in the dialog.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        positiveBtn.setOnClickListener(view -> promoMsgDialog.dismiss());
        promoMsgDialog.show();
    }

    /**
     * Reads the bearer token through getSessionStore, which returns the same prefs object used
     * elsewhere.
     */
    private void fetchUserProfile() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        userCall = apiService.getUserProfile("Bearer " + appPreferences.getString("authorized_oauth_token"));
        userCall.enqueue(new retrofit2.Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                // Only 200 and 201 are treated as success; any other code and every transport
                // failure are ignored silently.
                if (response.code() == 200 || response.code() == 201) {
                    // Any "tz" response header overwrites the stored time zone; the other fetch
                    // methods repeat this step.
                    if (response.headers().get("tz") != null) {
                        appPreferences.putString("time_zone", response.headers().get("tz"));
                    }
                    // The profile is cached before the broadcast, so receivers that read
                    // "user_profile" from preferences see the new data.
                    UiUtils.INSTANCE.saveAsJson(response.body(), appPreferences, "user_profile");
                    // Assumes the user list has at least one entry; the id is stored as text.
                    appPreferences.putString("user_id", response.body().getUsers().get(0).getId() + "");

                    Intent intent = new Intent("UserProfile");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("PROFILE_RESPONSE", response.body());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                    // A value of 0 for security questions starts that screen with request code
                    // 744, whose result is handled in onActivityResult.
                    if (response.body().getUsers().get(0).getSecurity_questions() == 0) {
                        Intent hitSecurityQuestion = new Intent(BottomTabBarActivity.this, SecurityQuestionsActivity.class);
                        hitSecurityQuestion.putExtra("type", "initial");
                        hitSecurityQuestion.putExtra("show_passcode", "false");
                        startActivityForResult(hitSecurityQuestion, 744);
                    }

                    // the coupon check runs at most once a day
                    if (new Date().getTime() - Long.parseLong(appPreferences.getString("coupon_count_timer")) > 86400 * 1000) {
                        // After logout coupon_count_timer is "0", so the difference is the whole
                        // epoch time and the check runs. With a stamp taken 90,000,000 ms ago,
                        // 90,000,000 > 86,400,000 and the check runs; with 3,600,000 ms it is
                        // skipped until a day has passed.
                        checkUserStatus(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
            }
        });
    }

    /**
     * Called only from a successful wallet fetch.
     */
    private void handleWalletResponse(WalletResponse walletResponse) {
        // The field is set before refreshing page 1, which setupPager fills with the wallet
        // fragment, so the refresh sees the new response.
        this.walletResponse = walletResponse;
        ((WalletFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(1)).refresh();
        Intent walletIntent = new Intent("WalletInfo");
        walletIntent.putExtra("statusCode", "1");
        walletIntent.putExtra("WALLET_RESPONSE", walletResponse);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(walletIntent);

        // Three cases: null does nothing, an empty message clears the stored one, and a non-empty
        // message different from the stored "global_msg" shows the pulsing icon. A message equal
        // to the stored value stays hidden, which is how a message already opened is not offered
        // again.
        if (walletResponse.getTrading_user_msg() != null) {
            if (!walletResponse.getTrading_user_msg().equals("")) {
                if (!walletResponse.getTrading_user_msg().equals(prefs.getString("global_msg"))) {
                    updateIconLayout.setVisibility(View.VISIBLE);
                    animate(updateIconLayout);
                    // The listener captures this response, so a click opens the message as it was
                    // when the icon was shown.
                    updateIconLayout.setOnClickListener(view -> onTradingMsgClick(walletResponse, view));
                }
            } else {
                prefs.putString("global_msg", "");
            }
        }
    }

    /**
     * Must run after setContentView, since every view is looked up here, and before setupTabs,
     * which needs the pager's tabs.
     */
    private void initViews() {
        bottomBarLayout = findViewById(R.id.bottomBarActivityPage);
        viewPager = findViewById(R.id.viewpager);
        setupPager(viewPager);
        // A limit of 4 with five pages keeps every fragment alive, so the instances held by the
        // adapter stay attached while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        visualStoryView = findViewById(R.id.imageOfVisualStory);
        visualStoryView.setVisibility(View.GONE);
        updateIconLayout = findViewById(R.id.updateIcon);
        updateIconLayout.setVisibility(View.GONE);
    }

    /**
     * Tapping the overlay dismisses it for good by setting "firstRun" to false; once the flag is
     * false, taps do nothing.
     */
    private void onVisualStoryClick(View view) {
        visualStoryPrefs = getSharedPreferences("VISUAl_STORY", MODE_PRIVATE);
        firstRun = visualStoryPrefs.getBoolean("firstRun", true);
        if (firstRun) {
            SharedPreferences.Editor editor = visualStoryPrefs.edit();
            editor.putBoolean("firstRun", false);
            editor.apply();
            visualStoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for every key, so the dialog consumes all key events. Only back closes it,
     * after stamping ref_count_timer so fetchRefCount waits another day.
     */
    private boolean onRefDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            prefs.putString("ref_count_timer", "" + new Date().getTime());
            couponDialog.dismiss();
            couponDialog = null;
        }
        return true;
    }

    /**
     * Choosing later also stamps the timer, which defers the reminder for a day.
     */
    private void onRefLaterClick(View view) {
        prefs.putString("ref_count_timer", "" + new Date().getTime());
        couponDialog.dismiss();
        couponDialog = null;
    }

    /**
     * Stamps the timer and dismisses before launching the reference screen with request code 744.
     * couponDialog is cleared only at the end, after the activity start.
     */
    private void onRefProceedClick(View view) {
        prefs.putString("ref_count_timer", "" + new Date().getTime());
        couponDialog.dismiss();

        Intent hitPasscodeLogin = new Intent(getApplicationContext(), ReferenceActivity.class);
        markGoingToOtherActivity();
        hitPasscodeLogin.putExtra("needsPasscode", false);
        hitPasscodeLogin.putExtra("selectedCoin", primaryFiat);
        hitPasscodeLogin.putExtra("show_passcode", "false");
        startActivityForResult(hitPasscodeLogin, 744);

        couponDialog = null;
    }

    /**
     * Commits preferences before leaving, then finishes so the login screen replaces this
     * activity.
     */
    private void onLoginClick(View view) {
        couponDialog.dismiss();
        couponDialog = null;
        Intent intent = new Intent(BottomTabBarActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        prefs.commit();
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as login but opens the sign-up screen.
     */
    private void onSignupClick(View view) {
        couponDialog.dismiss();
        couponDialog = null;
        Intent i = new Intent(BottomTabBarActivity.this, SignUpActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        prefs.commit();
        startActivity(i);
        finish();
    }

    private void onLoginDialogCloseClick(View view) {
        couponDialog.dismiss();
        couponDialog = null;
    }

    /**
     * Consumes every key; back closes the login prompt without starting any screen.
     */
    private boolean onLoginDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            couponDialog.dismiss();
            couponDialog = null;
        }
        return true;
    }

    /**
     * The coupon handlers stamp coupon_count_timer, which the day check in fetchUserProfile reads,
     * so the coupon is not offered again for 24 hours.
     */
    private void onCouponLaterClick(View view) {
        prefs.putString("coupon_count_timer", "" + new Date().getTime());
        couponDialog.dismiss();
        couponDialog = null;
    }

    /**
     * Sends the user to the profile screen with request code 800; that result is handled in
     * onActivityResult.
     */
    private void onCouponProceedClick(View view) {
        prefs.putString("coupon_count_timer", "" + new Date().getTime());
        couponDialog.dismiss();

        Intent intent = new Intent(getApplicationContext(), ProfileInfoActivity.class);
        markGoingToOtherActivity();
        intent.putExtra("needsPasscode", false);
        intent.putExtra("show_passcode", "false");
        startActivityForResult(intent, 800);

        couponDialog = null;
    }

    /**
     * Back behaves like the later label: stamp, dismiss and clear the shared field. All other keys
     * are swallowed.
     */
    private boolean onCouponDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            prefs.putString("coupon_count_timer", "" + new Date().getTime());
            couponDialog.dismiss();
            couponDialog = null;
        }
        return true;
    }

    /**
     * Hides and stops the pulsing icon before opening the message.
     */
    private void onTradingMsgClick(WalletResponse walletResponse, View view) {
        updateIconLayout.clearAnimation();
        updateIconLayout.setVisibility(View.GONE);
        // A valid URL containing ".jpg" or ".png" is shown as an image and any other URL in a web
        // view. Text that is not a URL goes to the text dialog along with the optional image URL.
        if (URLUtil.isValidUrl(walletResponse.getTrading_user_msg())) {
            if (walletResponse.getTrading_user_msg().contains(".jpg") || walletResponse.getTrading_user_msg().contains(".png")) {
                showImageAlert(walletResponse.getTrading_user_msg());
            } else {
                showWebAlert(walletResponse.getTrading_user_msg());
            }
        } else {
            showFancyAlert(walletResponse.getTrading_user_msg(), walletResponse.getTrading_user_image());
        }
        // Storing the message as seen makes handleWalletResponse skip the icon while the server
        // keeps sending the same text.
        prefs.putString("global_msg", walletResponse.getTrading_user_msg());
    }

    /**
     * Called only from checkUserStatus; the call is not stored in a field, so onPause does not
     * cancel it.
     */
    private void fetchCoupon() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        apiService.getCouponDetail("Bearer " + appPreferences.getString("authorized_oauth_token")).enqueue(new retrofit2.Callback<CouponDetailResponse>() {
            @Override
            public void onResponse(Call<CouponDetailResponse> call, Response<CouponDetailResponse> response) {
                // On success the dialog opens unless another shared dialog is already showing.
                if (response.code() == 200 || response.code() == 201) {
                    showCouponDialog(response.body());
                }
            }

            @Override
            public void onFailure(Call<CouponDetailResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Caches the raw response text rather than a parsed model, so readers of "coin_status" parse
     * it themselves.
     */
    private void fetchCoinStatus() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        coinStatusCall = apiService.getCoinStatus("Bearer " + appPreferences.getString("authorized_oauth_token"));
        coinStatusCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        appPreferences.putString("time_zone", response.headers().get("tz"));
                    }
                    Intent intent = new Intent("COINS_ENABLED");
                    intent.putExtra("statusCode", "1");
                    // The body can be read only once; if reading fails the old cached value stays
                    // and the broadcast is still sent.
                    try {
                        appPreferences.putString("coin_status", response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Cached as JSON and also sent in the broadcast extra so receivers can use either.
     */
    private void fetchShopEnabled() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        shopCall = apiService.getShopEnabled("Bearer " + appPreferences.getString("authorized_oauth_token"));
        shopCall.enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        appPreferences.putString("time_zone", response.headers().get("tz"));
                    }

                    appPreferences.putString("shop_enabled", new com.google.gson.Gson().toJson(response.body()));
                    Intent intent = new Intent("Shop_Enabled");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("SHOP_ENABLED", response.body());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
            }
        });
    }

    /**
     * No bearer token is sent; the coin list is the same for logged-out users.
     */
    private void fetchCoins() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        coinsCall = apiService.getCoins();
        coinsCall.enqueue(new retrofit2.Callback<List<CoinFromAPI>>() {
            @Override
            public void onResponse(Call<List<CoinFromAPI>> call, Response<List<CoinFromAPI>> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    prefs.putString("coins_from_api", new com.google.gson.Gson().toJson(response.body()));

                    //Create an intent with proper action name
                    Intent intent = new Intent("CoinInfo");
                    intent.putExtra("statusCode", "1");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    // The flag is set only here, so failures and non-success codes leave it false
                    // and the network receiver asks again.
                    coinsLoaded = true;
                }
            }

            @Override
            public void onFailure(Call<List<CoinFromAPI>> call, Throwable t) {
            }
        });
    }

    /**
     * The call is stored, but onPause does not cancel it. The JSON text is both cached and put in
     * the broadcast.
     */
    private void fetchDepositChannels() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        channelsCall = apiService.getDepositChannels("Bearer " + appPreferences.getString("authorized_oauth_token"));
        channelsCall.enqueue(new retrofit2.Callback<List<ChannelsResponse>>() {
            @Override
            public void onResponse(Call<List<ChannelsResponse>> call, Response<List<ChannelsResponse>> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        appPreferences.putString("time_zone", response.headers().get("tz"));
                    }
                    appPreferences.putString("deposit_channels", new com.google.gson.Gson().toJson(response.body()));

                    Intent intent = new Intent("DEPOSIT_CHANNELS");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("channels", new com.google.gson.Gson().toJson(response.body()));
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                }
            }

            @Override
            public void onFailure(Call<List<ChannelsResponse>> call, Throwable t) {
            }
        });
    }

    /**
     * Mirrors fetchCoins: cache, broadcast, then mark as loaded so later network broadcasts skip
     * it.
     */
    private void fetchPairs() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        pairsCall = apiService.getPairs();
        pairsCall.enqueue(new retrofit2.Callback<PairsResponse>() {
            @Override
            public void onResponse(Call<PairsResponse> call, Response<PairsResponse> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        prefs.putString("time_zone", response.headers().get("tz"));
                    }
                    prefs.putString("pairs_from_api", new com.google.gson.Gson().toJson(response.body()));

                    //Create an intent with proper action name
                    Intent intent = new Intent("PairInfo");
                    intent.putExtra("statusCode", "1");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    // Set last, after the cache and broadcast, so a true flag means the cached
                    // pairs are present.
                    pairsLoaded = true;
                }
            }

            @Override
            public void onFailure(Call<PairsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The cached JSON and the broadcast extra carry the same response, for screens that show
     * unread counts.
     */
    private void fetchMessageCount() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        messageCall = apiService.getMessageReadCount("Bearer " + appPreferences.getString("authorized_oauth_token"));
        messageCall.enqueue(new retrofit2.Callback<MessageReadResponse>() {
            @Override
            public void onResponse(Call<MessageReadResponse> call, Response<MessageReadResponse> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        appPreferences.putString("time_zone", response.headers().get("tz"));
                    }
                    appPreferences.putString("msg_count", new com.google.gson.Gson().toJson(response.body()));

                    //Create an intent with proper action name
                    Intent intent = new Intent("MsgReadCount");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("MSG_RESPONSE", response.body());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }

            }

            @Override
            public void onFailure(Call<MessageReadResponse> call, Throwable t) {
            }
        });
    }

    /**
     * This response does not update the stored time zone. The count is cached and broadcast before
     * the daily reminder decision.
     */
    private void fetchRefCount() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        refCountCall = apiService.getRefOrderPendingCount("Bearer " + appPreferences.getString("authorized_oauth_token"));
        refCountCall.enqueue(new retrofit2.Callback<RefOrderPendingCount>() {
            @Override
            public void onResponse(Call<RefOrderPendingCount> call, Response<RefOrderPendingCount> response) {
                if (response.code() == 200 || response.code() == 201) {
                    appPreferences.putString("ref_count", new com.google.gson.Gson().toJson(response.body()));
                    Intent intent = new Intent("RefCount");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("REF_RESPONSE", response.body());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                    // the reference dialog is shown at most once a day
                    refCountDue = new Date().getTime() - Long.parseLong(appPreferences.getString("ref_count_timer")) > 86400 * 1000;
                    // A dialog needs a pending count above 0 and more than a day since
                    // ref_count_timer. After logout the timer is "0", so the first positive count
                    // shows it at once. A stamp from 10 hours ago (36,000,000 ms) keeps it hidden.
                    if (response.body().getCount() > 0) {
                        if (refCountDue) {
                            showRefDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RefOrderPendingCount> call, Throwable t) {
            }
        });
    }

    /**
     * Needs no token and runs on every "yes" broadcast, unlike coins and pairs.
     */
    private void fetchServices() {
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        final PreferenceStore appPreferences = getSessionStore();
        servicesCall = apiService.getServices();
        servicesCall.enqueue(new retrofit2.Callback<List<ServiceAvailable>>() {
            @Override
            public void onResponse(Call<List<ServiceAvailable>> call, Response<List<ServiceAvailable>> response) {
                if (response.code() == 200 || response.code() == 201) {
                    if (response.headers().get("tz") != null) {
                        appPreferences.putString("time_zone", response.headers().get("tz"));
                    }
                    appPreferences.putString("services_available", new com.google.gson.Gson().toJson(response.body()));

                    //Create an intent with proper action name
                    Intent intent = new Intent("SERVICES");
                    // The list is sent as JSON text both in preferences and in the "Services_List"
                    // extra.
                    intent.putExtra("statusCode", "1");  //Put the status as extra data with intent
                    intent.putExtra("Services_List", new com.google.gson.Gson().toJson(response.body()));
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                }
            }

            @Override
            public void onFailure(Call<List<ServiceAvailable>> call, Throwable t) {
            }
        });
    }


    /**
     * Sends the token with fixed app and platform values; the token is copied into a final local
     * for the callback.
     */
    private void registerFcmToken(String token) {
        final String token_value = token;
        ApiService apiService = ApiClient.create(getApplicationContext(), ApiService.class);
        Map<String, String> data = new HashMap<>();
        data.put("fcm_token", token);
        data.put("app", "norvotor");
        data.put("platform", "android");
        Call<GenericResponseModel> call = apiService.updateFcmToken("Bearer " + prefs.getString("authorized_oauth_token"), data);
        call.enqueue(new retrofit2.Callback<GenericResponseModel>() {

            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                if (response.code() == 200 || response.code() == 201) {
                    // The token is remembered only after the server accepts it, which is what the
                    // comparison in onTokenReceived checks against.
                    prefs.putString("device_push_token", token_value);
                }
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
            }
        });

    }


    /**
     * Order matters: the views and pager must exist before the tabs are bound and customised, and
     * the tabs exist only after setupWithViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_tab_bar);
        initViews();
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

        JSONObject getPlatform = null;
        com.google.gson.Gson platformConverter = new com.google.gson.Gson();
        try {
            // A missing or malformed cached value leaves getPlatform null. Gson then returns null
            // for the null input, so platformResponse is null and primaryFiat and countryCode stay
            // unset.
            getPlatform = new JSONObject(prefs.getString("platform_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformResponse platformResponse = platformConverter.fromJson(getPlatform == null ? null : getPlatform.toString(),
                PlatformResponse.class);
        if (platformResponse != null) {
            // Only a null primary fiat on the first organization falls back to INR and IN;
            // otherwise both values come from the response in upper case.
            if (platformResponse.getOrganization().get(0).getPrimary_fiat() == null) {
                primaryFiat = "INR";
                countryCode = "IN";
            } else {
                primaryFiat = platformResponse.getOrganization().get(0).getPrimary_fiat().toUpperCase();
                countryCode = platformResponse.getCountry_code().toUpperCase();
            }
        }
        // The visual story overlay is offered only to signed-in users whose "firstRun" flag is
        // still true; onVisualStoryClick or onBackPressed clears it.
        if (!prefs.getString("authorized_oauth_token").equals("0")) {
            visualStoryPrefs = getSharedPreferences("VISUAl_STORY", MODE_PRIVATE);
            firstRun = visualStoryPrefs.getBoolean("firstRun", true);
            if (firstRun) {
                visualStoryView.setVisibility(View.VISIBLE);
            }
        }

        visualStoryView.setOnClickListener(this::onVisualStoryClick);

        // Every callback is empty, so this listener has no effect on paging.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When no language has been chosen the selector opens on top of this screen, marked with a
        // source extra, and this activity keeps running behind it.
        if (prefs.getString("language_selected").equals("0")) {
            Intent langSelect = new Intent(getApplicationContext(), SelectLanguage.class);
            prefs.putString("goingToOtherActivity", "true");
            langSelect.putExtra("SRC", "BBA");
            startActivity(langSelect);
        }
    }

    /**
     * Unregistering the receiver and bus subscriber stops later network events and price updates
     * from touching views while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkReceiver);
        EventBus.getInstance().unregister(priceBusSubscriber);
        // Any loader still showing is hidden so it is not visible when the screen comes back.
        if (loader.getVisibility() == View.VISIBLE) {
            loader.setVisibility(View.GONE);
        }

        // Only calls stored in fields are considered here; requests from fetchCoupon,
        // registerFcmToken and performLogout are not stored and keep running.
        if (walletCall != null) {
            if (!walletCall.isExecuted())
                walletCall.cancel();
        }

        if (coinStatusCall != null) {
            if (coinStatusCall.isExecuted())
                coinStatusCall.cancel();
        }

        if (userCall != null) {
            if (userCall.isExecuted())
                userCall.cancel();
        }

        if (messageCall != null) {
            if (messageCall.isExecuted())
                messageCall.cancel();
        }

        if (refCountCall != null) {
            if (refCountCall.isExecuted())
                refCountCall.cancel();
        }

        if (shopCall != null) {
            if (shopCall.isExecuted())
                shopCall.cancel();
        }

        if (coinsCall != null) {
            if (coinsCall.isExecuted())
                coinsCall.cancel();
        }

        if (pairsCall != null) {
            if (pairsCall.isExecuted())
                pairsCall.cancel();
        }
    }

    /**
     * Registration is undone in onPause, keeping the pair balanced across pause and resume cycles.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getInstance().register(priceBusSubscriber);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(networkReceiver, new IntentFilter("NETWORK_STATUS"));
        // The profile is fetched on every resume for a signed-in user, which also re-runs the
        // security question check and the daily coupon check.
        if (!prefs.getString("authorized_oauth_token").equals("0")) {
            fetchUserProfile();
        }
        // "0" means no cached price; a cached value that is not valid JSON is logged and the
        // previous priceModal kept.
        if (!prefs.getString("price_details").equals("0")) {
            try {
                PriceModal priceModal = new com.google.gson.Gson().fromJson(new JSONObject(prefs.getString("price_details")).toString(), PriceModal.class);
                this.priceModal = priceModal;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves for the landing page without calling the server or clearing session keys;
     * performLogout is the path that does both.
     */
    @Override
    public void logout() {
        prefs.putString("goingToOtherActivity", "true");
        prefs.commit();
        Intent intent = new Intent(BottomTabBarActivity.this, AppLandingPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Tab indices match the page order from setupPager. Each tab gets the same custom layout with
     * its own label and selector icon.
     */
    private void setupTabs() {
        // getTabAt returns a tab only after setupWithViewPager has created one per page, so this
        // must run after that call.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.setCustomView(R.layout.custom_tab);
        ((TextView) tab.getCustomView().findViewById(R.id.tabTV)).setText("HOME");
        ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.home_selector);
        ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeCotainer)).setVisibility(View.GONE);
        // Only the exchange tab shows the count badge and only the more tab shows the dot badge;
        // the rest hide both.
        tab.getCustomView().findViewById(R.id.badgeCotainerWithDot).setVisibility(View.GONE);
        tab = tabLayout.getTabAt(1);
        tab.setCustomView(R.layout.custom_tab);
        ((TextView) tab.getCustomView().findViewById(R.id.tabTV)).setText("WALLET");
        ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.wallet_selector);
        ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeCotainer)).setVisibility(View.GONE);
        tab.getCustomView().findViewById(R.id.badgeCotainerWithDot).setVisibility(View.GONE);
        tab = tabLayout.getTabAt(2);
        tab.setCustomView(R.layout.custom_tab);
        ((TextView) tab.getCustomView().findViewById(R.id.tabTV)).setText("EXCHANGE");
        ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.exchange_selector);
        ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeCotainer)).setVisibility(View.VISIBLE);
        tab.getCustomView().findViewById(R.id.badgeCotainerWithDot).setVisibility(View.GONE);
        tab = tabLayout.getTabAt(3);
        tab.setCustomView(R.layout.custom_tab);
        ((TextView) tab.getCustomView().findViewById(R.id.tabTV)).setText("INR");
        ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.fiat_selector);
        ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeCotainer)).setVisibility(View.GONE);
        tab.getCustomView().findViewById(R.id.badgeCotainerWithDot).setVisibility(View.GONE);
        tab = tabLayout.getTabAt(4);
        tab.setCustomView(R.layout.custom_tab);
        ((TextView) tab.getCustomView().findViewById(R.id.tabTV)).setText("MORE");
        ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setImageResource(R.drawable.profile_selector);
        ((LinearLayout) tab.getCustomView().findViewById(R.id.badgeCotainer)).setVisibility(View.GONE);
        tab.getCustomView().findViewById(R.id.badgeCotainerWithDot).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when logged out. A new request is made only when there is no earlier call or
     * the earlier one returns true from isExecuted(), so repeated triggers do not stack requests.
     */
    public void fetchWallet() {
        // Skipped while logged out.
        if (!prefs.getString("authorized_oauth_token").equals("0")) {
            if (walletCall == null || walletCall.isExecuted()) {
                ApiService apiService = ApiClient.create(this, ApiService.class);
                walletCall = apiService.getWallet("Bearer " + prefs.getString("authorized_oauth_token"));
                walletCall.enqueue(new retrofit2.Callback<WalletResponse>() {
                    @Override
                    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                        // handleErrorCode is consulted first; when it returns false the response
                        // is dropped before any caching.
                        if (!handleErrorCode(response.code())) return;
                        if (response.code() == 200 || response.code() == 201) {
                            if (response.headers().get("tz") != null) {
                                prefs.putString("time_zone", response.headers().get("tz"));
                            }
                            // The wallet is cached before handleWalletResponse so the broadcast
                            // receivers can read the stored copy.
                            UiUtils.INSTANCE.saveAsJson(response.body(), prefs, "user_wallet");
                            handleWalletResponse(response.body());
                        } else if (response.code() == 432) {
                            // Status 432 opens the security question screen with request code 744
                            // instead of updating the wallet.
                            Intent hitSecurityQuestion = new Intent(BottomTabBarActivity.this, SecurityQuestionsPhoneNoChange.class);
                            prefs.putString("goingToOtherActivity", "true");
                            hitSecurityQuestion.putExtra("show_passcode", "false");
                            startActivityForResult(hitSecurityQuestion, 744);
                        }
                    }

                    @Override
                    public void onFailure(Call<WalletResponse> call, Throwable t) {
                        // Transport failures are reported in a long snackbar anchored to the
                        // bottom bar layout.
                        Snackbar.make(bottomBarLayout, getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG)
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Sets the "goingToOtherActivity" flag; called before starting screens from this activity.
     */
    public void markGoingToOtherActivity() {
        prefs.putString("goingToOtherActivity", "true");
    }

    public String getPrimaryFiat() {
        return primaryFiat;
    }

    /**
     * Receives button results from message dialogs opened with a request code, such as those from
     * DialogUtils.showMessage.
     */
    @Override
    public void handleDialogResult(boolean result, int requestCode) {
        // These three codes are passed to the base class with the result forced to true.
        if (requestCode == 555 || requestCode == 426 || requestCode == 503) {
            super.handleDialogResult(true, requestCode);
        } else {
            switch (requestCode) {
                // Sends the user to the login screen and finishes this one.
                case -900:
                    Intent intent = new Intent(BottomTabBarActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    prefs.commit();
                    startActivity(intent);
                    finish();
                    break;
                // Code used by the exit prompt in onBackPressed: it marks the move and finishes.
                case -998:
                    prefs.putString("goingToOtherActivity", "true");
                    finish();
                    break;
                // Code used by showLogoutConfirm: it turns the rating feature off and then logs
                // out through the server.
                case -999:
                    new RatingPrefs().setEnabled(this, false);
                    performLogout();
                    break;
                // Code used by showAccountVerifiedAlert: logged-out users get the login prompt,
                // signed-in users the profile screen with request code 800.
                case -2039:
                    if (prefs.getString("authorized_oauth_token").equals("0")) {
                        showLoginDialog();
                    } else {
                        Intent hitPasscodeLogin = new Intent(this, ProfileInfoActivity.class);
                        markGoingToOtherActivity();
                        hitPasscodeLogin.putExtra("needsPasscode", false);
                        hitPasscodeLogin.putExtra("show_passcode", "false");
                        startActivityForResult(hitPasscodeLogin, 800);
                    }
                    break;
                // Refreshes the INR page only when it is the page showing; nothing happens on
                // other pages.
                case 200:
                    int selectedPage = viewPager.getCurrentItem();
                    if (selectedPage == 3) {
                        ((InrFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(selectedPage)).refresh();
                    }
                    break;
            }
        }
    }

    /**
     * Reuses couponDialog, so it is not shown while a coupon or login dialog is open. The later
     * and proceed labels and the back key all stamp ref_count_timer.
     */
    public void showRefDialog() {
        if (couponDialog != null) {
            return;
        }
        couponDialog = new Dialog(this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.custom_dialog);
        couponDialog.setTitle("");
        TextView lblCancel = couponDialog.findViewById(R.id.lblCancel);
        TextView lblProceed = couponDialog.findViewById(R.id.lblProceed);
        lblCancel.setOnClickListener(this::onRefLaterClick);
        lblProceed.setOnClickListener(this::onRefProceedClick);
        couponDialog.setOnKeyListener(this::onRefDialogKey);
        couponDialog.setCancelable(false);
        couponDialog.show();
    }

    /**
     * Shares couponDialog too. Its close button and back key only dismiss, while login and sign-up
     * leave this activity.
     */
    public void showLoginDialog() {
        if (couponDialog != null) {
            return;
        }
        couponDialog = new Dialog(this);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        couponDialog.setContentView(R.layout.login_dialog);
        couponDialog.setTitle("");

        ImageView imgBack = couponDialog.findViewById(R.id.img_cancel_dialog);
        TextViewWithDinFont login = couponDialog.findViewById(R.id.idtv_login);
        TextViewWithDinFont signup = couponDialog.findViewById(R.id.idtv_signUP);
        login.setOnClickListener(this::onLoginClick);
        signup.setOnClickListener(this::onSignupClick);
        imgBack.setOnClickListener(this::onLoginDialogCloseClick);
        couponDialog.setOnKeyListener(this::onLoginDialogKey);
        couponDialog.setCancelable(false);
        couponDialog.show();
    }

    /**
     * Looks up the loader lazily the first time it is null, then shows or hides it.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (loader == null) {
            loader = findViewById(R.id.idGifanimator);
        }
        loader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog result returns through handleDialogResult with code -2039.
     */
    public void showAccountVerifiedAlert() {
        DialogUtils.showMessage(getResources().getString(R.string.staticGetAccVerified), this, -2039);
    }

    /**
     * The result returns with code -999, which performs the logout.
     */
    public void showLogoutConfirm() {
        DialogUtils.showMessage(getResources().getString(R.string.staticWannaLogout), this, -999);
    }


    /**
     * Blocks touches on the whole window while the request runs, so no other action can start
     * during logout.
     */
    public void performLogout() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.create(this, ApiService.class);
        Call<GenericResponseModel> call = apiService.logout("Bearer " + prefs.getString("authorized_oauth_token"));
        setLoadingVisible(true);
        call.enqueue(new retrofit2.Callback<GenericResponseModel>() {
            @Override
            public void onResponse(Call<GenericResponseModel> call, Response<GenericResponseModel> response) {
                // Both callbacks clear the flag, hide the loader and reset the same session keys
                // to "0". The server's answer does not change the outcome, and the token reset is
                // what makes the "0" checks across this class treat the user as logged out.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                setLoadingVisible(false);
                prefs.putString("passcode_key", "0");
                prefs.putString("user_profile", "0");
                prefs.putString("msg_count", "0");
                prefs.putString("coupon_count_timer", "0");
                prefs.putString("ref_count_timer", "0");
                prefs.putString("ref_count", "0");
                prefs.putString("coins_local", "0");
                prefs.putString("device_push_token", "0");
                prefs.putString("user_wallet", "0");
                prefs.putString("user_id", "0");
                prefs.putString("btc_address_user", "0");
                prefs.putString("authorized_oauth_token", "0");
                prefs.putString("global_msg", "0");
                prefs.putString("services_available", "0");
                Intent intent = new Intent(BottomTabBarActivity.this, AppLandingPage.class);
                BottomTabBarActivity.this.markGoingToOtherActivity();
                // NEW_TASK together with CLEAR_TASK starts the landing page in a fresh task,
                // removing this activity and everything stacked with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                prefs.commit();
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<GenericResponseModel> call, Throwable t) {
                // Same cleanup as onResponse so a network failure still signs the user out
                // locally.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                setLoadingVisible(false);
                prefs.putString("passcode_key", "0");
                prefs.putString("user_profile", "0");
                prefs.putString("msg_count", "0");
                prefs.putString("ref_count", "0");
                prefs.putString("coins_local", "0");
                prefs.putString("coupon_count_timer", "0");
                prefs.putString("ref_count_timer", "0");
                prefs.putString("device_push_token", "0");
                prefs.putString("user_wallet", "0");
                prefs.putString("user_id", "0");
                prefs.putString("btc_address_user", "0");
                prefs.putString("authorized_oauth_token", "0");
                prefs.putString("global_msg", "0");
                prefs.putString("services_available", "0");
                Intent intent = new Intent(BottomTabBarActivity.this, AppLandingPage.class);
                BottomTabBarActivity.this.markGoingToOtherActivity();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                prefs.commit();
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns the activity's own preference store, used by the fetch methods for reads and writes.
     */
    public PreferenceStore getSessionStore() {
        return prefs;
    }

    /**
     * Passes the negation on, so true from the home fragment turns paging off and false turns it
     * on.
     */
    @Override
    public void onPagingLockChanged(boolean pagingEnabled) {
        viewPager.setPagingEnabled(!pagingEnabled);
    }

    /**
     * Moves the view from offset (120, 120) to (1, 1) in pixels over one second, then back,
     * repeating forever until clearAnimation is called in onTradingMsgClick.
     */
    public void animate(View view) {
        Animation a = new TranslateAnimation(120, 1, 120, 1);
        a.setDuration(1000);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        a.setInterpolator(new AccelerateInterpolator());
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Clearing first replaces any earlier animation, so repeated wallet responses do not stack
        // animations.
        view.clearAnimation();
        view.setAnimation(a);

    }

    /**
     * Keeps the fragment instances in a list, and getItem returns those same objects, which the
     * activity casts and refreshes directly.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        private TabPagerAdapter(FragmentManager fm) {
            // With this behavior only the current page's fragment reaches the resumed state; the
            // others are held at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are needed because every tab gets a custom view in setupTabs.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes a data-set change rebuild all pages instead of
            // keeping them.
            return FragmentPagerAdapter.POSITION_NONE;
        }

        private void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    /**
     * Results carry a "MESSAGE" extra, and optionally an "ACTION" extra; results without data are
     * ignored for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 999 and 966 only "quit" and "logout" are handled; "inr" is not honored for these
        // codes.
        if ((requestCode == 999 || requestCode == 966) && data != null) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    finish();
                    break;
                case "logout":
                    performLogout();
                    break;
            }
        }
        // Codes 744 and 745 also accept "inr", which animates to page 3. The "ACTION" extra is
        // checked after "MESSAGE".
        if ((requestCode == 744 || requestCode == 745) && data != null) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    finish();
                    break;
                case "logout":
                    performLogout();
                    break;
                case "inr":
                    viewPager.setCurrentItem(3, true);
                    break;
            }
            if (data.hasExtra("ACTION")) {
                switch (data.getStringExtra("ACTION")) {
                    // Refreshes the INR page only when it is the current page, like code 200 in
                    // handleDialogResult.
                    case "depo_ref":
                        int selectedPage = viewPager.getCurrentItem();
                        if (selectedPage == 3) {
                            ((InrFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(selectedPage)).refresh();
                        }
                        break;
                }
            }
        }

        if ((requestCode == 844 || requestCode == 801) && data != null) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    finish();
                    break;
                case "logout":
                    performLogout();
                    break;
                case "inr":
                    viewPager.setCurrentItem(3, true);
                    break;
            }
        }
        // Code 7865 handles only quit and logout.
        if (requestCode == 7865 && data != null) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    finish();
                    break;
                case "logout":
                    performLogout();
                    break;
            }
        }
        // Code 800 comes from the profile screen launches above and also accepts "inr".
        if (requestCode == 800 && data != null) {
            switch (data.getStringExtra("MESSAGE")) {
                case "quit":
                    finish();
                    break;
                case "logout":
                    performLogout();
                    break;
                case "inr":
                    viewPager.setCurrentItem(3, true);
                    break;
            }
        }
    }


    /**
     * Back goes through up to three steps: first dismiss a first-run overlay for a signed-in user,
     * then return to the home page, then ask to exit.
     */
    @Override
    public void onBackPressed() {
        visualStoryPrefs = getSharedPreferences("VISUAl_STORY", MODE_PRIVATE);
        firstRun = visualStoryPrefs.getBoolean("firstRun", true);
        // Clears the first-run flag the same way as tapping the overlay, so this step happens at
        // most once.
        if (firstRun && !(prefs.getString("authorized_oauth_token").equals("0"))) {
            SharedPreferences.Editor editor = visualStoryPrefs.edit();
            editor.putBoolean("firstRun", false);
            editor.apply();
            visualStoryView.setVisibility(View.GONE);
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            // Signed-in users get an exit prompt whose result code -998 finishes in
            // handleDialogResult; logged-out users get the default back behavior.
            if (!prefs.getString("authorized_oauth_token").equals("0")) {
                DialogUtils.showMessage(getResources().getString(R.string.staticWannaExit), this, -998);
            } else
                super.onBackPressed();
        }
    }
}
