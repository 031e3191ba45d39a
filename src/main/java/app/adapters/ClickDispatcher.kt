/*
 * Routes taps from list rows, sheets and dialogs on many screens to one handler per integer kind,
 * all inside one onClick. Each branch casts target and argument to the types it expects and mostly
 * reaches the host screen through the adapter's context (or, in two branches, its items). It then
 * changes that screen's state, refreshes its adapter, shows a sheet or dialog, or launches another
 * screen with extras. Selection branches set the isSelected flag on every entry of a list, refresh
 * all rows and post a follow-up task 400 ms later. Any kind without its own branch falls to the
 * final else, which reports a ViewHolder's position to a spinner adapter.
 */
package app.adapters

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.datastore.preferences.protobuf.FormatUtils
import app.verify.core.ConfirmAction
import androidx.core.content.ContextCompat
import com.skydoves.powerspinner.DefaultSpinnerAdapter
import app.task.ActionRunnable
import app.wallet.ClientConfig
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norvotor.unocoinwallet.AddAddressActivity
import com.norvotor.unocoinwallet.AddUpiActivity
import com.norvotor.unocoinwallet.BMSVoucher
import com.norvotor.unocoinwallet.CircleList
import com.norvotor.unocoinwallet.ContactsPage
import com.norvotor.unocoinwallet.CryptoDepositPage
import com.norvotor.unocoinwallet.CryptoWithdrawActivity
import com.norvotor.unocoinwallet.DepositWithdrawChannel
import com.norvotor.unocoinwallet.FiatBankDeposit
import com.norvotor.unocoinwallet.FiatWithdrawActivity
import com.norvotor.unocoinwallet.GiftVouchers
import com.norvotor.unocoinwallet.PayBill
import com.norvotor.unocoinwallet.PurchaseVoucherPage
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.RechargePage
import com.norvotor.unocoinwallet.RewardsActivity
import com.norvotor.unocoinwallet.SearchCoinPage
import com.norvotor.unocoinwallet.SearchVouchersActivity
import com.norvotor.unocoinwallet.ServiceDetails
import com.norvotor.unocoinwallet.ServiceDetailsClickListener
import com.norvotor.unocoinwallet.ServiceList
import com.norvotor.unocoinwallet.ShopActivity
import com.norvotor.unocoinwallet.TradingGuide
import com.norvotor.unocoinwallet.UCVoucherActivity
import com.norvotor.unocoinwallet.UPIFiatDeposit
import com.norvotor.unocoinwallet.UiActionTask
import com.norvotor.unocoinwallet.UiUtils
import com.norvotor.unocoinwallet.UpdateKYC
import com.norvotor.unocoinwallet.VendorList
import com.norvotor.unocoinwallet.VirtualInstantFiatDeposit
import com.norvotor.unocoinwallet.WalletTransactionHistory
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.pojos.BuySellOrderModel
import com.norvotor.unocoinwallet.pojos.CategoryPojo
import com.norvotor.unocoinwallet.pojos.CoinModel
import com.norvotor.unocoinwallet.pojos.DropDownDataModel
import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance
import com.norvotor.unocoinwallet.pojos.TradingGuideModel
import com.norvotor.unocoinwallet.responses.rewards.CoinsTotalRewards
import com.norvotor.unocoinwallet.responses.service.Service
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType
import com.norvotor.unocoinwallet.responses.wallet_response.UPIResponse
import com.norvotor.unocoinwallet.responses.wallet_response.Wallet
import org.json.JSONObject
import java.util.Locale
import java.util.Objects

// Shared OnClickListener used by several adapters and screens. `kind` selects the handler;
// `target` and `argument` are the two values the handler works on.
class ClickDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any
) : View.OnClickListener {

    /**
     * The same listener class serves every kind, so the casts in each branch are the only check
     * that the constructor was given matching values. A wrong pairing throws ClassCastException
     * when the view is tapped, not when the listener is built.
     */
    override fun onClick(view: View) {
        // The constants from the companion object are matched in order.
        // KIND_DISMISS_SHEET_AND_SAVE and any value outside 0..21 have no branch of their own and
        // reach else.
        when (kind) {

            // Takes the coin at the tapped row, rebuilds the shared options list for that coin,
            // refreshes the options adapter and opens the options sheet.
            KIND_REFILL_OPTIONS_FROM_SEARCH -> {
                // The adapter is shared by several screens, so each branch that uses it casts its
                // context to the one screen it expects; here that screen is SearchCoinPage.
                val adapter = target as MultiViewAdapter
                val holder = argument as DetailedIconHolder
                val searchFragment = adapter.context as SearchCoinPage

                // The adapter position is used directly as an index into filteredCoins, so the
                // rows must be in the same order as that list.
                val position = holder.adapterPosition
                searchFragment.selectedCoin = searchFragment.filteredCoins[position] as CoinModel
                val coin = searchFragment.selectedCoin.coin
                val options = searchFragment.optionItems
                // optionItems is reused on every tap and is emptied first. Otherwise the entries
                // for one coin would pile up on those of the coin tapped before.
                options.clear()

                // The order of the adds below is the order of the sheet. BTC ends up with 8
                // entries (all, BUY, SELL, RECEIVE, SEND, sbp, RECHARGE, REWARDS). ETH and USDT
                // get 6 each, and any other coin gets 3 (all, RECEIVE, SEND).
                options.add(
                    DropDownDataModel(
                        searchFragment.resources.getString(R.string.lblAllTransactions),
                        R.drawable.ic_icons_all_transactions,
                        "all",
                        false
                    )
                )
                // Exact, case-sensitive matches on the coin code. A lowercase "btc" would get only
                // the three basic entries.
                if (coin == "BTC" || coin == "ETH" || coin == "USDT") {
                    options.add(
                        DropDownDataModel(
                            searchFragment.resources.getString(R.string.staticBuyLbl),
                            R.drawable.ic_icons_buy,
                            "BUY",
                            false
                        )
                    )
                    options.add(
                        DropDownDataModel(
                            searchFragment.resources.getString(R.string.staticSellLbl),
                            R.drawable.ic_icons_sell,
                            "SELL",
                            false
                        )
                    )
                }

                // Deposit and withdraw entries are added for every coin, whatever its code.
                options.add(
                    DropDownDataModel(
                        searchFragment.resources.getString(R.string.lblDeposit),
                        R.drawable.ic_icon_deposit,
                        "RECEIVE",
                        false
                    )
                )
                options.add(
                    DropDownDataModel(
                        searchFragment.resources.getString(R.string.lblWithdraw),
                        R.drawable.ic_icon_withdraw,
                        "SEND",
                        false
                    )
                )

                // Unlike the buy and sell block above, this entry leaves out USDT; only BTC and
                // ETH get it.
                if (coin == "BTC" || coin == "ETH") {
                    options.add(
                        DropDownDataModel(
                            searchFragment.resources.getString(R.string.staticSBPName),
                            R.drawable.ic_icon_sbp,
                            "sbp",
                            false
                        )
                    )
                }

                // BTC gets two separate entries, this one and the rewards entry below. Two checks
                // are used so that the earn-interest entry for USDT can sit between them in the
                // list.
                if (coin == "BTC") {
                    options.add(
                        DropDownDataModel(
                            searchFragment.resources.getString(R.string.staticShop),
                            R.drawable.ic_icon_shop,
                            "RECHARGE",
                            false
                        )
                    )
                }

                // USDT is the only coin that gets the earn-interest entry.
                if (coin == "USDT") {
                    options.add(
                        DropDownDataModel(
                            searchFragment.resources.getString(R.string.staticEarnInterest),
                            R.drawable.ic_icon_earn_interest,
                            "EARN_INTEREST",
                            false
                        )
                    )
                }

                // This entry is added last, so for BTC it is the eighth one.
                if (coin == "BTC") {
                    options.add(
                        DropDownDataModel(
                            searchFragment.resources.getString(R.string.staticRewards),
                            R.drawable.shake_and_earn_icon,
                            "REWARDS",
                            false
                        )
                    )
                }

                // The whole list is refreshed, since its size may have changed.
                searchFragment.optionsAdapter.notifyDataSetChanged()
                // The sheet is shown only after its adapter has been told about the new list.
                searchFragment.optionsBottomSheet.show()
            }

            // Opens the details of the tapped order. target is the order list adapter, argument the order.
            KIND_OPEN_ORDER_DETAIL -> {
                // target must be the order list adapter, because the order-details screen is
                // reached through its activity field.
                val adapter = target as OrderBookAdapter
                val order = argument as BuySellOrderModel
                // The order object is passed on as it is; nothing here reads or copies its fields.
                adapter.activity.openOrderDetails(order)
            }

            // Fills the service details sheet with the tapped service's balance and earnings and
            // wires its deposit, withdraw and history buttons.
            KIND_OPEN_SERVICE_DETAILS -> {
                // The sheet belongs to the ServiceDetails screen, which is reached through the
                // adapter's context.
                val adapter = target as MultiViewAdapter
                val service = argument as ServiceDetailsWithBalance
                val sd = adapter.context as ServiceDetails

                // Used wherever one of the service's amounts is null, so a missing balance or
                // earning is shown as a formatted zero instead of failing on !!.
                val ZERO = 0.0
                // The sheet is shown before its views are filled. The text updates below still
                // appear because they change the views of the sheet that is already open.
                sd.infoSheet.show()

                // Image loading is wrapped so that an exception from Glide or from the URL helper
                // doesn't stop the texts and buttons below from being set. For coin "BTC" the URL
                // is the base URL followed by "btc.png".
                try {
                    // Load the coin icon into the toolbar image view
                    Glide.with(sd)
                        .load(FormatUtils.coinIconBaseUrl(sd) + service.coin.lowercase(Locale.getDefault()) + ".png")
                        .into(sd.coinImage)
                } catch (ignored: Exception) {
                }
                // The coin code fills both the header symbol and the symbol next to the balance.
                sd.coinSymbol.text = service.coin
                sd.coinName.text = service.coinName
                sd.balanceSymbol.text = service.coin

                // For apy 5.5 this reads "5.5% APY".
                val apyValue = "${service.apy}% APY"
                sd.apyText.text = apyValue
                // The hint follows "*Note:" with no space between them.
                val apyHintValue = "*Note:${service.apy_hint}"
                sd.apyInfoText.text = apyHintValue

                if (service.myBalance == null) {
                    sd.balanceText.text = FormatUtils.formatAmount(
                        service.precision,
                        ZERO,
                        service.coin,
                        sd.fiat
                    )
                } else {
                    // The balance view has its own symbol view (balanceSymbol), so no coin code is
                    // appended here.
                    sd.balanceText.text = FormatUtils.formatAmount(
                        service.precision,
                        service.myBalance!!.toDouble(),
                        service.coin,
                        sd.fiat
                    )
                }

                // Total earnings
                if (service.myEarnings == null) {
                    // Like the balance, total earnings keep the symbol in a separate view,
                    // totalEarningsCoin, which is set after this block.
                    sd.totalEarningValue.text = FormatUtils.formatAmount(
                        service.precision,
                        ZERO,
                        service.coin,
                        sd.fiat
                    )
                } else {
                    sd.totalEarningValue.text = FormatUtils.formatAmount(
                        service.precision,
                        service.myEarnings!!.toDouble(),
                        service.coin,
                        sd.fiat
                    )
                }
                sd.totalEarningsCoin.text = service.coin

                // 7-day earnings
                if (service.myEarnings_7D == null) {
                    // The view named oneDayText receives myEarnings_7D. Unlike the balance, the
                    // period amounts carry the coin code inline after a space, for example "0.00
                    // BTC" if the formatter gives "0.00".
                    sd.oneDayText.text = FormatUtils.formatAmount(
                        service.precision,
                        ZERO,
                        service.coin,
                        sd.fiat
                    ) + " " + service.coin
                } else {
                    sd.oneDayText.text = FormatUtils.formatAmount(
                        service.precision,
                        service.myEarnings_7D!!.toDouble(),
                        service.coin,
                        sd.fiat
                    ) + " " + service.coin
                }

                // 30-day earnings
                if (service.myEarnings_30D == null) {
                    // The view named oneWeekText receives the 30-day figure.
                    sd.oneWeekText.text = FormatUtils.formatAmount(
                        service.precision,
                        ZERO,
                        service.coin,
                        sd.fiat
                    ) + " " + service.coin
                } else {
                    sd.oneWeekText.text = FormatUtils.formatAmount(
                        service.precision,
                        service.myEarnings_30D!!.toDouble(),
                        service.coin,
                        sd.fiat
                    ) + " " + service.coin
                }

                // 90-day earnings
                if (service.myEarnings_90D == null) {
                    // The view named oneMonthText receives the 90-day figure.
                    sd.oneMonthText.text = FormatUtils.formatAmount(
                        service.precision,
                        ZERO,
                        service.coin,
                        sd.fiat
                    ) + " " + service.coin
                } else {
                    sd.oneMonthText.text = FormatUtils.formatAmount(
                        service.precision,
                        service.myEarnings_90D!!.toDouble(),
                        service.coin,
                        sd.fiat
                    ) + " " + service.coin
                }

                // The tapped service is saved on the screen before the three buttons are wired.
                // Each tap replaces the previous service.
                sd.serviceWithBalance = service
                // New listeners are set on every open, each replacing the previous one. The
                // integers 2, 3 and 4 choose the deposit, withdraw and history actions inside
                // ServiceDetailsClickListener.
                sd.depositLayout.setOnClickListener(ServiceDetailsClickListener(sd, 2))
                sd.withdrawLayout.setOnClickListener(ServiceDetailsClickListener(sd, 3))
                sd.historyLayout.setOnClickListener(ServiceDetailsClickListener(sd, 4))
            }

            // Opens the tapped service on the ServiceList screen.
            KIND_OPEN_SERVICE -> {
                // Unlike the details branch above, this one hands the whole Service to the
                // ServiceList screen and sets nothing itself.
                val adapter = target as MultiViewAdapter
                val service = argument as Service
                val serviceList = adapter.context as ServiceList

                // Everything after the tap, including which screen opens, is left to
                // openServiceDetails.
                serviceList.openServiceDetails(service)
            }

            // Handles a shop category tap. A disabled category shows a message; otherwise the screen
            // for the category slug is launched with the category and the current fiat.
            KIND_OPEN_SHOP_CATEGORY -> {
                val adapter = target as MultiViewAdapter
                val category = argument as CategoryPojo
                val shopActivity = adapter.context as ShopActivity
                // The screen vibrates before the enabled check, so a tap on a disabled category
                // still gives the vibration.
                shopActivity.vibrate()

                // A disabled category only shows the message, with the category name inserted into
                // staticIsDisabled; nothing is launched.
                if (!category.isEnabled) {
                    shopActivity.showErrorDialog(
                        R.drawable.ic_notification_message,
                        shopActivity.resources.getString(R.string.app_name),
                        shopActivity.resources.getString(R.string.staticIsDisabled, category.name),
                        shopActivity.resources.getString(R.string.btnOk)
                    )
                } else {
                    // The same key is set to "1" before most launches in this class, including
                    // those in the reward, guide, UPI, vendor and voucher branches.
                    shopActivity.sessionStore.putString("goingToOtherActivity", "1")
                    // Exact, case-sensitive slug matches. "Mobile" opens ContactsPage marked as
                    // coming from "Shop", "Vouchers" opens GiftVouchers and "Book-my-show" opens
                    // BMSVoucher. Every other slug, such as "Prepaid", opens VendorList.
                    val nextIntent = when (category.slug) {
                        "Mobile" -> {
                            Intent(shopActivity, ContactsPage::class.java).apply { putExtra("from", "Shop") }
                        }
                        "Vouchers" -> Intent(shopActivity, GiftVouchers::class.java)
                        "Book-my-show" -> Intent(shopActivity, BMSVoucher::class.java)
                        else -> Intent(shopActivity, VendorList::class.java)
                    }
                    // The category and fiat are added after the when, so every target screen
                    // receives both extras.
                    nextIntent.putExtra("category", category)
                    nextIntent.putExtra("fiat", shopActivity.fiat)
                    // The launch goes through the screen's activity launcher, so any result comes
                    // back to ShopActivity.
                    shopActivity.activityLauncher.launch(nextIntent)
                }
            }

            // Opens the reward transaction history of the tapped coin.
            KIND_OPEN_REWARD_HISTORY -> {
                // Unlike the other branches, the host screen is found in the adapter's items here,
                // not in its context.
                val adapter = target as MultiViewAdapter
                val total = argument as CoinsTotalRewards
                // RewardsActivity keeps itself in the adapter's items and the totals in context.
                val rewards = adapter.items as RewardsActivity

                // The history screen gets four extras: fiat, coin, the coin's decimal count as
                // "scale", and the fixed path "REWARDS".
                val coin = total.coin
                rewards.sessionStore.putString("goingToOtherActivity", "1")
                val intent = Intent(rewards, WalletTransactionHistory::class.java)
                intent.putExtra("fiat", rewards.fiat)
                intent.putExtra("coin", coin)
                // The scale comes from FormatUtils.coinDecimals for this coin, not from the totals
                // object.
                intent.putExtra("scale", FormatUtils.coinDecimals(coin))
                intent.putExtra("path", "REWARDS")
                rewards.activityLauncher.launch(intent)
            }

            // Shares the tapped trading guide's title and video link through a chooser.
            KIND_SHARE_GUIDE -> {
                // The guide supplies only the title and video link; the rest of the shared text is
                // fixed.
                val adapter = target as MultiViewAdapter
                val guide = argument as TradingGuideModel
                val tradingGuide = adapter.context as TradingGuide

                val title = guide.title
                val url = guide.video_url

                tradingGuide.vibrate()
                // The same phrase is passed to trackShare and later used as the share subject.
                tradingGuide.trackShare("Hey Look what I found!")

                // This screen keeps the navigation flag in prefs, where most other screens use
                // sessionStore.
                tradingGuide.prefs.putString("goingToOtherActivity", "1")
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared text is the title, a line break and the video URL, followed by a
                // fixed download message after blank lines.
                val shareText = UiUtils.concatFour(
                        title,
                        "\n", url,
                        "\n\n\n Download India's first and most popular Bitcoin and " +
                                "Cryptocurrency Exchange App from Bytevault. Click on the link below to download" +
                                " - \n " +
                                " http://bytevault.example/app"
                    )
                intent.putExtra(Intent.EXTRA_SUBJECT, "Hey Look what I found!")
                intent.putExtra(Intent.EXTRA_TEXT, shareText)
                // The text is sent through a chooser, so the user picks the receiving app on every
                // share.
                tradingGuide.startActivity(Intent.createChooser(intent, "Bytevault"))
            }

            // Reloads the tapped voucher when its status is 1.
            KIND_OPEN_UCV_RELOAD -> {
                // The UCVoucherActivity host is found in the adapter's items.
                val adapter = target as WalletListAdapter
                val voucher = argument as UCVoucherInfo
                // Only status 1 opens the purchase in "RELOAD" mode; a tap on a voucher with any
                // other status does nothing.
                if (voucher.status == 1) {
                    (adapter.items as UCVoucherActivity).openPurchase("RELOAD", voucher)
                }
            }

            // Marks the tapped UPI as the only selected one, refreshes the list and, after 400 ms,
            // continues with the selected UPI.
            KIND_UPI_FIAT_ACTION_CLICK -> {
                // The host is UPIFiatDeposit, reached through the adapter's context.
                val adapter = target as MultiViewAdapter
                val iconHolder = argument as IconTextViewHolder
                val activity = adapter.context as UPIFiatDeposit
                // The position indexes pendingItems, so the rows of bottomSheetAdapter must be in
                // the same order as that list.
                val position = iconHolder.adapterPosition

                activity.vibrate()
                val pending = activity.pendingItems
                val selected = pending[position] as UPIResponse
                activity.session.putString("goingToOtherActivity", "1")

                // Entries are compared by their upi string, not by object identity. If two entries
                // share the same upi value, both end up selected.
                for (i in pending.indices) {
                    val upi = pending[i] as UPIResponse
                    upi.isSelected = upi.upi == selected.upi
                }
                // Every row is refreshed, because the previously selected row, wherever it is,
                // changes together with the tapped one.
                activity.bottomSheetAdapter.notifyItemRangeChanged(0, pending.size)
                // The follow-up task runs 400 ms later with the selected UPI, after the list
                // refresh has been posted. The first argument, 26, chooses its action inside
                // UiActionTask.
                Handler().postDelayed(UiActionTask(26, activity, selected), 400)
            }

            // Toggles the expanded row: tapping the expanded row collapses it, any other row expands.
            // Both the old and the new position are refreshed.
            KIND_EXPAND_UMA_TRANSACTION -> {
                // expandedPosition holds at most one expanded row; -1 means none is expanded.
                val adapter = target as TransactionListAdapter
                val holder = argument as UmaTransactionViewHolder

                val oldPosition = adapter.expandedPosition
                // With row 2 expanded, tapping row 2 sets -1 and refreshes only row 2. Tapping row
                // 5 sets 5 and refreshes rows 2 and 5. With nothing expanded, tapping row 3
                // refreshes only row 3.
                if (oldPosition != -1 && oldPosition == holder.adapterPosition) {
                    adapter.expandedPosition = -1
                } else {
                    adapter.expandedPosition = holder.adapterPosition
                }
                // Refreshes are skipped for negative positions, so -1 never reaches
                // notifyItemChanged.
                if (oldPosition >= 0) {
                    adapter.notifyItemChanged(oldPosition)
                }
                val newPosition = adapter.expandedPosition
                if (newPosition >= 0) {
                    adapter.notifyItemChanged(newPosition)
                }
            }

            // Asks to confirm removing the tapped UPI.
            KIND_REQUEST_DELETE_UPI -> {
                // The host is AddUpiActivity, and argument is the UPI on the tapped row.
                val adapter = target as MultiViewAdapter
                val upi = argument as UPIResponse
                val addUpiActivity = adapter.context as AddUpiActivity

                // The UPI is stored before the dialog appears, so it is already set when the
                // dialog's buttons are handled.
                addUpiActivity.selectedUpi = upi
                // Quantity 1 chooses the singular plural form, and the UPI alias is inserted as
                // its format argument.
                val upiName = addUpiActivity.resources.getQuantityString(R.plurals.removeFromUPIId, 1, upi.alias)
                addUpiActivity.showUpdateDialog(
                    addUpiActivity.resources.getString(R.string.app_name),
                    upiName,
                    R.drawable.ic_info_orange,
                    addUpiActivity.resources.getString(R.string.btnOk),
                    addUpiActivity.resources.getString(R.string.lblNotNow)
                )
                // requestState is set after the dialog has been shown.
                addUpiActivity.requestState = -999
            }

            // Opens the tapped vendor: bill payment for most categories, circle selection for
            // prepaid and postpaid.
            KIND_OPEN_VENDOR -> {
                // The branch depends on the category held by VendorList, not on anything in the
                // tapped vendor.
                val adapter = target as MultiViewAdapter
                val vendor = argument as OperatorResponse
                val vendorList = adapter.context as VendorList
                val launcher = vendorList.activityLauncher
                vendorList.vibrate()
                // Any slug other than "Prepaid" or "Postpaid" opens PayBill with the vendor, fiat
                // and category. The two mobile slugs open CircleList, which is given only the
                // vendor and fiat.
                if (vendorList.category.slug != "Prepaid" && vendorList.category.slug != "Postpaid") {
                    vendorList.sessionStore.putString("goingToOtherActivity", "1")
                    val intent = Intent(vendorList, PayBill::class.java)
                    intent.putExtra("vendor", vendor)
                    intent.putExtra("fiat", vendorList.fiatCurrency)
                    intent.putExtra("category", vendorList.category)
                    launcher.launch(intent)
                } else {
                    vendorList.sessionStore.putString("goingToOtherActivity", "1")
                    val intent = Intent(vendorList, CircleList::class.java)
                    intent.putExtra("vendor", vendor)
                    intent.putExtra("fiat", vendorList.fiatCurrency)
                    launcher.launch(intent)
                }
            }

            // Opens the purchase page for the tapped voucher brand from either voucher screen.
            KIND_OPEN_VOUCHER_BRAND -> {
                // The same brand row appears on two screens, and the host's class decides which
                // extras are sent.
                val adapter = target as MultiViewAdapter
                val brand = argument as BrandItem
                val host = adapter.context as BaseActivity
                // javaClass is compared exactly, so a subclass of either screen matches neither
                // check and the tap does nothing. The two checks are separate ifs, but only one
                // can match.
                if (host.javaClass == GiftVouchers::class.java) {
                    val giftVouchers = host as GiftVouchers
                    giftVouchers.vibrate()
                    giftVouchers.prefs.putString("goingToOtherActivity", "1")
                    val intent = Intent(giftVouchers, PurchaseVoucherPage::class.java)
                    intent.putExtra("brand", brand)
                    // From GiftVouchers the page title is the category name; from search it is the
                    // fixed voucher string.
                    intent.putExtra("title", giftVouchers.category.name)
                    intent.putExtra("fiat", giftVouchers.fiatCurrency)
                    giftVouchers.activityLauncher.launch(intent)
                }
                if (host.javaClass == SearchVouchersActivity::class.java) {
                    val searchVouchers = host as SearchVouchersActivity
                    searchVouchers.vibrate()
                    // The search screen keeps the flag in sessionStore, where GiftVouchers uses
                    // prefs.
                    searchVouchers.sessionStore.putString("goingToOtherActivity", "1")
                    val intent = Intent(searchVouchers, PurchaseVoucherPage::class.java)
                    intent.putExtra("brand", brand)
                    intent.putExtra("title", searchVouchers.resources.getString(R.string.static_Voucher))
                    intent.putExtra("fiat", searchVouchers.fiatCurrency)
                    searchVouchers.activityLauncher.launch(intent)
                }
            }

            // Selects the tapped network on the host screen named by the adapter's source,
            // refreshes its network list and continues after 400 ms.
            KIND_SELECT_COIN_NETWORK -> {
                // The adapter's source decides which screen hosts the list.
                val adapter = target as CoinListAdapter
                val network = argument as SupportingNetworkType
                // Only "deposit", "add_address", "channels" and "withdraw" are handled; any other
                // source does nothing. A source that isn't a String throws on this cast.
                when (adapter.source as String) {
                    "deposit" -> {
                        val cryptoDepositPage = adapter.context as CryptoDepositPage
                        // networkTypes is treated as a list of SupportingNetworkType and cast
                        // entry by entry.
                        val networkList = cryptoDepositPage.networkTypes

                        // Networks are matched by name, so exactly the entries with the tapped
                        // name are selected. If no name matches, every entry is cleared and
                        // selectedNetwork keeps its previous value.
                        for (i in networkList.indices) {
                            if ((networkList[i] as SupportingNetworkType).name == network.name) {
                                (networkList[i] as SupportingNetworkType).isSelected = true
                                cryptoDepositPage.selectedNetwork = networkList[i] as SupportingNetworkType
                            } else {
                                (networkList[i] as SupportingNetworkType).isSelected = false
                            }
                        }

                        // The wallet for the page's coin is looked up twice: once for the address
                        // of the selected network and once for the canonical address.
                        val wallet =
                            cryptoDepositPage.walletResponse.wallets[cryptoDepositPage.coin] as Wallet
                        Objects.requireNonNull<Wallet>(wallet)
                        // The addresses are keyed by network name. This reads the network selected
                        // just above, so the loop has to come first.
                        val address = wallet.wallet_address[cryptoDepositPage.selectedNetwork.name] as String
                        val canonicalWallet =
                            cryptoDepositPage.walletResponse.wallets[cryptoDepositPage.coin] as Wallet
                        Objects.requireNonNull<Wallet>(canonicalWallet)
                        cryptoDepositPage.showAddresses(address, canonicalWallet.canonical_address)

                        // The addresses are shown before the list refresh, and the note label is
                        // updated after it.
                        cryptoDepositPage.networkAdapter.notifyItemRangeChanged(0, networkList.size)
                        cryptoDepositPage.updateNoteLabel()
                        // The follow-up task gets the tapped network after 400 ms. The code number
                        // 26 is read inside ActionRunnable.
                        Handler().postDelayed(
                            ActionRunnable(26, cryptoDepositPage, network),
                            400
                        )
                    }
                    "add_address" -> {
                        // The networks for the chosen coin come from a map keyed by selectedCoin.
                        val addAddressActivity = adapter.context as AddAddressActivity
                        val coinNetworks = addAddressActivity.coinNetworks
                        // The map lookup is cast straight to a list, so a coin with no entry makes
                        // this cast fail.
                        val networkList =
                            coinNetworks[addAddressActivity.selectedCoin] as List<SupportingNetworkType>

                        for (i in networkList.indices) {
                            if ((networkList[i] as SupportingNetworkType).name == network.name) {
                                (networkList[i] as SupportingNetworkType).isSelected = true
                                addAddressActivity.supportingNetworkType =
                                    networkList[i] as SupportingNetworkType
                            } else {
                                (networkList[i] as SupportingNetworkType).isSelected = false
                            }
                        }
                        // Every row is refreshed, because both the old and the new selection
                        // change.
                        addAddressActivity.networkAdapter.notifyItemRangeChanged(0, networkList.size)
                        Handler().postDelayed(
                            ActionRunnable(16, addAddressActivity, network),
                            400
                        )
                    }
                    "channels" -> {
                        // This screen only gets the isSelected flags. No selected network is
                        // stored on it.
                        val depositWithdrawChannel = adapter.context as DepositWithdrawChannel
                        val networks = depositWithdrawChannel.networks

                        for (i in networks.indices) {
                            if ((networks[i] as SupportingNetworkType).name == network.name) {
                                (networks[i] as SupportingNetworkType).isSelected = true
                            } else {
                                (networks[i] as SupportingNetworkType).isSelected = false
                            }
                        }
                        depositWithdrawChannel.networkAdapter.notifyItemRangeChanged(0, networks.size)
                        // Here the follow-up is a UiActionTask with code 0, not an ActionRunnable.
                        Handler().postDelayed(
                            UiActionTask(0, depositWithdrawChannel, network),
                            400
                        )
                    }
                    "withdraw" -> {
                        // This works like the deposit path, minus the address lookup and the note
                        // update.
                        val cryptoWithdrawActivity = adapter.context as CryptoWithdrawActivity
                        val networkList = cryptoWithdrawActivity.networkList

                        for (i in networkList.indices) {
                            if ((networkList[i] as SupportingNetworkType).name == network.name) {
                                (networkList[i] as SupportingNetworkType).isSelected = true
                                cryptoWithdrawActivity.selectedNetwork =
                                    networkList[i] as SupportingNetworkType
                            } else {
                                (networkList[i] as SupportingNetworkType).isSelected = false
                            }
                        }

                        // All rows are refreshed before the task with code 28 is posted 400 ms
                        // later.
                        cryptoWithdrawActivity.networkAdapter.notifyItemRangeChanged(0, networkList.size)
                        Handler().postDelayed(
                            ActionRunnable(28, cryptoWithdrawActivity, network),
                            400
                        )
                    }
                }
            }

            // Closes a FiatBankDeposit dialog. target is the FiatBankDeposit, argument the dialog.
            KIND_DISMISS_FIAT_BANK_DEPOSIT -> {
                // This and the other dismiss branches all follow the same pattern: vibrate through
                // the screen, then dismiss the dialog given as argument.
                val fiatBankDeposit = target as FiatBankDeposit
                val dialog = argument as Dialog

                fiatBankDeposit.vibrate()
                dialog.dismiss()
            }

            // Closes a FiatWithdrawActivity dialog. target is the FiatWithdrawActivity, argument the dialog.
            KIND_DISMISS_FIAT_WITHDRAW -> {
                // The screen is used only for the vibration; the dialog is what gets closed.
                val fiatWithdrawActivity = target as FiatWithdrawActivity
                val dialog = argument as Dialog

                fiatWithdrawActivity.vibrate()
                dialog.dismiss()
            }

            // Closes a PayBill dialog. target is the PayBill, argument the dialog.
            KIND_DISMISS_PAY_BILL_UPDATE -> {
                // The PayBill is used only to vibrate before the dialog closes.
                val payBill = target as PayBill
                val dialog = argument as Dialog

                payBill.vibrate()
                dialog.dismiss()
            }

            // Toggles the voucher purchase checkbox. target is the PurchaseVoucherPage, argument the
            // checkbox ImageView, whose background follows the flag.
            KIND_TOGGLE_VOUCHER_TERMS -> {
                // The checkbox state is kept in the page's isBusy field.
                val purchaseVoucherPage = target as PurchaseVoucherPage
                val checkBox = argument as ImageView

                // false becomes true and shows the checked box; true becomes false and shows the
                // blank box. The image is set through the view's background.
                if (!purchaseVoucherPage.isBusy) {
                    purchaseVoucherPage.isBusy = true
                    checkBox.background =
                        ContextCompat.getDrawable(
                            purchaseVoucherPage,
                            R.drawable.ic_baseline_check_box
                        )
                } else {
                    purchaseVoucherPage.isBusy = false
                    checkBox.background =
                        ContextCompat.getDrawable(
                            purchaseVoucherPage,
                            R.drawable.ic_baseline_check_box_blank
                        )
                }
            }

            // Closes a RechargePage dialog. target is the RechargePage, argument the dialog.
            KIND_DISMISS_RECHARGE_DIALOG -> {
                // The RechargePage vibrates, then the dialog given as argument is closed.
                val rechargePage = target as RechargePage
                val dialog = argument as Dialog

                rechargePage.vibrate()
                dialog.dismiss()
            }

            // Confirms a KYC declaration. target is the UpdateKYC, argument the declaration JSONObject.
            // Closes the declaration sheet, shows loading, stores the checkbox value under the
            // declaration's name and uploads. Errors are ignored.
            KIND_CONFIRM_KYC_UPDATE -> {
                // The declaration object has to contain a "name" key, which serves as the key for
                // both maps.
                val updateKYC = target as UpdateKYC
                val data = argument as JSONObject
                try {
                    // The sheet is cancelled and loading is turned on before the value is copied
                    // and the upload starts.
                    updateKYC.declarationDialog.cancel()
                    updateKYC.setLoadingIndicator(true)
                    // If checkBoxValues has no entry for this name, null is stored under it.
                    updateKYC.selectedValues[data.getString("name")] =
                        updateKYC.checkBoxValues[data.getString("name")]
                    updateKYC.submitDocuments()
                } catch (ignored: Exception) {
                }
            }

            // Closes a VirtualInstantFiatDeposit dialog. target is the VirtualInstantFiatDeposit,
            // argument the dialog.
            KIND_DISMISS_VIRTUAL_DEPOSIT -> {
                // Same dismiss pattern as the other dialog branches, with a
                // VirtualInstantFiatDeposit host.
                val virtualInstantFiatDeposit = target as VirtualInstantFiatDeposit
                val dialog = argument as Dialog

                virtualInstantFiatDeposit.vibrate()
                dialog.dismiss()
            }

            // Dismisses the bottom sheet, then runs the confirm action.
            KIND_CONFIRM_CONFIRMATION_BOTTOM_SHEET -> {
                (target as BottomSheetDialog).dismiss()
                (argument as ConfirmAction).onPermissionsRequired()
            }

            // Reports the holder's position to the listener, unless the holder has none (-1).
            else -> {
                // This branch serves every kind without its own branch, including
                // KIND_DISMISS_SHEET_AND_SAVE (22).
                val numberPickerView = target as RecyclerView.ViewHolder
                val listener = argument as DefaultSpinnerAdapter
                // adapterPosition is -1 when the holder has no position in its adapter. No item is
                // then reported.
                val position = numberPickerView.adapterPosition
                val selectedValue: Int? = if (position == -1) null else position
                if (selectedValue != null) {
                    // The position is passed unchanged as the selected index; no offset is
                    // applied.
                    listener.notifyItemSelected(selectedValue)
                }
            }
        }
    }

    /**
     * Callers pass these values as kind. Values 0 to 21 each have a branch in onClick, and 22
     * falls to else.
     */
    companion object {
        const val KIND_REFILL_OPTIONS_FROM_SEARCH = 0
        const val KIND_OPEN_ORDER_DETAIL = 1
        const val KIND_OPEN_SERVICE_DETAILS = 2
        const val KIND_OPEN_SERVICE = 3
        const val KIND_OPEN_SHOP_CATEGORY = 4
        const val KIND_OPEN_REWARD_HISTORY = 5
        const val KIND_SHARE_GUIDE = 6
        const val KIND_OPEN_UCV_RELOAD = 7
        const val KIND_UPI_FIAT_ACTION_CLICK = 8
        const val KIND_EXPAND_UMA_TRANSACTION = 9
        const val KIND_REQUEST_DELETE_UPI = 10
        const val KIND_OPEN_VENDOR = 11
        const val KIND_OPEN_VOUCHER_BRAND = 12
        const val KIND_SELECT_COIN_NETWORK = 13
        const val KIND_DISMISS_FIAT_BANK_DEPOSIT = 14
        const val KIND_DISMISS_FIAT_WITHDRAW = 15
        const val KIND_DISMISS_PAY_BILL_UPDATE = 16
        const val KIND_TOGGLE_VOUCHER_TERMS = 17
        const val KIND_DISMISS_RECHARGE_DIALOG = 18
        const val KIND_CONFIRM_KYC_UPDATE = 19
        const val KIND_DISMISS_VIRTUAL_DEPOSIT = 20
        const val KIND_CONFIRM_CONFIRMATION_BOTTOM_SHEET = 21
        /**
         * No branch matches this value, so a listener built with it goes to the else path and
         * needs a ViewHolder and a DefaultSpinnerAdapter as target and argument.
         */
        const val KIND_DISMISS_SHEET_AND_SAVE = 22
    }
}
