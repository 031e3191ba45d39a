/*
 * Receives broadcasts and runs one of many actions, chosen by the integer actionType fixed at
 * construction, against the object held in target. Type 0 turns an intent into an analytics event
 * and logs it through the Facebook SDK, type 1 forwards airplane-mode and connectivity changes as
 * messages to a Handler, and the other types cast target to a specific activity and either finish
 * it with a result or call its checkSecretPin. Only the type 0 branch is guarded by
 * CrashShieldHandler, and finalize unregisters only the type 0 receiver.
 */
package app.analytics

import intents.ExtrasBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import com.norvotor.unocoinwallet.AirtmWithdrawDeposit
import com.norvotor.unocoinwallet.BMSVoucher
import com.norvotor.unocoinwallet.BecomeSubBroker
import com.norvotor.unocoinwallet.BuySellStackActivity
import com.norvotor.unocoinwallet.CryptoBasketData
import com.norvotor.unocoinwallet.CryptoDepositNetwork
import com.norvotor.unocoinwallet.CryptoDepositPage
import com.norvotor.unocoinwallet.CryptoWithdrawActivity
import com.norvotor.unocoinwallet.DashboardActivity
import com.norvotor.unocoinwallet.DepositWithdrawChannel
import com.norvotor.unocoinwallet.EarnInterest
import com.norvotor.unocoinwallet.FiatBankDeposit
import com.norvotor.unocoinwallet.FiatWithdrawActivity
import com.norvotor.unocoinwallet.ForgotPasswordActivity
import com.norvotor.unocoinwallet.GiftVouchers
import com.norvotor.unocoinwallet.InstantBuySellSummary
import com.norvotor.unocoinwallet.LoginActivity
import com.norvotor.unocoinwallet.MobikwikFiatDeposit
import com.norvotor.unocoinwallet.PaperWallet
import com.norvotor.unocoinwallet.ReferralActivity
import com.norvotor.unocoinwallet.SBPActivity
import com.norvotor.unocoinwallet.SelectCoinActivity
import com.norvotor.unocoinwallet.SignUpActivity
import com.norvotor.unocoinwallet.SplashActivity
import com.norvotor.unocoinwallet.SplashCompletionListener
import com.norvotor.unocoinwallet.SubBrokerActivity
import com.norvotor.unocoinwallet.TradingGuide
import com.norvotor.unocoinwallet.UCVoucherActivity
import com.norvotor.unocoinwallet.UMAHomeActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.FacebookSdk
import com.facebook.appevents.InternalAppEventsLogger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.Objects
import java.util.regex.Pattern

class ActivityDispatchReceiver : BroadcastReceiver {

    val actionType: Int
    val target: Any

    /**
     * General constructor for the activity-specific types: the caller must pass a target whose
     * class matches the cast made for that actionType in onReceive.
     */
    constructor(dispatcherRef: Any, actionType: Int) {
        this.actionType = actionType
        this.target = dispatcherRef
    }

    /**
     * Analytics variant: stores the application context, not the given one, so the receiver does
     * not keep an activity alive, and finalize can later unregister through it.
     */
    constructor(context: Context) {
        actionType = 0
        target = context.applicationContext
    }

    // Picasso's Dispatcher is package-private: the receiver keeps the dispatcher's handler.
    constructor(picassoDispatcherHandler: Handler) {
        actionType = 1
        target = picassoDispatcherHandler
    }

    companion object {

        /**
         * Shared instance returned by getInstance2 while the class is not flagged as crashing.
         */
        @JvmField
        var instance: ActivityDispatchReceiver? = null

        /**
         * Returns null instead of the shared instance once CrashShieldHandler reports this class as
         * crashing.
         */
        @JvmStatic
        fun getInstance2(): ActivityDispatchReceiver? {
            if (CrashShieldHandler.isObjectCrashing(ActivityDispatchReceiver::class.java)) return null
            try {
                return instance
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, ActivityDispatchReceiver::class.java)
            }
            return null
        }
    }

    /**
     * Only the Context variant unregisters, from the LocalBroadcastManager of the stored
     * application context. Failures go to CrashShieldHandler instead of escaping the finalizer.
     */
    @Throws(Throwable::class)
    fun finalize() {
        when (actionType) {
            0 -> {
                if (CrashShieldHandler.isObjectCrashing(this)) return
                try {
                    // The repeated check sits inside the outer try, so a throwable raised by the
                    // check itself is also passed to CrashShieldHandler.
                    if (CrashShieldHandler.isObjectCrashing(this)) return
                    try {
                        LocalBroadcastManager.getInstance(target as Context).unregisterReceiver(this)
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(th, this)
                    }

                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(th, this)
                }

            }
            // Object.finalize() has no work to do and cannot be reached through super in Kotlin
            else -> Unit
        }
    }

    /**
     * The action depends only on actionType; the incoming context is used only by types 0 and 1.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when (actionType) {
            0 -> {
                if (CrashShieldHandler.isObjectCrashing(this)) return
                try {
                    val eventLogger = InternalAppEventsLogger(context, null)
                    // String concatenation turns a missing intent or extra into the text "null",
                    // so a broadcast without event_name is logged as "bf_null"; with event_name
                    // "purchase" the name is "bf_purchase".
                    var eventName = "bf_" + intent?.getStringExtra("event_name")
                    var eventArgs = intent?.getBundleExtra("event_args")
                    // Starts empty, so an intent without event_args logs the event with no
                    // parameters.
                    var param = Bundle()
                    if (eventArgs != null) {
                        // Keys are cleaned in three passes. Any character outside letters, digits,
                        // space, underscore and hyphen becomes a hyphen, then leading and trailing
                        // spaces and hyphens are stripped. For "@user id!" that gives "-user id-",
                        // then "user id". Keys that clean to the same text keep only one value. A
                        // value that is not a String or null makes the cast throw, and the whole
                        // event goes to CrashShieldHandler.
                        for (key in eventArgs.keySet()) {
                            param.putString(
                                Pattern.compile("[ -]*$").matcher(
                                    Pattern.compile("^[ -]*").matcher(
                                        Pattern.compile("[^0-9a-zA-Z _-]").matcher(key).replaceAll("-")
                                    ).replaceAll("")
                                ).replaceAll(""), eventArgs.get(key) as String?
                            )
                        }
                    }
                    // The logger is created on every broadcast, but the event is sent only while
                    // auto logging of app events is enabled.
                    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                        eventLogger.logEvent(eventName, param)
                    }
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(th, this)
                }

            }
            1 -> {
                // Connectivity variant; unlike type 0 it has no CrashShieldHandler guard, so a
                // failing cast or call escapes onReceive.
                var dispatcher = target as Handler
                if (intent != null) {
                    var action = intent.action
                    // Only two actions are handled; any other action and a null intent are
                    // ignored.
                    if ("android.intent.action.AIRPLANE_MODE" == action) {
                        if (intent.hasExtra("state")) {
                            // Sent only when the state extra is present; state true gives arg1 1,
                            // false gives 0.
                            dispatcher.sendMessage(dispatcher.obtainMessage(10, if (intent.getBooleanExtra("state", false)) 1 else 0, 0))
                        }
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE" == action) {
                        // activeNetworkInfo is null when there is no active network, so the
                        // message object can be null.
                        dispatcher.sendMessage(dispatcher.obtainMessage(9, (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo))
                    }
                }
            }
            // This and the following branches cast target to one activity type; an actionType
            // paired with a different target throws ClassCastException out of onReceive.
            2 -> {
                var airtmWithdrawDeposit = target as AirtmWithdrawDeposit
                // Finishes the activity with result code 102 and an Intent built from its prefs
                // and four fixed strings ending in "message", "to_dashboard".
                airtmWithdrawDeposit.setResult(102, ExtrasBuilder.build(airtmWithdrawDeposit.prefs, "goingToOtherActivity", "1", "message", "to_dashboard"))
                airtmWithdrawDeposit.finish()
            }
            3 -> {
                var bMSVoucher = target as BMSVoucher
                // This case reads nothing from the intent; any broadcast reaching it triggers
                // checkSecretPin.
                bMSVoucher.checkSecretPin()
            }
            4 -> {
                var becomeSubBroker = target as BecomeSubBroker
                becomeSubBroker.checkSecretPin()
            }
            5 -> {
                var buySellStackActivity = target as BuySellStackActivity
                // Same pattern as type 2 but with result code 100.
                buySellStackActivity.setResult(100, ExtrasBuilder.build(buySellStackActivity.preferences, "goingToOtherActivity", "1", "message", "to_dashboard"))
                buySellStackActivity.finish()
            }
            6 -> {
                var cryptoBasketData = target as CryptoBasketData
                cryptoBasketData.checkSecretPin()
            }
            7 -> {
                var cryptoDepositNetwork = target as CryptoDepositNetwork
                cryptoDepositNetwork.setResult(102, ExtrasBuilder.build(cryptoDepositNetwork.prefs, "goingToOtherActivity", "1", "message", "to_dashboard"))
                cryptoDepositNetwork.finish()
            }
            8 -> {
                var cryptoDepositPage = target as CryptoDepositPage
                cryptoDepositPage.setResult(102, ExtrasBuilder.build(cryptoDepositPage.prefs11, "goingToOtherActivity", "1", "message", "to_dashboard"))
                cryptoDepositPage.finish()
            }
            9 -> {
                var cryptoWithdrawActivity = target as CryptoWithdrawActivity
                cryptoWithdrawActivity.setResult(102, ExtrasBuilder.build(cryptoWithdrawActivity.prefs, "goingToOtherActivity", "1", "message", "to_dashboard"))
                cryptoWithdrawActivity.finish()
            }
            10 -> {
                // A null intent throws here. If the extra is present it must be non-null, or
                // requireNonNull throws. Only "yes" schedules loadRunnable after 3000 ms.
                if (intent!!.hasExtra("IS_Network_Available")) {
                    // getStringExtra returns null both when the value is missing and when it is
                    // not a String, and requireNonNull then throws.
                    var stringExtra = intent.getStringExtra("IS_Network_Available")
                    Objects.requireNonNull(stringExtra)
                    if (stringExtra == "yes") {
                        var dashboardActivity = target as DashboardActivity
                        dashboardActivity.loadHandler.postDelayed(dashboardActivity.loadRunnable, 3000)
                    }
                }
            }
            11 -> {
                var depositWithdrawChannel = target as DepositWithdrawChannel
                // Result code 101 with "do_nothing" as the message value, unlike the other
                // finishing branches.
                depositWithdrawChannel.setResult(101, ExtrasBuilder.build(depositWithdrawChannel.preferences, "goingToOtherActivity", "1", "message", "do_nothing"))
                depositWithdrawChannel.finish()
            }
            12 -> {
                var earnInterest = target as EarnInterest
                earnInterest.setResult(102, ExtrasBuilder.build(earnInterest.prefs13, "goingToOtherActivity", "1", "message", "to_dashboard"))
                earnInterest.finish()
            }
            13 -> {
                var fiatBankDeposit = target as FiatBankDeposit
                fiatBankDeposit.setResult(102, ExtrasBuilder.build(fiatBankDeposit.prefs, "goingToOtherActivity", "1", "message", "to_dashboard"))
                fiatBankDeposit.finish()
            }
            14 -> {
                var fiatWithdrawActivity = target as FiatWithdrawActivity
                fiatWithdrawActivity.setResult(102, ExtrasBuilder.build(fiatWithdrawActivity.preferences, "goingToOtherActivity", "1", "message", "to_dashboard"))
                fiatWithdrawActivity.finish()
            }
            15 -> {
                var forgotPasswordActivity = target as ForgotPasswordActivity
                // Built directly rather than through ExtrasBuilder, so the result carries only the
                // message extra, with code 1098; type 24 does the same for SignUpActivity.
                var intent2 = Intent()
                intent2.putExtra("message", "to_dashboard")
                forgotPasswordActivity.setResult(1098, intent2)
                forgotPasswordActivity.finish()
            }
            16 -> {
                var giftVouchers = target as GiftVouchers

                giftVouchers.checkSecretPin()
            }
            17 -> {
                var instantBuySellSummary = target as InstantBuySellSummary
                // Result code 101 but with "to_dashboard", unlike type 11.
                instantBuySellSummary.setResult(101, ExtrasBuilder.build(instantBuySellSummary.prefs22, "goingToOtherActivity", "1", "message", "to_dashboard"))
                instantBuySellSummary.finish()
            }
            18 -> {
                (target as LoginActivity).finish()
            }
            19 -> {
                var mobikwikFiatDeposit = target as MobikwikFiatDeposit
                mobikwikFiatDeposit.setResult(102, ExtrasBuilder.build(mobikwikFiatDeposit.prefs32, "goingToOtherActivity", "1", "message", "to_dashboard"))
                mobikwikFiatDeposit.finish()
            }
            20 -> {
                var paperWallet = target as PaperWallet
                paperWallet.checkSecretPin()
            }
            21 -> {
                var referralActivity = target as ReferralActivity
                referralActivity.checkSecretPin()
            }
            22 -> {
                var sBPActivity = target as SBPActivity
                sBPActivity.setResult(102, ExtrasBuilder.build(sBPActivity.prefs44, "goingToOtherActivity", "1", "message", "to_dashboard"))
                sBPActivity.finish()
            }
            23 -> {
                var selectCoinActivity = target as SelectCoinActivity
                selectCoinActivity.checkSecretPin()
            }
            24 -> {
                var signUpActivity = target as SignUpActivity
                var intent3 = Intent()
                intent3.putExtra("message", "to_dashboard")
                signUpActivity.setResult(1098, intent3)
                signUpActivity.finish()
            }
            25 -> {
                // The completion listener is replaced only when FROM is present and equals
                // "NETCORE"; otherwise the broadcast has no effect.
                if (intent!!.hasExtra("FROM")) {
                    if (intent.getStringExtra("FROM") == "NETCORE") {
                        // Always "NETCORE" at this point, since the check above just matched it.
                        var stringExtra = intent.getStringExtra("FROM")
                        // The link is passed as null when the intent has no link extra; the
                        // listener also receives this receiver.
                        var stringExtra2 = if (intent.hasExtra("link")) intent.getStringExtra("link") else null
                        (target as SplashActivity).mainVideoView.setOnCompletionListener(SplashCompletionListener(this, stringExtra, stringExtra2))
                    }
                }
            }
            26 -> {
                var subBrokerActivity = target as SubBrokerActivity
                subBrokerActivity.checkSecretPin()
            }
            27 -> {
                var tradingGuide = target as TradingGuide
                tradingGuide.checkSecretPin()
            }
            28 -> {
                var uCVoucherActivity = target as UCVoucherActivity
                uCVoucherActivity.checkSecretPin()
            }
            else -> {
                // Catches every actionType not listed above, including values above 28 and
                // negative ones.
                var uMAHomeActivity = target as UMAHomeActivity
                uMAHomeActivity.checkSecretPin()
            }
        }
    }
}
