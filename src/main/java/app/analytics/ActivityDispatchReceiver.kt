package app.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import com.squareup.picasso.Dispatcher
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
import app.broadcast.LocalBroadcastManager
import app.core.DispatcherRef
import app.crash.BelveRa
import app.dispatch.EventSettings
import app.events.EventLogger
import app.intents.IntentFactory
import java.util.Objects
import java.util.regex.Pattern

/**
 * Relays broadcasts to one target chosen by actionType. 0 logs analytics events for an application
 * Context, and 1 forwards network changes to a Picasso Dispatcher. Every other value acts on the
 * screen that target is cast to.
 */
class ActivityDispatchReceiver : BroadcastReceiver {

    val actionType: Int
    val target: Any

    /**
     * actionType must match the type of dispatcherRef, because onReceive casts target per case and
     * a mismatch throws ClassCastException.
     */
    constructor(dispatcherRef: DispatcherRef, actionType: Int) {
        this.actionType = actionType
        this.target = dispatcherRef
    }

    /**
     * Keeps the application context instead of the caller's, so the receiver never holds an
     * activity alive.
     */
    constructor(context: Context) {
        actionType = 0
        target = context.applicationContext
    }

    constructor(picassoDispatcher: Dispatcher) {
        actionType = 1
        target = picassoDispatcher
    }

    companion object {

        @JvmField
        var instance: ActivityDispatchReceiver? = null

        /**
         * Returns null instead of the shared instance once BelveRa reports this class as
         * crashing.
         */
        @JvmStatic
        fun getInstance2(): ActivityDispatchReceiver? {
            if (BelveRa.isCrashing(ActivityDispatchReceiver::class.java)) return null
            try {
                return instance
            } catch (th: Throwable) {
                BelveRa.handleThrowable(ActivityDispatchReceiver::class.java, th)
            }
            return null
        }
    }

    /**
     * Only the Context variant unregisters, from the LocalBroadcastManager of the stored
     * application context. Failures go to BelveRa instead of escaping the finalizer.
     */
    @Throws(Throwable::class)
    fun finalize() {
        when (actionType) {
            0 -> {
                if (BelveRa.isCrashing(this)) return
                try {
                    if (BelveRa.isCrashing(this)) return
                    try {
                        LocalBroadcastManager.getInstance(target as Context).unregisterReceiver(this)
                    } catch (th: Throwable) {
                        BelveRa.handleThrowable(this, th)
                    }

                } catch (th: Throwable) {
                    BelveRa.handleThrowable(this, th)
                }

            }
            // Object.finalize() has no work to do and cannot be reached through super in Kotlin
            else -> Unit
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (actionType) {
            0 -> {
                if (BelveRa.isCrashing(this)) return
                try {
                    val eventLogger = EventLogger(context, null)
                    // A missing event_name still logs, as "bf_null", because a null string is
                    // concatenated as text.
                    var eventName = "bf_" + intent?.getStringExtra("event_name")
                    var eventArgs = intent?.getBundleExtra("event_args")
                    var param = Bundle()
                    if (eventArgs != null) {
                        // Keys are cleaned in three passes. Any character outside letters, digits,
                        // space, underscore and hyphen becomes a hyphen, then leading and trailing
                        // spaces and hyphens are stripped. For "@user id!" that gives "-user id-",
                        // then "user id". Keys that clean to the same text keep only one value. A
                        // value that is not a String or null makes the cast throw, and the whole
                        // event goes to BelveRa.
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
                    // The logger and parameters are built even when logging is off; only the send
                    // is gated.
                    if (EventSettings.isLoggingEnabled()) {
                        eventLogger.logEvent(param, eventName)
                    }
                } catch (th: Throwable) {
                    BelveRa.handleThrowable(this, th)
                }

            }
            1 -> {
                var dispatcher = target as Dispatcher
                if (intent != null) {
                    var action = intent.action
                    // Message 10 carries the airplane state in arg1 (1 on, 0 off) and is sent only
                    // when the broadcast includes "state".
                    if ("android.intent.action.AIRPLANE_MODE" == action) {
                        if (intent.hasExtra("state")) {
                            dispatcher.i.sendMessage(dispatcher.i.obtainMessage(10, if (intent.getBooleanExtra("state", false)) 1 else 0, 0))
                        }
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE" == action) {
                        // Message 9 carries the active network info, which is null when no network
                        // is active.
                        dispatcher.i.sendMessage(dispatcher.i.obtainMessage(9, (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo))
                    }
                }
            }
            2 -> {
                // Result 102 with "to_dashboard" is the common exit here. Case 5 uses 100 and case
                // 17 uses 101, while case 11 sends 101 with "do_nothing".
                var airtmWithdrawDeposit = target as AirtmWithdrawDeposit
                airtmWithdrawDeposit.setResult(102, IntentFactory.create(airtmWithdrawDeposit.prefs6, "goingToOtherActivity", "1", "message", "to_dashboard"))
                airtmWithdrawDeposit.finish()
            }
            3 -> {
                // Cases ending in checkSecretPin only start the PIN check; the receiver does not
                // finish these screens.
                var bMSVoucher = target as BMSVoucher
                var zero = BMSVoucher.DEFAULT_STATE
                bMSVoucher.checkSecretPin()
            }
            4 -> {
                var becomeSubBroker = target as BecomeSubBroker
                var checkSecretPin = BecomeSubBroker.DEFAULT_STATE
                becomeSubBroker.checkSecretPin()
            }
            5 -> {
                var buySellStackActivity = target as BuySellStackActivity
                buySellStackActivity.setResult(100, IntentFactory.create(buySellStackActivity.preferences, "goingToOtherActivity", "1", "message", "to_dashboard"))
                buySellStackActivity.finish()
            }
            6 -> {
                var cryptoBasketData = target as CryptoBasketData
                var initialState = CryptoBasketData.zero
                cryptoBasketData.checkSecretPin()
            }
            7 -> {
                var cryptoDepositNetwork = target as CryptoDepositNetwork
                cryptoDepositNetwork.setResult(102, IntentFactory.create(cryptoDepositNetwork.prefs10, "goingToOtherActivity", "1", "message", "to_dashboard"))
                cryptoDepositNetwork.finish()
            }
            8 -> {
                var cryptoDepositPage = target as CryptoDepositPage
                cryptoDepositPage.setResult(102, IntentFactory.create(cryptoDepositPage.prefs11, "goingToOtherActivity", "1", "message", "to_dashboard"))
                cryptoDepositPage.finish()
            }
            9 -> {
                var cryptoWithdrawActivity = target as CryptoWithdrawActivity
                cryptoWithdrawActivity.setResult(102, IntentFactory.create(cryptoWithdrawActivity.prefs, "goingToOtherActivity", "1", "message", "to_dashboard"))
                cryptoWithdrawActivity.finish()
            }
            10 -> {
                // A null intent throws here. If the extra is present it must be non-null, or
                // requireNonNull throws. Only "yes" schedules networkRetry after 3000 ms.
                if (intent!!.hasExtra("IS_Network_Available")) {
                    var stringExtra = intent.getStringExtra("IS_Network_Available")
                    Objects.requireNonNull(stringExtra)
                    if (stringExtra == "yes") {
                        var dashboardActivity = target as DashboardActivity
                        dashboardActivity.networkHandler.postDelayed(dashboardActivity.networkRetry, 3000)
                    }
                }
            }
            11 -> {
                var depositWithdrawChannel = target as DepositWithdrawChannel
                depositWithdrawChannel.setResult(101, IntentFactory.create(depositWithdrawChannel.preferences, "goingToOtherActivity", "1", "message", "do_nothing"))
                depositWithdrawChannel.finish()
            }
            12 -> {
                var earnInterest = target as EarnInterest
                earnInterest.setResult(102, IntentFactory.create(earnInterest.prefs13, "goingToOtherActivity", "1", "message", "to_dashboard"))
                earnInterest.finish()
            }
            13 -> {
                var fiatBankDeposit = target as FiatBankDeposit
                fiatBankDeposit.setResult(102, IntentFactory.create(fiatBankDeposit.prefs16, "goingToOtherActivity", "1", "message", "to_dashboard"))
                fiatBankDeposit.finish()
            }
            14 -> {
                var fiatWithdrawActivity = target as FiatWithdrawActivity
                fiatWithdrawActivity.setResult(102, IntentFactory.create(fiatWithdrawActivity.preferences, "goingToOtherActivity", "1", "message", "to_dashboard"))
                fiatWithdrawActivity.finish()
            }
            15 -> {
                // Password recovery and sign-up return code 1098 with only "message", without the
                // goingToOtherActivity flag the other screens add.
                var forgotPasswordActivity = target as ForgotPasswordActivity
                var initialCode = ForgotPasswordActivity.INITIAL_CODE
                var intent2 = Intent()
                intent2.putExtra("message", "to_dashboard")
                forgotPasswordActivity.setResult(1098, intent2)
                forgotPasswordActivity.finish()
            }
            16 -> {
                var giftVouchers = target as GiftVouchers
                var initialState2 = GiftVouchers.INITIAL_CODE

                giftVouchers.checkSecretPin()
            }
            17 -> {
                var instantBuySellSummary = target as InstantBuySellSummary
                instantBuySellSummary.setResult(101, IntentFactory.create(instantBuySellSummary.prefs22, "goingToOtherActivity", "1", "message", "to_dashboard"))
                instantBuySellSummary.finish()
            }
            // Login closes without setting a result.
            18 -> {
                (target as LoginActivity).finish()
            }
            19 -> {
                var mobikwikFiatDeposit = target as MobikwikFiatDeposit
                mobikwikFiatDeposit.setResult(102, IntentFactory.create(mobikwikFiatDeposit.prefs32, "goingToOtherActivity", "1", "message", "to_dashboard"))
                mobikwikFiatDeposit.finish()
            }
            20 -> {
                var paperWallet = target as PaperWallet
                var defaultState = PaperWallet.DEFAULT_STATE
                paperWallet.checkSecretPin()
            }
            21 -> {
                var referralActivity = target as ReferralActivity
                var defaultResult = ReferralActivity.DEFAULT_RESULT
                referralActivity.checkSecretPin()
            }
            22 -> {
                var sBPActivity = target as SBPActivity
                sBPActivity.setResult(102, IntentFactory.create(sBPActivity.prefs44, "goingToOtherActivity", "1", "message", "to_dashboard"))
                sBPActivity.finish()
            }
            23 -> {
                var selectCoinActivity = target as SelectCoinActivity
                var initialSelection = SelectCoinActivity.DEFAULT_SELECTION
                selectCoinActivity.checkSecretPin()
            }
            24 -> {
                var signUpActivity = target as SignUpActivity
                var zeroValue = SignUpActivity.zeroValue
                var intent3 = Intent()
                intent3.putExtra("message", "to_dashboard")
                signUpActivity.setResult(1098, intent3)
                signUpActivity.finish()
            }
            25 -> {
                // Acts only when FROM equals the expected source, and the link is optional and
                // passed as null when absent. The work is deferred until the splash video
                // completes.
                if (intent!!.hasExtra("FROM")) {
                    if (intent.getStringExtra("FROM") == "NETCORE") {
                        var stringExtra = intent.getStringExtra("FROM")
                        var stringExtra2 = if (intent.hasExtra("link")) intent.getStringExtra("link") else null
                        (target as SplashActivity).mainVideoView.setOnCompletionListener(SplashCompletionListener(this, stringExtra, stringExtra2))
                    }
                }
            }
            26 -> {
                var subBrokerActivity = target as SubBrokerActivity
                var value = SubBrokerActivity.DEFAULT_VALUE
                subBrokerActivity.checkSecretPin()
            }
            27 -> {
                var tradingGuide = target as TradingGuide
                var state = TradingGuide.DEFAULT_STATE
                tradingGuide.checkSecretPin()
            }
            28 -> {
                var uCVoucherActivity = target as UCVoucherActivity
                var state = UCVoucherActivity.DEFAULT_STATE
                uCVoucherActivity.checkSecretPin()
            }
            else -> {
                // Every actionType not matched above, including out-of-range values, is cast to
                // UMAHomeActivity.
                var uMAHomeActivity = target as UMAHomeActivity
                var fault = UMAHomeActivity.DEFAULT_STATE
                uMAHomeActivity.checkSecretPin()
            }
        }
    }
}
