/*
 * Carries out one UI step for a screen or adapter, chosen by an integer kind and fed two untyped
 * arguments that each branch casts to the types it needs. Most branches react to a row picked in a
 * bottom sheet: they dismiss that sheet, then either store the choice on the owning screen and
 * refresh its fields, or set the goingToOtherActivity preference to "1" and start another screen
 * through the screen's activity launcher. The other branches load a coin icon with Glide, show a
 * bitmap, append loaded contacts, or turn a server reply string into a dialog and a 200 or 422
 * result code. Nothing is kept between runs; all state lives on the objects passed in.
 */
package app.task

import formhelpers.InputUtils
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.datastore.preferences.protobuf.FormatUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.CoinListAdapter
import app.adapters.ImageLoadCallback
import app.adapters.ImageTextHolder
import app.adapters.LogoHolder
import app.adapters.SelectableListAdapter
import app.adapters.WalletListAdapter


import com.bumptech.glide.Glide
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.pritanor.android.Smartech
import com.norvotor.unocoinwallet.AadhaarVerification
import com.norvotor.unocoinwallet.AddAddressActivity
import com.norvotor.unocoinwallet.AddAddressClickListener
import com.norvotor.unocoinwallet.AddNominee
import com.norvotor.unocoinwallet.AddressBook
import com.norvotor.unocoinwallet.AllOpenOrdersActivity
import com.norvotor.unocoinwallet.ApplyLoan
import com.norvotor.unocoinwallet.AutoSell
import com.norvotor.unocoinwallet.BuySellStackActivity
import com.norvotor.unocoinwallet.ContactsPage
import com.norvotor.unocoinwallet.CryptoConverter
import com.norvotor.unocoinwallet.CryptoDepositNetwork
import com.norvotor.unocoinwallet.CryptoDepositPage
import com.norvotor.unocoinwallet.CryptoWithdrawActivity
import com.norvotor.unocoinwallet.DeclarationWebActivity
import com.norvotor.unocoinwallet.DepositWithdrawForLendingAccount
import com.norvotor.unocoinwallet.ExchangeOrderActivity
import com.norvotor.unocoinwallet.ImportAddress
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.ScannerActivity
import com.norvotor.unocoinwallet.pojos.CoinModel
import com.norvotor.unocoinwallet.pojos.DropDownDataModel
import com.norvotor.unocoinwallet.responses.wallet_response.SupportingNetworkType

import java.util.Locale


import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs one of several actions chosen by kind, casting first and second to that action's types. A
 * pairing that does not match throws ClassCastException inside run(). Any kind outside 1, 2, 15..28 falls
 * through to the declaration-result branch.
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val first: Any, @JvmField val second: Any) : Runnable {

    /** Takes the wrapper and the string in swapped order: the string becomes [first], the wrapper [second]. */
    constructor(first: ContextWrapper, second: String, third: Int) : this(kind = third, first = second, second = first)

    override fun run() {
        // Kinds 3 to 14 and any other unlisted value reach the else branch, so they need a String
        // in first and a DeclarationWebActivity in second.
        when (kind) {
            1 -> {
                val holder = first as ImageLoadCallback
                val item = second as ImageTextHolder
                // The adapter's owner must itself be a CryptoDepositNetwork, so this branch only
                // serves that screen's wallet list.
                val adapter = holder.owner as WalletListAdapter
                val activity = adapter.owner as CryptoDepositNetwork
                // The icon URL is the base URL joined with the lowercased currency and ".png", so
                // currency "BTC" ends in "btc.png"; lowercasing uses the device's default locale.
                Glide.with(activity)
                    .load(FormatUtils.coinIconBaseUrl(activity) + adapter.currency.lowercase(Locale.getDefault()) + ".png")
                    .into(item.iconView)
            }

            2 -> {
                val holder = first as ImageLoadCallback
                val item = second as LogoHolder
                val adapter = holder.owner as SelectableListAdapter
                val context = adapter.context
                // The adapter's statusFilter value is used as the icon file name here, loaded
                // through the adapter's own context.
                Glide.with(context)
                    .load(FormatUtils.coinIconBaseUrl(context) + adapter.statusFilter.lowercase(Locale.getDefault()) + ".png")
                    .into(item.logo)
            }

            15 -> {
                // Display the status of the aadhaar verification
                val aadhaarSheet = second as AadhaarVerification
                val response = first as String
                // The check ignores case: "Verification Success" counts as success, while any
                // reply containing "please try again" is an error even if it also contains
                // "success".
                if (!response.lowercase(Locale.getDefault())
                        .contains("please try again") && response.lowercase(Locale.getDefault()).contains("success")
                ) {
                    // Trailing empty parts are dropped, as String.split does
                    val words = response.split(" ").dropLastWhile { it.isEmpty() }
                    // Splitting is on single spaces, so a one-word reply such as "success" shows
                    // the fixed verified text, while "Verified successfully" has two words and is
                    // shown verbatim.
                    if (words.size == 1) {
                        aadhaarSheet.showErrorDialog(
                            R.drawable.ic_baseline_check_circle,
                            aadhaarSheet.resources.getString(R.string.app_name),
                            aadhaarSheet.resources.getString(R.string.staticAadhaarVerifiedSuccessfully),
                            aadhaarSheet.resources.getString(R.string.btnOk)
                        )
                    } else {
                        aadhaarSheet.showErrorDialog(
                            R.drawable.ic_baseline_check_circle,
                            aadhaarSheet.resources.getString(R.string.app_name),
                            response,
                            aadhaarSheet.resources.getString(R.string.btnOk)
                        )
                    }
                    // 200 marks success here and 422 marks every other reply, including empty
                    // ones.
                    aadhaarSheet.resultStatus = 200
                } else {
                    aadhaarSheet.showErrorDialog(
                        R.drawable.ic_notification_message,
                        aadhaarSheet.resources.getString(R.string.app_name),
                        response,
                        aadhaarSheet.resources.getString(R.string.btnOk)
                    )
                    aadhaarSheet.resultStatus = 422
                }
            }

            16 -> {
                val page = first as AddAddressActivity
                val supportingNetwork = second as SupportingNetworkType
                // The sheet is dismissed first, then the chosen network is stored and its label is
                // shown, as in the sheet's rows.
                page.networkSheet.dismiss()
                page.supportingNetworkType = supportingNetwork
                page.networkText.setText(supportingNetwork.label)
            }

            17 -> {
                val page = first as AddAddressActivity
                val coinModel = second as CoinModel
                page.coinSheet.dismiss()
                val coin = coinModel.coin
                page.selectedCoin = coin

                // Only coins with an entry in coinNetworks get a network picker; a fresh sheet and
                // adapter are built on each selection.
                if (page.coinNetworks.containsKey(coin)) {
                    page.networkLayout.visibility = View.VISIBLE
                    page.networkSheet = BottomSheetDialog(page)
                    page.networkSheet.behavior.maxWidth = -1
                    val view = page.layoutInflater.inflate(R.layout.generic_bottom_sheet, null)
                    val querySearchRecycler = view.findViewById<RecyclerView>(R.id.generic_recycler)!!
                    val networkList = page.coinNetworks[coin]
                    page.networkAdapter = CoinListAdapter(
                        networkList,
                        page,
                        coin,
                        "add_address",
                        "deposit"
                    )
                    InputUtils.setupRecycler(querySearchRecycler, LinearLayoutManager(page.applicationContext), false)
                    querySearchRecycler.setAdapter(page.networkAdapter)
                    view.findViewById<TextView>(R.id.titleOfDropDown)!!
                        .setText(page.resources.getString(R.string.staticChooseNetworkHeader))
                    val closeBtn = view.findViewById<TextView>(R.id.bottom_cancel)!!
                    page.networkSheet.setContentView(view)
                    // With cancelling off, back press and outside touches leave the sheet open, so
                    // it closes through the close button's listener or a dismiss() call.
                    page.networkSheet.setCancelable(false)
                    closeBtn.setOnClickListener(AddAddressClickListener(page, 0))
                    // The first network is preselected, so the map entry must be non-null and its
                    // list non-empty, or this throws.
                    val supportingNetwork = page.coinNetworks[coin]!![0]
                    page.supportingNetworkType = supportingNetwork
                    page.networkText.setText(supportingNetwork.label)
                    // With only one network there is nothing to choose, so the drop-down arrow is
                    // cleared; otherwise the arrow is drawn at the end of the field.
                    if (page.coinNetworks[coin]!!.size == 1) {
                        page.networkText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        page.networkText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.drop_down_arrow_white,
                            0
                        )
                    }
                } else {
                    // Coins without networks hide the row but leave supportingNetworkType at
                    // whatever it held before.
                    page.networkLayout.visibility = View.GONE
                }
                page.coinText.setText(coinModel.currency_name)
                // Quantity 1 selects the singular plural form with the currency name formatted in,
                // and the result is parsed as HTML before becoming the hint.
                val hintString =
                    page.resources.getQuantityString(R.plurals.hintEnterCoinAddress, 1, coinModel.currency_name)
                page.addressLayout.hint = Html.fromHtml(hintString)
            }

            18 -> {
                val activity = first as AddNominee
                val dropDownDataModel = second as DropDownDataModel
                // The sheet closes first, then the chosen name fills the relation field.
                activity.bottomSheet.dismiss()
                activity.relationInput.setText(dropDownDataModel.name)
            }

            19 -> {
                // Reload the address list for the chosen coin
                val fragment = first as AddressBook
                val coinModel = second as CoinModel
                fragment.coinSheet.dismiss()
                fragment.selectedCoin = coinModel.coin
                val contacts = fragment.addressList
                val size = contacts.size
                // The size is read before clear() because it is passed to addressAdapter.notifyItemRangeRemoved.
                contacts.clear()
                fragment.addressAdapter.notifyItemRangeRemoved(0, size)
                // The page counter goes back to 1 before fetchAddresses() is called for the newly
                // stored coin.
                fragment.page = 1
                fragment.fetchAddresses()
            }

            20 -> {
                val page = first as ApplyLoan
                val selectedCoin = second as CoinModel
                page.coinSheet.dismiss()
                // Selection handling is left to the page's onCoinSelected, the same pattern kind
                // 25 uses for CryptoConverter.
                page.onCoinSelected(selectedCoin)
            }

            21 -> {
                val page = first as ApplyLoan
                val selected = second as DropDownDataModel
                page.sheet.dismiss()
                // Every launch in this class first sets this preference to "1", in kinds 21, 23
                // and 27.
                page.session.putString("goingToOtherActivity", "1")
                val intent = Intent(page, DepositWithdrawForLendingAccount::class.java)
                intent.putExtra("fiat", page.fiat)
                // The picked row's slug becomes the "type" extra, alongside the page's fiat,
                // collateralScale as baseScale and selectedLending as coin_model.
                intent.putExtra("type", selected.slug)
                intent.putExtra("baseScale", page.collateralScale)
                intent.putExtra("coin_model", page.selectedLending)
                page.activityLauncher.launch(intent)
            }

            22 -> {
                val activity = first as AutoSell
                @Suppress("UNCHECKED_CAST")
                val qrCodes = second as Array<Bitmap>
                // Only the first bitmap is shown, so the array needs at least one element.
                activity.qrCodeView.setImageBitmap(qrCodes[0])
            }

            23 -> {
                // Open the order list for the chosen option
                val activity = first as BuySellStackActivity
                val item = second as DropDownDataModel
                val launcher = activity.activityLauncher
                activity.confirmationSheet.dismiss()
                // Slugs other than "completed" and "open" only dismiss the sheet.
                when (item.slug) {
                    "completed" -> {
                        activity.preferences.putString("goingToOtherActivity", "1")
                        val intent = Intent(activity, ExchangeOrderActivity::class.java)
                        intent.putExtra("fiat", activity.fiat)
                        // The completed list gets a fixed "all_completed" type, while the
                        // open-orders screen receives only the fiat.
                        intent.putExtra("type", "all_completed")
                        launcher.launch(intent)
                    }

                    "open" -> {
                        activity.preferences.putString("goingToOtherActivity", "1")
                        val intent = Intent(activity, AllOpenOrdersActivity::class.java)
                        intent.putExtra("fiat", activity.fiat)
                        launcher.launch(intent)
                    }
                }
            }

            24 -> {
                val contactsPage = first as ContactsPage
                @Suppress("UNCHECKED_CAST")
                val loadedContacts = second as ArrayList<Nothing>
                val contactList = contactsPage.contacts
                // The loader is hidden and swipe refresh re-enabled whether or not anything was
                // loaded.
                contactsPage.loaderIcon.visibility = View.GONE
                contactsPage.swipeRefresh.isEnabled = true
                // An empty result leaves the lists and permissionHandled untouched.
                if (loadedContacts.isNotEmpty()) {
                    contactList.addAll(loadedContacts)
                    contactList.sortWith(ContactsPage.DEFAULT_FILTER)
                    // The whole sorted list is appended to filteredContacts, including contacts
                    // already held before this load.
                    contactsPage.filteredContacts.addAll(contactList)
                    // The count covers the full list after the add, so 3 existing plus 2 loaded
                    // notifies the range (0, 5).
                    contactsPage.contactAdapter.notifyItemRangeInserted(0, contactList.size)
                    contactsPage.permissionHandled = true
                }
            }

            25 -> {
                val converter = first as CryptoConverter
                val coin = second as CoinModel
                converter.coinSheet.dismiss()
                converter.onCoinSelected(coin)
            }

            26 -> {
                val page = first as CryptoDepositPage
                val networkType = second as SupportingNetworkType
                // The same pick-and-store pattern as kind 16, applied to the deposit page's
                // network field.
                page.networkBottomSheet.dismiss()
                page.selectedNetwork = networkType
                page.networkTypeInput.setText(networkType.label)
            }

            27 -> {
                // Open the screen for the chosen withdrawal option
                val activity = first as CryptoWithdrawActivity
                val item = second as DropDownDataModel
                val launcher = activity.activityLauncher
                activity.dropDownSheet.dismiss()
                // Only these three slugs open a screen; anything else just dismisses the sheet.
                when (item.slug) {
                    "address_book" -> {
                        activity.prefs.putString("goingToOtherActivity", "1")
                        val intent = Intent(activity, ImportAddress::class.java)
                        // The address book receives coin and fiat, contacts receives "WITHDRAW" as
                        // "from" plus fiat, and the scanner receives no extras.
                        intent.putExtra("coin", activity.coin)
                        intent.putExtra("fiat", activity.fiat)
                        launcher.launch(intent)
                    }

                    "contacts" -> {
                        activity.prefs.putString("goingToOtherActivity", "1")
                        val intent = Intent(activity, ContactsPage::class.java)
                        intent.putExtra("from", "WITHDRAW")
                        intent.putExtra("fiat", activity.fiat)
                        launcher.launch(intent)
                    }

                    "scanner" -> {
                        activity.prefs.putString("goingToOtherActivity", "1")
                        val intent = Intent(activity, ScannerActivity::class.java)
                        launcher.launch(intent)
                    }
                }
            }

            28 -> {
                val activity = first as CryptoWithdrawActivity
                val networkType = second as SupportingNetworkType
                activity.networkSheet.dismiss()
                activity.selectedNetwork = networkType
                activity.networkField.setText(networkType.label)

                // All per-network data is looked up by coin in wallets, then by the selected
                // network's name; the wallet for the coin must exist or !! throws. The message row
                // shows only when a withdraw note exists for that network.
                if (activity.walletResponse.wallets[activity.coin]!!.withdraw_note[activity.selectedNetwork.name] == null) {
                    activity.messageLayout.visibility = View.GONE
                } else {
                    activity.messageLayout.visibility = View.VISIBLE
                }

                // Address and amount are cleared each time a network is picked.
                activity.addressField.setText("")
                activity.amountField.setText("")
                // The minimum and fee come from per-network maps; a missing entry is appended as
                // the text "null".
                val minLimit = activity.walletResponse.wallets[activity.coin]!!.min_withdraw_limit[activity.selectedNetwork.name]
                activity.walletResponse.wallets[activity.coin]!!.min_withdraw_limit[activity.selectedNetwork.name]
                val fee = activity.walletResponse.wallets[activity.coin]!!.network_fee[activity.selectedNetwork.name]
                val minText = activity.minDepositText
                // The line reads as minimum label, limit, coin, " | ", fee label, fee, coin, for
                // example "<minimum label> 0.001 BTC | <fee label> 0.0005 BTC".
                val minWithDrawText = StringBuilder()
                minWithDrawText.apply {
                    append(activity.resources.getString(R.string.lblMinimum))
                    append(" ")
                    append(minLimit)
                    append(" ")
                    append(activity.coin)
                    append(" | ")
                    append(activity.resources.getString(R.string.lblWithdrawalFee))
                    append(" ")
                    append(fee)
                    append(" ")
                    append(activity.coin)
                }
                minText.setText(Html.fromHtml(minWithDrawText.toString()))
                // Label and note are joined by a newline; with no note the text ends in "null",
                // though the message row is hidden in that case.
                val note =
                    "${activity.resources.getString(R.string.lblNote)}\n${activity.walletResponse.wallets[activity.coin]!!.withdraw_note[activity.selectedNetwork.name]}"
                activity.noteText.setText(note)
            }

            else -> {
                // Show the declaration submission result
                val sheet = second as DeclarationWebActivity
                val html = first as String
                // "success" is checked first, in the English locale, so "Success" gives 200; only
                // an empty reply gets the generic error, and any other text is shown as-is with
                // 422.
                if (html.lowercase(Locale.ENGLISH).contains("success")) {
                    sheet.showErrorDialog(
                        R.drawable.ic_baseline_check_circle,
                        sheet.resources.getString(R.string.app_name),
                        "Declaration submitted successfully.",
                        sheet.resources.getString(R.string.btnOk)
                    )
                    sheet.resultCode = 200
                } else if (html.isEmpty()) {
                    sheet.showErrorDialog(
                        R.drawable.ic_notification_message,
                        sheet.resources.getString(R.string.app_name),
                        sheet.resources.getString(R.string.somethingWentWrong_error),
                        sheet.resources.getString(R.string.btnOk)
                    )
                    sheet.resultCode = 422
                } else {
                    sheet.showErrorDialog(
                        R.drawable.ic_notification_message,
                        sheet.resources.getString(R.string.app_name),
                        html,
                        sheet.resources.getString(R.string.btnOk)
                    )
                    sheet.resultCode = 422
                }
            }
        }
    }
}
