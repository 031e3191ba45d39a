package com.norvotor.unocoinwallet

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.StrictMode
import android.text.Spanned
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import co.belrabex.hypersnapsdk.activities.HVDocReviewActivity

import com.bumptech.glide.Glide
import com.google.firebase.messaging.x_2
import com.pritanor.android.smartechpush.SmartPush
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.ImageLoadListener
import com.norvotor.unocoinwallet.fragments.VoucherDetailsFragment
import com.norvotor.unocoinwallet.fragments.VoucherStepFragment
import com.norvotor.unocoinwallet.pojos.FavouriteCoin
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem
import androidx.datastore.preferences.protobuf.x1_2
import androidx.fragment.app.d0_2
import androidx.fragment.app.m0_2
import app.adapters.ClickDispatcher
import app.adapters.ImageLoadCallback
import analytics.EventBatch
import analytics.EventLogger
import analytics.EventQueue
import analytics.EventStorage
import analytics.FlushMode
import analytics.FlushTrigger
import analytics.LoggedEvent
import analytics.PaymentOptionFactory
import analytics.TokenAppKey
import app.ui2.SnackbarConfig
import app.ui2.SnackbarDuration
import buffering.EventBuffer
import callbacks.IndexedCallback
import collections.ArrayLookup
import components.ProviderCollector
import components.TaskSource
import concurrent.CompletableTask
import executor.SequentialRunner
import flags.FlagStore
import fonts.FontRequester
import futures.Completer
import helpers.AnimationFactory
import host.LifecycleActivity
import host.LifecycleBoundTarget
import host.LifecycleObserverAdapter
import indexing.EventForwarder
import indexing.PdfPageRenderer
import indexing.ViewTreeIndexer
import matching.ViewMatcher
import observers.PreDrawDispatcher
import app.verify.ui.PageNavigationClickListener
import prefs.PreferenceStore
import providers.Event
import providers.EventHandler
import requests.RequestSender
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.FacebookSdk
import com.facebook.AccessToken
import com.facebook.GraphRequestBatch
import sdk.RequestCallback
import com.facebook.GraphResponse
import com.facebook.AccessTokenManager
import sdk.TokenRefreshState
import settings.FlushSettings
import app.snackbar.Snackbar2
import app.snackbar.WeakSnackbarRef
import text.CharsetDefaults
import threads.PriorityThreadFactory
import threads.ResultFuture
import app.wallet.ClientConfig

import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.Timer
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs one of several small tasks, chosen by [taskId], on the two captured arguments.
 */
class AsyncTaskRunner(
    @JvmField val taskId: Int,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?
) : Runnable {

    /**
     * Argument order is swapped here: the first parameter becomes secondArg and the second becomes
     * firstArg, so callers of this form pass the payload before its owner.
     */
    constructor(arg2: String, arg1: Any?, taskId: Int) : this(taskId, arg1, arg2)

    /**
     * Each task casts firstArg and secondArg to fixed types, so a mismatched pair throws
     * ClassCastException.
     */
    override fun run() {
        when(taskId)
        {
            0-> {
                val activity = firstArg as VirtualInstantFiatDeposit;
                val message = secondArg as String
                // A blank or whitespace-only message shows no dialog at all.
                if (message.trim().isEmpty()) return;
                val dialog: Dialog = Dialog(activity, R.style.PopTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                dialog.setContentView(R.layout.coin_alert_dialog)
                val msgTxt = dialog.findViewById<View>(R.id.message) as TextView
                val imgMsg = dialog.findViewById<View>(R.id.imgMsg) as ImageView
                val btnOk = dialog.findViewById<View>(R.id.btnClick) as Button
                msgTxt.text = message
                // Image load failures are ignored, so the dialog still appears without the coin
                // icon. The path is the prefix plus the lowercased coin name plus ".png", for
                // example "btc.png" for "BTC".
                try {
                    Glide.with(activity)
                        .load(
                            x1_2.F(activity) +
                                    activity.walletCoin.coin.lowercase(Locale.getDefault()) + ".png"
                        )
                        .into(imgMsg)
                } catch (ignored: Exception) {
                }
                btnOk.setOnClickListener(
                    ClickDispatcher(
                        20,
                        activity,
                        dialog
                    )
                )
                dialog.show()
            }
            1 -> {
                val activity = firstArg as BaseActivity
                val dialog = secondArg as Dialog
                // The market: scheme is tried first. If no app handles it, the web store URL is
                // opened instead.
                val uri = Uri.parse("market://details?id=" + activity.packageName)
                val goToMarket = Intent("android.intent.action.VIEW", uri)
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                try {
                    activity.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    val uri1 =
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)
                    activity.startActivity(Intent("android.intent.action.VIEW", uri1))
                }
                // The dialog is dismissed after either launch attempt, and any dismiss failure is
                // ignored.
                try {
                    dialog.dismiss()
                } catch (ignore: Exception) {
                }
            }
            2 -> {
                val mActionReceiver = firstArg as MultiActionReceiver
                val intent = secondArg as Intent
                val activity = mActionReceiver.target as BaseActivity
                val isNetworkAvailable = intent.getStringExtra("IS_Network_Available")
                // A missing extra throws a NullPointerException here, before any snackbar state is
                // touched. Any value other than "yes", in any case, counts as offline.
                Objects.requireNonNull(isNetworkAvailable)
                if (!isNetworkAvailable.equals("yes", ignoreCase = true)) {
                    val config = SnackbarConfig(activity)
                    // backgroundColor holds a layout resource that is inflated into the snackbar
                    // below, and textColor holds the resource used as the snackbar's background.
                    config.backgroundColor = R.layout.custom_toast_norvotor
                    config.textColor = android.R.color.transparent
                    config.duration = SnackbarDuration.INDEFINITE
                    config.animated = true
                    val view = activity.findViewById<View>(android.R.id.content)
                        ?: throw d0_2("view can not be null")
                    // -1 marks an unset layout. It is checked before the snackbar is built, so no
                    // snackbar is created without content.
                    if (config.backgroundColor == -1) {
                        throw d0_2("layout must be setted")
                    }
                    // Each duration setting maps to the length value the snackbar factory expects
                    when (config.duration.ordinal) {
                        0 -> config.callback = Snackbar2.make(
                            view,
                            -2
                        )
                        1 -> config.callback = Snackbar2.make(
                            view,
                            -1
                        )
                        2 -> config.callback = Snackbar2.make(
                            view,
                            0
                        )
                    }
                    config.snackbarLayout = config.callback.view
                    val snackbarLayout = config.snackbarLayout
                    // animated was set to true above, so this pre-draw listener is never added on
                    // this path.
                    if (!config.animated) {
                        snackbarLayout.viewTreeObserver.addOnPreDrawListener(
                            PreDrawDispatcher(config, 1)
                        )
                    }
                    // The padding is removed and the built-in text and action are hidden, so only
                    // the inflated layout is visible. Index 0 places that layout before the
                    // existing children.
                    snackbarLayout.setPadding(0, 0, 0, 0)
                    if (config.textColor != -1) {
                        snackbarLayout.setBackgroundResource(config.textColor)
                    }
                    val textView = snackbarLayout.findViewById<View>(R.id.snackbar_text) as TextView
                    val btn_action = snackbarLayout.findViewById<View>(R.id.snackbar_action) as TextView
                    textView.visibility = View.INVISIBLE
                    btn_action.visibility = View.INVISIBLE
                    val inflater = config.inflater.inflate(config.backgroundColor, null)
                    snackbarLayout.addView(inflater, 0)
                    // The config is kept on the activity so that the "yes" branch can find this
                    // snackbar later and dismiss it.
                    activity.helper = config
                    val snackbar: Snackbar2 = config.callback
                    val manager = x_2.m()
                    val duration = snackbar.duration
                    val holder = snackbar.holder
                    // The manager's current (c) and next (d) records are read and changed only
                    // while holding its lock. The early returns release the lock.
                    synchronized(manager.a) {
                        if (manager.r(holder)) {
                            // Already queued: update the duration and reschedule it
                            val current = manager.c as WeakSnackbarRef
                            current.id = duration
                            (manager.b as Handler).removeCallbacksAndMessages(current)
                            manager.u(manager.c as WeakSnackbarRef)
                            return
                        } else {
                            // A different holder replaces whatever record was waiting as next.
                            val next = manager.d as WeakSnackbarRef?
                            if (next == null || next.ref.get() !== holder) {
                                // Create a new record for this snackbar
                                manager.d = WeakSnackbarRef(duration, holder)
                            } else {
                                // This snackbar is already next: just update its duration
                                (manager.d as WeakSnackbarRef).id = duration
                            }
                            when {
                                // When a current record exists and e(current, 4) returns true, the
                                // queue is left as it is and nothing new is shown.
                                manager.c != null && x_2.e(
                                    manager.c as WeakSnackbarRef,
                                    4
                                ) -> {
                                    return
                                }
                                else -> manager.c = null
                            }
                            // Show the next snackbar in the queue
                            manager.v()
                        }
                    }
                }
                else {
                    if (activity.helper != null && activity.helper?.callback != null) {
                        val manager = x_2.m()
                        val callback = activity.helper?.callback
                        val holder = callback?.holder
                        // Membership is checked under the lock, but dismiss is called after the
                        // lock is released.
                        val isManaged = synchronized(manager.a) {
                            manager.r(holder)
                        }
                        if (isManaged) {
                            activity.helper
                                ?.callback?.dismiss(3)
                        }
                    }
                }
            }
            3 -> {
                val fragment = firstArg as ImageLoadListener

                val resource = secondArg as Drawable
                val frag = fragment.host as VoucherStepFragment
                Glide.with(frag.requireActivity()).load(resource).into(frag.termsImage)
                frag.stepText.visibility = View.GONE
            }
            4 -> {
                val fragment = firstArg as VoucherDetailsFragment
                val bitmaps = secondArg as Array<Bitmap>
                // Only the first bitmap is used, so the array must not be empty.
                fragment.qrImage.setImageBitmap(bitmaps[0])
            }
            5 -> {
                val fragment = firstArg as ImageLoadCallback
                val resource = secondArg as Drawable

                val frag = fragment.owner as VoucherDetailsFragment
                Glide.with(frag.requireActivity()).load(resource).into(frag.brandLogo)
            }
            6 -> {
                val fragment = firstArg as ImageLoadCallback
                val brand = secondArg as BrandItem
                val frag = fragment.owner as VoucherDetailsFragment
                frag.brandInitials.visibility = View.VISIBLE
                // brandName must not be empty, because substring(0, 1) throws on an empty string.
                frag.brandInitials.text = brand.brandName.substring(0, 1)
                frag.brandLogo.setBackgroundResource(R.drawable.ic_circle_filled)
            }
            7 -> {
                val owner: LifecycleActivity = firstArg as m0_2
                val observer = secondArg as LifecycleBoundTarget;
                owner.getLifecycle().a(LifecycleObserverAdapter(0, observer, owner))
            }
            8 -> {
                val renderer = firstArg as PreferenceStore
                val mFavCoin = secondArg as FavouriteCoin
                val walletClient = renderer.target as ClientConfig
                PaymentOptionFactory.submit(walletClient.sender as RequestSender, IndexedCallback(1, walletClient, mFavCoin));
            }
            // The finally block advances the runner even when r throws, so later queued work still
            // runs. The exception still propagates afterwards.
            9 -> {
                val watcher = firstArg as SequentialRunner
                val r: Runnable = secondArg as Runnable
                try {
                    r.run()
                } finally {
                    watcher.runNext()
                }
            }
            10 ->{
                val requester = firstArg as FontRequester
                val requestResult: Typeface = secondArg as Typeface
                requester.deliverTypeface(requestResult)
            }
            11 ->{
                val r: Runnable? = firstArg as Runnable?
                val watcher : SequentialRunner? = secondArg as SequentialRunner?
                try {
                    // Same as task 9 with the argument order reversed. A null runnable throws, but
                    // the finally block still advances the watcher.
                    r!!.run()
                } finally {
                    watcher!!.runNext()
                }
            }
            12 -> {
                val pairs = firstArg as ArrayList<Pair<*, *>>
                val metadata = secondArg as GraphRequestBatch
                // All completion callbacks run, in list order, before any token state is updated.
                for (pairIndex in 0 until pairs.size) {
                    val pair = pairs[pairIndex]
                    (pair.first as RequestCallback).onCompleted(
                        pair.second as GraphResponse
                    )
                }

                // refreshInProgress is reset in the finally block, so it is cleared on every path,
                // including each continue below and any exception thrown while building the token.
                for (state in metadata.callbacks as ArrayList<TokenRefreshState>) {
                    val refreshResult = state.refreshResult
                    val token = state.accessToken
                    val permissionsFetched = state.permissionsFetched
                    val permissions = state.permissions
                    val declinedPermissions = state.declinedPermissions
                    val expiredPermissions = state.expiredPermissions
                    val refreshInProgress = state.manager.refreshInProgress
                    var newTokenString: String? = refreshResult.a
                    val expiresAtSeconds = refreshResult.b
                    val dataAccessExpiresAtSeconds = refreshResult.e as Long?
                    var graphDomain: String? = refreshResult.d

                    try {
                        val manager = AccessTokenManager.accessor
                        if (manager.instance().currentToken == null) {
                            continue
                        }
                        val currentExistingEntry = manager.instance().currentToken
                        if (currentExistingEntry?.userId !== token.userId) {
                            continue
                        }
                        // A state with no fetched permissions, no new token string and a zero
                        // absolute expiry carries nothing to apply, so the current token is left
                        // as is.
                        if (!permissionsFetched.get() && newTokenString == null && expiresAtSeconds == 0) {
                            continue
                        }

                        // Expiry precedence: the absolute value b wins; otherwise the relative
                        // value c is added to the current time; otherwise the old expiry is kept.
                        // For example, c = 3600 gives now + 3,600,000 ms, one hour ahead.
                        var expirationDate = token.expires
                        if (refreshResult.b != 0) {
                            expirationDate = Date(refreshResult.b * 1000L)
                        } else if (refreshResult.c != 0) {
                            val now = Date().time
                            expirationDate = Date(refreshResult.c * 1000L + now)
                        }
                        if (newTokenString == null) {
                            newTokenString = token.token
                        }

                        val applicationId = token.applicationId
                        val userId = token.userId
                        // Until permissions have been fetched, the granted, declined and expired
                        // sets are carried over from the existing token, not from the refresh
                        // state.
                        val newPermissions = if (!permissionsFetched.get()) token.permissions else permissions
                        val newDeclinedPermissions =
                            if (!permissionsFetched.get()) token.declinedPermissions else declinedPermissions
                        val newExpiredPermissions =
                            if (!permissionsFetched.get()) token.expiredPermissions else expiredPermissions
                        val source = token.source
                        val lastRefresh = Date()
                        val dataAccessExpirationTime = if (dataAccessExpiresAtSeconds != null) Date(
                            dataAccessExpiresAtSeconds * 1000L
                        ) else token.dataAccessExpirationTime
                        if (graphDomain == null) {
                            graphDomain = token.graphDomain
                        }
                        val result = AccessToken(
                            newTokenString, applicationId, userId, newPermissions, newDeclinedPermissions,
                            newExpiredPermissions, source, expirationDate, lastRefresh, dataAccessExpirationTime,
                            graphDomain
                        )
                        manager.instance().setCurrentToken(result, true)
                    } finally {
                        refreshInProgress.set(false)
                    }
                }
            }
            13 -> {
                val taskSource = firstArg as TaskSource
                val event = secondArg as Event
                // provide may succeed only once. Any later call throws while the first event stays
                // stored.
                if (taskSource.provider !== TaskSource.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is taken and cleared under the lock, so it can be invoked at most
                // once, and it is called outside the lock. If no handler was registered, the !!
                // throws after the event has already been stored.
                val handler = synchronized(taskSource) {
                    val localHandler: EventHandler? = taskSource.handler
                    taskSource.handler = null
                    taskSource.provider = event
                    localHandler
                }
                handler!!.handle(event)
            }
            14 -> {
                val taskHandler = firstArg as ProviderCollector
                val task = secondArg as Event
                synchronized(taskHandler) {
                    // Before the values list exists, events are parked in pending. Afterwards each
                    // one is resolved right away through get().
                    if (taskHandler.values == null) {
                        taskHandler.pending.add(task)
                    } else {
                        taskHandler.values!!.add(task.get())
                    }
                }
            }
            15 -> {
                this.addEventAndMaybeFlush();
                return
            }
            16 -> {
                val accessToken = firstArg as TokenAppKey
                val appEvent = secondArg as EventBatch
                // While the guard blocks EventQueue, nothing is persisted. Any Throwable is
                // reported, not rethrown.
                if (CrashShieldHandler.isObjectCrashing(EventQueue::class.java)) return
                try {
                    EventStorage.persist(accessToken, appEvent)
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, EventQueue::class.java)
                }
            }
            17 -> {
                val context = firstArg as android.content.Context
                val appEventsLogger = secondArg as EventLogger
                val ndkKitsBundle = Bundle()
                var ndkKitsBitmask = 0
                val ndkEvents =
                    arrayOf<Array<out String?>>(
                        arrayOf(
                            "com.facebook.core.Core",
                            "core_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.login.Login",
                            "login_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.share.Share",
                            "share_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.places.Places",
                            "places_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.messenger.Messenger",
                            "messenger_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.applinks.AppLinks",
                            "applinks_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.marketing.Marketing",
                            "marketing_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.gamingservices.GamingServices",
                            "gamingservices_lib_included"
                        ),
                        arrayOf(
                            "com.facebook.all.All",
                            "all_lib_included"
                        ),
                        arrayOf(
                            "com.android.billingclient.api.BillingClient",
                            "billing_client_lib_included"
                        ),
                        arrayOf(
                            "com.android.vending.billing.IInAppBillingService",
                            "billing_service_lib_included"
                        )
                    )
                // Bit i stands for row i of the table, so the order of the rows fixes the bitmask.
                // If only the first and third classes load, the mask is 0b101 = 5. Reordering the
                // rows changes the stored value and causes one extra log.
                for (i in ndkEvents.indices) {
                    val clsName = ndkEvents[i][0]
                    val keySuffix = ndkEvents[i][1]
                    try {
                        Class.forName(clsName)
                        ndkKitsBundle.putInt(keySuffix, 1)
                        ndkKitsBitmask = ndkKitsBitmask or (1 shl i)
                    } catch (e: ClassNotFoundException) {
                        // Intentionally skip if the class is not present
                    }
                }
                val preferences = context.getSharedPreferences(
                    "com.facebook.sdk.appEventPreferences",
                    Context.MODE_PRIVATE
                )
                val lastBitmask = preferences.getInt("kitsBitmask", 0)
                // The event is logged only when the set of present classes differs from the stored
                // one. The default is 0, so the first run logs whenever any class is present.
                if (lastBitmask != ndkKitsBitmask) {
                    preferences
                        .edit()
                        .putInt("kitsBitmask", ndkKitsBitmask)
                        .apply()
                    appEventsLogger.logSdkEvent(ndkKitsBundle, "fb_sdk_initialize")
                }
            }
            18 -> {
                val factory = firstArg as PriorityThreadFactory
                val r: Runnable = secondArg as Runnable;
                // The priority and the StrictMode policy are set on the running thread before r
                // starts, and they stay in force for that thread.
                Process.setThreadPriority(factory.priority)
                if (factory.threadPolicy != null) {
                    StrictMode.setThreadPolicy(factory.threadPolicy!!)
                }
                r.run()
            }
            19 -> {
                val callable = firstArg as Callable<*>
                val completer = secondArg as Completer
                val task: CompletableTask = completer.future as ResultFuture
                // Any Exception from the callable fails the future instead of propagating. Errors
                // are not caught here.
                try {
                    // Completes the future with the callable's result
                    task.complete(callable.call())
                } catch (ex: Exception) {
                    // Fails the future with the thrown exception
                    task.fail(ex)
                }
            }
            20->{
                val view = firstArg as View
                val matcher = secondArg as ViewMatcher
                if (CrashShieldHandler.isObjectCrashing(ViewMatcher::class.java)) return;
                try {
                    // Only EditText views are matched. Other views are passed over without error.
                    if (view is EditText) matcher.matchView(view);
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, ViewMatcher::class.java);
                }
            }
            21->{
                val identifier: Int? = firstArg as Int?
                val param = secondArg as List<Nothing>
                // Codes in the ignored list and codes in neither list both drop this batch. Only
                // retry codes put the events back.
                if (ArrayLookup.contains(EventBuffer.ignoredCodes, identifier)) {
                    // do nothing
                } else if (ArrayLookup.contains(EventBuffer.retryCodes, identifier)) {
                    // A batch is requeued at the front up to five times. When the count reaches 5,
                    // every pending event is dropped, this batch included, and the counter starts
                    // again from zero.
                    if (EventBuffer.retryCount >= 5) {
                        EventBuffer.pendingEvents().clear()
                        EventBuffer.retryCount = 0
                    } else {
                        EventBuffer.pendingEvents().addAll(0, param)
                        ++EventBuffer.retryCount
                    }
                }
            }
            22->{
                val eventName: String? = secondArg as String?
                val parameters: Bundle? = firstArg as Bundle?
                if (CrashShieldHandler.isObjectCrashing(EventForwarder::class.java)) return
                try {
                    val applicationContext: Context? = FacebookSdk.getApplicationContext()()
                    val logger = EventLogger(applicationContext, null)
                    logger.logEvent(parameters, eventName)
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, EventForwarder::class.java)
                }
            }
            23->{
                val job: ActionTask = secondArg as ActionTask
                val this_ : ViewTreeIndexer = firstArg as ViewTreeIndexer
                if (CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) return
                try {
                    try {
                        // Cancelling the old timer keeps a single indexing schedule. Clearing
                        // lastDigest stops the first tree after a restart from being skipped as a
                        // duplicate.
                        this_.timer?.cancel()
                        this_.lastDigest = null
                        val timer = Timer()
                        // The job runs immediately and then every 1000 ms at a fixed rate until
                        // the timer is cancelled.
                        timer.scheduleAtFixedRate(job, 0, 1000)
                        this_.timer = timer
                    } catch (error: Exception) {
                        Log.e(ViewTreeIndexer.TAG, "Error scheduling indexing job", error)
                    }
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, ViewTreeIndexer::class.java)
                }
            }
            24->{
                val treeString: String? = secondArg as String?
                val indexer : ViewTreeIndexer = firstArg as ViewTreeIndexer
                if (CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) return
                try {
                    // A null tree string throws here, and the throw is reported by the outer
                    // catch.
                    val bytes: ByteArray = treeString!!.toByteArray(CharsetDefaults.defaultCharset)
                    var digest: MessageDigest? = null
                    val MD5_ALGORITHM = "MD5"
                    try {
                        digest =
                            MessageDigest.getInstance(MD5_ALGORITHM)
                    } catch (ignored: NoSuchAlgorithmException) {
                        // Without a digest the hash stays null
                    }
                    var result: String? = null
                    if (digest != null) {
                        digest.update(bytes)
                        val hashBytes: ByteArray = digest.digest()
                        val hex = StringBuilder()
                        for (aByte in hashBytes) {
                            val b = aByte
                            var i = b.toInt()
                            // Each byte becomes two lowercase hex digits, high nibble first. The
                            // masks strip sign extension, so byte 0xA5 (-91) gives "a" then "5",
                            // and 0x05 keeps its leading "0". A 16-byte MD5 digest yields 32
                            // characters.
                            i = i shr 4 and 0x0F
                            hex.append(Integer.toHexString(i))
                            i = b.toInt() and 0x0F
                            hex.append(Integer.toHexString(i))
                        }
                        result = hex.toString()
                    }
                    val currentToken = x1_2.q()

                    // An unchanged tree is skipped. If no digest was available, result is null and
                    // the tree is always handled.
                    if (result != null && result == indexer.lastDigest) return

                    indexer.handleTree(
                        AnimationFactory.createIndexRequest(treeString, currentToken, FacebookSdk.getApplicationId()()),
                        result
                    )
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, ViewTreeIndexer::class.java);
                }
            }
            25->{
                val store = firstArg as FlagStore
                val key: String = secondArg as String
                store.setFlag(key, false)
            }

            26->{
                val applicationContext : Context = firstArg as Context
                val tenantInfo : SmartPush = secondArg as SmartPush

                SmartPush.c(applicationContext, tenantInfo)
            }

            27->{
                val hvDocReviewActivity : HVDocReviewActivity? = firstArg as HVDocReviewActivity
                val pdfFile: File? = secondArg as File
                val pages = PdfPageRenderer.renderPages(pdfFile)
                // The rendered pages are handed to task 28 through runOnUiThread.
                hvDocReviewActivity!!.runOnUiThread(AsyncTaskRunner(28, hvDocReviewActivity, pages))
            }

            28 -> {
                val hvDocReviewActivity: HVDocReviewActivity? = firstArg as HVDocReviewActivity
                val pages : ArrayList<Bitmap?>? = secondArg as ArrayList<Bitmap?>

                // x(false) runs before the empty check, so it is applied even when no page was
                // rendered.
                hvDocReviewActivity!!.x(false)
                if (pages!!.size != 0) {
                    // Both navigation listeners share this one counter, so they always see the
                    // same page index.
                    val currentPage = AtomicInteger(0)
                    if (pages!!.size > 1) {
                        // The control m is shown only when there is more than one page.
                        hvDocReviewActivity!!.m.visibility = View.VISIBLE
                    }
                    hvDocReviewActivity!!.w(pages!![currentPage.get()] as Bitmap)
                    // The page number is shown 1-based. Index 0 of 3 pages fills in 1 and 3.
                    hvDocReviewActivity!!.r.text = java.lang.String.format(
                        hvDocReviewActivity!!.getString(R.string.hv_pdf_page_count),
                        currentPage.get() + 1,
                        pages!!.size
                    )
                    hvDocReviewActivity!!.k_2.setOnClickListener(
                        PageNavigationClickListener(
                            hvDocReviewActivity!!,
                            currentPage,
                            pages!!,
                            1
                        )
                    )
                    hvDocReviewActivity!!.l.setOnClickListener(
                        PageNavigationClickListener(
                            hvDocReviewActivity!!,
                            currentPage,
                            pages!!,
                            0
                        )
                    )
                }
            }
            else->{
                // This branch handles every taskId not listed above, including negative values.
                val hvDocReviewActivity: HVDocReviewActivity = firstArg as HVDocReviewActivity
                val spannedLoaderMessage: Spanned? = secondArg as Spanned?

                hvDocReviewActivity.i.setImageBitmap(hvDocReviewActivity.M)
                if (spannedLoaderMessage != null) {
                    hvDocReviewActivity.L.text = spannedLoaderMessage
                }

                if (hvDocReviewActivity.K != null) {
                    hvDocReviewActivity.K.animation = AnimationFactory.createAnimation()
                }

                if (hvDocReviewActivity.J != null) {
                    hvDocReviewActivity.J.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun addEventAndMaybeFlush() {
        val accessTokenAppId = firstArg as TokenAppKey
        val event = secondArg as LoggedEvent
        if (!CrashShieldHandler.isObjectCrashing(EventQueue::class.java)) {
            try {
                val eventStore = EventQueue.eventStore
                synchronized(eventStore) {
                    val sessionEventsState = eventStore.stateFor(accessTokenAppId)
                    // If stateFor returns null, the event is dropped without any report.
                    sessionEventsState?.addEvent(event)
                }

                // A threshold flush happens at 101 or more stored events, unless the mode is
                // explicit-only. Otherwise at most one delayed flush is scheduled, 15 seconds out.
                // When nothing is pending, even the explicit-only mode schedules one.
                if (FlushSettings.flushMode() != FlushMode.EXPLICIT_ONLY &&
                    EventQueue.eventStore.eventCount() > 100) {
                    EventQueue.flush(FlushTrigger.EVENT_THRESHOLD)
                } else if (EventQueue.scheduledFlush == null) {
                    EventQueue.scheduledFlush = EventQueue.executor.schedule(EventQueue.flushRunnable,
                        15L, TimeUnit.SECONDS)
                }
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, EventQueue::class.java)
            }
        }
    }
}
