/*
 * Builds the More screen as five four-column grids of menu tiles, each backed by its own ArrayList
 * of MoreMenuModel rows and its own MoreMenuAdapter, all filled in onViewCreated. Later updates
 * find a tile by its slug, replace or remove that row in the list, and notify the adapter bound to
 * the same list, so each list and its adapter must stay paired. onResume applies cached JSON for
 * the user profile, the message count and the coupon count from PreferenceStore and registers
 * three local broadcast receivers. Each receiver re-reads the same cached key when its action
 * fires. onPause unregisters them and cancels the delayed runnable.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MoreMenuAdapter;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.responses.coupons.CouponResponseModel;
import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import prefs.PreferenceStore;

public class MoreFragment extends Fragment {

    /**
     * One adapter per grid, each built in onViewCreated over the list of the same section;
     * setUserState, updateCouponCount and updateMsgCount edit a list and then notify the adapter
     * created over it.
     */
    public MoreMenuAdapter cryptoAdapter;
    public MoreMenuAdapter walletAdapter;
    public MoreMenuAdapter moreAdapter;
    public MoreMenuAdapter userSettingsAdapter;
    public MoreMenuAdapter appSettingsAdapter;

    /**
     * Card that holds the user settings grid; setUserState asks its first child for a new layout
     * after the sub-broker tile is handled.
     */
    public CardView userSettingsCard;
    /**
     * Backing lists for the five grids, in the same order as the adapters. They are final, so
     * onViewCreated clears and refills them rather than replacing them.
     */
    public final ArrayList<MoreMenuModel> moreMenuModelClassArrayList = new ArrayList<>();
    public final ArrayList<MoreMenuModel> utilityModelArrayList = new ArrayList<>();
    public final ArrayList<MoreMenuModel> moreModelArrayList = new ArrayList<>();
    public final ArrayList<MoreMenuModel> userSettingsArrayList = new ArrayList<>();
    public final ArrayList<MoreMenuModel> appSettingsArrayList = new ArrayList<>();

    /**
     * Taken from the hosting DashboardActivity in onViewCreated. onResume, the receivers and
     * updateCouponCount read it without a null check, so they rely on onViewCreated having run
     * with an activity attached.
     */
    public PreferenceStore preferences;

    /**
     * Written only by setUserState: true when the user's sub-broker value is empty, set only when
     * the is-sub-broker flag is present and not 1.
     */
    public boolean subbrokerEmpty = false;

    public NestedScrollView parentScrollView;

    /**
     * onResume posts the runnable with a 3000 ms delay and onPause removes it, so it runs only if
     * the screen stays resumed for at least three seconds.
     */
    public final Handler handler = new Handler();
    public final androidx.core.app.ScreenRunnable runnable = new androidx.core.app.ScreenRunnable(this, 26);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and does not add it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Preferences come from the activity, so this runs before anything below reads them.
        if (getActivity() != null) {
            preferences = ((DashboardActivity) getActivity()).getPrefs();
        }

        userSettingsCard = view.findViewById(R.id.userSettingsCard);

        // The lists outlive the view, so without clearing them a recreated view, for example one
        // returning from the back stack, would show every tile twice.
        moreMenuModelClassArrayList.clear();
        utilityModelArrayList.clear();
        moreModelArrayList.clear();
        userSettingsArrayList.clear();
        appSettingsArrayList.clear();

        // Each tile takes an icon, a label, a slug, a boolean flag, a count and a state value. The
        // update methods put the unread or pending number in the count slot, and setUserState
        // varies the state value for PRO. The slugs are what later lookups match on, so each slug
        // should stay unique within its list.
        MoreMenuModel moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_lending, getResources().getString(R.string.staticLending), "LF", true, 0, 1);
        moreMenuModelClassArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_earn_interest, getResources().getString(R.string.staticEarnInterest), "EIN", true, 0, 1);
        moreMenuModelClassArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_sbp, getResources().getString(R.string.staticSBPName), "SBP", false, 0, 1);
        moreMenuModelClassArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_crypto_basket, getResources().getString(R.string.staticCryptoBasket), "CB", true, 0, 1);
        moreMenuModelClassArrayList.add(moreMenuModelClass);

        // Second grid's list; none of the update methods touch these tiles.
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_paper_wallet, getResources().getString(R.string.staticPW), "PW", true, 0, 1);
        utilityModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icons_crypto_converter, getResources().getString(R.string.staticAltCC), "ACC", true, 0, 1);
        utilityModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_netki, getResources().getString(R.string.staticNetkiLbl), "NET", true, 0, 1);
        utilityModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_autosell, getResources().getString(R.string.staticAutoSell), "AS", true, 0, 1);
        utilityModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icons_uma, "UMA", "UMA", true, 0, 1);
        utilityModelArrayList.add(moreMenuModelClass);

        // Third grid's list; updateCouponCount rewrites the RC tile here with the pending coupon
        // count.
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_shop_bms, getResources().getString(R.string.staticBmsName), "BMS", false, 0, 1);
        moreModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_shop_vouchers, getResources().getString(R.string.static_Voucher), "VCR", true, 0, 1);
        moreModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_redeem_coupon, getResources().getString(R.string.staticRedeemCoupon), "RC", false, 0, 1);
        moreModelArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_rewards, getString(R.string.staticRewards), "REW", true, 0, 1);
        moreModelArrayList.add(moreMenuModelClass);

        // User settings list of 12 tiles. setUserState rewrites PRO and may remove SB, and
        // updateMsgCount rewrites MSG. At four columns, 12 tiles make three full rows, and
        // removing SB leaves 11, which still needs three rows.
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_profile_edit, getResources().getString(R.string.staticProfile), "PRO", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_security_settings, getResources().getString(R.string.staticSecurity), "SS", true, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_change_bank, getResources().getString(R.string.staticMoreChangeBank), "CBI", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);

        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icons_add_nominee, getResources().getString(R.string.lblAddNominee), "AN", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);

        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_address_book, getResources().getString(R.string.staticAddressBook), "ADB", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_message, getResources().getString(R.string.staticMessages), "MSG", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_refer_and_earn, getResources().getString(R.string.staticReferAndEarn), "RE", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_transaction_history, getResources().getString(R.string.staticTransactionHistory), "UTH", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_price_alert, getResources().getString(R.string.staticPriceAlert), "PAT", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_notification_setting, getResources().getString(R.string.staticNotificationSettings), "NOS", false, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);
        // Tile that setUserState removes when the user's is-sub-broker flag is 1.
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icons_sub_broker, getResources().getString(R.string.staticSubBrokerage), "SB", true, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);

        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_tax_summary, getResources().getString(R.string.staticYourReports), "YR", true, 0, 1);
        userSettingsArrayList.add(moreMenuModelClass);

        // App settings list of 9 tiles, which needs three rows at four columns (4 + 4 + 1);
        // nothing updates it after this.
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_personalise_settings, getResources().getString(R.string.staticPersonalize), "PER", true, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_language, getResources().getString(R.string.staticMoreLang), "LNG", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_trading_guide, getResources().getString(R.string.staticTradingGuide), "VID", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_policies, getResources().getString(R.string.staticPolicies), "PLC", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_reach_us, getResources().getString(R.string.staticReachUs), "RCU", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_news, getResources().getString(R.string.staticNews), "NWS", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_offers, getResources().getString(R.string.staticOffers), "OFR", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_rate_us, getResources().getString(R.string.staticRateUs), "RAU", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);
        moreMenuModelClass = new MoreMenuModel(R.drawable.ic_icon_share, getResources().getString(R.string.staticShare), "SHR", false, 0, 1);
        appSettingsArrayList.add(moreMenuModelClass);

        // The logout card is visible only when the stored oauth token is not the string "0".
        CardView logOutBtn = view.findViewById(R.id.logOutBtn);
        if (!preferences.getString("authorized_oauth_token").equals("0")) {
            logOutBtn.setVisibility(View.VISIBLE);
        } else {
            logOutBtn.setVisibility(View.GONE);
        }

        logOutBtn.setOnClickListener(new ClickActionListener(this, 16));

        // Adapters are recreated on each view creation over the same final lists, so the fields
        // always point at adapters bound to the current views.
        cryptoAdapter = new MoreMenuAdapter(moreMenuModelClassArrayList, this, getActivity());
        walletAdapter = new MoreMenuAdapter(utilityModelArrayList, this, getActivity());
        moreAdapter = new MoreMenuAdapter(moreModelArrayList, this, getActivity());
        userSettingsAdapter = new MoreMenuAdapter(userSettingsArrayList, this, getActivity());
        appSettingsAdapter = new MoreMenuAdapter(appSettingsArrayList, this, getActivity());

        RecyclerView recyclerView = view.findViewById(R.id.CryptoUtilitiesRecycler);
        // Every grid uses the same setup: a vertical GridLayoutManager with four columns and fixed
        // size.
        GridLayoutManager recylerViewLayoutManager = new GridLayoutManager(getActivity(), 4);
        recylerViewLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recylerViewLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(cryptoAdapter);

        RecyclerView recyclerView1 = view.findViewById(R.id.walletUtilitiesRecycler);
        GridLayoutManager recylerViewLayoutManager1 = new GridLayoutManager(getActivity(), 4);
        recylerViewLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(recylerViewLayoutManager1);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setAdapter(walletAdapter);

        RecyclerView recyclerView2 = view.findViewById(R.id.moreUtilitiesRecycler);
        GridLayoutManager recylerViewLayoutManager2 = new GridLayoutManager(getActivity(), 4);
        recylerViewLayoutManager2.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(recylerViewLayoutManager2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setAdapter(moreAdapter);

        RecyclerView recyclerView3 = view.findViewById(R.id.userSettingsRecycler);
        GridLayoutManager recylerViewLayoutManager3 = new GridLayoutManager(getActivity(), 4);
        recylerViewLayoutManager3.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView3.setLayoutManager(recylerViewLayoutManager3);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setAdapter(userSettingsAdapter);

        RecyclerView recyclerView4 = view.findViewById(R.id.appSettingsRecycler);
        GridLayoutManager recylerViewLayoutManager4 = new GridLayoutManager(getActivity(), 4);
        recylerViewLayoutManager4.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView4.setLayoutManager(recylerViewLayoutManager4);
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setAdapter(appSettingsAdapter);

        // The scroll listener goes on the scroll view's ViewTreeObserver, so it is called for
        // scroll changes anywhere in that view tree.
        parentScrollView = view.findViewById(R.id.parent_scroll_view);

        parentScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollLoadListener(this, 1));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hansel tag
        HashMap<String, Object> attributes = new HashMap<>();
        // Tags the event with this screen's name so it can be told apart from the page_loaded
        // event logged in setUserState.
        attributes.put("screen_name", "more_page");
        HanselTracker.logEvent("visual_clue", "hsl", attributes);
        // Cancelled in onPause; this posts the runnable again each time the fragment resumes.
        handler.postDelayed(runnable, 3000);

        if (getActivity() != null) {
            // Registered here and unregistered in onPause, so the receivers only react while the
            // screen is resumed. The cached values are applied below because a broadcast sent
            // while the fragment was paused was not received.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(profileReceiver, new IntentFilter("UserProfile"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(msgReadReceiver, new IntentFilter("MsgReadCount"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(couponReceiver, new IntentFilter("CouponCount"));
        }

        // Cached data is applied only when the stored token is not "0". Each key is skipped when
        // its stored value is the string "0".
        if (!preferences.getString("authorized_oauth_token").equals("0")) {
            if (!preferences.getString("user_profile").equals("0")) {
                Gson gson = new Gson();
                String userProfileJson = null;
                try {
                    // Parsing through JSONObject first confirms that the stored text is a JSON
                    // object. If that throws, the exception is ignored and userProfileJson stays
                    // null.
                    userProfileJson = new JSONObject(preferences.getString("user_profile")).toString();
                } catch (Exception ignored) {
                }
                UserDetailsResponse userDetailsResponse = gson.fromJson(userProfileJson, UserDetailsResponse.class);
                setUserState(userDetailsResponse);
            }
            if (!preferences.getString("msg_count").equals("0")) {
                Gson gson = new Gson();
                String msgCountJson = null;
                try {
                    // Same JSONObject round trip as the profile; on failure msgCountJson stays
                    // null.
                    msgCountJson = new JSONObject(preferences.getString("msg_count")).toString();
                } catch (Exception ignored) {
                }
                MessageReadResponse MessageReadResponse = gson.fromJson(msgCountJson, MessageReadResponse.class);
                updateMsgCount(MessageReadResponse);
            }
            // updateCouponCount reads the key itself, so only the "0" check happens here.
            if (!preferences.getString("coupon_count").equals("0"))
                updateCouponCount();

        }
    }

    /**
     * Ignores the intent's extras and re-reads user_profile from preferences, so whatever sends
     * "UserProfile" must store the profile before broadcasting.
     */
    public final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assert intent != null;

                // Unlike onResume, this path does not check the oauth token first, only that a
                // profile is cached.
                if (!preferences.getString("user_profile").equals("0")) {
                    Gson gson = new Gson();
                    String userProfileJson = null;
                    try {
                        userProfileJson = new JSONObject(preferences.getString("user_profile")).toString();
                    } catch (Exception ignored) {
                    }
                    UserDetailsResponse userDetailsResponse = gson.fromJson(userProfileJson, UserDetailsResponse.class);
                    setUserState(userDetailsResponse);
                }
        }
    };

    /**
     * Re-reads msg_count from preferences rather than the intent, so the sender of "MsgReadCount"
     * must store the count before broadcasting.
     */
    public final BroadcastReceiver msgReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assert intent != null;
            if (!preferences.getString("msg_count").equals("0")) {
                Gson gson = new Gson();
                String msgCountJson = null;
                try {
                    msgCountJson = new JSONObject(preferences.getString("msg_count")).toString();
                } catch (Exception ignored) {
                }
                MessageReadResponse MessageReadResponse = gson.fromJson(msgCountJson, MessageReadResponse.class);
                updateMsgCount(MessageReadResponse);
            }
        }
    };

    /**
     * Re-reads coupon_count through updateCouponCount, so the sender of "CouponCount" must store
     * it before broadcasting.
     */
    public final BroadcastReceiver couponReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assert intent != null;
            if (!preferences.getString("coupon_count").equals("0")) {
                updateCouponCount();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable keeps it from firing after the user has left the screen
        // within three seconds.
        handler.removeCallbacks(runnable);

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(profileReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(msgReadReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(couponReceiver);
        }
    }

    /**
     * Uses only the first entry of the users list to derive a state value for the PRO tile. It
     * then handles the SB tile from the same user's sub-broker fields.
     */
    public void setUserState(final UserDetailsResponse userDetailsResponse) {

        int id;
        // State 1 applies when user level is 1, or when verification status is 21 and status is 1.
        // State 2 applies when verification status is not 0, 22 or 23 and status is 0. Everything
        // else gets state 0. For example, level null, verification 21 and status 1 give 1;
        // verification 5 and status 0 give 2; verification 22 and status 0 give 0. Level is
        // checked for null before it is unboxed.
        if ((userDetailsResponse.getUsers().get(0).getUserLevel() != null && userDetailsResponse.getUsers().get(0).getUserLevel() == 1) || (userDetailsResponse.getUsers().get(0).getVerificationStatus() == 21 && userDetailsResponse.getUsers().get(0).getStatus() == (1))) {
            id = 1;
        } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus() != 0 && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 22
                && userDetailsResponse.getUsers().get(0).getVerificationStatus() != 23 && userDetailsResponse.getUsers().get(0).getStatus() == (0)) {
            id = 2;
        } else {
            // Hansel tag
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("screen_name", "more_page");
            // The page_loaded event is logged only on the state-0 path.
            HanselTracker.logEvent("page_loaded", "hsl", attributes);

            id = 0;
        }

        for (int i = 0; i < userSettingsArrayList.size(); i++) {
            if (userSettingsArrayList.get(i).getSlug().equals("PRO")) {
                // The PRO row is replaced with a new model carrying the derived state and a count
                // of 0, and then only that position is redrawn.
                userSettingsArrayList.set(i, new MoreMenuModel(R.drawable.ic_icon_profile_edit, getResources().getString(R.string.staticProfile), "PRO", false, 0, id));
                userSettingsAdapter.notifyItemChanged(i);
            }
            if (userSettingsArrayList.get(i).getSlug().equals("SB")) {

                try {
                    // A missing is-sub-broker flag leaves the SB tile and subbrokerEmpty
                    // unchanged. A flag of 1 removes the tile; any other value records whether the
                    // sub-broker value is empty.
                    if (userDetailsResponse.getUsers().get(0).getIs_subbroker() != null) {
                        if (userDetailsResponse.getUsers().get(0).getIs_subbroker() == 1) {
                            // remove shifts later rows down by one, and notifyItemRemoved at the
                            // same index tells the adapter about that shift.
                            userSettingsArrayList.remove(i);
                            userSettingsAdapter.notifyItemRemoved(i);
                        } else {
                            subbrokerEmpty = userDetailsResponse.getUsers().get(0).getSubbroker().isEmpty();
                        }
                        userSettingsCard.getChildAt(0).requestLayout();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Re-reads coupon_count from preferences and puts its pending number into the RC tile's count
     * slot. The fragment's own receiver and onResume call it after checking that the key is not
     * "0".
     */
    public void updateCouponCount() {
        Gson couponCountGson = new Gson();
        String couponCountJson = null;
        try {
            // If the stored text is not a JSON object, the exception is ignored and
            // couponCountJson stays null.
            couponCountJson = new JSONObject(preferences.getString("coupon_count")).toString();
        } catch (Exception ignored) {
        }
        CouponResponseModel couponCountList = couponCountGson.fromJson(couponCountJson, CouponResponseModel.class);
        // This try covers the lookup and the getPending call, so any exception there leaves the RC
        // tile as it was.
        try {
            for (int i = 0; i < moreModelArrayList.size(); i++) {
                if (moreModelArrayList.get(i).getSlug().equals("RC")) {
                    moreModelArrayList.set(i, new MoreMenuModel(R.drawable.ic_icon_redeem_coupon, getResources().getString(R.string.staticRedeemCoupon), "RC", false, couponCountList.getPending(), 1));
                    moreAdapter.notifyItemChanged(i);
                    // Stops at the first RC tile, so only one coupon tile is updated.
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts the unread count from the given response into the MSG tile's count slot. The other tile
     * fields are rebuilt with the same icon, label and state value 1 used in onViewCreated.
     */
    public void updateMsgCount(MessageReadResponse msgCountObj) {

        for (int i = 0; i < userSettingsArrayList.size(); i++) {
            if (userSettingsArrayList.get(i).getSlug().equals("MSG")) {
                userSettingsArrayList.set(i, new MoreMenuModel(R.drawable.ic_icon_message, getResources().getString(R.string.staticMessages), "MSG", false, msgCountObj.getUnread(), 1));
                userSettingsAdapter.notifyItemChanged(i);
                // Stops at the first MSG tile, so only one position is redrawn.
                break;
            }
        }
    }

}
