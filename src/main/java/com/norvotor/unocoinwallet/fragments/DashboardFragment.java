/*
 * Drives the logged-in home dashboard screen. It binds the views, builds the side-drawer menu and
 * the pending-actions list, and switches the layout according to the user data passed to
 * applyUserDetails. Wallet figures flow one way: loadCoinList builds coinModels from the stored
 * coin list, updateBalances fills in each coin's total balance from walletResponse, and
 * updateNetWorth prices the coins against the activity's market snapshot to fill totalFiatValue
 * and the net-worth texts. Live prices arrive on socket channels opened in subscribePriceChanges,
 * and onPriceChange folds them into the same total one coin at a time. Broadcast receivers are
 * registered in onResume and removed in onPause; socket channels are unsubscribed in onPause and
 * their listeners are detached in onDestroy.
 */
package com.norvotor.unocoinwallet.fragments;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ConfigurableAdapter;
import app.adapters.MoreMenuAdapter;
import app.adapters.MultiViewAdapter;
import app.adapters.WalletListAdapter;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.custom.TypeWriter;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.pojos.VerificationStepsModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;
import com.norvotor.unocoinwallet.responses.platform.Organization;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.user_details.ESignRequest;
import com.norvotor.unocoinwallet.responses.user_details.KycDoc;
import com.norvotor.unocoinwallet.responses.user_details.ProfileStatus;
import com.norvotor.unocoinwallet.responses.user_details.User;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import progress.indicator.DoubleFormatter;
import io.hansel.ujmtracker.HanselTracker;

import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.GravityCompat;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Home screen fragment. It also acts as the DoubleFormatter, whose formatValue turns a percentage
 * into whole-number text. Most state is held in public fields so that the receivers, tasks,
 * listeners and click handlers built with this fragment can read and change it.
 */
@SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
public class DashboardFragment extends androidx.fragment.app.Fragment implements DoubleFormatter {
    public Button actionButton;
    public TextView contentText;
    public ConstraintLayout netWorthLayout, questionLayout;
    public ImageView bannerImage;

    public TextView greetingText;

    public RecyclerView timelineRecycler, recentRecycler, legendsRecycler, moreMenuRecycler;

    public ConfigurableAdapter timelineAdapter;
    public MultiViewAdapter pendingAdapter;

    public MoreMenuAdapter moreMenuAdapter;

    // Guards the typed question so that showQuestion and showDepositPrompt start its animation at
    // most once for each fragment instance, even though both are called from several branches of
    // applyUserDetails.
    public boolean isQuestionShown = false;

    // Verification step models shown by timelineAdapter. updateVerificationSteps marks their
    // completion in place and skips index 0, so the list's order and first entry matter.
    public final ArrayList timelineItems = new ArrayList<VerificationStepsModel>();

    // Backing list of pendingAdapter. Each entry is keyed by its slug ("DF" for the declaration
    // form, "SC" for scratch cards), and the update methods look up that slug to add, replace or
    // remove a single row.
    public final ArrayList dropDownItems = new ArrayList<DropDownDataModel>();

    // Drawer menu entries, keyed by slug. openMenuItem dispatches on the same slugs, and the order
    // in which onViewCreated adds them is the order in which they are displayed.
    public final ArrayList moreMenuItems = new ArrayList<MoreMenuModel>();

    public ConstraintLayout verificationStepsLayout;

    public PieChart pieChart;

    public LinearLayout buttonLayout;

    public LinearLayout availableBalanceLayout;

    public TextView rejectedDocsText;

    public TextView netWorthFiatText, netWorthBtcText;

    public TextView availableBalanceText;

    public TypeWriter questionWriter;

    // Preference store taken from the hosting DashboardActivity in onViewCreated. onResume,
    // loadCoinList and the menu build all read it, so they depend on onViewCreated having run
    // first with an activity attached.
    public PreferenceStore dashboardHelper;

    // Holds the primary fiat first, then one entry per stored coin. Each entry carries balance,
    // rate and fiat-equivalent strings, which updateBalances, updateNetWorth and onPriceChange
    // fill in that order.
    public final ArrayList coinModels = new ArrayList<WalletCoinModel>();

    public final ArrayList legendItems = new ArrayList<>();

    // Last response handed to applyUserDetails. updateVerificationSteps does nothing while this is
    // null.
    public UserDetailsResponse userDetails = null;

    // Running sum of every coin's fiat equivalent. updateNetWorth rebuilds it from zero, while
    // onPriceChange adjusts it for one coin by subtracting that coin's old equivalent and adding
    // the new one.
    public double totalFiatValue = 0.0d;

    // Spendable primary-fiat balance. It is read only from the fiat wallet's plain balance, so it
    // leaves out the locked and lending parts that updateBalances adds to coin totals.
    public double fiatBalance;

    public TextView availableBalanceSymbolText;

    // Last BTC price in the primary fiat, taken from the market snapshot. The BTC net-worth line
    // is written only once this is set.
    public String btcRate;
    // Starts at "-1". applyUserDetails sets it to "1", "0" or "2" depending on which status branch
    // is taken.
    public String kycState = "-1";

    public DrawerLayout drawerLayout;

    // Placeholder shown over the verification steps until updateVerificationSteps finds steps to
    // display.
    public ShimmerFrameLayout shimmerStepsContainer;

    // Default currency code. onViewCreated replaces it when the stored platform data names a
    // primary fiat. It forms part of every price channel name and market-snapshot key, so changing
    // it after subscription changes which channels match.
    public String primaryFiat = "INR";

    public ShimmerFrameLayout shimmerContainer, shimmerBodyContainer;

    // applyUserDetails clears both flags first and then sets at most one of them. Either flag lets
    // showDepositPrompt reveal the deposit layout.
    public boolean isDepositEligible = false, isUserLevelOne = false;

    public boolean isDataLoaded = false;

    // Socket used to subscribe to and unsubscribe from price channels. subscribePriceChanges takes
    // the activity's socket whenever this one is null or disconnected.
    public Socket socketClient;

    // Each entry holds the socket, the channel and the listener attached in subscribePriceChanges.
    private final ArrayList<Object[]> priceListeners = new ArrayList<>();

    // Wallet data read by updateBalances and updateNetWorth. Both return without doing any work
    // while this is null.
    public WalletV2Response walletResponse;

    public WalletListAdapter legendsAdapter;

    // Detaches each recorded price listener from the exact socket it was attached to, because
    // socketClient may have been replaced in the meantime. The record is then emptied so no entry
    // is detached twice.
    @Override
    public final void onDestroy() {
        super.onDestroy();
        for (Object[] entry : priceListeners) {
            ((Socket) entry[0]).off((String) entry[1], (Emitter.Listener) entry[2]);
        }
        priceListeners.clear();
    }

    // Inflates the layout without attaching it to the container. The views are looked up later, in
    // onViewCreated.
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_home_lite_logged_in, viewGroup, false);
    }

    // Undoes onResume. The same five receivers are unregistered, and each coin's price channel is
    // sent an "unsubscribe" message. A failure while building or sending one message, including an
    // unset socket, is swallowed so the remaining coins are still tried.
    @Override
    public final void onPause() {
        super.onPause();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.userProfileReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.walletInfoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.coinInfoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.marketSnapshotReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.msgReadReceiver);
        }
        if (!coinModels.isEmpty()) {
            for (int i = 0; i < coinModels.size(); i++) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    // Channel names take the form "PriceChange/<coin>-<fiat>", for example
                    // "PriceChange/BTC-INR". This matches the names used by subscribePriceChanges.
                    jSONObject.put("channel", "PriceChange/" + ((WalletCoinModel) coinModels.get(i)).getCoin() + "-" + primaryFiat);
                    socketClient.emit("unsubscribe", new Object[]{jSONObject});
                } catch (Exception e) {
                }
            }
        }
    }

    // On each resume the activity is asked to refresh, and the five receivers removed in onPause
    // are registered again. DashboardTask 1 is posted to run after 300 ms, a tracking event is
    // logged, and pending rewards are fetched when the session is logged in.
    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((DashboardActivity) getActivity()).refreshDashboard();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.userProfileReceiver, new IntentFilter("UserProfile"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.walletInfoReceiver, new IntentFilter("WalletInfo"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.coinInfoReceiver, new IntentFilter("CoinInfo"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.marketSnapshotReceiver, new IntentFilter("MarketSnapShot"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.msgReadReceiver, new IntentFilter("MsgReadCount"));
            new Handler().postDelayed(new DashboardTask(this, 1), 300L);
            HashMap hashMap = new HashMap();
            hashMap.put("mode_name", "lite_mode_first_time");
            HanselTracker.logEvent("visual_clue", "hsl", hashMap);
            // A stored token of "0" marks a session without a login. Rewards are fetched only when
            // the token is anything else.
            if (!this.dashboardHelper.getString("authorized_oauth_token").equals("0")) {
                ((DashboardActivity) requireActivity()).fetchPendingRewards();
            }
        }
        // The unread-message badge is restored from the cached "msg_count" JSON only when logged
        // in and a count other than "0" has been cached. The string is passed through JSONObject
        // before Gson maps it to a MessageReadResponse.
        if (!this.dashboardHelper.getString("authorized_oauth_token").equals("0") && !this.dashboardHelper.getString("msg_count").equals("0")) {
            Gson gson = new Gson();
            String str = null;
            try {
                str = new JSONObject(this.dashboardHelper.getString("msg_count")).toString();
            } catch (Exception e) {
            }
            updateUnreadMessages(gson.fromJson(str, MessageReadResponse.class));
        }
    }

    // Binds the views and hides the result sections until data arrives. It also wires the adapters
    // and click handlers, builds the drawer menu, and reads the primary fiat from the cached
    // platform data.
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (getActivity() != null) {
            // This must be set before the menu build below, which reads the login token from it.
            this.dashboardHelper = ((DashboardActivity) getActivity()).getPrefs();
        }
        this.actionButton = view.findViewById(R.id.actionBtn);
        this.contentText = view.findViewById(R.id.contentText);
        this.netWorthLayout = view.findViewById(R.id.netWorthLyt);
        this.questionLayout = view.findViewById(R.id.questionLyt);

        this.shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        this.shimmerBodyContainer = view.findViewById(R.id.shimmer_view_container_body);

        // The question area and the body shimmer appear at once as placeholders. showQuestion
        // later hides the shimmer when the prompt starts typing.
        this.questionLayout.setVisibility(View.VISIBLE);
        this.shimmerBodyContainer.setVisibility(View.VISIBLE);

        this.netWorthFiatText = view.findViewById(R.id.totalNetWorthInFiat);
        this.netWorthBtcText = view.findViewById(R.id.totalNetWorthInBTC);
        TextView earningText = view.findViewById(R.id.profilePercentValue);
        TextView earningValue = view.findViewById(R.id.profilePercentText);
        this.bannerImage = view.findViewById(R.id.imageToShow);
        this.greetingText = view.findViewById(R.id.userGreet);
        this.verificationStepsLayout = view.findViewById(R.id.verificationStepsLyt);

        // The chart stays hidden until showDepositPrompt reveals it. Values are drawn as
        // percentages, with tap highlighting, rotation, legend and description all turned off.
        this.pieChart = view.findViewById(R.id.chart_in_MA);
        this.pieChart.setVisibility(View.GONE);
        this.pieChart.setHoleColor(android.R.color.transparent);
        this.pieChart.getDescription().setEnabled(false);
        this.pieChart.setUsePercentValues(true);
        this.pieChart.getLegend().setEnabled(false);
        this.pieChart.setHighlightPerTapEnabled(false);
        this.pieChart.setTransparentCircleRadius(0.0f);
        this.pieChart.setNoDataText("");
        this.pieChart.setRotationEnabled(false);

        this.legendsRecycler = view.findViewById(R.id.rvLegends);
        this.legendsRecycler.setVisibility(View.GONE);

        this.questionWriter = view.findViewById(R.id.questionToAsk);
        this.buttonLayout = view.findViewById(R.id.btnLyt);
        this.buttonLayout.setVisibility(View.GONE);
        Button buyCoinButton = view.findViewById(R.id.buy_btn);
        Button sellCoinButton = view.findViewById(R.id.sell_btn);
        ImageView homeBTCImage = view.findViewById(R.id.coinsTransparentImage);

        this.availableBalanceText = view.findViewById(R.id.availableBalanceTV);

        this.availableBalanceSymbolText = view.findViewById(R.id.availableBalanceSymbolTV);

        this.availableBalanceLayout = view.findViewById(R.id.lytMyAvailableTokenBalance);
        this.shimmerStepsContainer = view.findViewById(R.id.shimmerStepsContainer);

        this.rejectedDocsText = view.findViewById(R.id.rejectedDocsText);
        this.timelineRecycler = view.findViewById(R.id.timelineRecycler);
        // The timeline adapter receives the activity and the shared timelineItems list itself.
        // Changes made to the list in place therefore show up after a notify call.
        ConfigurableAdapter timelineAdapter = new ConfigurableAdapter();
        timelineAdapter.selectedPosition = 0;
        timelineAdapter.data = getActivity();
        timelineAdapter.host = this.timelineItems;
        this.timelineAdapter = timelineAdapter;

        this.timelineRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        this.timelineRecycler.setAdapter(this.timelineAdapter);

        this.legendsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Legends are laid out in a two-column grid backed by legendItems.
        this.legendsAdapter = new WalletListAdapter(this.legendItems, getActivity(), "Home_Lite", 4);
        this.legendsRecycler.setAdapter(this.legendsAdapter);

        // The menu needs string resources, so it is built only while a context is attached. The
        // list is cleared first so that creating the view again does not duplicate entries.
        if (getContext() != null) {
            this.moreMenuItems.clear();
            String switchText = getResources().getString(R.string.lblSwitchTo);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_pro_lite, switchText, "SM", true, 0, 1));
            String sbpText = getResources().getString(R.string.staticSBPName);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_sbp, sbpText, "SBP", false, 0, 1));
            String profileText = getResources().getString(R.string.staticProfile);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_profile_edit, profileText, "PRO", false, 0, 1));
            String redeemCoupons = getResources().getString(R.string.staticRedeemCoupon);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_redeem_coupon, redeemCoupons, "RC", false, 0, 1));
            String rewards = getString(R.string.staticRewards);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_rewards, rewards, "REW", true, 0, 1));
            String messagesText = getResources().getString(R.string.staticMessages);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_message, messagesText, "MSG", false, 0, 1));
            String referAndEarn = getResources().getString(R.string.staticReferAndEarn);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_refer_and_earn, referAndEarn, "RE", false, 0, 1));
            String subBrokerage = getResources().getString(R.string.staticSubBrokerage);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icons_sub_broker, subBrokerage, "SB", true, 0, 1));
            String transactionHistory = getResources().getString(R.string.staticTransactionHistory);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_transaction_history, transactionHistory, "UTH", false, 0, 1));
            String notificationSettings = getResources().getString(R.string.staticNotificationSettings);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_notification_setting, notificationSettings, "NOS", false, 0, 1));
            String personalise = getResources().getString(R.string.staticPersonalize);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_personalise_settings, personalise, "PER", true, 0, 1));
            String moreLanguage = getResources().getString(R.string.staticMoreLang);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_language, moreLanguage, "LNG", false, 0, 1));
            String policies = getResources().getString(R.string.staticPolicies);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_policies, policies, "PLC", false, 0, 1));
            String reachUs = getResources().getString(R.string.staticReachUs);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_reach_us, reachUs, "RCU", false, 0, 1));
            String news = getResources().getString(R.string.staticNews);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_news, news, "NWS", false, 0, 1));
            String offers = getResources().getString(R.string.staticOffers);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_offers, offers, "OFR", false, 0, 1));
            String rateUs = getResources().getString(R.string.staticRateUs);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_rate_us, rateUs, "RAU", false, 0, 1));
            String share = getResources().getString(R.string.staticShare);
            this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_share, share, "SHR", false, 0, 1));
            // Logout is offered only for a logged-in session, and when present it is the last
            // entry.
            if (!this.dashboardHelper.getString("authorized_oauth_token").equals("0")) {
                String logout = getResources().getString(R.string.staticLogout);
                this.moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_logout, logout, "LGT", false, 0, 1));
            }
        }

        this.drawerLayout = view.findViewById(R.id.parentDrawerLyt);
        this.moreMenuRecycler = view.findViewById(R.id.homeNaviMoreRecycler);
        this.moreMenuAdapter = new MoreMenuAdapter(this.moreMenuItems, this, getActivity());
        this.moreMenuRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        this.moreMenuRecycler.setAdapter(this.moreMenuAdapter);

        // The drawer cannot be opened by swiping, because it stays locked closed. openMenuItem
        // still closes it if it happens to be open.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        this.contentText.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        this.netWorthLayout.setVisibility(View.GONE);
        this.bannerImage.setVisibility(View.GONE);

        this.recentRecycler = view.findViewById(R.id.recent_recycler);
        this.recentRecycler.setVisibility(View.GONE);
        this.recentRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        // pendingAdapter shows dropDownItems, which updateDeclarationForm and updateScratchCards
        // keep up to date.
        this.pendingAdapter = new MultiViewAdapter(this.dropDownItems, this, 10);
        this.recentRecycler.setAdapter(this.pendingAdapter);

        // All four click handlers share one class and are told apart by the index passed along
        // with this fragment.
        this.actionButton.setOnClickListener(new HomeButtonClickListener(this, 0));

        buyCoinButton.setOnClickListener(new HomeButtonClickListener(this, 1));
        sellCoinButton.setOnClickListener(new HomeButtonClickListener(this, 2));
        this.rejectedDocsText.setOnClickListener(new HomeButtonClickListener(this, 3));

        // If platform_info is missing or is not valid JSON, the string stays null and Gson returns
        // null. In that case primaryFiat keeps its current value.
        Gson gson = new Gson();
        String responseString = null;
        try {
            responseString = new JSONObject(dashboardHelper.getString("platform_info")).toString();
        } catch (Exception e) {
        }
        PlatformResponse platformInfo = gson.fromJson(responseString, PlatformResponse.class);

        if (platformInfo != null) {
            // Only the first organization is read. A null fiat there resets the code to "INR";
            // otherwise the code is upper-cased, so "inr" becomes "INR".
            if (platformInfo.getOrganization().get(0).getPrimaryFiat() != null) {
                this.primaryFiat = platformInfo.getOrganization().get(0).getPrimaryFiat().toUpperCase();
            } else {
                this.primaryFiat = "INR";
            }
        }
    }

    // Replaces the "MSG" menu entry with a copy that carries the unread count, then refreshes only
    // that row. Other entries are left alone, and if there is no "MSG" entry nothing happens.
    public final void updateUnreadMessages(MessageReadResponse messageUnreadResponse) {
        for (int i = 0; i < this.moreMenuItems.size(); i++) {
            if (((MoreMenuModel) this.moreMenuItems.get(i)).getSlug().equals("MSG")) {
                this.moreMenuItems.set(i, new MoreMenuModel(R.drawable.ic_icon_message, getResources().getString(R.string.staticMessages), "MSG", false, messageUnreadResponse.getUnread(), 1));
                this.moreMenuAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    // Keeps the single "DF" row of the pending list in step with the given request; nothing
    // happens while detached. A null request removes the row. Otherwise a message is built naming
    // a withdrawal or a deposit, together with the volume (or the amount, when volume is null) and
    // the coin, and the row is added or replaced.
    public final void updateDeclarationForm(ESignRequest eSignRequestVal) {
        DropDownDataModel dropDownDataModel;
        if (getActivity() != null) {
            String declarationMsg;
            String actionMsg;
            int i = 0;
            if (eSignRequestVal == null) {
                while (i < this.dropDownItems.size()) {
                    if (((DropDownDataModel) this.dropDownItems.get(i)).getSlug().equals("DF")) {
                        this.dropDownItems.remove(i);
                        this.pendingAdapter.notifyItemRemoved(i);
                        return;
                    }
                    i++;
                }
                return;
            }
            // Any order type other than "SEND" is worded as a deposit.
            if (eSignRequestVal.getOrderTypeString().equals("SEND")) {
                actionMsg = getResources().getString(R.string.lblWithdraw);
            } else {
                actionMsg = getResources().getString(R.string.lblDeposit);
            }

            if (eSignRequestVal.getVolume() != null) {
                declarationMsg = getResources().getQuantityString(R.plurals.notiDeclarationText, 1, actionMsg, Html.fromHtml(eSignRequestVal.getVolume() + " " + eSignRequestVal.getCoin()));
            } else {
                declarationMsg = getResources().getQuantityString(R.plurals.notiDeclarationText, 1, actionMsg, Html.fromHtml(eSignRequestVal.getAmount() + " " + eSignRequestVal.getCoin()));
            }

            dropDownDataModel = new DropDownDataModel(getResources().getString(R.string.staticDeclarationFormPending), declarationMsg, "DF", R.drawable.declaration_form_icon, false);
            // An empty list gets the row at index 0. Otherwise a row with the same slug is
            // replaced only when its subtitle differs, and a list without one gets the row
            // appended when the scan reaches the last index. For example, with rows [SC], index 0
            // is also the last index, so DF is appended at index 1. The flag z then blocks a
            // second append, and the loop ends after checking the new row.
            if (this.dropDownItems.isEmpty()) {
                this.dropDownItems.add(dropDownDataModel);
                this.pendingAdapter.notifyItemInserted(0);
                return;
            }
            boolean z = false;
            while (i < this.dropDownItems.size()) {
                if (((DropDownDataModel) this.dropDownItems.get(i)).getSlug().equals(dropDownDataModel.getSlug())) {
                    // A matching row with an identical subtitle is left in place, so the adapter
                    // is not notified.
                    if (!((DropDownDataModel) this.dropDownItems.get(i)).getSubTitle().equals(dropDownDataModel.getSubTitle())) {
                        this.dropDownItems.set(i, dropDownDataModel);
                        this.pendingAdapter.notifyItemChanged(i);
                        return;
                    }
                    z = true;
                } else if (i == this.dropDownItems.size() - 1 && !z) {
                    this.dropDownItems.add(dropDownDataModel);
                    this.pendingAdapter.notifyItemInserted(this.dropDownItems.size() - 1);
                    z = true;
                }
                i++;
            }
        }
    }

    // Applies the same bookkeeping as updateDeclarationForm to the "SC" row. An empty card list
    // removes the row; otherwise the message carries the card count, so 3 cards pass 3 as the
    // format argument.
    public final void updateScratchCards(List scratchedCardsResponses) {
        DropDownDataModel dropDownDataModel;
        int i = 0;
        if (scratchedCardsResponses.isEmpty()) {
            while (i < this.dropDownItems.size()) {
                if (((DropDownDataModel) this.dropDownItems.get(i)).getSlug().equals("SC")) {
                    this.dropDownItems.remove(i);
                    this.pendingAdapter.notifyItemRemoved(i);
                    return;
                }
                i++;
            }
            return;
        }
        // The quantity given to getQuantityString is fixed at 1, so the plural form for a quantity
        // of one is chosen, while the real count only fills the format argument.
        String declarationMsg = getResources().getQuantityString(R.plurals.scratchCardsPendingMsg, 1, Integer.valueOf(scratchedCardsResponses.size()));
        dropDownDataModel = new DropDownDataModel(getResources().getString(R.string.staticScratchCards), declarationMsg, "SC", R.drawable.ic_icon_scratch_card, false);
        if (this.dropDownItems.isEmpty()) {
            this.dropDownItems.add(dropDownDataModel);
            this.pendingAdapter.notifyItemInserted(0);
            return;
        }
        boolean z = false;
        while (i < this.dropDownItems.size()) {
            if (((DropDownDataModel) this.dropDownItems.get(i)).getSlug().equals(dropDownDataModel.getSlug())) {
                if (!((DropDownDataModel) this.dropDownItems.get(i)).getSubTitle().equals(dropDownDataModel.getSubTitle())) {
                    this.dropDownItems.set(i, dropDownDataModel);
                    this.pendingAdapter.notifyItemChanged(i);
                    return;
                }
                z = true;
            } else if (i == this.dropDownItems.size() - 1 && !z) {
                this.dropDownItems.add(dropDownDataModel);
                this.pendingAdapter.notifyItemInserted(this.dropDownItems.size() - 1);
                z = true;
            }
            i++;
        }
    }

    // Gives haptic feedback, closes the drawer if it is open, and hands the slug to the matching
    // activity screen. The switch also accepts slugs that the drawer menu built in onViewCreated
    // does not contain, such as the pending-list slugs "DF" and "SC".
    public final void openMenuItem(String slug) {
        if (getActivity() != null) {
            ((DashboardActivity) getActivity()).vibrate();
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            // Any slug without a case falls through to default and does nothing.
            switch (slug) {
                case "AS":
                    ((DashboardActivity) getActivity()).openAutoSell();
                    return;
                case "AN":
                    ((DashboardActivity) getActivity()).openAddNominee();
                    return;
                case "CB":
                    ((DashboardActivity) getActivity()).openCryptoBasket();
                    return;
                case "CF":
                    ((DashboardActivity) getActivity()).openCareers();
                    return;
                case "DF":
                    ((DashboardActivity) getActivity()).openDeclarationForm();
                    return;
                case "LF":
                    ((DashboardActivity) getActivity()).openLending();
                    return;
                case "PW":
                    ((DashboardActivity) getActivity()).openPaperWallet();
                    return;
                case "RC":
                    ((DashboardActivity) getActivity()).openCoupons();
                    return;
                case "RE":
                    ((DashboardActivity) getActivity()).openReferral();
                    return;
                // Opens the exchange search in "orders" mode for the current primary fiat, passing
                // an empty list.
                case "RT": {
                    new HashMap<>();
                    ArrayList arrayList = new ArrayList<>();
                    ((DashboardActivity) getActivity()).openSearchExchange(this.primaryFiat, "orders", arrayList);
                    return;
                }
                case "SB":
                    ((DashboardActivity) getActivity()).openSubBroker(false);
                    return;
                case "SC":
                    ((DashboardActivity) getActivity()).openScratchCards();
                    return;
                case "SM":
                    ((DashboardActivity) getActivity()).toggleMode();
                    return;
                case "SS":
                    ((DashboardActivity) getActivity()).openEditProfile();
                    return;
                case "ACC":
                    ((DashboardActivity) getActivity()).openCryptoConverter();
                    return;
                case "ADB":
                    ((DashboardActivity) getActivity()).openAddressBook();
                    return;
                case "BMS":
                    ((DashboardActivity) getActivity()).openUmaVoucher();
                    return;
                case "CBI":
                    ((DashboardActivity) getActivity()).openUpdateBank();
                    return;
                // These four slugs are all routed to openSelectCoin, which receives the slug
                // unchanged.
                case "EIN":
                case "PAT":
                case "SBP":
                case "UTH":
                    ((DashboardActivity) getActivity()).openSelectCoin(slug);
                    return;
                case "LGT":
                    ((DashboardActivity) getActivity()).logout();
                    return;
                case "LNG":
                    ((DashboardActivity) getActivity()).openLanguage();
                    return;
                case "MSG":
                    ((DashboardActivity) getActivity()).openMessages();
                    return;
                case "NET":
                    ((DashboardActivity) getActivity()).openNetki();
                    return;
                case "NOS":
                    ((DashboardActivity) getActivity()).openNotificationSettings();
                    return;
                // News and offers open as in-app web pages, each titled with its menu label.
                case "NWS":
                    ((DashboardActivity) getActivity()).openWebPage(getResources().getString(R.string.staticNews), "https://news.wallet.example");
                    return;
                case "OFR":
                    ((DashboardActivity) getActivity()).openWebPage(getResources().getString(R.string.staticOffers), "https://news.wallet.example/?cat=6");
                    return;
                case "PER":
                    ((DashboardActivity) getActivity()).openPersonalizeSettings();
                    return;
                case "PLC":
                    ((DashboardActivity) getActivity()).showPoliciesMenu();
                    return;
                case "PRO":
                    ((DashboardActivity) getActivity()).openProfile();
                    return;
                case "RAU":
                    ((DashboardActivity) getActivity()).rateApp();
                    return;
                case "RCU":
                    ((DashboardActivity) getActivity()).showReachUsMenu();
                    return;
                case "REW":
                    ((DashboardActivity) getActivity()).openRewards();
                    return;
                case "SHP":
                    ((DashboardActivity) getActivity()).openShop();
                    return;
                case "SHR":
                    ((DashboardActivity) getActivity()).launchShareSheet();
                    return;
                case "UPI":
                    ((DashboardActivity) getActivity()).openAddUpi();
                    return;
                case "VCR":
                    ((DashboardActivity) getActivity()).openVouchers();
                    return;
                case "VID":
                    ((DashboardActivity) getActivity()).openTradingGuide();
                    return;
                default:
                    return;
            }
        }
    }

    // Subscribes to one price channel per coin and attaches a PriceChangeListener under the same
    // channel name. The socket, channel and listener are recorded so that onDestroy can detach
    // each one. Each call adds new listeners and records, and earlier ones are removed only in
    // onDestroy.
    public final void subscribePriceChanges() {
        if (getActivity() != null) {
            Socket currentSocket = socketClient;
            // The held client is replaced by the activity's socket whenever it is null or it is not
            // flag is false.
            if (currentSocket == null || !currentSocket.connected()) {
                socketClient = ((DashboardActivity) getActivity()).subscription;
            }
            if (!coinModels.isEmpty()) {
                for (int i = 0; i < coinModels.size(); i++) {
                    // A failure for one coin, such as no socket being available, is swallowed so
                    // the loop carries on with the next coin.
                    try {
                        JSONObject jSONObject = new JSONObject();
                        String channel = "PriceChange/" + ((WalletCoinModel) coinModels.get(i)).getCoin() + "-" + primaryFiat;
                        jSONObject.put("channel", channel);
                        socketClient.emit("subscribe", new Object[]{jSONObject});
                        Emitter.Listener listener = new PriceChangeListener(this, 1);
                        socketClient.on(channel, listener);
                        priceListeners.add(new Object[]{socketClient, channel, listener});
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    // Shows the question area. On the first call only, it swaps the body shimmer for the typed
    // prompt.
    @SuppressLint("SetTextI18n")
    public final void showQuestion() {
        this.questionLayout.setVisibility(View.VISIBLE);
        if (!this.isQuestionShown) {
            this.shimmerBodyContainer.setVisibility(View.GONE);
            String question = getResources().getString(R.string.staticWhatDoYouWantToDo);
            startTyping(question);
            this.isQuestionShown = true;
        }
    }

    // Reveals the deposit layout (deposit button, net worth, chart and legends) only when
    // applyUserDetails has set one of the two eligibility flags; otherwise it does nothing. It
    // also starts the question prompt if that has not been shown yet.
    public final void showDepositPrompt() {
        if (this.isDepositEligible || this.isUserLevelOne) {
            this.contentText.setVisibility(View.GONE);
            this.actionButton.setText(getResources().getString(R.string.lblINRDeposit));
            this.actionButton.setVisibility(View.VISIBLE);
            this.bannerImage.setVisibility(View.GONE);
            this.netWorthLayout.setVisibility(View.VISIBLE);
            this.pieChart.setVisibility(View.VISIBLE);
            this.legendsRecycler.setVisibility(View.VISIBLE);
            this.questionLayout.setVisibility(View.VISIBLE);
            if (!this.isQuestionShown) {
                this.shimmerBodyContainer.setVisibility(View.GONE);
                String question = getResources().getString(R.string.staticWhatDoYouWantToDo);
                startTyping(question);
                this.isQuestionShown = true;
            }
        }
    }

    // Restarts the type-writer animation of the question text from its first character
    private void startTyping(String question) {
        TypeWriter writer = this.questionWriter;
        // The writer reports back to this fragment through callback.
        writer.callback = this;
        writer.text = question;
        writer.charIndex = 0;
        writer.setText("");
        Handler handler = writer.handler;
        Runnable typer = writer.typeRunnable;
        // Removing any pending typing step before posting leaves only one typing chain queued,
        // starting from character 0 after the writer's configured delay.
        handler.removeCallbacks(typer);
        handler.postDelayed(typer, writer.characterDelay);
    }

    // Truncates toward zero and appends a percent sign. For example, 42.9 gives "42%" and -0.5
    // gives "0%".
    @Override
    public final String formatValue(double d) {
        return ((int) d) + "%";
    }

    // Stores the response and rebuilds the screen from the first user only. It sets the greeting,
    // picks one of three layouts from the verification status, status and level, removes the
    // sub-broker menu entry for sub-brokers, and queues DashboardTask 2 on the UI thread. The
    // response must hold at least one user with a non-null KYC document list, verification status
    // and status, and a level when the second branch is reached.
    public final void applyUserDetails(UserDetailsResponse userDetailsResponse) {
        int i = 0;
        String userName = null;
        this.userDetails = userDetailsResponse;
        // The name comes from a PAN or AADHAAR document, and the last such document in the list
        // wins. A non-null account name overrides both.
        while (i < userDetailsResponse.getUsers().get(0).getKycDoc().size()) {
            if (userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getDocType().getDocType().equals("PAN") || userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getDocType().getDocType().equals("AADHAAR")) {
                userName = userDetailsResponse.getUsers().get(0).getKycDoc().get(i).getNameInDoc();
            }
            i++;
        }
        if (userDetailsResponse.getUsers().get(0).getName() != null) {
            userName = userDetailsResponse.getUsers().get(0).getName();
        }
        if (userName == null) {
            this.greetingText.setText(Html.fromHtml(getResources().getString(R.string.staticTextWelcome) + ","));
        } else {
            // Only the first word of the welcome text is kept before the name. For example,
            // "Welcome back" with the name NAME gives "Welcome NAME,".
            this.greetingText.setText(Html.fromHtml(getResources().getString(R.string.staticTextWelcome).split(" ")[0] + " " + userName + ","));
        }
        // Each call starts from a neutral layout: net worth, chart and legends are hidden and both
        // flags are cleared. One of the branches below then decides what is shown.
        this.netWorthLayout.setVisibility(View.GONE);
        this.pieChart.setVisibility(View.GONE);
        this.legendsRecycler.setVisibility(View.GONE);
        this.questionLayout.setVisibility(View.VISIBLE);
        this.isDepositEligible = false;
        this.isUserLevelOne = false;

        this.shimmerContainer.setVisibility(View.GONE);
        this.shimmerContainer.stopShimmer();

        // First branch: verification status 21 together with status 1 makes the user
        // deposit-eligible and sets kycState to "1".
        if (userDetailsResponse.getUsers().get(0).getVerificationStatus().intValue() == 21 && userDetailsResponse.getUsers().get(0).getStatus().intValue() == 1) {
            this.kycState = "1";
            this.isDepositEligible = true;
            this.actionButton.setText(getResources().getString(R.string.lblINRDeposit));
            this.actionButton.setVisibility(View.VISIBLE);
            this.verificationStepsLayout.setVisibility(View.GONE);
            this.availableBalanceLayout.setVisibility(View.VISIBLE);
            showDepositPrompt();
        } else if (userDetailsResponse.getUsers().get(0).getVerificationStatus().intValue() == 0 || userDetailsResponse.getUsers().get(0).getVerificationStatus().intValue() == 22 || userDetailsResponse.getUsers().get(0).getVerificationStatus().intValue() == 23 || userDetailsResponse.getUsers().get(0).getStatus().intValue() != 0) {
            if (userDetailsResponse.getUsers().get(0).getUserLevel().intValue() == 1) {
                this.kycState = "1";
                this.isUserLevelOne = true;
                this.actionButton.setText(getResources().getString(R.string.lblINRDeposit));
                this.actionButton.setVisibility(View.VISIBLE);
                this.verificationStepsLayout.setVisibility(View.GONE);
                this.availableBalanceLayout.setVisibility(View.VISIBLE);
                showDepositPrompt();
            } else {
                // A detached fragment returns here, which also skips the sub-broker menu change
                // and the final UI task below.
                if (getActivity() == null) {
                    return;
                }

                // The step list stays hidden behind a shimmer until updateVerificationSteps has
                // steps to show.
                this.shimmerStepsContainer.setVisibility(View.VISIBLE);
                this.shimmerStepsContainer.startShimmer();

                this.timelineRecycler.setVisibility(View.GONE);
                this.kycState = "0";
                this.contentText.setText(getResources().getString(R.string.staticVerificationHeader));
                this.netWorthLayout.setVisibility(View.GONE);
                this.contentText.setVisibility(View.VISIBLE);
                this.actionButton.setVisibility(View.GONE);
                this.bannerImage.setVisibility(View.GONE);
                this.availableBalanceLayout.setVisibility(View.GONE);
                this.verificationStepsLayout.setVisibility(View.VISIBLE);
                // Steps are refreshed only if they have already been loaded. An empty list leaves
                // the shimmer running.
                if (!this.timelineItems.isEmpty()) {
                    updateVerificationSteps();
                }
                showQuestion();
            }
        } else {
            // Remaining case: status 0 with a verification status other than 0, 22 and 23,
            // including 21. It sets kycState to "2", shows the banner, and makes the contact
            // details in the text tappable.
            this.kycState = "2";
            this.contentText.setVisibility(View.VISIBLE);
            this.actionButton.setVisibility(View.GONE);
            this.netWorthLayout.setVisibility(View.VISIBLE);
            this.availableBalanceLayout.setVisibility(View.GONE);
            this.actionButton.setText(getResources().getString(R.string.staticTradingGuide));
            String usersApproval = getResources().getString(R.string.staticPendingUsers);
            int indexOfEmail = usersApproval.indexOf("help@wallet.example");
            int indexOfPhone = usersApproval.indexOf("5550100199");
            SpannableString spannableString = new SpannableString(usersApproval);
            // Each span starts where indexOf found its contact literal and covers that literal's
            // length. ContactSpan 0 covers the email text and 1 covers the phone number. The
            // localized staticPendingUsers string must contain both literals, because an index of
            // -1 makes setSpan throw.
            spannableString.setSpan(new ContactSpan(this, 0), indexOfEmail, indexOfEmail + 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ContactSpan(this, 1), indexOfPhone, indexOfPhone + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.contentText.setText(spannableString);
            this.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            Glide.with(this).load(R.drawable.wallet_getting_ready).into(this.bannerImage);
            this.bannerImage.setVisibility(View.VISIBLE);
            this.verificationStepsLayout.setVisibility(View.GONE);
            showQuestion();
        }

        // For a sub-broker (flag value 1), the "SB" entry is removed from the drawer menu and its
        // row is notified.
        if (this.userDetails.getUsers().get(0).getIs_subbroker() != null) {
            for (int i2 = 0; i2 < this.moreMenuItems.size(); i2++) {
                if (((MoreMenuModel) this.moreMenuItems.get(i2)).getSlug().equals("SB") && this.userDetails.getUsers().get(0).getIs_subbroker().intValue() == 1) {
                    this.moreMenuItems.remove(i2);
                    this.moreMenuAdapter.notifyItemRemoved(i2);
                }
            }
        }
        requireActivity().runOnUiThread(new DashboardTask(this, 2));
    }

    // Marks each verification step after the first as completed when some profile status entry
    // maps to that step's response slug, then redraws the whole range. Once steps exist it also
    // swaps the shimmer for the list, and it shows or hides the rejected-documents link according
    // to the activity's resubmission state.
    public final void updateVerificationSteps() {
        UserDetailsResponse userDetailsResponse = userDetails;
        if (userDetailsResponse == null) {
            return;
        }

        if (!timelineItems.isEmpty()) {
            shimmerStepsContainer.setVisibility(View.GONE);
            shimmerStepsContainer.stopShimmer();
            timelineRecycler.setVisibility(View.VISIBLE);
        }

        // The rejected-documents link is shown only when the activity flags a resubmission and its
        // re-KYC status is not 1.
        if (((DashboardActivity) requireActivity()).needsResubmit && ((DashboardActivity) requireActivity()).reKycStatus != 1) {
            rejectedDocsText.setVisibility(View.VISIBLE);
        } else {
            rejectedDocsText.setVisibility(View.GONE);
        }

        // Maps profile status types to step response slugs. For example, a "PAN_DOC" status
        // completes the step whose response slug is "TAX_DETAIL".
        HashMap verificationMap = new HashMap();
        verificationMap.put("PROFILE_IMAGE", "PROFILE");
        verificationMap.put("PAN_DOC", "TAX_DETAIL");
        verificationMap.put("AADHAAR_DOC", "ADDRESS_DETAIL");
        verificationMap.put("BANK_DETAILS", "BANK_DETAILS");
        verificationMap.put("PERSONAL_DETAIL", "PERSONAL_DETAIL");

        // The first step is not matched against the profile status
        for (int i = 1; i < timelineItems.size(); i++) {
            VerificationStepsModel verificationStepsModel = (VerificationStepsModel) timelineItems.get(i);
            for (int j = 0; j < userDetails.getUsers().get(0).getProfileStatus().size(); j++) {
                String responseKey = (String) verificationMap.get(userDetails.getUsers().get(0).getProfileStatus().get(j).getType());
                // Every profile status type must be a key of the map above. Any other type makes
                // requireNonNull throw, which stops the update before the adapter is notified.
                Objects.requireNonNull(responseKey);
                // Each non-matching status marks the step false, and a match marks it true and
                // breaks, so the final result is "matched anywhere". With no statuses at all, the
                // step keeps its previous value.
                if (!responseKey.equals(verificationStepsModel.getStepResponseSlug())) {
                    verificationStepsModel.setStepCompleted(false);
                } else {
                    verificationStepsModel.setStepCompleted(true);
                    break;
                }
            }
        }
        timelineAdapter.notifyItemRangeChanged(0, timelineItems.size());
    }

    // Rebuilds the total from scratch. The primary fiat counts at face value, TUSD is converted
    // with USD_INR, and other coins use last_price under "<coin>_<fiat>" in the activity's
    // snapshot. Example: INR balance 500, TUSD balance 2 at USD_INR "80" gives 160, and BTC
    // balance 0.01 at last_price 3000000 gives 30000, for a total of 30660. Any exception outside
    // the per-coin try leaves the display unchanged.
    public final void updateNetWorth() {
        if (getActivity() != null && walletResponse != null) {
            try {
                if (!coinModels.isEmpty()) {
                    totalFiatValue = 0.0d;
                    // Without a market snapshot the total stays at 0, and the zero display below
                    // is shown.
                    if (((DashboardActivity) getActivity()).marketSnapshot != null) {
                        JSONObject jSONObject = ((DashboardActivity) getActivity()).marketSnapshot;
                        for (int i = 0; i < coinModels.size(); i++) {
                            if (((WalletCoinModel) coinModels.get(i)).getCoin().toUpperCase().equals(primaryFiat)) {
                                ((WalletCoinModel) coinModels.get(i)).setFiatEquivalent(((WalletCoinModel) coinModels.get(i)).getMyBalance());
                                totalFiatValue += Double.parseDouble(((WalletCoinModel) coinModels.get(i)).getMyBalance());
                            } else if (((WalletCoinModel) coinModels.get(i)).getMyBalance() != null && ((WalletCoinModel) coinModels.get(i)).getCoin().equals("TUSD")) {
                                // A missing USD_INR rate stays "0", so TUSD then counts as
                                // nothing.
                                String usdInr = "0";
                                if (walletResponse.getUSD_INR() != null) {
                                    usdInr = walletResponse.getUSD_INR();
                                }
                                String asset = ((WalletCoinModel) coinModels.get(i)).getMyBalance();
                                double fiatValue = Double.parseDouble(asset) * Double.parseDouble(usdInr);
                                ((WalletCoinModel) coinModels.get(i)).setFiatEquivalent(String.valueOf(fiatValue));
                                totalFiatValue += fiatValue;
                            } else if (!((WalletCoinModel) coinModels.get(i)).getCoin().toUpperCase().equals(primaryFiat) && !((WalletCoinModel) coinModels.get(i)).getCoin().equals("TUSD")) {
                                try {
                                    String pairKey = ((WalletCoinModel) coinModels.get(i)).getCoin() + "_" + primaryFiat;
                                    // If the pair is missing from the snapshot or its last_price
                                    // is not numeric, only that coin is skipped. Its rate and
                                    // stored equivalent stay as they were, but it adds nothing to
                                    // the new total.
                                    if (FormatUtils.isNumber(jSONObject.getJSONObject(pairKey).getString("last_price"))) {
                                        ((WalletCoinModel) coinModels.get(i)).setRate(jSONObject.getJSONObject(pairKey).getString("last_price"));
                                        // The BTC price is also kept so the total can be converted
                                        // to BTC below.
                                        if (((WalletCoinModel) coinModels.get(i)).getCoin().equals("BTC")) {
                                            btcRate = jSONObject.getJSONObject(pairKey).getString("last_price");
                                        }
                                        double fiatValue = (((WalletCoinModel) coinModels.get(i)).getMyBalance() != null) ? (Double.parseDouble(((WalletCoinModel) coinModels.get(i)).getMyBalance()) * Double.parseDouble(((WalletCoinModel) coinModels.get(i)).getRate())) + 0.0d : 0.0d;
                                        ((WalletCoinModel) coinModels.get(i)).setFiatEquivalent(String.valueOf(fiatValue));
                                        totalFiatValue += fiatValue;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    double d = totalFiatValue;
                    // A total that is zero, negative or NaN shows a zero fiat amount and
                    // "0.00000000" BTC, then posts DashboardTask 5 after 300 ms. A positive total
                    // posts DashboardTask 4 instead.
                    if (!(d > 0.0d)) {
                        TextView textView = this.netWorthFiatText;
                        textView.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage("0.00"), primaryFiat)));
                        TextView textView2 = netWorthBtcText;
                        StringBuilder stringBuilder = new StringBuilder();
                        String pf = getResources().getString(R.string.lblApprox);
                        stringBuilder.append(pf);
                        stringBuilder.append(" ");
                        stringBuilder.append(String.format(Locale.ENGLISH, "%.8f", Double.valueOf(0.0d)));
                        Spanned newNetWorth = Html.fromHtml(stringBuilder.toString());
                        textView2.setText(newNetWorth);
                        Handler handler = new Handler();
                        DashboardTask runnable = new DashboardTask(this, 5);
                        handler.postDelayed(runnable, 300L);
                        return;
                    }
                    TextView textView3 = this.netWorthFiatText;
                    textView3.setText(FormatUtils.dropZeroFraction(FormatUtils.formatFiatAmount(FormatUtils.formatPercentage(String.valueOf(d)), primaryFiat)));
                    if (btcRate != null) {
                        // Continuing the example, 30660 / 3000000 = 0.01022, which is printed with
                        // eight decimals as "0.01022000" after the approximate label.
                        double totalValue = totalFiatValue / Double.parseDouble(btcRate);
                        TextView textView4 = this.netWorthBtcText;
                        StringBuilder stringBuilder4 = new StringBuilder();
                        String string = getResources().getString(R.string.lblApprox);
                        stringBuilder4.append(string);
                        stringBuilder4.append(" ");
                        Object[] args = new Object[1];
                        args[0] = Double.valueOf(totalValue);
                        String formattedValue = String.format(Locale.ENGLISH, "%.8f", args);
                        stringBuilder4.append(formattedValue);
                        String str = stringBuilder4.toString();
                        Spanned dataFinal = Html.fromHtml(str);
                        textView4.setText(dataFinal);
                    }
                    Handler handler2 = new Handler();
                    DashboardTask dashboardTask = new DashboardTask(this, 4);
                    handler2.postDelayed(dashboardTask, 300L);
                }
            } catch (Exception e) {
            }
        }
    }

    // For each coin found in the wallet map, the balance, locked and lending amounts are added
    // together. For example, "1.5" plus "0.5" with a null lending amount gives "2.0". Coins
    // missing from the map keep their previous balance. The method then shows the available fiat
    // and calls updateNetWorth. A failure to parse any number abandons the remaining steps,
    // including the net-worth refresh.
    public final void updateBalances() {
        if (!coinModels.isEmpty()) {
            try {
                if (walletResponse != null) {
                    for (int i = 0; i < coinModels.size(); i++) {
                        if (walletResponse.getWallets().containsKey(((WalletCoinModel) coinModels.get(i)).getCoin())) {
                            double currentiteration = Double.parseDouble(walletResponse.getWallets().get(((WalletCoinModel) coinModels.get(i)).getCoin()).getBalance());
                            if (walletResponse.getWallets().get(((WalletCoinModel) coinModels.get(i)).getCoin()).getLocked_balance() != null) {
                                currentiteration += Double.parseDouble(walletResponse.getWallets().get(((WalletCoinModel) coinModels.get(i)).getCoin()).getLocked_balance());
                            }
                            if (walletResponse.getWallets().get(((WalletCoinModel) coinModels.get(i)).getCoin()).getLending_balance() != null) {
                                currentiteration += Double.parseDouble(walletResponse.getWallets().get(((WalletCoinModel) coinModels.get(i)).getCoin()).getLending_balance());
                            }
                            ((WalletCoinModel) coinModels.get(i)).setMyBalance(String.valueOf(currentiteration));
                        }
                    }
                    // When the primary fiat has no wallet, fiatBalance keeps its previous value,
                    // which is 0.0 at the start.
                    if (walletResponse.getWallets().containsKey(primaryFiat.toUpperCase())) {
                        fiatBalance = Double.parseDouble(walletResponse.getWallets().get(primaryFiat.toUpperCase()).getBalance());
                    }
                    TextView textView = availableBalanceText;
                    // The balance is formatted to two decimals using the primary fiat code.
                    textView.setText(FormatUtils.formatAmount(2, fiatBalance, primaryFiat, primaryFiat));
                    availableBalanceSymbolText.setText(primaryFiat);
                    updateNetWorth();
                }
            } catch (Exception e) {
            }
        }
    }

    // Socket events can arrive off the main thread. Such a call re-posts itself to the UI thread,
    // or is dropped if no activity is attached, so the code below always runs on the main looper.
    public final void onPriceChange(String key, JSONObject jSONObject) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> onPriceChange(key, jSONObject));
            }
            return;
        }
        if (key.contains("PriceChange/")) {
            for (int i = 0; i < coinModels.size(); i++) {
                // Only the first coin whose "<coin>-<fiat>" equals the part of the key after
                // "PriceChange/" is updated. For example, the key "PriceChange/BTC-INR" matches
                // BTC when the fiat is INR.
                if (key.replace("PriceChange/", "").equals(((WalletCoinModel) coinModels.get(i)).getCoin() + "-" + primaryFiat)) {
                    try {
                        if (((WalletCoinModel) coinModels.get(i)).getFiatEquivalent() != null) {
                            // Swapping the old equivalent for the new one keeps the total
                            // consistent. For example, with BTC balance 0.01, old equivalent 30000
                            // and a new rate of 3100000, the new equivalent is 31000 and the total
                            // rises by 1000.
                            totalFiatValue -= Double.parseDouble(((WalletCoinModel) coinModels.get(i)).getFiatEquivalent());
                        }
                        ((WalletCoinModel) coinModels.get(i)).setRate(jSONObject.getJSONObject("data").getString("rate"));
                        double fiatValue = 0.0d;
                        if (((WalletCoinModel) coinModels.get(i)).getMyBalance() != null) {
                            fiatValue = 0.0d + (Double.parseDouble(((WalletCoinModel) coinModels.get(i)).getMyBalance()) * Double.parseDouble(((WalletCoinModel) coinModels.get(i)).getRate()));
                        }
                        ((WalletCoinModel) coinModels.get(i)).setFiatEquivalent(String.valueOf(fiatValue));
                        totalFiatValue += fiatValue;
                        if (getActivity() == null) {
                            return;
                        }
                        // DashboardTask 0 is queued on the UI thread after the total has changed.
                        // Any failure reading the rate ends the call, which can leave the old
                        // equivalent already subtracted.
                        getActivity().runOnUiThread(new DashboardTask(this, 0));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }
    }

    // Builds the coin list only while it is empty, with the primary fiat first and then each coin
    // from the stored "coin_from_api" array, and then runs updateBalances and
    // subscribePriceChanges. Later calls do nothing once the list is filled. A parse failure is
    // swallowed, and any coins added before it stay in the list.
    public final void loadCoinList() {
        if (getActivity() != null) {
            Gson gson = new Gson();
            try {
                JSONArray jSONArray = new JSONArray(dashboardHelper.getString("coin_from_api"));
                if (coinModels.isEmpty()) {
                    WalletCoinModel walletCoinModel = new WalletCoinModel();
                    walletCoinModel.setCoin(primaryFiat);
                    coinModels.add(walletCoinModel);

                    for (int i = 0; i < jSONArray.length(); i++) {
                        CoinFromAPI coinFromAPIResponse = gson.fromJson(jSONArray.get(i).toString(), CoinFromAPI.class);

                        WalletCoinModel walletCoinModel2 = new WalletCoinModel();
                        walletCoinModel2.setCoin(coinFromAPIResponse.getCoin());
                        coinModels.add(walletCoinModel2);
                    }
                    updateBalances();
                    subscribePriceChanges();
                }
            } catch (Exception e) {
            }
        }
    }

    // Each receiver is told by its index which broadcast it handles. onResume registers them for
    // "UserProfile", "MarketSnapShot", "CoinInfo", "WalletInfo" and "MsgReadCount" respectively.
    // They are created once with the fragment, so onPause unregisters the same instances that
    // onResume registered.
    public final DashboardEventReceiver userProfileReceiver = new DashboardEventReceiver(this, 0);

    // The market snapshot that updateNetWorth reads is held by the activity, not by this receiver.
    public final DashboardEventReceiver marketSnapshotReceiver = new DashboardEventReceiver(this, 1);

    public final DashboardEventReceiver coinInfoReceiver = new DashboardEventReceiver(this, 2);

    public final DashboardEventReceiver walletInfoReceiver = new DashboardEventReceiver(this, 3);

    // Unread counts delivered here feed updateUnreadMessages, which updates the drawer's "MSG"
    // row.
    public final DashboardEventReceiver msgReadReceiver = new DashboardEventReceiver(this, 4);
}
