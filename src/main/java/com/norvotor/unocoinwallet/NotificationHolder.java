/*
 * Routes the results of the dashboard's network calls, and of its health-check database listener,
 * back into the DashboardActivity that created it. Each instance is built with a handler id, and
 * onResponse and onFailure switch on that id to decide how to read the reply. Many successful
 * replies store the server's tz header and a JSON copy of the body in the activity's prefs, set a
 * loaded flag or field on the activity, and send a local broadcast whose action names the data
 * that arrived. The profile reply (id 13) chains further requests by enqueuing new instances with
 * ids 9 and 14, so each request gets its own instance. onDataChange sends the user to the
 * maintenance page and stops the health-check listener when the site is flagged as under
 * maintenance.
 */
package com.norvotor.unocoinwallet;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.adapters.DashboardPagerAdapter;
import app.adapters.DetailPagerAdapter;

import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.norvotor.unocoinwallet.fragments.HomeFragment;
import com.norvotor.unocoinwallet.fragments.DashboardFragment;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.responses.firebase_system_config.HealthCheckModel;
import com.norvotor.unocoinwallet.responses.news.NewsResponse;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;
import com.norvotor.unocoinwallet.responses.user.PendingOrdersCount;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import io.hansel.hanselsdk.Hansel;
import io.hansel.ujmtracker.HanselTracker;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retrofit callback is raw (untyped), so each case casts result.body() to whatever its own
 * request returns: a Gson-mapped object in some cases and a raw ResponseBody in others.
 */
public final class NotificationHolder implements retrofit2.Callback, com.google.firebase.database.ValueEventListener {
    /**
     * All state the branches read or write lives on this activity; the holder keeps nothing of its
     * own besides the id.
     */
    public final DashboardActivity dashboard;
    /**
     * Fixed at construction and used by both onResponse and onFailure, so the id given when
     * enqueuing must match the request it is attached to.
     */
    public final int handlerId;

    public NotificationHolder(DashboardActivity activity, int id) {
        handlerId = id;
        dashboard = activity;
    }

    private final void ignoredErrorA(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorB(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorC(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorE(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorF(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorG(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorH(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorI(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorJ(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorL(retrofit2.Call call, Throwable error) {

    }

    private final void ignoredErrorN(retrofit2.Call call, Throwable error) {

    }

    /**
     * A cancelled health-check read is ignored and the app keeps running as it is.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError event) {

    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot payload) {
        // A snapshot with no data maps to null, which the check below treats as no maintenance.
        HealthCheckModel res = payload.getValue(HealthCheckModel.class);
        // Any non-zero flag counts as maintenance, and the flag value itself goes into the
        // broadcast's status extra.
        if (res != null && res.getIs_site_under_maintenance() != 0) {
            Intent intent = new Intent("maintenance");
            intent.putExtra("status", res.getIs_site_under_maintenance());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
            // Removing the listener before leaving stops later snapshots from opening the
            // maintenance page a second time.
            dashboard.healthCheckReference.removeEventListener(dashboard.healthCheckListener);
            Intent maintenance_intent = UiUtils.INSTANCE.putAndCreateIntent(dashboard.getPrefs(), "goingToOtherActivity", "1", dashboard, MaintenancePage.class);
            // Title, subtitle, content and image URL all come from the record's data block and are
            // handed to the maintenance page as extras.
            maintenance_intent.putExtra("maintenance_message", res.getData().getContent());
            maintenance_intent.putExtra("image_url", res.getData().getImageUrl());
            maintenance_intent.putExtra("maintenance_header", res.getData().getTitle());
            maintenance_intent.putExtra("maintenance_sub_header", res.getData().getSubTitle());
            dashboard.startActivity(maintenance_intent);
            // Finishing the dashboard takes it off the back stack, so leaving the maintenance page
            // does not return here.
            dashboard.finish();
        }
    }

    /**
     * Ids 3, 6, 8, 10 and 13 also act on replies outside 200 and 201; every other branch does
     * nothing for those codes.
     */
    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {
        // handlerId selects which dashboard request this response belongs to
        switch (handlerId) {
            // Market snapshot: the raw body is parsed into a JSONObject kept on the activity, and
            // the broadcast carries only a status extra, not the data itself.
            case 0:
                if (result.raw().code() == 201 || result.raw().code() == 200) {
                    try {
                        // string() consumes the OkHttp body, so it can be read only once.
                        String responseBody = ((ResponseBody) result.body()).string();
                        dashboard.marketSnapshot = new JSONObject(responseBody);
                        Intent intent = new Intent("MarketSnapShot");
                        intent.putExtra("statusCode", "1");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
                    } catch (Exception ignored) {

                    }
                }
                break;

            // Message counts: the body is saved to prefs as JSON and also passed inside the
            // broadcast, which needs it to be Serializable for the cast below.
            case 1:
                Response messages_response = result.raw();
                Object response = result.body();
                if (messages_response.code() == 201 || messages_response.code() == 200) {
                    // The server's time zone arrives as a tz header on many replies; whichever
                    // reply is handled last decides the value kept in prefs.
                    if (messages_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", messages_response.headers().get("tz"));
                    }
                    dashboard.getPrefs().putString("msg_count", new Gson().toJson(response));
                    Intent intent = new Intent("MsgReadCount");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("MSG_RESPONSE", (Serializable) response);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);

                }
                break;
            // Coupon count: stored as JSON under coupon_count, with couponCountLoaded set only
            // after the broadcast has gone out.
            case 2:
                Response coupon_count_response = result.raw();
                if (coupon_count_response.code() == 201 || coupon_count_response.code() == 200) {
                    if (coupon_count_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", coupon_count_response.headers().get("tz"));
                    }
                    dashboard.getPrefs().putString("coupon_count", new Gson().toJson(result.body()));
                    Intent intent = new Intent("CouponCount");
                    intent.putExtra("statusCode", "1");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
                    dashboard.couponCountLoaded = true;
                }
                break;
            // Wallet balances; a 432 reply instead sends the user to a mandatory update screen
            // through the activity's result launcher.
            case 3:
                androidx.activity.result.ActivityResultLauncher activityLauncher = dashboard.activityLauncher;
                Response wallet_response = result.raw();
                Object wallet_Object = result.body();
                if (wallet_response.code() == 200 || wallet_response.code() == 201) {
                    if (wallet_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", wallet_response.headers().get("tz"));
                    }
                    UiUtils.INSTANCE.saveAsJson(wallet_Object, dashboard.getPrefs(), "user_wallet");

                    // The same object was just saved to prefs as user_wallet, so prefs and the
                    // broadcast carry the same wallet data.
                    WalletV2Response wallet_resp = (WalletV2Response) wallet_Object;
                    Intent intent = new Intent("WalletInfo");
                    intent.putExtra("statusCode", "1");
                    intent.putExtra("WALLET_RESPONSE", wallet_resp);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);

                    HashMap<String, Object> fiat_user_data = dashboard.userTrackingData;
                    // The INR balance arrives as text and is parsed for tracking, e.g. "1520.75"
                    // becomes 1520.75; a missing INR entry or non-numeric text throws here, after
                    // the broadcast has already been sent.
                    fiat_user_data.put("fiat_wallet_balance", Double.parseDouble(wallet_resp.getWallets().get("INR").getBalance()));
                    dashboard.updateUserTracking(fiat_user_data, false);

                    // The trading message fields feed the popup banner with true, while the
                    // logged-out banner in case 6 passes false.
                    dashboard.updatePopupBanner(wallet_resp.getTrading_user_msg(), wallet_resp.getTrading_user_image(), wallet_resp.getTrading_user_image_url(), true);
                } else if (wallet_response.code() == 432) {
                    // 432: the account has to supply the field named in "required" first
                    String required = "";
                    // If the error body cannot be read or has no required key, required stays
                    // empty and the else branch below opens the forced password reset.
                    try {
                        String responseBody = result.errorBody().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        required = jsonObject.getString("required");
                    } catch (JSONException | IOException e) {
                        // Ignore
                    }

                    // Only pan_number leads to PAN entry in force_reset mode; any other value,
                    // empty included, leads to ForceResetPassword.
                    if (required.equals("pan_number")) {
                        Intent i = UiUtils.INSTANCE.putAndCreateIntent(dashboard.getPrefs(), "goingToOtherActivity", "1", dashboard, AcceptPanActivity.class);
                        i.putExtra("ANSWERS", "");
                        i.putExtra("type", "force_reset");
                        // MOBILE is added only when user_profile in prefs is not the string "0",
                        // and is taken from the first user in that cached profile.
                        if (!dashboard.getPrefs().getString("user_profile").equals("0")) {
                            Gson gson = new Gson();
                            String user_profile = null;
                            // The stored text is parsed once as JSON; if that fails user_profile
                            // stays null and Gson returns null for it.
                            try {
                                String profileData = dashboard.getPrefs().getString("user_profile");
                                JSONObject jsonObject = new JSONObject(profileData);
                                user_profile = jsonObject.toString();
                            } catch (JSONException ignored) {

                            }
                            UserDetailsResponse userDetailsResponse = gson.fromJson(user_profile, UserDetailsResponse.class);
                            i.putExtra("MOBILE", userDetailsResponse.getUsers().get(0).getMobileNumber());
                        }
                        activityLauncher.launch(i);
                    } else {
                        Intent i = UiUtils.INSTANCE.putAndCreateIntent(dashboard.getPrefs(), "goingToOtherActivity", "1", dashboard, ForceResetPassword.class);
                        i.putExtra("type", true);
                        activityLauncher.launch(i);
                    }
                }
                break;
            // Coin list: same pattern as the coupon count, stored under coin_from_api and flagged
            // by coinInfoLoaded.
            case 4:
                Response coin_list_response = result.raw();
                if (coin_list_response.code() == 201 || coin_list_response.code() == 200) {
                    if (coin_list_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", coin_list_response.headers().get("tz"));
                    }
                    dashboard.getPrefs().putString("coin_from_api", new Gson().toJson(result.body()));
                    Intent intent = new Intent("CoinInfo");
                    intent.putExtra("statusCode", "1");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
                    dashboard.coinInfoLoaded = true;
                }
                break;
            // Coin status: the body is a raw ResponseBody, written to prefs as text and then read
            // back from prefs to build coinStatus.
            case 5:
                Response coin_list_status_response = result.raw();
                if (coin_list_status_response.code() == 201 || coin_list_status_response.code() == 200) {
                    if (coin_list_status_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", coin_list_status_response.headers().get("tz"));
                    }

                    try {
                        dashboard.getPrefs().putString("coin_status", ((ResponseBody) result.body()).string());
                        String responseBody = dashboard.getPrefs().getString("coin_status");
                        dashboard.coinStatus = new JSONObject(responseBody);

                        Intent intent = new Intent("CoinStatus");
                        intent.putExtra("statusCode", "1");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
                    } catch (IOException | JSONException ignored) {

                    }
                }
                break;
            // News and banners: a logged-in user (token not "0") always proceeds, and because of
            // short-circuiting handleErrorResponse runs only for logged-out users, whose reply
            // must be accepted by it.
            case 6:
                Response banners_response = result.raw();
                if (!dashboard.getPrefs().getString("authorized_oauth_token").equals("0") ||
                        dashboard.handleErrorResponse(banners_response.code(), result.errorBody())) {
                    Object newsResponseObject = result.body();
                    // Even when the gate above passes, the news data is used only for a 200 or 201
                    // reply.
                    if (banners_response.code() == 200 || banners_response.code() == 201) {
                        dashboard.newsResponse = (NewsResponse) newsResponseObject;
                        Intent intent = new Intent("NEWS_FETCHED");
                        intent.putExtra("statusCode", "1");
                        dashboard.newsLoaded = true;
                        // The TDS message from the news reply is kept in prefs under tds_msg.
                        dashboard.getPrefs().putString("tds_msg", dashboard.newsResponse.getTds_user_msg());
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);

                        // Logged-out users get their banner from the news reply; logged-in users
                        // get theirs from the wallet reply in case 3.
                        if (dashboard.getPrefs().getString("authorized_oauth_token").equals("0")) {
                            dashboard.updatePopupBanner(dashboard.newsResponse.getLoggedout_app_msg(), dashboard.newsResponse.getLoggedout_app_image(), dashboard.newsResponse.getLoggedout_app_url(), false);
                        }
                        // The update event is logged only when the activity holds an update
                        // manager, and carries the installed versionCode, falling back to 1 if the
                        // package lookup fails.
                        if (dashboard.appUpdateManager != null) {
                            HashMap<String, Object> custom_data = new HashMap<>();
                            int version = 1;
                            try {
                                PackageInfo pInfo = dashboard.getPackageManager().getPackageInfo(dashboard.getApplicationContext().getPackageName(), 0);
                                version = pInfo.versionCode;
                            } catch (PackageManager.NameNotFoundException ignored) {

                            }

                            custom_data.put("current_app_version", version);
                            HanselTracker.logEvent("show_updates", "hsl", custom_data);

                            // The to_play_store listener is registered again on every successful
                            // news reply that reaches this point.
                            Hansel.registerHanselActionListener("to_play_store", dashboard.playStoreActionListener);
                        }
                    }
                }
                break;
            // Pairs: same pattern again, stored under pairs_from_api and flagged by pairsLoaded.
            case 7:
                Response pairs_response = result.raw();
                if (pairs_response.code() == 201 || pairs_response.code() == 200) {
                    if (pairs_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", pairs_response.headers().get("tz"));
                    }
                    dashboard.getPrefs().putString("pairs_from_api", new Gson().toJson(result.body()));
                    Intent intent = new Intent("PairInfo");
                    intent.putExtra("statusCode", "1");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
                    dashboard.pairsLoaded = true;
                }
                break;
            // Pending orders: the count is kept on the activity and copied onto the dropdown entry
            // whose slug is open; the loop stops at the first match, so only that row is
            // refreshed.
            case 8:

                ArrayList<DropDownDataModel> list = dashboard.dropDownItems;
                Response order_count_response = result.raw();
                if (order_count_response.code() == 201 || order_count_response.code() == 200) {
                    if (order_count_response.headers().get("tz") != null) {
                        dashboard.getPrefs().putString("time_zone", order_count_response.headers().get("tz"));
                    }
                    // The body is cast to PendingOrdersCount, so this id must be attached to the
                    // pending-orders request.
                    PendingOrdersCount pendingOrders = (PendingOrdersCount) result.body();
                    dashboard.pendingOrderCount = pendingOrders.getCount();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSlug().equals("open")) {
                            list.get(i).setOrderCount(dashboard.pendingOrderCount);
                            dashboard.dropDownAdapter.notifyItemChanged(i);
                            break;
                        }
                    }

                }
                // Runs for every reply code, and onFailure calls it too, so the badge is refreshed
                // whether or not a new count arrived.
                dashboard.updateOrderBadge();
                break;
            // KYC status, enqueued from case 13: the number of entries in tab_order is broadcast
            // as profile progress, e.g. three entries send 3, and the same array fills the
            // verification steps.
            case 9:
                if (result.raw().code() == 200) {
                    try {
                        String responseBody = ((ResponseBody) result.body()).string();
                        JSONObject jsonObject = new JSONObject(responseBody);

                        Intent profileIntent = new Intent("PROFILE_PROGRESS");
                        profileIntent.putExtra("profile_progress_val", jsonObject.getJSONArray("tab_order").length());
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard).sendBroadcast(profileIntent);
                        DashboardActivity.populateVerificationSteps(dashboard, jsonObject.getJSONArray("tab_order"));
                    } catch (Exception ignored) {

                    }
                }
                break;
            // Profile action: the window's not-touchable flag is cleared and the loading dialog
            // cancelled first, so the screen becomes usable again whatever the outcome.
            case 10:
                dashboard.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // isDestroyed keeps the dialog from being touched once the activity has been torn
                // down.
                if (!dashboard.isDestroyed() && dashboard.loadingDialog != null && dashboard.loadingDialog.isShowing())
                    dashboard.loadingDialog.cancel();

                if (result.raw().code() == 201 || result.raw().code() == 200) {
                    try {
                        String responseBody = ((ResponseBody) result.body()).string();
                        dashboard.actionResponse = new JSONObject(responseBody);
                        dashboard.openProfile(dashboard.actionResponse);
                    } catch (Exception ignored) {
                        // Any failure to read, parse or open the profile shows the generic error
                        // instead.
                        dashboard.showErrorSnackbar(dashboard.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    // Error replies are read as an object with error.message; any other shape, or
                    // an unreadable body, falls back to the generic error.
                    try {
                        String errorBody = result.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        dashboard.showErrorSnackbar(errorObject.getString("message"));
                    } catch (Exception e) {
                        dashboard.showErrorSnackbar(dashboard.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            // Scratch cards: the first dashboard page is updated only while it is the one showing,
            // and lite mode decides which fragment type sits there.
            case 11:
                if (result.raw().code() == 200) {
                    ArrayList<ScratchCardModel> scratchCardModelsList;
                    // requireNonNull makes a null body throw here rather than pass as an empty
                    // list.
                    scratchCardModelsList = new ArrayList<>(Objects.requireNonNull((List<ScratchCardModel>) result.body()));
                    if (dashboard.viewPager.getCurrentItem() == 0) {
                        DashboardPagerAdapter adapter = (DashboardPagerAdapter) dashboard.viewPager.getAdapter();
                        try {
                            if (!dashboard.isLiteMode()) {
                                HomeFragment homeFragment = (HomeFragment) adapter.getFragment(0);
                                homeFragment.setRewardsCount(scratchCardModelsList.size());
                                homeFragment.getRewardsCountText().setText(String.valueOf(homeFragment.getRewardsCount()));
                                homeFragment.updateNotificationCards();
                            } else {
                                DashboardFragment homeFragment2 = (DashboardFragment) adapter.getFragment(0);
                                homeFragment2.updateScratchCards(scratchCardModelsList);
                            }
                        } catch (Exception ignored) {

                        }

                    }

                    // The first card in the list is treated as the active one; a new reward id
                    // replaces the saved id and resets scratch_card_const to "0", e.g. saved 17
                    // and new 18 resets it, while 18 again leaves it unchanged.
                    if (!scratchCardModelsList.isEmpty()) {
                        if (!dashboard.getPrefs().getString("active_scratch_card_id").equals(String.valueOf(scratchCardModelsList.get(0).getRewardId()))) {
                            dashboard.getPrefs().putString("active_scratch_card_id", String.valueOf(scratchCardModelsList.get(0).getRewardId()));
                            dashboard.getPrefs().putString("scratch_card_const", "0");
                        }
                        // While scratch_card_const is "0" the first card's theme image is loaded
                        // by Picasso into a target that receives this holder, the list and index
                        // 0.
                        if (dashboard.getPrefs().getString("scratch_card_const").equals("0")) {

                            ScratchCardImageCallback successTarget = new ScratchCardImageCallback(this, scratchCardModelsList, 0);
                            com.squareup.picasso.Picasso.get().load(scratchCardModelsList.get(0).getThemeImageUrl()).into(successTarget);
                        }
                    }
                }
                break;
            // User profile: acted on only when handleErrorResponse accepts the code; a 2xx reply
            // caches the profile and the first user's id, then chains the KYC request and, when
            // due, the coupon request.
            case 13:
                Response profile_response = result.raw();
                Headers headers = profile_response.headers();
                Object profile_response_object = result.body();
                if (dashboard.handleErrorResponse(profile_response.code(), result.errorBody())) {
                    if (profile_response.code() == 200 || profile_response.code() == 201) {
                        if (headers.get("tz") != null) {
                            dashboard.getPrefs().putString("time_zone", headers.get("tz"));
                        }
                        UiUtils.INSTANCE.saveAsJson(profile_response_object, dashboard.getPrefs(), "user_profile");
                        UserDetailsResponse userDetailsResponse = (UserDetailsResponse) profile_response_object;
                        dashboard.getPrefs().putString("user_id", String.valueOf(userDetailsResponse.getUsers().get(0).getId()));

                        // The new holder with id 9 routes the KYC reply to case 9 above.
                        dashboard.apiService.getKycStatus("Bearer " + dashboard.getPrefs().getString("authorized_oauth_token"), "0").enqueue(new NotificationHolder(dashboard, 9));
                        dashboard.applyUserDetails(userDetailsResponse);

                        // coupon_count_timer holds a millisecond timestamp as text, e.g. 1000
                        // stored and 86401001 now gives 86400001, just past the limit; non-numeric
                        // text makes parseLong throw.
                        long milliSeconds = new Date().getTime() - Long.parseLong(dashboard.getPrefs().getString("coupon_count_timer"));

                        // Coupons are fetched at most once a day
                        if (milliSeconds > 86400000 && !dashboard.couponsFetched && !dashboard.couponPopupSuppressed) {
                            // Id 14 has no case of its own in onResponse, so the coupon list reply
                            // is handled by the default branch.
                            dashboard.apiService.getCouponDetails("Bearer " + dashboard.getPrefs().getString("authorized_oauth_token")).enqueue(new NotificationHolder(dashboard, 14));
                        }

                        // The broadcast carries the whole profile object, so it must be
                        // Serializable for this cast.
                        Intent intent = new Intent("UserProfile");
                        intent.putExtra("statusCode", "1");
                        intent.putExtra("PROFILE_RESPONSE", (Serializable) profile_response_object);
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(dashboard.getApplicationContext()).sendBroadcast(intent);
                    }
                }
                break;
            // Coupon popup: built only for a non-empty list and only while couponDialog is null,
            // so later replies do not open a second dialog while one is set.
            default:
                Response coupon_response = result.raw();
                Object coupons_response_object = result.body();

                if (coupon_response.code() == 200 || coupon_response.code() == 201) {
                    List dynamicCoupons = (List) coupons_response_object;
                    if (!dynamicCoupons.isEmpty() && dashboard.couponDialog == null) {
                        dashboard.couponDialog = new Dialog(dashboard);

                        // The transparent background and missing title let the custom layout fill
                        // the whole dialog window.
                        Objects.requireNonNull(dashboard.couponDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dashboard.couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dashboard.couponDialog.setContentView(R.layout.custom_dialog_for_coupon);
                        ViewPager2 pager = dashboard.couponDialog.findViewById(R.id.coupon_dialog_pager);
                        WormDotsIndicator indicator = dashboard.couponDialog.findViewById(R.id.coupons_indicator);
                        TextView lblLater = dashboard.couponDialog.findViewById(R.id.lblLater);
                        TextView lblProceed = dashboard.couponDialog.findViewById(R.id.lblProceed);

                        // Every coupon page is kept alive off screen, the limit growing with the
                        // list size.
                        pager.setOffscreenPageLimit(dynamicCoupons.size());
                        pager.setCurrentItem(0);
                        pager.setAdapter(new DetailPagerAdapter(dashboard, dynamicCoupons, 1));

                        indicator.setViewPager2(pager);

                        // The dot indicator is hidden when there is a single coupon.
                        if (dynamicCoupons.size() == 1) {
                            indicator.setVisibility(View.GONE);
                        } else {
                            indicator.setVisibility(View.VISIBLE);
                        }

                        // Both buttons get the same tracking map and differ only in the id passed
                        // to their listener.
                        HashMap<String, Object> map = new HashMap<>();

                        map.put("pop_up_title", "REDEEM COUPON");
                        map.put("notice_type", "REDEEM COUPON");

                        lblLater.setOnClickListener(new PopUpBannerClickListener(dashboard, map, 2));
                        lblProceed.setOnClickListener(new PopUpBannerClickListener(dashboard, map, 3));
                        dashboard.couponDialog.setOnKeyListener(new DialogKeyListener(dashboard, 2));
                        // Back presses and outside touches do not dismiss it; closing is left to
                        // the listeners set above.
                        dashboard.couponDialog.setCancelable(false);
                        // show() can throw if the activity's window is no longer valid; that is
                        // swallowed and couponDialog stays set.
                        try {
                            dashboard.couponDialog.show();
                        } catch (Exception ignored) {

                        }
                    }
                }
                break;
        }
    }

    /**
     * Failures are silent for every id except 8 and 10, which repeat what their onResponse
     * branches do regardless of the reply.
     */
    @Override
    public void onFailure(retrofit2.Call call, Throwable error) {
        switch (handlerId) {
            case 6:
            case 7:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
            case 0:
                break;

            case 8:
                dashboard.updateOrderBadge();
                break;
            case 9:

                break;
            // Releases the screen the same way as onResponse case 10, then reports a server error.
            case 10:
                dashboard.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (dashboard.loadingDialog != null && dashboard.loadingDialog.isShowing()) {
                    dashboard.loadingDialog.cancel();
                }
                dashboard.showErrorSnackbar(dashboard.getResources().getString(R.string.server_error));
                break;
            case 11:

                break;
            case 13:
                error.getStackTrace();
            case 14:

                break;
            case 15:

                break;
        }
    }

}
