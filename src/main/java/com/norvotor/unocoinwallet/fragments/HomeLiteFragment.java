package com.norvotor.unocoinwallet.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.CoinListAdapter;
import app.adapters.MoreMenuAdapter;
import app.adapters.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SortComparator;
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;

import progress.indicator.DoubleFormatter;
import io.hansel.ujmtracker.HanselTracker;
import socket.SocketClient;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/***************** Fragment that handles the UI of lite home fragment! *******************/
/*This fragment loads the UI for lite home!*/
public class HomeLiteFragment extends Fragment implements DoubleFormatter {

    public final ArrayList<ExchangeCoinModel> coinModels=new ArrayList<>(); /** holds coin list model !*/
    public final ArrayList<MoreMenuModel> moreMenuItems=new ArrayList<>(); /** holds more menu model list*/
    public final ArrayList<ExchangeCoinModel> topGainers=new ArrayList<>();/**holds top gainers coin list*/
    /** prefs and adapters declarations here! */
    public PreferenceStore prefs;
    public CoinListAdapter topGainersAdapter; /** adapter for top gainers section */

    public MoreMenuAdapter moreMenuAdapter; /** adapter for more menu in lite home fragment*/

    /** socket used to unsubscribe from the price change channels !*/
    public SocketClient socket;

    /** views declaration here! */
    public ImageView mascotImage; /** norvotor mascot !*/
    public EditText coinSearchField; /** coin filter field !*/
    public Button loginButton,signUpButton; /** login and signup button*/

    public TabLayout exchangeTabs; /**Tablayout view */
    public ViewPager2 exchangePager; /** viewpager field of exchange page*/
    public ConstraintLayout topGainersLayout; /** top gainers view in lite home fragment */
    public DrawerLayout drawerLayout; /** drawer view to bring more menu items !*/
    public RecyclerView naviMoreRecycler; /** navigation more menu items */

    /**variables for flag conditions*/
    public boolean initialized=false; /** flag to avoid multiple initializations of tabs and pager !*/

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** inflate the layout from xml file and return fragment view*/
        return inflater.inflate(R.layout.fragment_home_lite, container, false);
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initialized=false;
        // The host is cast to DashboardActivity, so this fragment relies on that activity type for
        // prefs and the snapshot.
        if(getActivity()!=null){
            /** assign prefs from activity's  prefs object !*/
            prefs=((DashboardActivity)getActivity()).getPrefs();
        }
        /** initialize view objects here !*/
        exchangeTabs=view.findViewById(R.id.exchange_tabs);
        exchangePager=view.findViewById(R.id.exchange_pager);
        loginButton=view.findViewById(R.id.loginBtn);
        signUpButton=view.findViewById(R.id.signUpBtn);
        TextView exchEarnTitle=view.findViewById(R.id.exg_coin_text);
        TextView exchEarnTitle1=view.findViewById(R.id.exg_ltp_text);
        TextView exchEarnTitle2=view.findViewById(R.id.exg_change_text);
        mascotImage=view.findViewById(R.id.norvotorMascot);
        topGainersLayout=view.findViewById(R.id.topGainersLyt);
        coinSearchField=view.findViewById(R.id.coin_search_et);
        TextInputLayout topSearchLayout=view.findViewById(R.id.search_text_lyt);
        TextView welcomeText=view.findViewById(R.id.titleTxt);
        // The comma is appended after the string is rendered as HTML.
        welcomeText.setText(Html.fromHtml(getResources().getString(R.string.staticTextWelcome)+","));
        RecyclerView topGainerListView=view.findViewById(R.id.topGainerRecycler);
        //set contents for the top gainer's list and its adapter
        topGainersAdapter=new CoinListAdapter();
        topGainersAdapter.host=HomeLiteFragment.this;
        topGainersAdapter.context=getActivity();
        topGainersAdapter.items=topGainers;
        topGainersAdapter.baseCoin="2";

        // Top gainers scroll horizontally.
        topGainerListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        topGainerListView.setAdapter(topGainersAdapter);
        // Hidden until updateTopGainers has coins to show.
        topGainersLayout.setVisibility(View.GONE);
        /** initialize off canvas menu and its adapter */
        if(getContext()!=null) {

            // The menu list is a field that outlives the view, so clear it first or a recreated
            // view would list every item twice.
            moreMenuItems.clear();

            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_pro_lite,getResources().getString(R.string.lblSwitchTo), "SM",true,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_sbp,getResources().getString(R.string.staticSBPName), "SBP",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_profile_edit,getResources().getString(R.string.staticProfile), "PRO",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_redeem_coupon,getResources().getString(R.string.staticRedeemCoupon), "RC",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_rewards,getString(R.string.staticRewards), "REW",true,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_message,getResources().getString(R.string.staticMessages), "MSG",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_refer_and_earn,getResources().getString(R.string.staticReferAndEarn), "RE",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icons_sub_broker,getResources().getString(R.string.staticSubBrokerage), "SB",true,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_transaction_history,getResources().getString(R.string.staticTransactionHistory), "UTH",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_notification_setting,getResources().getString(R.string.staticNotificationSettings), "NOS",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_personalise_settings,getResources().getString(R.string.staticPersonalize), "PER",true,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_language,getResources().getString(R.string.staticMoreLang), "LNG",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_policies,getResources().getString(R.string.staticPolicies), "PLC",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_reach_us,getResources().getString(R.string.staticReachUs), "RCU",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_news,getResources().getString(R.string.staticNews), "NWS",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_offers,getResources().getString(R.string.staticOffers), "OFR",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_rate_us,getResources().getString(R.string.staticRateUs), "RAU",false,0,1));
            moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_share,getResources().getString(R.string.staticShare), "SHR",false,0,1));
            // The logout item is added only when a token is stored, and it is always the last
            // item.
            if(!prefs.getString("authorized_oauth_token").equals("0")){/** add logout button on left drawer */
                moreMenuItems.add(new MoreMenuModel(R.drawable.ic_icon_logout,getResources().getString(R.string.staticLogout), "LGT",false,0,1));
            }

        }
        // get more menu recycler view
        drawerLayout=view.findViewById(R.id.parentDrawerLyt);
       naviMoreRecycler=view.findViewById(R.id.homeNaviMoreRecycler);
        moreMenuAdapter=new MoreMenuAdapter(moreMenuItems,HomeLiteFragment.this,getActivity());
        naviMoreRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
        naviMoreRecycler.setAdapter(moreMenuAdapter);


        // keep the left navigation drawer locked closed!
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        // Posted on the main looper, so the task runs on the UI thread one second after the view
        // is created.
        new Handler(Looper.getMainLooper()).postDelayed(new DashboardRefreshTask(HomeLiteFragment.this,1), 1000);


        signUpButton.setOnClickListener(new NavigationClickListener(HomeLiteFragment.this,0));
        loginButton.setOnClickListener(new NavigationClickListener(HomeLiteFragment.this,1));






        // filter coin list
        coinSearchField.addTextChangedListener(new CoinSearchWatcher(HomeLiteFragment.this,2));



    }


    @Override
    public final void onPause() {

        super.onPause();
// remove callback receivers and unsubscribe from the price change channels !
        if(getActivity()!=null){
            // These unregister calls pair with the registrations in onResume. The receivers run
            // only while the fragment is resumed and are not registered twice.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(marketSnapshotReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pairInfoReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(msgCountReceiver);
        }
        // Unsubscribe only from channels of coins that loadPairs has filled in.
        if (!coinModels.isEmpty()){
            for (int i=0;i<coinModels.size();i++){

                try {

                    // Each coin is unsubscribed inside its own try, so one failure does not stop
                    // the rest. The channel is "PriceChange/" plus coin, "-" and base coin, e.g.
                    // "PriceChange/BTC-INR".
                    socket.emit("unsubscribe", new JSONObject().put("channel", "PriceChange/" + coinModels.get(i).getCoin() + "-" + coinModels.get(i).getBase_coin()));
                }catch (Exception e){

                }
            }
        }

    }

    /**
     *Callback receiver to catch the new msg count read response received for the user
     * and update the information on more menus' messages unit !*/
    public final MessageFragmentReceiver msgCountReceiver=new MessageFragmentReceiver(HomeLiteFragment.this,2);

    /**
     * update the message count to more drawer menu !
     * @param messageReadResponse readcount response !*/
    public final void updateMessageCount(MessageReadResponse messageReadResponse) {

        // Search by the "MSG" slug, not a fixed index, and stop at the first match. Only that row
        // is refreshed.
        for(int i=0;i<moreMenuItems.size();i++){

            if(moreMenuItems.get(i).getSlug().equals("MSG")){


                // All fields except the unread count repeat the original MSG entry, which keeps
                // the row the same apart from its badge.
                moreMenuItems.set(i, new MoreMenuModel(R.drawable.ic_icon_message, getResources().getString(R.string.staticMessages), "MSG", false, messageReadResponse.getUnread(), 1));
                moreMenuAdapter.notifyItemChanged(i);
                break;
            }
        }
    }


    /**Callback receiver to catch the price change snapshot data and then processing them to update the coin  model!*/
    public final MessageFragmentReceiver marketSnapshotReceiver=new MessageFragmentReceiver(HomeLiteFragment.this,1);


    /**Callback receiver to catch pairs info broadcasts and process them to update the coin model*/
    public final MessageFragmentReceiver pairInfoReceiver=new MessageFragmentReceiver(HomeLiteFragment.this,0);


    /**parse the stored pairs, fill the coin models and then update the top gainers!*/
    public final void loadPairs(){


        // "0" means no pairs are stored. Re-serialising through JSONObject means unparsable stored
        // text leaves pairsJson null.
        if(!prefs.getString("pairs_from_api").equals("0")){

            Gson gson = new Gson();
            String pairsJson=null;
            try{
                pairsJson=new JSONObject(prefs.getString("pairs_from_api")).toString();
            }catch (Exception ignored){

            }
            PairsResponse pairsResponse=gson.fromJson(pairsJson,PairsResponse.class);

            // Only the INR list is read, which is why every model gets the INR base coin below.
            List<CoinInfo> coinInfoList=pairsResponse.getINR();

            for(int i=0;i<coinInfoList.size();i++){

                // Entries without a coin code are skipped.
                if(coinInfoList.get(i).getCoin()!=null){

                    ExchangeCoinModel coinDetails=new ExchangeCoinModel();
                    // The uppercased code is the form used to build snapshot keys and price
                    // channel names.
                    coinDetails.setCoin(coinInfoList.get(i).getCoin().toUpperCase());
                    coinDetails.setCoinName(coinInfoList.get(i).getCurrencyName());
                    coinDetails.setCoinImgUrl(coinInfoList.get(i).getIcon());
                    coinDetails.setHash_url(coinInfoList.get(i).getHashUrl());
                    coinDetails.setExchange_enabled(coinInfoList.get(i).getEnabled());
                    // Rate and change start at "0" until updateTopGainers copies snapshot values
                    // in.
                    coinDetails.setRate("0");
                    coinDetails.setChange("0");
                    coinDetails.setExchange_min(coinInfoList.get(i).getMinQuantity());
                    coinDetails.setAmount_min_buy(coinInfoList.get(i).getMinBidAmount());
                    coinDetails.setAmount_min_sell(coinInfoList.get(i).getMinAskAmount());
                    coinDetails.setBlack(coinInfoList.get(i).getBlack());
                    coinDetails.setBase_coin(getResources().getString(R.string.staticINR));
                    coinDetails.setWatermark(coinInfoList.get(i).getWatermark());
                    coinDetails.setFavorite(false);
                    coinDetails.setLite_version_coin(coinInfoList.get(i).getLiteVersionCoin());

                    // Scales are set in their own try, so a failure here still adds the coin with
                    // its other fields.
                    try{

                        coinDetails.setBase_scale(coinInfoList.get(i).getBaseScale());
                        coinDetails.setPair_scale(coinInfoList.get(i).getPairScale());
                        coinDetails.setView_base_scale(coinInfoList.get(i).getViewBaseScale());
                        coinDetails.setView_pair_scale(coinInfoList.get(i).getViewPairScale());

                    }catch (Exception ignored){

                    }

                    // This appends. Nothing in this method clears coinModels, so each call adds
                    // the parsed coins again.
                    coinModels.add(coinDetails);


                }

            }
            updateTopGainers();


        }

    }


    /**
     * format the input value as percentage and return the formatted value as string!
     *
     * @param value to be formatted
     * @return percentage format of the input value!
     */
    @NonNull
    @Override
    public final String formatValue(double value) {
        // The cast truncates toward zero. For example, 12.7 gives "12%" and -3.9 gives "-3%".
        return ((int) value) + "%";

    }




    /**
     * update the top gainers coin list and show it in the top gainers layout!
     */
    public final void updateTopGainers() {

        // This needs a host activity and loaded coins. Without a snapshot, coins are still sorted
        // with their initial "0" rate and change.
        if(getActivity()!=null&&!coinModels.isEmpty()){
            if (((DashboardActivity)getActivity()).marketSnapshot!=null){/** update the same coin list model to  updated list of coin models*/


                JSONObject sosMarketHourlyResponse=((DashboardActivity)getActivity()).marketSnapshot;

                for(int i=0;i< coinModels.size();i++){

                    // The try is per coin, so a missing pair key or field throws and skips only
                    // this coin. Any setters already applied for it in this pass stay applied.
                    try {

                        // The snapshot is keyed as coin, underscore, base coin, e.g. "BTC_INR".
                        // The price channel in onPause joins the same two parts with "-" instead.
                        String coinPair=  coinModels.get(i).getCoin()+"_"+coinModels.get(i).getBase_coin();

                        // getString throws when the field is absent, which ends this coin's update
                        // at that field.
                        if(FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("price_change_percent_24h")))
                            coinModels.get(i).setChange(sosMarketHourlyResponse.getJSONObject(coinPair).getString("price_change_percent_24h"));

                        if(FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("highest_price_24h")))
                            coinModels.get(i).setHigh(sosMarketHourlyResponse.getJSONObject(coinPair).getString("highest_price_24h"));

                        if(FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("lowest_price_24h")))
                            coinModels.get(i).setLow(sosMarketHourlyResponse.getJSONObject(coinPair).getString("lowest_price_24h"));

                        if(FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("last_price")))
                            coinModels.get(i).setRate(sosMarketHourlyResponse.getJSONObject(coinPair).getString("last_price"));
                        if(FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("base_volume")))
                            coinModels.get(i).setVolume(sosMarketHourlyResponse.getJSONObject(coinPair).getString("base_volume"));
                        if(FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("base_volume"))&&FormatUtils.isNumber(sosMarketHourlyResponse.getJSONObject(coinPair).getString("last_price"))){

                            // The calculated volume is last_price times base_volume. For example,
                            // 2000000 × 0.5 gives 1000000.0. It is set only when both fields pass
                            // the check.
                            coinModels.get(i).setBase_volume_calculated((Double.parseDouble(sosMarketHourlyResponse.getJSONObject(coinPair).getString("last_price"))* Double.parseDouble(sosMarketHourlyResponse.getJSONObject(coinPair).getString("base_volume"))));

                        }

                    }catch (Exception ignored){

                    }




                }

            }



            try {
                if(!coinModels.isEmpty()){
                    topGainersLayout.setVisibility(View.VISIBLE);
                    // This sorts coinModels itself in place, so the shared coin list is reordered
                    // too. The top rows are simply the first entries after sorting.
                    Collections.sort(coinModels, new SortComparator(17));
                    // Keep at most five gainers. For example, 12 coins give 5 rows and 3 coins
                    // give 3 rows.
                    int listSize=Math.min(coinModels.size(), 5);
                    // Take the old size before clearing, because the branch below needs it to
                    // choose between refreshing and removing/inserting.
                    int prevSize=topGainers.size();
                    topGainers.clear();
                    // Rebind in place only when the row count is unchanged. Otherwise the old
                    // count is removed and the new count inserted, so adapter notifications match
                    // the list size. For example, going from 3 rows to 5 removes 3 and inserts 5
                    // at position 0.
                    if(prevSize==listSize){
                        for(int i = 0; i< listSize; i++){
                            topGainers.add(coinModels.get(i));
                        }
                        topGainersAdapter.notifyItemRangeChanged(0, topGainers.size());


                    }else{

                        topGainersAdapter.notifyItemRangeRemoved(0, prevSize);


                        for(int i = 0; i< listSize; i++){
                            topGainers.add(coinModels.get(i));
                        }
                        topGainersAdapter.notifyItemRangeInserted(0, topGainers.size());

                    }

                }else{

                    topGainersLayout.setVisibility(View.GONE);

                }

            }catch (Exception ignored) {


            }
        }


    }







    @Override
    public final void onResume() {
        super.onResume();
        // The pager and tabs are built on the first resume after the view is created. Later resumes
        // skip straight to receiver registration and refresh.
        if(!initialized) {
            initialized = true;

            TabPagerAdapter tabAdapter = new TabPagerAdapter(HomeLiteFragment.this);
            /**initializing exchange tab layout*/
            tabAdapter.addFragment(ExchangeCoinsFragment.newInstance(getResources().getString(R.string.staticINR), "lite_home"));



            /** set tab adapter to pager */
            exchangePager.setAdapter(tabAdapter);

            /** set tab titles*/
            new TabLayoutMediator(exchangeTabs, exchangePager, new app.transition.Callbacks(29)).attach();

            if (exchangeTabs.getTabAt(0) != null) {

                // Label the single INR tab. The null check above guards the lookup by index.
                Objects.requireNonNull(exchangeTabs.getTabAt(0)).setText(getResources().getString(R.string.staticINR));

            }
            exchangePager.setOffscreenPageLimit(1);
            /** set the current tab to 0*/
            exchangePager.setCurrentItem(0);
        }

        if(getActivity()!=null){

            ((DashboardActivity)getActivity()).refreshDashboard();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(marketSnapshotReceiver,new IntentFilter("MarketSnapShot"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pairInfoReceiver,new IntentFilter("PairInfo"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(msgCountReceiver,new IntentFilter("MsgReadCount"));
            // A refresh is posted 300 ms after every resume. The one in onViewCreated (1000 ms)
            // runs once per view creation, with a different flag.
            new Handler().postDelayed(new DashboardRefreshTask(HomeLiteFragment.this,0),300);
            HashMap<String, Object> event_params = new HashMap<>();
            event_params.put("mode_name","lite_mode_first_time");
            event_params.put("screen_name","dashboard_page");
            // This event is logged on every resume, not only the first.
            HanselTracker.logEvent("visual_clue", "hsl", event_params);


        }
        // "0" is the stored value for an absent token or count. prefs must already be set in
        // onViewCreated, or this call throws.
        if(!prefs.getString("authorized_oauth_token").equals("0")){
            if(!prefs.getString("msg_count").equals("0")){



                Gson gson = new Gson();
                String msgCountJson=null;
                try{
                    msgCountJson=new JSONObject(prefs.getString("msg_count")).toString();
                }catch (Exception ignored){

                }
                MessageReadResponse messageReadResponse=gson.fromJson(msgCountJson,MessageReadResponse.class);

                // Restore the last stored unread count into the drawer, before any new
                // MsgReadCount broadcast arrives.
                updateMessageCount(messageReadResponse);



            }




        }

    }
}
