/*
 * Shows the user's favourite coins as a list of exchange pairs, each with its balance and market
 * figures. A Room live query set up in onViewCreated feeds showFavourites, which rebuilds the
 * coins list. updateBalances and applyMarketPrices then fill that list from walletResponse and the
 * activity's marketSnapshot. Three local broadcast receivers, registered in onResume and removed
 * in onPause, rerun updateBalances on wallet, snapshot and network events. Price channels on the
 * activity's socket are subscribed per pair, and their listeners are kept in priceListeners so
 * they can be detached later; the casts require a DashboardActivity host.
 */
package com.norvotor.unocoinwallet.fragments

import app.adapters.ExchangeCoinAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.datastore.preferences.protobuf.FormatUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvotor.unocoinwallet.DashboardActivity
import com.norvotor.unocoinwallet.PriceUpdateCallback
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel
import com.norvotor.unocoinwallet.pojos.FavouriteCoin
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response
import org.json.JSONObject
import socket.SocketClient
import prefs.PreferenceStore
import app.wallet.DatabaseViewModel
import app.wallet.FavouriteCoinsTask

class FavoriteCoinsFragment : Fragment() {

    /**
     * Assigned in onViewCreated; showFavourites and applyMarketPrices use it, so they must not run
     * before that.
     */
    lateinit var adapter: ExchangeCoinAdapter
    /**
     * Replaced by the activity's primaryFiat in onViewCreated before being passed to the adapter.
     */
    var currency: String? = "INR"
    /**
     * The adapter shows this same list, so each change to it is followed by a notify call. A row's
     * index is also the index handed to its PriceUpdateCallback.
     */
    val coins = ArrayList<ExchangeCoinModel>()
    /**
     * Stays null until showFavourites reads the activity's subscription, so earlier emits in
     * onResume and onPause do nothing.
     */
    var socketClient: SocketClient? = null
    /** The socket, channel and listener of each price subscription that showFavourites attached. */
    val priceListeners = ArrayList<Triple<SocketClient, String, PriceUpdateCallback>>()
    lateinit var viewModel: DatabaseViewModel
    var dashboardData: PreferenceStore? = null
    lateinit var recyclerView: RecyclerView
    /**
     * Latest wallet data from WalletStatusReceiver; while null, updateBalances leaves every
     * balance as it is.
     */
    @JvmField var walletResponse: WalletV2Response? = null
    /**
     * Taken from the "from" argument; the value "lite_home" turns on nested scrolling for the
     * list.
     */
    var sourceTag: String? = null
    val walletReceiver: WalletStatusReceiver = WalletStatusReceiver()
    val marketReceiver = MarketSnapShotReceiver()
    val networkReceiver = NetworkStatusReceiver()
    lateinit var emptyMessage: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favorite_coins, container, false)
    }

    /**
     * Stops the receivers and sends an unsubscribe for each pair. The listeners in priceListeners
     * stay attached, so onResume only has to send subscribe again.
     */
    override fun onPause() {
        super.onPause()
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(walletReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(marketReceiver)
            LocalBroadcastManager.getInstance(it).unregisterReceiver(networkReceiver)
            if (coins.isNotEmpty()) {
                for (i in coins.indices) {
                    try {
                        // For coin "BTC" and base_coin "INR" the channel is "PriceChange/BTC-INR".
                        // A failure for one pair is swallowed and the loop goes on.
                        socketClient?.emit("unsubscribe", JSONObject().put("channel", "PriceChange/" + coins[i].coin + "-" + coins[i].base_coin))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches every listener from the socket it was added to, then forgets them.
        for ((client, channel, listener) in priceListeners) client.off(channel, listener)
        priceListeners.clear()
    }

    /**
     * Restores what onPause removed, asks the activity to refresh, and updates balances once more
     * after a short delay.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(walletReceiver, IntentFilter("WalletInfo"))
            LocalBroadcastManager.getInstance(it).registerReceiver(marketReceiver, IntentFilter("MarketSnapShot"))
            LocalBroadcastManager.getInstance(it).registerReceiver(networkReceiver, IntentFilter("NETWORK_STATUS"))
            for (i in coins.indices) {
                try {
                    socketClient?.emit("subscribe", JSONObject().put("channel", "PriceChange/" + coins[i].coin + "-" + coins[i].base_coin))
                } catch (e: Exception) {
                }
            }
            (it as DashboardActivity).refreshDashboard()
            // The Handler is bound to the current thread's looper, so updateBalances runs there
            // 300 ms later.
            Handler().postDelayed({ updateBalances() }, 300)
        }
    }

    /**
     * Copies 24h change, high, low, last price and volume from the activity's snapshot into each
     * row, then redraws all rows.
     */
    fun applyMarketPrices() {
        activity?.let {
            if (coins.isNotEmpty()) {
                val data = (it as DashboardActivity).marketSnapshot
                if (data != null) {
                    for (i in coins.indices) {
                        try {
                            // Snapshot entries are keyed by coin and base joined with an
                            // underscore, e.g. "BTC_INR".
                            val index = coins[i].coin + "_" + coins[i].base_coin
                            // Only strings that FormatUtils.isNumber accepts overwrite a field. A
                            // missing key or field throws and skips that coin's remaining fields,
                            // but fields set before the throw are kept.
                            if (FormatUtils.isNumber(data.getJSONObject(index).getString("price_change_percent_24h"))) {
                                coins[i].change = data.getJSONObject(index).getString("price_change_percent_24h")
                            }
                            if (FormatUtils.isNumber(data.getJSONObject(index).getString("highest_price_24h"))) {
                                coins[i].high = data.getJSONObject(index).getString("highest_price_24h")
                            }
                            if (FormatUtils.isNumber(data.getJSONObject(index).getString("lowest_price_24h"))) {
                                coins[i].low = data.getJSONObject(index).getString("lowest_price_24h")
                            }
                            if (FormatUtils.isNumber(data.getJSONObject(index).getString("last_price"))) {
                                coins[i].rate = data.getJSONObject(index).getString("last_price")
                            }
                            if (FormatUtils.isNumber(data.getJSONObject(index).getString("base_coin_volume"))) {
                                coins[i].volume = data.getJSONObject(index).getString("base_coin_volume")
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                // Runs even when the snapshot is null, so balance changes made by updateBalances
                // are still drawn.
                adapter.notifyItemRangeChanged(0, coins.size)
            }
        }
    }

    /**
     * Shows the empty message when there are no favourites. Otherwise it sets each row's balance
     * from the wallet keyed by coin symbol, then applies market prices. Any exception, including
     * one from applyMarketPrices, ends the update silently.
     */
    fun updateBalances() {
        try {
            if (coins.isNotEmpty()) {
                emptyMessage.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                val response = walletResponse
                if (response != null) {
                    val wallets = response.wallets
                    for (i in coins.indices) {
                        val index = coins[i].coin
                        if (wallets.containsKey(index)) {
                            // Total balance includes the locked part when present
                            var balance = wallets[index]!!.balance.toDouble()
                            if ((wallets[index]!!.locked_balance) != null) {
                                balance += wallets[index]!!.locked_balance!!.toDouble()
                            }
                            // A wallet balance of "1.5" with locked "0.5" gives 2.0, stored as
                            // "2.0".
                            coins[i].myBalance = balance.toString()
                        }
                    }
                }
                applyMarketPrices()
            } else {
                emptyMessage.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Requires the arguments, prefs and host activity before wiring the list and starting the
     * favourites query.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return
        arguments?.getString("from")?.let { sourceTag = it }
        dashboardData = (activity as DashboardActivity).prefs
        currency = activity.primaryFiat
        viewModel = ViewModelProvider(this).get(DatabaseViewModel::class.java)
        val fragmentView = view.findViewById<ConstraintLayout>(R.id.exchange_fav_parent)
        emptyMessage = view.findViewById<TextView>(R.id.msgFavoriteCoins)!!
        recyclerView = view.findViewById<RecyclerView>(R.id.exchange_recycler)!!
        val adapter =
            ExchangeCoinAdapter(coins, activity, this, currency, dashboardData!!.getString("mode_settings"))
        this.adapter = adapter
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setNestedScrollingEnabled(sourceTag == "lite_home")
        recyclerView.setAdapter(this.adapter)
        // The user's favourites, a Room live query as HomeFragment.observeFavourites runs it
        val db = viewModel.dao.favouriteCoinDao!!.database
        val query = FavouriteCoinsTask(dashboardData!!.getString("user_id"), 0)
        // The query reruns each time the favouriteCoins table changes. The false flag runs it
        // outside a transaction. Observing with viewLifecycleOwner stops delivery once the view is
        // destroyed.
        db.invalidationTracker.createLiveData(arrayOf("favouriteCoins"), false) { query(db) }
            .observe(viewLifecycleOwner) { rows -> showFavourites(rows as List<FavouriteCoin>) }
    }

    /** Lists the stored favourites as exchange pairs, then follows their prices. */
    fun showFavourites(rows: List<FavouriteCoin>) {
        // The old size is read before clearing so the removal notice covers every row that was on
        // screen.
        val size = coins.size
        coins.clear()
        adapter.notifyItemRangeRemoved(0, size)
        for (row in rows) {
            val coin = ExchangeCoinModel()
            coin.coin = row.coin.uppercase()
            coin.coinName = row.coinName
            coin.coinImgUrl = row.coinImgUrl
            coin.hash_url = row.hash_url
            // Every favourite is marked as exchange-enabled whatever the stored row says.
            coin.exchange_enabled = "1"
            coin.exchange_min = row.exchange_min
            coin.amount_min_buy = row.amount_min_buy
            coin.amount_min_sell = row.amount_min_sell
            coin.black = row.black
            coin.base_coin = row.base_coin
            coin.watermark = row.watermark
            coin.pair_scale = row.pair_scale
            coin.base_scale = row.base_scale
            coin.view_pair_scale = row.view_pair_scale
            coin.view_base_scale = row.view_base_scale
            coins.add(coin)
        }
        adapter.notifyItemRangeInserted(0, coins.size)
        // Balances and prices are filled in before subscribing, so rows show data even if no
        // socket is available.
        updateBalances()
        // The listeners of the previous list hold its positions, so they are removed first.
        for ((client, channel, listener) in priceListeners) client.off(channel, listener)
        priceListeners.clear()
        // With no activity or no subscription, the list stays shown but no price listeners are
        // added.
        socketClient = (activity as DashboardActivity?)?.subscription ?: return
        for (i in coins.indices) {
            try {
                val channel = "PriceChange/" + coins[i].coin + "-" + coins[i].base_coin
                socketClient?.emit("subscribe", JSONObject().put("channel", channel))
                // The row index i is fixed into the callback. Each listener is recorded with its
                // socket and channel so it can be turned off later.
                socketClient?.on(channel, PriceUpdateCallback(i, 3, this).also { priceListeners.add(Triple(socketClient!!, channel, it)) })
            } catch (e: Exception) {
            }
        }
    }

    // Receives the latest wallet data
    inner class WalletStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An extra that is missing or of another type leaves walletResponse null.
            walletResponse = intent?.getSerializableExtra("WALLET_RESPONSE") as? WalletV2Response
            updateBalances()
        }
    }

    // Receives market snapshot updates
    inner class MarketSnapShotReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is not read; updateBalances takes the snapshot from the activity itself.
            updateBalances()
        }
    }

    // Tracks network status
    inner class NetworkStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Refreshes only when the broadcast reports status true.
            if (intent?.getBooleanExtra("status", false) == true) {
                updateBalances()
            }
        }
    }

}
