/*
 * Builds and refreshes the home dashboard: an exchange list for the chosen market, a holdings
 * total with a pie chart and legend, top-mover and new-launch carousels, announcement and news
 * feeds, and two menus. onViewCreated wires every view and adapter to lists kept on the fragment,
 * so the loaders change those lists in place and then send notifyItem calls. Data comes from
 * cached JSON in PreferenceStore, the DashboardActivity's market snapshot and socket price
 * channels. onResume registers local broadcast receivers and subscribes price channels, and
 * onPause undoes both and cancels the handler runnables.
 */
package com.norvotor.unocoinwallet.fragments

import app.adapters.CoinListAdapter
import app.adapters.DetailPagerAdapter
import app.adapters.MixedListAdapter
import app.adapters.MoreMenuAdapter
import app.adapters.NewsAdapter
import app.adapters.BrokeragePagerAdapter
import app.adapters.WalletListAdapter
import android.animation.ValueAnimator
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.facebook.shimmer.ShimmerFrameLayout
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.gson.Gson
import com.skydoves.powerspinner.PowerSpinnerView
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import com.norvotor.unocoinwallet.SortComparator
import com.norvotor.unocoinwallet.DashboardActivity
import com.norvotor.unocoinwallet.PriceUpdateCallback
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.ScratchCardAnimatorListener
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel
import com.norvotor.unocoinwallet.pojos.MoreMenuModel
import com.norvotor.unocoinwallet.pojos.WalletCoinModel
import com.norvotor.unocoinwallet.responses.news.NewsResponse
import com.norvotor.unocoinwallet.responses.news_articles.NewsArticlesResults
import com.norvotor.unocoinwallet.responses.pairs.CoinInfo
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse
import com.norvotor.unocoinwallet.responses.platform.Organization
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse
import com.norvotor.unocoinwallet.responses.user_details.ESignRequest
import com.norvotor.unocoinwallet.responses.user_details.User
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response
import app.wallet.ClientConfig
import app.wallet.DatabaseViewModel
import app.wallet.FavouriteCoinsTask
import io.hansel.ujmtracker.HanselTracker
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import listeners.NewsPageListener
import org.json.JSONArray
import org.json.JSONObject
import prefs.PreferenceStore
import socket.SocketClient

/**
 * Implements CircularProgressIndicator.ProgressTextAdapter so that formatText supplies the label
 * of verificationProgress; onViewCreated registers this fragment as that adapter. Most fields are
 * nullable views and adapters that onViewCreated fills and later code dereferences with !!, so the
 * public update methods assume the view already exists.
 */
class HomeFragment : Fragment(), CircularProgressIndicator.ProgressTextAdapter {

    @JvmField var shimmerView: ShimmerFrameLayout? = null
    var favouritesViewModel: DatabaseViewModel? = null
    @JvmField var marketSpinner: PowerSpinnerView? = null
    var newsPagerAdapter: DetailPagerAdapter? = null
    @JvmField var selectedMarket: String? = null
    var menuAdapter: MoreMenuAdapter? = null
    var favouriteIcon: ImageView? = null
    @JvmField var drawerMenuAdapter: MoreMenuAdapter? = null
    var selectedMarketText: TextView? = null
    @JvmField var noCoinsText: TextView? = null
    @JvmField var profileProgressSubHeader: TextView? = null
    var rewardsCountText: TextView? = null
    var loginLayout: ConstraintLayout? = null
    var viewWalletLayout: ConstraintLayout? = null
    var progressLayout: ConstraintLayout? = null
    /**
     * Latest wallet response. updateWalletBalances and updateHoldings change nothing while it is
     * null, and updateHoldings also reads its USD_INR rate to value TUSD.
     */
    @JvmField var walletResponse: WalletV2Response? = null
    var newsReference: DatabaseReference? = null
    @JvmField var tradingGuideReference: DatabaseReference? = null
    /**
     * Last BTC price in the fiat currency, stored by updateHoldings when it values the BTC wallet
     * row. While it stays null, the approximate-BTC line is not rewritten.
     */
    var btcPrice: String? = null
    var bulletinsReference: DatabaseReference? = null
    var holdingFiatText: TextView? = null
    @JvmField var moreMenuReference: DatabaseReference? = null
    var holdingBtcText: TextView? = null
    @JvmField var profilePercentText: TextView? = null
    var newsListener: NewsPageListener? = null
    var declarationSubHeader: TextView? = null
    var favouritesDao: ClientConfig? = null
    var fiatLabel: TextView? = null
    var primarySheet: BottomSheetDialog? = null
    var holdingsChart: PieChart? = null
    var secondarySheet: BottomSheetDialog? = null
    @JvmField var scrollView: NestedScrollView? = null
    var legendAdapter: WalletListAdapter? = null
    var newsAdapter: NewsAdapter? = null
    @JvmField var drawerLayout: DrawerLayout? = null
    @JvmField var sessionManager: PreferenceStore? = null
    @JvmField var verificationProgress: CircularProgressIndicator? = null
    @JvmField var userDetails: UserDetailsResponse? = null
    var menuRecycler: RecyclerView? = null
    var exchangeRecycler: RecyclerView? = null
    var topGainersRecycler: RecyclerView? = null
    @JvmField var tutorialsAdapter: NewsAdapter? = null
    var topLosersRecycler: RecyclerView? = null
    var newLaunchesRecycler: RecyclerView? = null
    var newsRecycler: RecyclerView? = null
    var tutorialsRecycler: RecyclerView? = null
    var drawerMenuRecycler: RecyclerView? = null
    @JvmField var exchangeAdapter: MixedListAdapter? = null
    var topGainersAdapter: CoinListAdapter? = null
    @JvmField var topGainersLayout: ConstraintLayout? = null
    var topLosersAdapter: CoinListAdapter? = null
    @JvmField var topLosersLayout: ConstraintLayout? = null
    var newLaunchesAdapter: CoinListAdapter? = null
    @JvmField var newLaunchesLayout: ConstraintLayout? = null
    @JvmField var cryptoNewsLayout: ConstraintLayout? = null
    var rewardsLayout: ConstraintLayout? = null
    @JvmField var newsPager: ViewPager2? = null
    var declarationLayout: ConstraintLayout? = null
    /**
     * Socket for price channels. Both subscribe methods take it from
     * DashboardActivity.subscription when it is null or disconnected. onResume and onPause emit
     * through it inside try blocks, so a null socket there only skips the emit.
     */
    var socket: SocketClient? = null
    /** The socket, channel and listener of each price subscription that subscribeExchangePrices attached. */
    val exchangeListeners = ArrayList<Triple<SocketClient, String, PriceUpdateCallback>>()
    @JvmField var brokeragePager: ViewPager2? = null
    /**
     * Order shown on the declaration card. The setter is private, and setPendingDeclaration
     * assigns it and redraws the cards.
     */
    var pendingDeclaration: ESignRequest? = null
        private set
    var notificationCardLayout: LinearLayout? = null
    var brokerageIndicator: WormDotsIndicator? = null
    var newsIndicator: WormDotsIndicator? = null
    /**
     * menuItems fills the four-column home grid and drawerMenuItems fills the drawer list. Each
     * MoreMenuAdapter holds its list by reference, so an edit only shows after a notify call.
     */
    val menuItems = ArrayList<MoreMenuModel>()
    @JvmField val drawerMenuItems = ArrayList<MoreMenuModel>()
    /**
     * Filled from DashboardActivity.newsResponse by loadAnnouncements and shown by
     * newsPagerAdapter, which was given this same list.
     */
    @JvmField val announcements = ArrayList<Any>()
    @JvmField var newsPage = 0
    @JvmField var brokeragePage = 0
    /**
     * Count read by updateNotificationCards; at 0 the rewards card is hidden.
     */
    var rewardsCount = 0
    @JvmField val walletCoins = ArrayList<WalletCoinModel>()
    /**
     * Fiat code used as the quote in wallet price channels and snapshot keys: with coin BTC it
     * gives the channel suffix BTC-INR and the key BTC_INR. onViewCreated replaces this default
     * with the platform's primaryFiat, uppercased.
     */
    var fiatCurrency = "INR"
    /**
     * Sum of the wallet coins' fiatEquivalent values. updateHoldings rebuilds it from zero, and
     * onPriceChange adjusts it one coin at a time by taking off the old value and adding the new
     * one.
     */
    var totalFiatValue = 0.0
    /**
     * Legend rows for the holdings chart. Each row is a formatted percentage followed by "% # "
     * and a coin symbol or OTHERS, and updateChart rewrites the list.
     */
    val legendItems = ArrayList<String>()
    /**
     * Set after the first chart animation, so later updateChart calls redraw without animating.
     */
    var chartAnimated = false
    /**
     * Rows of the exchange list for selectedMarket, rebuilt by loadExchangePairs. A row's position
     * in this list is also the index passed to its PriceUpdateCallback.
     */
    @JvmField val exchangeCoins = ArrayList<ExchangeCoinModel>()
    /**
     * Every INR pair, built by loadInrPairs. updateTopMovers sorts it in place, so its order
     * changes, and the carousel lists below hold references to its objects.
     */
    @JvmField val inrPairs = ArrayList<ExchangeCoinModel>()
    /**
     * topGainers and topLosers hold at most five entries each. newLaunches holds the INR pairs
     * whose coin is in newCoinSymbols.
     */
    val topGainers: ArrayList<ExchangeCoinModel> = ArrayList<ExchangeCoinModel>()
    val topLosers = ArrayList<ExchangeCoinModel>()
    val newLaunches = ArrayList<ExchangeCoinModel>()
    @JvmField val tutorials = ArrayList<Any>()
    val newsArticles: NewsArticlesResults = NewsArticlesResults()
    /**
     * Symbols whose coin_from_api entry has newCoin equal to 1, collected by loadNewCoins.
     */
    val newCoinSymbols: ArrayList<String> = ArrayList<String>()
    /**
     * profileProgress is the percent last set for verificationProgress. updateProfileStatus
     * derives it as the number of profileStatus entries times progressPerStep.
     */
    @JvmField var profileProgress = 0
    @JvmField var progressPerStep = 0
    /**
     * Each handler posts one CarouselRunnable, and onPause removes all three so none runs while
     * the fragment is paused. refreshRunnable is posted two seconds after each onResume.
     */
    @JvmField val newsHandler = Handler()
    @JvmField val newsRunnable: Runnable = CarouselRunnable(this, 0)
    @JvmField val brokerageHandler = Handler()
    @JvmField val brokerageRunnable: Runnable = CarouselRunnable(this, 1)
    val refreshHandler = Handler()
    val refreshRunnable: Runnable = CarouselRunnable(this, 2)
    /**
     * Spinner labels in the order INR, BTC, USDT. loadExchangePairs compares selectedMarket
     * against the same three labels to pick a pairs array.
     */
    val markets: ArrayList<String> = ArrayList<String>()
    val newsItems: ArrayList<Any> = ArrayList<Any>()
    /**
     * Page number used by loadMoreNews: page n starts at key n times five. No method here advances
     * it.
     */
    var newsPageIndex = 0
    @JvmField var isLoadingMore = false
    /**
     * Set by updateProfileStatus, only in its branch for verificationStatus 21 with status 1, from
     * whether the user's subbroker list is empty.
     */
    @JvmField var hasNoSubbroker: Boolean = false

    /**
     * onResume registers these with their action filters (PairInfo, CoinInfo, WalletInfo,
     * NEWS_FETCHED, MarketSnapShot, UserProfile, PROFILE_PROGRESS, NETWORK_STATUS), and onPause
     * unregisters all eight, so none receives broadcasts while the fragment is paused.
     */
    val pairInfoReceiver = DashboardReceiver(this, 4)
    val coinInfoReceiver = DashboardReceiver(this, 5)
    val walletInfoReceiver = DashboardReceiver(this, 6)
    val newsFetchedReceiver = DashboardReceiver(this, 7)
    val marketSnapshotReceiver = DashboardReceiver(this, 0)
    val userProfileReceiver = DashboardReceiver(this, 1)
    val profileProgressReceiver = DashboardReceiver(this, 2)
    val networkStatusReceiver = DashboardReceiver(this, 3)

    companion object {
        // Builds the drawer menu. While the fragment has no context it returns null. Otherwise it
        // returns eleven fixed entries in a set order, plus a logout entry last when a token is
        // stored, so 11 or 12 items. It reads sessionManager with !!, so sessionManager must
        // already be set.
        @JvmStatic
        fun buildDrawerMenu(fragment: HomeFragment): ArrayList<MoreMenuModel>? {
            if (fragment.context == null) {
                return null
            }
            val list = ArrayList<MoreMenuModel>()
            val model = MoreMenuModel(
                R.drawable.ic_icon_pro_lite,
                fragment.resources.getString(R.string.lblSwitchTo), "SM", true, 0, 1
            )
            // the switch-mode entry comes first in the returned list
            list.add(model)
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_profile_edit,
                    fragment.resources.getString(R.string.staticProfile), "PRO", false, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_refer_and_earn,
                    fragment.resources.getString(R.string.staticReferAndEarn), "RE", false, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.icon_inr_deposit,
                    fragment.resources.getString(R.string.lblINRDeposit), "INRD", false, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_lending,
                    fragment.resources.getString(R.string.staticLending), "LF", true, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_earn_interest,
                    fragment.resources.getString(R.string.staticEarnInterest), "EIN", true, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_crypto_basket,
                    fragment.resources.getString(R.string.staticCryptoBasket), "CB", true, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_sbp,
                    fragment.resources.getString(R.string.staticSBPName), "SBP", false, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_rewards,
                    fragment.getString(R.string.staticRewards), "REW", true, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_security_settings,
                    fragment.resources.getString(R.string.staticSecurity), "SS", true, 0, 1
                )
            )
            list.add(
                MoreMenuModel(
                    R.drawable.ic_icon_reach_us,
                    fragment.resources.getString(R.string.staticReachUs), "RCU", false, 0, 1
                )
            )
            // The code treats the stored value "0" as no token, so a signed-out user gets no
            // logout entry.
            if (fragment.sessionManager!!.getString("authorized_oauth_token") != "0") {
                list.add(
                    MoreMenuModel(
                        R.drawable.ic_icon_logout,
                        fragment.resources.getString(R.string.staticLogout), "LGT", false, 0, 1
                    )
                )
            }
            return list
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Wires the whole screen, and the order of steps matters. sessionManager comes from the host
     * DashboardActivity and every later step dereferences it. The Firebase references must exist
     * before loadMoreNews runs. fiatCurrency must be resolved from platform_info before
     * exchangeAdapter is built with it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        if (activity != null) {
            sessionManager = (requireActivity() as DashboardActivity).prefs
        }
        // newsReference is read by loadMoreNews, which is called a few steps further down.
        val rootReference = FirebaseDatabase.getInstance().getReference()
        newsReference = rootReference.child("crypto-news").child("regional").child("All")
        tradingGuideReference = rootReference.child("trading-guide")
        bulletinsReference = rootReference.child("norvotor-bulletins")
        moreMenuReference = rootReference.child("more-menu")
        // The code treats "0" as an unset preference, so the first run stores the INR label as the
        // home market. selectedMarket, read further down, is then never "0".
        if(sessionManager!!.getString("user_pref_home_screen")=="0"){
            sessionManager!!.putString("user_pref_home_screen", resources.getString(R.string.staticINR))
        }
        // A stored profile JSON is parsed into userDetails; here too "0" marks the value as
        // absent.
        if (sessionManager!!.getString("user_profile")!="0") {
            val gson = Gson()
            userDetails =gson.fromJson(
                sessionManager!!.getString("user_profile"),
                UserDetailsResponse::class.java
            )
        }
        rewardsLayout = view.findViewById(R.id.home_rewards_lyt)
        declarationLayout = view.findViewById(R.id.declaration_lyt)
        rewardsCountText = view.findViewById(R.id.rewards_count)
        declarationSubHeader = view.findViewById(R.id.declaration_sub_header)
        notificationCardLayout = view.findViewById(R.id.notification_card_lyt)

        rewardsLayout!!.setOnClickListener(DashboardNavClickListener(this, 7))

        notificationCardLayout!!.setOnClickListener(DashboardNavClickListener(this, 12))

        selectedMarket = sessionManager!!.getString("user_pref_home_screen")

        shimmerView = view.findViewById(R.id.shimmer_view_container)

        scrollView = view.findViewById(R.id.parentViewHomePage)

        newsPager = view.findViewById(R.id.news_pager)
        newsIndicator = view.findViewById(R.id.news_indicator)

        // The adapter gets announcements by reference while the list is still empty.
        // loadAnnouncements fills it later and notifies this adapter.
        newsPagerAdapter = DetailPagerAdapter(this@HomeFragment, announcements)
        newsPager!!.adapter = newsPagerAdapter

        marketSpinner = view.findViewById(R.id.home_spinner)
        favouriteIcon = view.findViewById(R.id.home_exchange_fav)

        noCoinsText = view.findViewById(R.id.msgNoCoins)
        noCoinsText!!.visibility = GONE

        topGainersLayout = view.findViewById(R.id.topGainersLyt)
        topLosersLayout = view.findViewById(R.id.topLosersLyt)
        newLaunchesLayout = view.findViewById(R.id.newLaunchesLyt)


        // Scoped to this fragment, so the same DatabaseViewModel survives configuration changes
        // while the fragment lives. observeFavourites reads its dao.
        favouritesViewModel = ViewModelProvider(this)[DatabaseViewModel::class.java]
        selectedMarketText = view.findViewById(R.id.selectedMarketText)

        // Cleared first because onViewCreated runs again whenever the view is recreated and the
        // fragment keeps this list. Without the clear, the labels would repeat in the spinner.
        markets.clear()
        markets.add(resources.getString(R.string.staticINR))
        markets.add(resources.getString(R.string.staticBitcoinSymbol))
        markets.add(resources.getString(R.string.staticTetherSymbol))

        marketSpinner!!.setItems(markets)
        // Applied only outside favourites mode, in which the stored favourites are listed. indexOf
        // gives -1 when the stored market is not one of the three.
        if (sessionManager!!.getString("user_pref_favorites")=="0") {
            marketSpinner!!.selectItemByIndex(markets.indexOf(selectedMarket))
        } else observeFavourites()
        // The label shows the stored market even in favourites mode. updateFavouriteState then
        // sets its colour and the star icon from the favourites flag.
        selectedMarketText!!.text = selectedMarket
        updateFavouriteState()

        viewWalletLayout = view.findViewById(R.id.clickHereToViewWallet)
        loginLayout = view.findViewById(R.id.clickHereToViewLogin)
        val loginBtn: View = view.findViewById<Button>(R.id.loginBtn)!!

        val linkSignUp : TextView = view.findViewById(R.id.linkForSignUp)!!
        // lblNewUser takes the sign-up word as a format argument wrapped in a font tag, so only
        // that word is coloured once the HTML is parsed in legacy mode.
        linkSignUp.text = HtmlCompat.fromHtml(resources.getString(R.string.lblNewUser,
            "<font color='#3DBFB8'>"+resources.getString(R.string.lblSignUp)+"</font>"),
            HtmlCompat.FROM_HTML_MODE_LEGACY)


        val headingOfInstant: TextView = view.findViewById(R.id.headingOfInstant)!!
        val headingOfExchange: TextView = view.findViewById(R.id.headingOfExchange)!!
        // For language_selected "ml" or "ta", the Exchange heading gets the smaller size from the
        // _3ssp dimension.
        if(sessionManager!!.getString("language_selected")=="ml"||sessionManager!!.getString("language_selected")=="ta") {
            headingOfExchange.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                resources.getDimension(R.dimen._3ssp)
            )
        }
        val headingOfWallet:TextView = view.findViewById(R.id.headingOfWallet)!!
        val headingOfMore :TextView = view.findViewById(R.id.headingOfMore)!!

        val depositINR: ConstraintLayout = view.findViewById(R.id.depositINR)!!

        brokeragePager = view.findViewById(R.id.brokerage_pager)
        brokerageIndicator = view.findViewById(R.id.brokerage_indicator)


        // The adapter is set before setViewPager2 because the dots indicator reads the pager's
        // adapter to draw its dots. The offscreen limit keeps up to three pages on each side of
        // the current one laid out.
        brokeragePager!!.offscreenPageLimit = 3
        brokeragePager!!.currentItem = 0
        brokeragePager!!.adapter = BrokeragePagerAdapter(this@HomeFragment)
        brokerageIndicator!!.setViewPager2(brokeragePager!!)

        exchangeRecycler = view.findViewById(R.id.home_exchange_recycler)

        newsRecycler = view.findViewById(R.id.home_news_recycler)
        if (sessionManager!!.getString("time_zone") != "0") {
            sessionManager!!.getString("time_zone")
        }

        cryptoNewsLayout = view.findViewById(R.id.cryptoNewsLyt)
        // Both NewsAdapter instances take the list they display by reference: newsItems here and
        // tutorials below.
        newsAdapter = NewsAdapter(1)
        newsAdapter!!.context = activity
        newsAdapter!!.items = newsItems
        newsRecycler!!.layoutManager = LinearLayoutManager(activity)

        newsRecycler!!.adapter = newsAdapter
        // The first page of news; ScrollLoadListener asks for the next ones at the end of the page.
        if (newsItems.isEmpty()) loadMoreNews()

        // A second scroll listener, DashboardCallbacks, is set on the same view further down
        // through setOnScrollChangeListener, and the two run independently.
        scrollView!!.viewTreeObserver.addOnScrollChangedListener(ScrollLoadListener(this, 0))


        tutorialsRecycler = view.findViewById(R.id.home_tutorials_recycler)
        tutorialsAdapter = NewsAdapter(0)
        tutorialsAdapter!!.context = activity
        tutorialsAdapter!!.items = tutorials
        tutorialsRecycler!!.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        tutorialsRecycler!!.adapter = tutorialsAdapter



        holdingFiatText = view.findViewById(R.id.textViewMyHoldingInINR)
        holdingBtcText = view.findViewById(R.id.textViewMyHoldingInBTC)

        fiatLabel = view.findViewById(R.id.brokerage_exchange_value_fiat_home)
        holdingsChart = view.findViewById(R.id.chart_in_home)
        val rvLegendsHome : RecyclerView = view.findViewById(R.id.rvLegendsHome)!!
        // The chart shows percent values with no built-in legend and no no-data text, because
        // rvLegendsHome shows legendItems instead. Taps and rotation are turned off so the slices
        // stay fixed.
        holdingsChart!!.setHoleColor(android.R.color.transparent)
        holdingsChart!!.description.isEnabled = false
        holdingsChart!!.setUsePercentValues(true)
        holdingsChart!!.legend.isEnabled = false
        holdingsChart!!.setHighlightPerTapEnabled(false)
        holdingsChart!!.setTransparentCircleRadius(0f)
        holdingsChart!!.isRotationEnabled = false
        holdingsChart!!.setNoDataText("")
        rvLegendsHome.layoutManager = GridLayoutManager(activity, 1)
        legendAdapter = WalletListAdapter(legendItems,activity,"home",4)
        rvLegendsHome.adapter = legendAdapter
        menuRecycler = view.findViewById(R.id.home_menu_recycler)
        // Four columns, so the six home menu entries lay out as a row of four and a row of two.
        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.setOrientation( LinearLayoutManager.VERTICAL)
        menuRecycler!!.layoutManager = layoutManager
        menuAdapter = MoreMenuAdapter( activity,this@HomeFragment,menuItems)
        menuRecycler!!.adapter = menuAdapter

        drawerLayout = view.findViewById(R.id.parentDrawerLyt)
        drawerMenuRecycler = view.findViewById(R.id.homeNaviMoreRecycler)
        drawerMenuAdapter = MoreMenuAdapter(activity,this@HomeFragment,drawerMenuItems)
        drawerMenuRecycler!!.layoutManager = LinearLayoutManager(context)
        drawerMenuRecycler!!.adapter = drawerMenuAdapter
        // Locked closed, so a swipe cannot open the drawer and only a call in code can. onPause
        // closes it if it is open.
        drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)


        brokeragePager!!.registerOnPageChangeCallback(PrimaryPageTracker(this))
        newsPager!!.registerOnPageChangeCallback(SecondaryPageTracker(this))
        // Cleared before the six fixed entries are added, for the same reason as markets.
        // notifyItemRangeInserted then reports all six.
        menuItems.clear()

        menuItems.add(
            MoreMenuModel(
                R.drawable.ic_icon_lending,
                resources.getString(R.string.staticLending), "LF",false,0,1
            )
        )

        menuItems.add(
            MoreMenuModel(
                R.drawable.ic_icon_earn_interest,
                resources.getString(R.string.staticEarnInterest),
                "EIN",
                true,0,1
            )
        )

        menuItems.add(
            MoreMenuModel(
                R.drawable.ic_icon_sbp,
                resources.getString(R.string.staticSBPName), "SBP",false,0,1
            )
        )

        menuItems.add(
            MoreMenuModel(
                R.drawable.ic_icon_crypto_basket,
                resources.getString(R.string.staticCryptoBasket), "CB",true,0,1
            )
        )

        menuItems.add(
            MoreMenuModel(
                R.drawable.ic_shop_bms,
                resources.getString(R.string.staticBmsName), "BMS",false,0,1)
        )

        menuItems.add(
            MoreMenuModel(
                R.drawable.ic_icon_refer_and_earn,
                resources.getString(R.string.staticReferAndEarn), "RE",false,0,1
            )
        )
        menuAdapter!!.notifyItemRangeInserted(0, menuItems.size)

        val gson = Gson()
        // platform_info is parsed with JSONObject first. If that fails, the key stays null, Gson
        // returns null for a null string, and fiatCurrency keeps its INR default.
        var platformInfoKey: String? = null
        try {
            val object_ = JSONObject(sessionManager!!.getString("platform_info"))

            platformInfoKey = object_.toString()
        } catch (ignored: Exception) {
        }


        val platform: PlatformResponse? =
            gson.fromJson(
                platformInfoKey,
                PlatformResponse::class.java
            )



        if (platform != null) {
            // Only the first organization is read, so the platform response is expected to hold at
            // least one. A null primaryFiat falls back to INR.
            if ((platform.organization[0] as Organization).primaryFiat != null) {
                fiatCurrency = (platform.organization[0] as Organization).primaryFiat!!
                    .uppercase(
                        Locale.getDefault()
                    )
            } else {
                fiatCurrency = "INR"
            }
            // fiatLabel is set only when the platform info parsed; otherwise it keeps the layout's
            // text.
            fiatLabel!!.text = fiatCurrency
        }

        // Created after fiatCurrency is settled, because the adapter receives its value at
        // construction.
        exchangeAdapter = MixedListAdapter(exchangeCoins,
            this@HomeFragment,
            activity,
            fiatCurrency)
        exchangeRecycler!!.layoutManager = LinearLayoutManager(activity)
        exchangeRecycler!!.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        exchangeRecycler!!.adapter = exchangeAdapter


        headingOfInstant.setOnClickListener(DashboardNavClickListener(this, 0))
        headingOfExchange.setOnClickListener(DashboardNavClickListener(this, 1))



        headingOfWallet.setOnClickListener(DashboardNavClickListener(this, 2))

        headingOfMore.setOnClickListener(DashboardNavClickListener(this, 3))

        viewWalletLayout!!.setOnClickListener(DashboardNavClickListener(this, 4))

        verificationProgress = view.findViewById(R.id.verificationProgress)
        profilePercentText = view.findViewById(R.id.profilePercentValue)
        progressLayout = view.findViewById(R.id.progressViewLyt)
        profileProgressSubHeader = view.findViewById(R.id.profileProgressSubHeader)
        profileProgressSubHeader!!.visibility = GONE
        // A maximum of 100 makes progress values percentages, which formatText labels.
        verificationProgress!!.setProgressTextAdapter(this)
        verificationProgress!!.setMaxProgress(100.0)
        verificationProgress!!.setAnimationEnabled(true)

        // Animates the percent text from 0 to profileProgress over three seconds. On a new
        // fragment profileProgress is still 0, so the animation ends at 0.
        val translateAnimation =
            ValueAnimator.ofInt(0, profileProgress)
        translateAnimation.duration = 3000L
        translateAnimation.addUpdateListener(ScratchCardAnimatorListener(profilePercentText!!, 1))
        translateAnimation.start()


        profileProgressSubHeader!!.setOnClickListener(DashboardNavClickListener(this, 5))

        depositINR.setOnClickListener(DashboardNavClickListener(this, 6))

        linkSignUp.setOnClickListener(DashboardNavClickListener(this, 8))

        loginBtn.setOnClickListener(DashboardNavClickListener(this, 9))
        // DashboardCallbacks serves as the scroll listener here and as the spinner selection
        // listener below, as two separate instances.
        scrollView!!.setOnScrollChangeListener(DashboardCallbacks(this))
        favouriteIcon!!.setOnClickListener(DashboardNavClickListener(this, 10))
        marketSpinner!!.setOnClickListener(DashboardNavClickListener(this, 11))
        marketSpinner!!.setOnSpinnerItemSelectedListener(DashboardCallbacks(this))

        topGainersRecycler = view.findViewById(R.id.topGainerRecycler)
        topGainersAdapter = CoinListAdapter(activity, this@HomeFragment,topGainers)
        topGainersRecycler!!.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,
            false)
        topGainersRecycler!!.adapter = topGainersAdapter

        topLosersRecycler = view.findViewById(R.id.topLosersRecycler)
        topLosersAdapter = CoinListAdapter(activity, this@HomeFragment,topLosers)
        topLosersRecycler!!.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,
            false)
        topLosersRecycler!!.adapter = topLosersAdapter

        newLaunchesRecycler = view.findViewById(R.id.newLaunchesRecycler)
        newLaunchesAdapter = CoinListAdapter(activity, this@HomeFragment,newLaunches)
        newLaunchesRecycler!!.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        newLaunchesRecycler!!.adapter = newLaunchesAdapter

        // The three carousels start hidden. updateTopMovers and updateNewLaunches show them once
        // data exists.
        topGainersLayout!!.visibility = GONE
        topLosersLayout!!.visibility = GONE
        newLaunchesLayout!!.visibility = GONE

    }

    /**
     * Truncates rather than rounds: 72.9 shows as "72%".
     */
    override fun formatText(progress: Double): String {
        return "${progress.toInt()}%"
    }

    /**
     * Resumes live updates: it registers the receivers, posts the refresh runnables and subscribes
     * every known price channel again.
     */
    override fun onResume() {
        super.onResume()

        // The shimmer shows only while the exchange list is empty. loadExchangePairs stops and
        // hides it once rows are added.
        if(exchangeCoins.isEmpty()) {
            shimmerView!!.visibility =VISIBLE
            shimmerView!!.startShimmer()
        }
        // Registration happens only with an activity attached, and onPause unregisters the same
        // eight receivers.
        if (activity!=null) {
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                userProfileReceiver, IntentFilter("UserProfile"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                newsFetchedReceiver, IntentFilter("NEWS_FETCHED"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                coinInfoReceiver, IntentFilter("CoinInfo"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                walletInfoReceiver, IntentFilter("WalletInfo"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                pairInfoReceiver, IntentFilter("PairInfo"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                marketSnapshotReceiver, IntentFilter("MarketSnapShot"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                networkStatusReceiver, IntentFilter("NETWORK_STATUS"))
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                profileProgressReceiver, IntentFilter("PROFILE_PROGRESS"))
            // The refresh runnable goes on refreshHandler so onPause can cancel it. The extra 500
            // ms post for a stored token goes through a new Handler instead.
            refreshHandler.postDelayed(refreshRunnable, 2000)
            if (sessionManager!!.getString("authorized_oauth_token") != "0") {
                Handler().postDelayed(CarouselRunnable(this@HomeFragment, 2), 500L)
            }
        }
        // The channels onPause unsubscribed are subscribed again; their listeners were kept.
        for (i in walletCoins.indices) {
            // Channel names match those the subscribe methods built, such as "PriceChange/BTC-INR"
            // for a BTC wallet row. A null socket throws inside the try, and that channel is
            // skipped.
            try {
                socket!!.emit("subscribe", JSONObject().apply {
                    put("channel", "PriceChange/" + (walletCoins[i] as WalletCoinModel).coin + "-" + fiatCurrency)
                })
            }catch (e:Exception){}
        }
        for (i in exchangeCoins.indices) {
            try {
                socket!!.emit("subscribe", JSONObject().apply {
                    put("channel", "PriceChange/" + (exchangeCoins[i] as ExchangeCoinModel).coin + "-" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                })
            }catch (e:Exception){}
        }

        // A Hansel event with mode_name pro_mode_first_time is logged on every resume.
        val hashMap = HashMap<String, Any>()
        hashMap["mode_name"] = "pro_mode_first_time"
        HanselTracker.logEvent("visual_clue", "hsl", hashMap)

    }


    /**
     * Reverses onResume. It closes the drawer and the spinner popup, cancels the three handler
     * runnables, unregisters the receivers and sends an unsubscribe for every price channel.
     */
    override fun onPause() {
        super.onPause()
        if(drawerLayout!!.isDrawerOpen(GravityCompat.START)) drawerLayout!!.closeDrawer(GravityCompat.START)
        // closes the spinner popup, debounced like the library's own dismiss
        val spinner = marketSpinner!!
        if (spinner.isShowing) {
            // PowerSpinnerView.dismiss() applies the library's own debounce.
            spinner.dismiss()
        }
        refreshHandler.removeCallbacks(refreshRunnable)
        newsHandler.removeCallbacks(newsRunnable)
        brokerageHandler.removeCallbacks(brokerageRunnable)

        if(activity!=null){
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(userProfileReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(newsFetchedReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(coinInfoReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(walletInfoReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(pairInfoReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(marketSnapshotReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(networkStatusReceiver)
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(profileProgressReceiver)
        }

        // Unsubscribe messages reuse the channel format of subscribeWalletPrices and
        // subscribeExchangePrices, so all three must change together if that format changes.
        if (walletCoins.isNotEmpty()) {
            for (i in walletCoins.indices) {
                try {
                    socket!!.emit("unsubscribe", JSONObject().apply {
                        put("channel", "PriceChange/" + (walletCoins[i] as WalletCoinModel).coin + "-" + fiatCurrency)
                    })
                }catch (e:Exception){}
            }
        }
        if (exchangeCoins.isNotEmpty()) {
            for (i in exchangeCoins.indices) {
                try {
                    socket!!.emit("unsubscribe", JSONObject().apply {
                        put(
                            "channel", "PriceChange/" + (exchangeCoins[i] as ExchangeCoinModel).coin + "-" + (exchangeCoins[i] as ExchangeCoinModel).base_coin
                        )
                    })
                }catch (e:Exception){}
            }
        }

    }

    /**
     * Stores the declaration even when detached, then returns before touching views. With
     * orderTypeString "buy", amount "0.5" and coin "BTC", the plural gets "BUY" and "0.5 BTC". A
     * SEND order uses the uppercased lblWithdraw label instead. volume is used when amount is
     * null, and an empty value when both are. Quantity 2 only picks the plural form.
     */
    fun setPendingDeclaration(currentSelectedOrder: ESignRequest?) {
        pendingDeclaration = currentSelectedOrder
        if (activity == null) return
        if (pendingDeclaration != null) {
            var message: String =
                if (pendingDeclaration!!.orderTypeString.equals("SEND", ignoreCase = true)) {
                    resources.getString(R.string.lblWithdraw).uppercase(Locale.getDefault())
                } else {
                    pendingDeclaration!!.orderTypeString.uppercase(Locale.getDefault())
                }
            val valueString = if (pendingDeclaration!!.amount != null) {
                pendingDeclaration!!.amount + " " + pendingDeclaration!!.coin
            }
            else if (pendingDeclaration!!.volume != null) {
                pendingDeclaration!!.volume + " " + pendingDeclaration!!.coin
            }
            else{
                ""
            }
            message = requireActivity().resources.getQuantityString(
                R.plurals.notiDeclarationText,
                2,
                message,
                valueString
            )
            declarationSubHeader!!.text = message
        }
        updateNotificationCards()
    }
    /**
     * Lays the two cards out in one row. With nothing pending, the row is hidden. With both
     * present, each card gets weight 1 and the rewards card gets an end margin. With only one
     * present, that card gets weight 2 alone; for example, rewardsCount 3 with no declaration
     * shows only rewards. Building params from the current ones keeps only width and height, so
     * the end margin exists only in the both-cards case.
     */
    fun updateNotificationCards() {
        val count = rewardsCount
        if (count == 0 && pendingDeclaration == null) {
            notificationCardLayout!!.visibility = GONE
            return
        }
        if (count > 0 && pendingDeclaration != null) {
            notificationCardLayout!!.visibility = VISIBLE
            rewardsLayout!!.visibility = VISIBLE
            declarationLayout!!.visibility = VISIBLE
            val params = LinearLayout.LayoutParams(rewardsLayout!!.layoutParams)
            params.weight = 1.0f
            params.marginEnd = resources.getDimension(R.dimen._5sdp).toInt()
            rewardsLayout!!.layoutParams = params

            val params2 = LinearLayout.LayoutParams(declarationLayout!!.layoutParams)
            params2.weight = 1.0f
            declarationLayout!!.layoutParams = params2
            return
        }
        notificationCardLayout!!.visibility = VISIBLE
        if (rewardsCount > 0) {
            rewardsLayout!!.visibility = VISIBLE
            declarationLayout!!.visibility = GONE
            val params = LinearLayout.LayoutParams(rewardsLayout!!.layoutParams)
            params.weight = 2.0f
            rewardsLayout!!.layoutParams = params
            return
        }
        if (pendingDeclaration != null) {
            rewardsLayout!!.visibility = GONE
            declarationLayout!!.visibility = VISIBLE
            val params = LinearLayout.LayoutParams(declarationLayout!!.layoutParams)
            params.weight = 2.0f
            declarationLayout!!.layoutParams = params
        }
    }

    /**
     * Runs only while announcements is empty, so the pager is set up once per fragment. A null
     * newsResponse returns early, and an exception while copying is ignored and the pager is still
     * set up. With 4 announcements the offscreen limit becomes 3; with none it becomes -1, which
     * is ViewPager2's default setting.
     */
    fun loadAnnouncements() {
        if(activity!=null) {
            if (announcements.isEmpty()) {
                try {
                    val resp: NewsResponse? = (requireActivity() as DashboardActivity).newsResponse
                    if (resp == null) return
                    announcements.addAll(resp.announcements)

                } catch (ignored: Exception) {
                }
                // ViewPager2 rejects an offscreen limit of 0
                if (announcements.size != 1) {
                    newsPager!!.offscreenPageLimit = announcements.size - 1
                }
                newsPager!!.setCurrentItem(0, true)

                newsIndicator!!.setViewPager2(newsPager!!)
                newsPagerAdapter!!.notifyItemRangeChanged(0, announcements.size)

            }
        }
    }
    /**
     * Called from onViewCreated in favourites mode. viewLifecycleOwner exists only after the view
     * is created, and the observer is removed when the view is destroyed. Each time the
     * favouriteCoins table changes, the live data runs FavouriteCoinsTask against the database
     * again and passes the result to DashboardCallbacks. Any failure is swallowed, and then
     * nothing is observed.
     */
    fun observeFavourites(){
        try{
            val viewModel = favouritesViewModel
            val userId = sessionManager!!.getString("user_id")
            // Room live query on the favouriteCoins table
            val db = (viewModel!!.dao.favouriteCoinDao as ClientConfig).database
            val tables = arrayOf("favouriteCoins")
            val query = FavouriteCoinsTask(userId, 0)
            db.invalidationTracker.createLiveData(tables, false) { query(db) }.observe(viewLifecycleOwner, DashboardCallbacks(this))
        }catch (e:Exception){}
    }

    /**
     * Can be called from any thread. Off the main thread it posts itself again through
     * runOnUiThread, and it drops the update if no activity is attached. It handles wallet
     * channels only. For "PriceChange/BTC-INR" with fiatCurrency INR, a payload rate of 2100000
     * and a balance of 0.5, the old fiatEquivalent is subtracted, and the new value 1050000 is
     * stored and added to totalFiatValue. It stops at the first matching coin.
     */
    fun onPriceChange(channel: String?, payload: JSONObject) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity?.runOnUiThread { onPriceChange(channel, payload) }
            return
        }

        if (channel!!.contains("PriceChange/")) {
            for (i in walletCoins.indices) {
                // The prefix is stripped and the rest is compared with coin-fiatCurrency, so
                // channels built under an earlier fiatCurrency no longer match.
                if (channel.replace("PriceChange/", "") == (walletCoins[i] as WalletCoinModel).coin + "-" + fiatCurrency) {
                    try {
                        if ((walletCoins[i] as WalletCoinModel).fiatEquivalent != null) {
                            totalFiatValue -= (walletCoins[i] as WalletCoinModel).fiatEquivalent!!.toDouble()
                        }
                        (walletCoins[i] as WalletCoinModel).setRate(
                            payload.getJSONObject("data")
                                .getString("rate")
                        )
                        // A null balance counts as zero, so that coin adds nothing but still takes
                        // the new rate.
                        var total = 0.0
                        if ((walletCoins[i] as WalletCoinModel).myBalance != null) {
                            total =
                                0.0 + (walletCoins[i] as WalletCoinModel).myBalance!!.toDouble() * (walletCoins[i] as WalletCoinModel).rate!!.toDouble()
                        }
                        (walletCoins[i] as WalletCoinModel).setFiatEquivalent(total.toString())
                        totalFiatValue += total
                        if (activity == null) return
                        // Posted through runOnUiThread so the holdings update runs on the main thread,
                        // whichever thread delivered the update.
                        requireActivity().runOnUiThread(CarouselRunnable(this, 3))
                        return
                    } catch (ignored: Exception) {
                        return
                    }
                }
            }
        }

    }
    /**
     * Copies the 24-hour change, high, low, last price and volume from the activity's market
     * snapshot into each exchange row, using keys like BTC_INR built from coin and base_coin. It
     * skips the row whose coin is the fiat itself. Every row is then reported changed, even when
     * the snapshot was null and nothing moved.
     */
    fun updateExchangeRates() {
        if (activity == null) return
        if (exchangeCoins.isNotEmpty()) {
            if ((requireActivity() as DashboardActivity).marketSnapshot != null) {
                val jsonObject: JSONObject =
                    (requireActivity() as DashboardActivity).marketSnapshot!!
                for (i in exchangeCoins.indices) {
                    if((exchangeCoins[i] as ExchangeCoinModel).coin==fiatCurrency) continue

                    try {
                        // Each field is copied only when FormatUtils.isNumber accepts its value. A pair missing
                        // from the snapshot throws, and the row keeps its old values.
                        if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("price_change_percent_24h")
                            )
                        ) {
                            (exchangeCoins[i] as ExchangeCoinModel).setChange(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("price_change_percent_24h")
                            )
                        }
                        if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("highest_price_24h")
                            )
                        ) {
                            (exchangeCoins[i] as ExchangeCoinModel).setHigh(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("highest_price_24h")
                            )
                        }
                        if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("lowest_price_24h")
                            )
                        ) {
                            (exchangeCoins[i] as ExchangeCoinModel).setLow(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("lowest_price_24h")
                            )
                        }
                        if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("last_price")
                            )
                        ) {
                            (exchangeCoins[i] as ExchangeCoinModel).setRate(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("last_price")
                            )
                        }
                        if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("base_coin_volume")
                            )
                        ) {
                            (exchangeCoins[i] as ExchangeCoinModel).setVolume(
                                jsonObject.getJSONObject((exchangeCoins[i] as ExchangeCoinModel).coin + "_" + (exchangeCoins[i] as ExchangeCoinModel).base_coin)
                                    .getString("base_coin_volume")
                            )
                        }
                    } catch (ignored: Exception) {
                    }

                }
            }
            exchangeAdapter!!.notifyItemRangeChanged(0, exchangeCoins.size)
        }

    }

    /**
     * Builds a WalletCoinModel for the fiat itself, with scale 2 and hash "-NA-", then closes the
     * drop-down and opens the deposit channel with it. Without an activity, the model is built and
     * dropped.
     */
    fun openFiatWallet () {
        val wallet = WalletCoinModel()
        wallet.setCoin(fiatCurrency)
        wallet.setScale(2)
        wallet.setCoinName(androidx.datastore.preferences.protobuf.FormatUtils.currencyName(fiatCurrency))
        wallet.setCoinImgUrl("https://storage.example/resources/img/exchange/40x40/" + fiatCurrency.lowercase(Locale.ENGLISH) + ".png")
        wallet.setHash_url("-NA-")
        if (activity == null) return
        (requireActivity() as DashboardActivity).closeDropDown()
        (requireActivity() as DashboardActivity).openDepositChannel(wallet)
    }
    /**
     * Builds walletCoins once: the fiat first, then one row per coin_from_api entry holding only
     * its symbol. Balances come next and then price channels, because subscribeWalletPrices
     * derives channel names from these rows. An unparseable coin_from_api throws before anything
     * is added, so the list stays empty. Once the list is filled, later calls do nothing.
     */
    fun initWalletCoins () {
        if(activity!=null) {
            val gson = Gson()
            try {
                val array = JSONArray(sessionManager!!.getString("coin_from_api"))
                if (walletCoins.isEmpty()) {
                    val home = WalletCoinModel()
                    home.setCoin(fiatCurrency)
                    walletCoins.add(home)
                    for (i in 0 until array.length()) {
                        val obj = array.get(i)
                        val coin = gson.fromJson(
                            obj.toString(), CoinFromAPI::class.java
                        ) as CoinFromAPI
                        val home1 = WalletCoinModel()
                        home1.setCoin(coin.coin)
                        walletCoins.add(home1)
                    }
                    updateWalletBalances()
                    subscribeWalletPrices()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Rebuilds the exchange list for selectedMarket unless the favourites flag is "1". Old rows
     * are reported removed using their count before new ones are added and reported inserted, so
     * the adapter never sees a size mismatch. Rate and change start at "0" until
     * updateExchangeRates fills them; price channels are then subscribed for the new positions.
     * When pairs_from_api is unset, the list stays empty and the shimmer keeps running.
     */
    fun loadExchangePairs () {
        try {
            if (sessionManager!!.getString("user_pref_favorites") != "1") {
                selectedMarketText!!.text = selectedMarket
                val exchangeCoinModels: MutableList<ExchangeCoinModel> = exchangeCoins
                val size = exchangeCoinModels.size
                exchangeCoinModels.clear()
                exchangeAdapter!!.notifyItemRangeRemoved(0, size)
                if (sessionManager!!.getString("pairs_from_api")!="0") {
                    val gson = Gson()
                    var pairsKey: String? = null
                    try {
                        val object_ = JSONObject(sessionManager!!.getString("pairs_from_api"))

                        pairsKey = object_.toString()
                    } catch (ignored: Exception) {
                    }
                   val pairResponse=
                        gson.fromJson(
                            pairsKey,
                            PairsResponse::class.java
                        ) as PairsResponse
                    // The market label picks the inr, btc or usdt array, and any other label
                    // yields no rows. base_coin stores the label itself, so channel names and
                    // snapshot keys use it.
                    val coins: List<CoinInfo> = if (selectedMarket == resources.getString(R.string.staticINR)) {
                        pairResponse.inr
                    } else if (selectedMarket == resources.getString(R.string.staticBitcoinSymbol)) {
                        pairResponse.btc
                    } else if (selectedMarket == resources.getString(R.string.staticTetherSymbol)) {
                        pairResponse.usdt
                    } else {
                        arrayListOf<CoinInfo>()
                    }

                    for (i in 0 until coins.size) {
                        // Entries without a coin are skipped, so positions in exchangeCoins need
                        // not match positions in the pairs array.
                        if(coins[i].coin!=null){
                            val exchangeCoinModel = ExchangeCoinModel()
                            exchangeCoinModel.setCoin(coins[i].coin!!.uppercase(Locale.getDefault()))
                            exchangeCoinModel.setCoinName(coins[i].currencyName)
                            exchangeCoinModel.setCoinImgUrl(coins[i].icon)
                            exchangeCoinModel.setHash_url(coins[i].hashUrl)
                            exchangeCoinModel.setExchange_enabled(coins[i].enabled)
                            exchangeCoinModel.setRate("0")
                            exchangeCoinModel.setChange("0")

                            exchangeCoinModel.setExchange_min(coins[i].minQuantity)
                            exchangeCoinModel.setAmount_min_buy(coins[i].minBidAmount)
                            exchangeCoinModel.setAmount_min_sell(coins[i].minAskAmount)
                            exchangeCoinModel.setBlack(coins[i].black)
                            exchangeCoinModel.setBase_coin(selectedMarket)
                            exchangeCoinModel.setWatermark(coins[i].watermark)
                            exchangeCoinModel.setFavorite(false)
                            // baseScale and pairScale share one try. If the first setter throws,
                            // the pair scale is not set, but the row is still added.
                            try {
                                exchangeCoinModel.setBase_scale(coins[i].baseScale)
                                exchangeCoinModel.setPair_scale(coins[i].pairScale)
                            }catch (ignored:Exception){}
                            exchangeCoinModel.setView_base_scale(coins[i].viewBaseScale)
                            exchangeCoinModel.setView_pair_scale(coins[i].viewPairScale)
                            exchangeCoinModels.add(exchangeCoinModel)
                        }
                    }

                    exchangeAdapter!!.notifyItemRangeInserted(0, exchangeCoinModels.size)
                    shimmerView!!.stopShimmer()
                    shimmerView!!.visibility = GONE
                    updateExchangeRates()
                    subscribeExchangePrices()
                }
            }
        } catch (ignored: Exception) {
        }
    }
    /**
     * Maps rows like loadExchangePairs but always from the inr array, with the INR label as base,
     * into inrPairs, which has no adapter of its own. Here all four scale setters share one try.
     * The carousels are refreshed only when pairs_from_api is set; otherwise inrPairs is left
     * empty.
     */
    fun loadInrPairs () {
        inrPairs.clear()
        if (sessionManager!!.getString("pairs_from_api")!="0") {
            val gson = Gson()
            var pairsKey: String? = null
            try {
                val object_ = JSONObject(sessionManager!!.getString("pairs_from_api"))

                pairsKey = object_.toString()
            } catch (ignored: Exception) {
            }
            val response =
                gson.fromJson(
                    pairsKey,
                    PairsResponse::class.java
                ) as PairsResponse

            for (i in 0 until response.inr.size) {
                if(response.inr[i].coin!=null) {
                    val exchangeCoinModel = ExchangeCoinModel()
                    exchangeCoinModel.setCoin(response.inr[i].coin!!.uppercase(Locale.getDefault()))
                    exchangeCoinModel.setCoinName(response.inr[i].currencyName)
                    exchangeCoinModel.setCoinImgUrl(response.inr[i].icon)
                    exchangeCoinModel.setHash_url(response.inr[i].hashUrl)
                    exchangeCoinModel.setExchange_enabled(response.inr[i].enabled)
                    exchangeCoinModel.setRate("0")
                    exchangeCoinModel.setChange("0")

                    exchangeCoinModel.setExchange_min(response.inr[i].minQuantity)
                    exchangeCoinModel.setAmount_min_buy(response.inr[i].minBidAmount)
                    exchangeCoinModel.setAmount_min_sell(response.inr[i].minAskAmount)
                    exchangeCoinModel.setBlack(response.inr[i].black)
                    exchangeCoinModel.setBase_coin(resources.getString(R.string.staticINR))
                    exchangeCoinModel.setWatermark(response.inr[i].watermark)
                    exchangeCoinModel.setFavorite(false)
                    try {
                        exchangeCoinModel.setBase_scale(response.inr[i].baseScale)
                        exchangeCoinModel.setPair_scale(response.inr[i].pairScale)
                        exchangeCoinModel.setView_base_scale(response.inr[i].viewBaseScale)
                        exchangeCoinModel.setView_pair_scale(response.inr[i].viewPairScale)
                    }catch (ignored:Exception){}
                    inrPairs.add(exchangeCoinModel)
                }
            }
            updateTopMovers()
        }
    }

    /**
     * Draws the holdings pie from walletCoins. Each positive share of totalFiatValue becomes a
     * percentage, and the shares are sorted largest first. Up to six shares get one slice each.
     * With more, the top five keep their own slices and the rest merge into one OTHERS slice.
     * Slice values are the percentages times 100, and the data set cycles through the six colours
     * in slice order.
     */
    fun updateChart () {
        if(activity!=null) {
            val colors = intArrayOf(
                ResourcesCompat.getColor(requireActivity().resources, R.color.pieChartMax, null),
                ResourcesCompat.getColor(
                    requireActivity().resources,
                    R.color.pieChartThree,
                    null
                ),
                ResourcesCompat.getColor(requireActivity().resources, R.color.pieChartMin, null),
                ResourcesCompat.getColor(
                    requireActivity().resources,
                    R.color.pieChartTwo,
                    null
                ),
                ResourcesCompat.getColor(requireActivity().resources, R.color.pieChartFour, null),
                ResourcesCompat.getColor(requireActivity().resources, R.color.pieChartFive, null)
            )

            val percentages = ArrayList<Float>()
            val coinMap = HashMap<Float, String?>()
            var percent: Float
            // With totalFiatValue at zero or below, no shares are computed and no division by zero
            // occurs.
            if (totalFiatValue > 0) {
                for (i in walletCoins.indices) {
                    if ((walletCoins[i] as WalletCoinModel).fiatEquivalent != null) {
                        // fiatEquivalent / totalFiatValue * 100 is formatted by
                        // FormatUtils.formatPercentage and parsed back, so each share carries that
                        // formatting's precision; 250 of 1000 gives 25.
                        percent = java.lang.Float.parseFloat(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage((((walletCoins[i] as WalletCoinModel).fiatEquivalent!!.toDouble() / totalFiatValue) * 100.0).toString()))
                        if (percent > 0) {
                            // equal shares would collide as map keys
                            while (percentages.contains(percent)) {
                                percent += 0.001f
                            }
                            percentages.add(percent)
                            coinMap[percent] = (walletCoins[i] as WalletCoinModel).coin
                        }
                    }
                }
            }
            Collections.sort(percentages, Collections.reverseOrder())


            val entries: MutableList<PieEntry> = java.util.ArrayList<PieEntry>()
            var value = 0.0f
            if (percentages.isNotEmpty()) {
                val classValue = legendItems.size
                legendItems.clear()
                if (percentages.size <= 6) {
                    for (i in percentages.indices) {
                        entries.add(PieEntry(percentages[i] * 100.0f, i))
                        legendItems.add(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage("${percentages[i]}")+"% # "+coinMap[percentages[i]])
                    }
                } else {
                    for (i in percentages.indices) {

                        if (i < 5) {
                            entries.add(
                                PieEntry(
                                    percentages[i] * 100.0f,
                                    i
                                )
                            )
                            legendItems.add(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(percentages[i].toString())+"% # "+coinMap[percentages[i]])
                        } else {
                            // the remaining shares are merged into one slice
                            value += percentages[i]
                            // With eight shares 40, 20, 15, 10, 6, 4, 3 and 2, the first five get
                            // slices. 4 and 3 are summed and skipped with continue, and on the
                            // last index the OTHERS slice of 9 is added with data 6.
                            if (percentages.size - i > 1) {
                                continue
                            }
                            entries.add(
                                PieEntry(
                                    value * 100.0f,
                                    6
                                )
                            )
                            legendItems.add(androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(value.toString()) + "% # OTHERS")
                        }
                    }
                }
                // If the legend length changed, the old rows are reported removed and the new ones
                // inserted; an equal length is reported as a change. With no shares at all, the
                // legend keeps its rows while the chart still gets an empty data set.
                try {
                    if (classValue != legendItems.size) {
                        legendAdapter!!.notifyItemRangeRemoved(0, classValue)
                        legendAdapter!!.notifyItemRangeInserted(0, legendItems.size)
                    } else {
                        legendAdapter!!.notifyItemRangeChanged(0, legendItems.size)
                    }
                } catch (e: Exception) {
                }
            }
            val dataSet = PieDataSet( entries, "")
            dataSet.setColors(*colors)
            dataSet.setDrawValues(false)
            val data = PieData(dataSet)
            data.setDrawValues(false)
            holdingsChart!!.setData(data)
            holdingsChart!!.invalidate()

            if(!chartAnimated) {
                holdingsChart!!.animateY(1400, Easing.EasingOption.EaseInOutQuad)
                chartAnimated = true
            }
        }
    }
    /**
     * Each exchange row gets its price channel subscribed and a PriceUpdateCallback holding the
     * row's index i and this fragment. The triple is stored so the next call can detach it. If the
     * socket is still null after the activity lookup, every emit throws inside its try, so no
     * listener is registered and exchangeListeners stays empty.
     */
    fun subscribeExchangePrices () {
        if(activity!=null) {
            // The listeners of the previous list hold its positions, so they are removed first.
            for ((client, channel, listener) in exchangeListeners) client.off(channel, listener)
            exchangeListeners.clear()
            if (socket == null || !socket!!.connected) {
                socket = (requireActivity() as DashboardActivity).subscription
            }
            if (exchangeCoins.isNotEmpty()) {
                for (i in exchangeCoins.indices) {
                    try {
                        val channel =
                            "PriceChange/" + (exchangeCoins[i] as ExchangeCoinModel).coin + "-" + (exchangeCoins[i] as ExchangeCoinModel).base_coin
                        socket!!.emit("subscribe", JSONObject().apply {
                            put(
                                "channel", channel
                            )
                        })
                        socket!!.on(
                            channel,
                            PriceUpdateCallback(
                                i,
                                4,
                                this@HomeFragment
                            ).also { exchangeListeners.add(Triple(socket!!, channel, it)) }
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
    /**
     * Uses the same subscription pattern for walletCoins, with channels like "PriceChange/ETH-INR"
     * built from coin and fiatCurrency, each handled by a SocketEventHandler holding this
     * fragment. initWalletCoins calls it right after building the list.
     */
    fun subscribeWalletPrices () {
        if(activity!=null) {
            if (socket == null || !socket!!.connected) {
                socket = (requireActivity() as DashboardActivity).subscription
            }
            if (walletCoins.isNotEmpty()) {
                for (i in walletCoins.indices) {
                    try {
                        val channel =
                            "PriceChange/" + (walletCoins[i] as WalletCoinModel).coin + "-" + fiatCurrency
                        socket!!.emit("subscribe", JSONObject().apply {
                            put(
                                "channel", channel
                            )
                        })
                        socket!!.on(
                            channel,
                            SocketEventHandler(
                                this@HomeFragment,
                                0
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Refreshes inrPairs from the market snapshot, then fills both carousels from it. After
     * sorting with SortComparator(16), the first five go to topGainers; after sorting again with
     * SortComparator(15), the first five go to topLosers. inrPairs is left in the second order,
     * which updateNewLaunches follows. Without a snapshot, the sorts use the values already held.
     */
    fun updateTopMovers () {
        if(activity!=null) {
            if (inrPairs.isNotEmpty()) {

                if ((requireActivity() as DashboardActivity).marketSnapshot != null) {
                    val jsonObject: JSONObject? =
                        (requireActivity() as DashboardActivity).marketSnapshot
                    for (i in inrPairs.indices) {
                        try {
                            val pair = (inrPairs[i] as ExchangeCoinModel).coin+ "_" + (inrPairs[i] as ExchangeCoinModel).base_coin
                            // Each field is copied only when FormatUtils.isNumber accepts its value. A pair
                            // missing from the snapshot throws, and that coin keeps its old
                            // values.
                            if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                    jsonObject!!.getJSONObject(pair)
                                        .getString("price_change_percent_24h")
                                )
                            ) {
                                (inrPairs[i] as ExchangeCoinModel).setChange(
                                    jsonObject.getJSONObject(pair).getString(
                                        "price_change_percent_24h"
                                    )
                                )
                            }
                            if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                    jsonObject.getJSONObject(pair)
                                        .getString("highest_price_24h")
                                )
                            ) {
                                (inrPairs[i] as ExchangeCoinModel).setHigh(
                                    jsonObject.getJSONObject(pair).getString(
                                        "highest_price_24h"
                                    )
                                )
                            }
                            if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                    jsonObject.getJSONObject(pair)
                                        .getString("lowest_price_24h")
                                )
                            ) {
                                (inrPairs[i] as ExchangeCoinModel).setLow(
                                    jsonObject.getJSONObject(pair)
                                        .getString("lowest_price_24h")
                                )
                            }
                            if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                    jsonObject.getJSONObject(pair)
                                        .getString("last_price")
                                )
                            ) {
                                (inrPairs[i] as ExchangeCoinModel).setRate(
                                    jsonObject.getJSONObject(pair)
                                        .getString("last_price")
                                )
                            }
                            if (androidx.datastore.preferences.protobuf.FormatUtils.isNumber(
                                    jsonObject.getJSONObject(pair)
                                        .getString("base_coin_volume")
                                )
                            ) {
                                (inrPairs[i] as ExchangeCoinModel).setVolume(
                                    jsonObject.getJSONObject(pair)
                                        .getString("base_coin_volume")
                                )
                            }
                        } catch (ignored: Exception) {
                        }
                    }

                }
                val bannerItemList = topGainers
                try {
                    if (inrPairs.isNotEmpty()) {
                        topGainersLayout!!.visibility = VISIBLE
                        Collections.sort(inrPairs, SortComparator(16))
                        val length: Int = inrPairs.size.coerceAtMost(5)
                        val size: Int = bannerItemList.size
                        bannerItemList.clear()
                        // An unchanged size gets a plain change notice. A different size, as on
                        // the first run when 0 rows become 5, reports the old count removed and
                        // the new one inserted. With only three pairs, three rows appear.
                        if (size == length) {
                            for (i in 0 until length) {
                                bannerItemList.add(inrPairs[i] as ExchangeCoinModel)
                            }
                            topGainersAdapter!!.notifyItemRangeChanged(0, bannerItemList.size)
                        } else {
                            topGainersAdapter!!.notifyItemRangeRemoved(0, size)
                            for (i in 0 until length) {
                                bannerItemList.add(inrPairs[i] as ExchangeCoinModel)
                            }
                            topGainersAdapter!!.notifyItemRangeInserted(0, bannerItemList.size)
                        }
                    } else {
                        topGainersLayout!!.visibility = GONE
                    }
                }catch (ignored:Exception){}

                val bannerItemList1 = topLosers
                try {
                    if (inrPairs.isNotEmpty()) {
                        topLosersLayout!!.visibility = VISIBLE
                        Collections.sort(inrPairs, SortComparator(15))
                        val length: Int = inrPairs.size.coerceAtMost(5)
                        val size: Int = bannerItemList1.size
                        bannerItemList1.clear()
                        if (size == length) {
                            for (i1 in 0 until length) {
                                bannerItemList1.add(inrPairs[i1] as ExchangeCoinModel)
                            }
                            topLosersAdapter!!.notifyItemRangeChanged(0, bannerItemList1.size)
                        } else {
                            topLosersAdapter!!.notifyItemRangeRemoved(0, size)
                            for (i1 in 0 until length) {
                                bannerItemList1.add(inrPairs[i1] as ExchangeCoinModel)
                            }
                            topLosersAdapter!!.notifyItemRangeInserted(0, bannerItemList1.size)
                        }
                    } else {
                        topLosersLayout!!.visibility = GONE
                    }
                }catch (ignored:Exception){}


                // Called after both sorts, so new launches appear in the order SortComparator(15)
                // left in inrPairs.
                updateNewLaunches()
            }
        }

    }

    /**
     * Adds a persistent value listener rather than a single read, so NewsPageListener runs again
     * whenever those five records change. The listener receives the newsItems size from before
     * loading and the query, and newsListener keeps the most recent one.
     */
    fun loadMoreNews() {
        val size = newsItems.size
        // ordered query starting at the next page, five items per page. Example: page index 2
        // starts at key "10". With the limit of 5, the page covers five items from there.
        val start = (newsPageIndex * 5).toString()
        val limitedQuery: Query = newsReference!!.orderByKey().startAt(start).limitToFirst(5)
        limitedQuery.addValueEventListener(NewsPageListener(this, size, limitedQuery).also { newsListener = it })
    }

    /**
     * Rebuilds newCoinSymbols from coin_from_api when it is set. If no coin is marked new,
     * updateNewLaunches is not called and the launches section keeps what it showed. A parse
     * failure partway keeps the symbols found so far and skips the refresh.
     */
    fun loadNewCoins() {
        if (sessionManager!!.getString("coin_from_api")!="0") {
            newCoinSymbols.clear()
            val gson = Gson()
            try {
                val array = JSONArray(sessionManager!!.getString("coin_from_api"))
                for (i in 0 until array.length()) {
                    val obj = array.get(i)
                    val coin = gson.fromJson(
                        obj.toString(), CoinFromAPI::class.java
                    ) as CoinFromAPI
                    if(coin.newCoin!=null&&coin.newCoin!!.toInt()==1){
                        newCoinSymbols.add(coin.coin)
                    }
                }
                if(newCoinSymbols.isNotEmpty()){
                    updateNewLaunches()
                }
            } catch (ignored: Exception) {
            }
        }

    }
    /**
     * Rebuilds newLaunches in inrPairs' current order, reporting all old rows removed and then all
     * matches inserted. The section is hidden when inrPairs or newCoinSymbols is empty. With
     * symbols [ABC] and INR pairs BTC and ABC, one row, ABC, appears.
     */
    fun updateNewLaunches (){
        try {
            if (inrPairs.isNotEmpty() && newCoinSymbols.isNotEmpty()) {
                newLaunchesLayout!!.visibility = VISIBLE
                val classValue = newLaunches.size
                newLaunches.clear()
                newLaunchesAdapter!!.notifyItemRangeRemoved(0, classValue)
                for (i in inrPairs.indices) {
                    if (newCoinSymbols.contains((inrPairs[i] as ExchangeCoinModel).coin)) {
                        newLaunches.add(inrPairs[i] as ExchangeCoinModel)
                    }
                }
                newLaunchesAdapter!!.notifyItemRangeInserted(0, newLaunches.size)
            } else {
                newLaunchesLayout!!.visibility = GONE
            }
        }catch (ignored:Exception){}

    }

    /**
     * Chooses the profile card from users[0], which must exist. Three combinations of
     * verificationStatus, status and userLevel show the wallet link; any other shows the progress
     * ring. The ring's percent is the profileStatus count times progressPerStep, so 3 entries at
     * 25 give 75. A ProgressUpdateTask is posted three seconds later only when that value differs
     * from profileProgress.
     */
    fun updateProfileStatus(object_: UserDetailsResponse) {
        if((object_.users[0] as User).verificationStatus!! ==21&&(object_.users[0] as User).status!! ==1){
            viewWalletLayout!!.visibility = VISIBLE
            hasNoSubbroker = (object_.users[0] as User).subbroker.isEmpty()

        }else if((object_.users[0] as User).verificationStatus!! !=0&&
            (object_.users[0] as User).verificationStatus!! !=22&&
            (object_.users[0] as User).verificationStatus!! !=23&&(object_.users[0] as User).status!! ==0) {
            viewWalletLayout!!.visibility = VISIBLE
        } else if ((object_.users[0] as User).userLevel!! ==1) {
            viewWalletLayout!!.visibility = VISIBLE
        } else {
            progressLayout!!.visibility = VISIBLE
            val percentValue = (object_.users[0] as User).profileStatus.size * progressPerStep
            if (profileProgress != percentValue) {
                Handler().postDelayed(ProgressUpdateTask(this@HomeFragment, percentValue, 0), 3000L)
                profileProgress = percentValue
            }
        }


    }

    /**
     * A favourites flag of "0" gives the green market label and the unfilled icon; any other value
     * gives text_700 and the star icon. The empty-list message is hidden in both cases.
     */
    fun updateFavouriteState () {
        if(activity==null) return
            noCoinsText!!.visibility = GONE
        if(sessionManager!!.getString("user_pref_favorites")=="0"){
            selectedMarketText!!.setTextColor(ResourcesCompat.getColor(resources, R.color.green_700,null))
            favouriteIcon!!.background = ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_baseline_not_favorite
            )
        }else{
            selectedMarketText!!.setTextColor(ResourcesCompat.getColor(resources, R.color.text_700,null))
            favouriteIcon!!.background = ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_baseline_star_24
            )
        }


    }
    /**
     * Each coin present in walletResponse.wallets gets its balance plus the locked and lending
     * amounts when those are non-null, so 1.0 + 0.25 + 0.5 is stored as "1.75". Coins missing from
     * the map keep their old balance. updateHoldings follows so fiat values use the new balances.
     * An exception ends the pass, and rows updated before it keep their new values.
     */
    fun updateWalletBalances () {
        try {
            if (!walletCoins.isEmpty() && walletResponse != null) {
                for (i in walletCoins.indices) {
                    if (walletResponse!!.wallets.containsKey((walletCoins[i] as WalletCoinModel).coin)) {
                        // total balance includes locked and lent amounts
                        var balance =  (walletResponse!!.wallets[(walletCoins[i] as WalletCoinModel).coin]
                                as Wallet).balance.toDouble()
                        if ((walletResponse!!.wallets[(walletCoins[i] as WalletCoinModel).coin]
                                as Wallet).locked_balance != null) {
                            balance += (walletResponse!!.wallets[(walletCoins[i] as WalletCoinModel).coin]
                                    as Wallet).locked_balance!!.toDouble()
                        }
                        if ((walletResponse!!.wallets[(walletCoins[i] as WalletCoinModel).coin]
                                as Wallet).lending_balance != null) {
                            balance += (walletResponse!!.wallets[(walletCoins[i] as WalletCoinModel).coin]
                                    as Wallet).lending_balance!!.toDouble()
                        }
                        (walletCoins[i] as WalletCoinModel).setMyBalance(balance.toString())
                    }
                }
                updateHoldings()
            }
        } catch (ignored: Exception) {
        }
    }
    /**
     * Recomputes totalFiatValue from zero. The fiat row counts at face value. TUSD is multiplied
     * by walletResponse's USD_INR, or by 0 when that is absent. Every other coin uses last_price
     * for coin_fiat from the snapshot, so 0.5 BTC at 2000000 adds 1000000. Without a snapshot the
     * total stays 0 and the zero texts are shown.
     */
    fun updateHoldings() {
        if (activity != null && walletResponse != null) {
                try {
                    if (!walletCoins.isEmpty()) {
                        totalFiatValue = 0.0
                        if ((requireActivity() as DashboardActivity).marketSnapshot != null) {
                            val jsonObject: JSONObject? = (requireActivity() as DashboardActivity).marketSnapshot
                            for (i in walletCoins.indices) {
                                if ((walletCoins[i] as WalletCoinModel).coin.uppercase(Locale.getDefault()) == fiatCurrency) {
                                    (walletCoins[i] as WalletCoinModel).setFiatEquivalent(
                                        (walletCoins[i] as WalletCoinModel).myBalance
                                    )
                                    totalFiatValue += (walletCoins[i] as WalletCoinModel).myBalance!!.toDouble()
                                } else if ((walletCoins[i] as WalletCoinModel).myBalance != null && (walletCoins[i] as WalletCoinModel).coin == "TUSD") {
                                    var inR = "0"
                                    if (walletResponse!!.getUSD_INR() != null) {
                                        inR = walletResponse!!.getUSD_INR()
                                    }
                                    val inrBalance = (walletCoins[i] as WalletCoinModel).myBalance!!
                                        .toDouble() * inR.toDouble()
                                    (walletCoins[i] as WalletCoinModel).setFiatEquivalent(
                                        inrBalance.toString()
                                    )
                                    totalFiatValue += inrBalance
                                } else if ((walletCoins[i] as WalletCoinModel).coin.uppercase(Locale.getDefault()) != fiatCurrency
                                    && (walletCoins[i] as WalletCoinModel).coin != "TUSD"
                                ) {
                                    try {
                                        // A coin missing from the snapshot, or one with a
                                        // non-numeric last_price, adds nothing here and keeps its
                                        // old fiatEquivalent, which updateChart still reads.
                                        val pair = (walletCoins[i] as WalletCoinModel).coin+ "_" + fiatCurrency
                                       if(androidx.datastore.preferences.protobuf.FormatUtils.isNumber(jsonObject!!.getJSONObject(pair)
                                               .getString("last_price"))) {
                                           (walletCoins[i] as WalletCoinModel).setRate(
                                               jsonObject.getJSONObject(pair)
                                                   .getString("last_price")
                                           )
                                           if ((walletCoins[i] as WalletCoinModel).coin=="BTC"){
                                               btcPrice = jsonObject.getJSONObject(pair).getString("last_price")
                                           }
                                           var balance = 0.0
                                           if ((walletCoins[i] as WalletCoinModel).myBalance != null) {
                                               balance = (walletCoins[i] as WalletCoinModel).myBalance!!
                                                   .toDouble() * (walletCoins[i] as WalletCoinModel).rate!!
                                                   .toDouble() + 0.0
                                           }
                                           (walletCoins[i] as WalletCoinModel).setFiatEquivalent(balance.toString())
                                           totalFiatValue += balance
                                       }
                                    } catch (ignored: Exception) {}
                                }

                            }
                        }
                        // A positive total updates both texts and the chart. The BTC figure
                        // divides by btcPrice, so 1500000 / 3000000 shows 0.50000000 BTC. At zero,
                        // the chart is not redrawn and keeps its last slices.
                        if (totalFiatValue > 0) {
                            holdingFiatText!!.text =
                                androidx.datastore.preferences.protobuf.FormatUtils.dropZeroFraction(androidx.datastore.preferences.protobuf.FormatUtils.formatFiatAmount(
                                    androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage("$totalFiatValue"), fiatCurrency))
                            if (btcPrice != null) {
                                holdingBtcText!!.text = HtmlCompat.fromHtml(
                                    "${resources.getString(R.string.lblApprox)} ${
                                        String.format(
                                            Locale.ENGLISH,
                                            "%.8f",
                                            totalFiatValue / btcPrice!!.toDouble()
                                        )
                                    } BTC", HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                            }
                            updateChart()
                        }else{
                            holdingFiatText!!.text =
                                androidx.datastore.preferences.protobuf.FormatUtils.dropZeroFraction(
                                    androidx.datastore.preferences.protobuf.FormatUtils.formatFiatAmount(
                                        androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage("0.00"), fiatCurrency
                                    )
                                )
                            holdingBtcText!!.text = HtmlCompat.fromHtml(
                                "${resources.getString(R.string.lblApprox)} ${
                                    String.format(
                                        Locale.ENGLISH,
                                        "%.8f",
                                        0.0
                                    )
                                } BTC", HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        }
                    }
                } catch (ignored: Exception) { }
            }

    }

}
