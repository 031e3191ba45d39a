/*
 * Runs one of several small UI or data tasks, chosen by an integer id, on two untyped arguments
 * captured at construction. Each branch of run casts both arguments to the types it expects, so
 * the creator must pair the id with matching argument types or the cast throws ClassCastException.
 * Most branches update an activity or fragment view, show a dialog, or manage a top snackbar
 * through a shared queue. Task 27 renders PDF pages and then posts a new runner with id 28 to the
 * UI thread, which shows the first page and wires page navigation. Any id without its own branch,
 * such as 7 or 9 to 25, falls to the final branch.
 */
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
import com.google.firebase.messaging.TopSnackbarQueue
import com.pritanor.android.smartechpush.SmartPush
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.ImageLoadListener
import com.norvotor.unocoinwallet.fragments.VoucherDetailsFragment
import com.norvotor.unocoinwallet.fragments.VoucherStepFragment
import com.norvotor.unocoinwallet.pojos.FavouriteCoin
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem
import androidx.datastore.preferences.protobuf.FormatUtils
import app.adapters.ClickDispatcher
import app.adapters.ImageLoadCallback
import app.wallet.FavouriteCoinRepository
import app.ui.SnackbarConfig
import app.ui.SnackbarDuration
import anim.AnimationFactory
import pdf.PdfPageRenderer
import app.verify.ui.PageNavigationClickListener
import prefs.PreferenceStore
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.FacebookSdk
import com.facebook.AccessToken
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import com.facebook.AccessTokenManager
import app.snackbar.TopSnackbar
import app.snackbar.WeakSnackbarRef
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
     * Reorders its parameters into the primary constructor, so AsyncTaskRunner("x", obj, 3) gives
     * taskId 3, firstArg obj and secondArg "x".
     */
    constructor(arg2: String, arg1: Any?, taskId: Int) : this(taskId, arg1, arg2)

    /**
     * Does its work on whatever thread executes this Runnable; branches that touch views need that
     * to be the UI thread, which task 27 arranges for task 28 with runOnUiThread.
     */
    override fun run() {
        when(taskId)
        {
            0-> {
                // Task 0: shows a coin alert dialog with the message in secondArg and the wallet
                // coin's icon.
                val activity = firstArg as VirtualInstantFiatDeposit;
                val message = secondArg as String
                // A blank or whitespace-only message ends the task without building a dialog.
                if (message.trim().isEmpty()) return;
                val dialog: Dialog = Dialog(activity, R.style.PopTheme)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                dialog.setContentView(R.layout.coin_alert_dialog)
                val msgTxt = dialog.findViewById<View>(R.id.message) as TextView
                val imgMsg = dialog.findViewById<View>(R.id.imgMsg) as ImageView
                val btnOk = dialog.findViewById<View>(R.id.btnClick) as Button
                msgTxt.text = message
                // The icon URL is the base URL plus the lowercased coin code plus ".png", so coin
                // "BTC" loads ".../btc.png"; any exception from Glide is swallowed so the dialog
                // still appears without an icon.
                try {
                    Glide.with(activity)
                        .load(
                            FormatUtils.coinIconBaseUrl(activity) +
                                    activity.walletCoin.coin.lowercase(Locale.getDefault()) + ".png"
                        )
                        .into(imgMsg)
                } catch (ignored: Exception) {
                }
                // The OK button's behaviour is handled by ClickDispatcher, which receives the
                // activity and this dialog.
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
                // Task 1: opens the app's store listing, then dismisses the dialog passed in
                // secondArg.
                val activity = firstArg as BaseActivity
                val dialog = secondArg as Dialog
                // Tries the market: scheme first; if no activity can handle it, the catch falls
                // back to the web URL for the same package.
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
                // The dialog is dismissed after either launch path, and any exception from
                // dismissing is ignored.
                try {
                    dialog.dismiss()
                } catch (ignore: Exception) {
                }
            }
            2 -> {
                // Task 2: reacts to a network-state broadcast by showing or hiding an indefinite
                // top snackbar on the receiver's activity.
                val mActionReceiver = firstArg as MaintenanceReceiver
                val intent = secondArg as Intent
                val activity = mActionReceiver.receiverClass as BaseActivity
                val isNetworkAvailable = intent.getStringExtra("IS_Network_Available")
                // Throws NullPointerException when the intent lacks the "IS_Network_Available"
                // extra.
                Objects.requireNonNull(isNetworkAvailable)
                // Any value other than "yes", compared without case, counts as no network and
                // shows the snackbar; "YES" takes the hide path below.
                if (!isNetworkAvailable.equals("yes", ignoreCase = true)) {
                    val config = SnackbarConfig(activity)
                    // backgroundColor holds a layout resource here, which is inflated into the
                    // snackbar further down; textColor holds a color resource used as the
                    // snackbar's background.
                    config.backgroundColor = R.layout.custom_toast_norvotor
                    config.textColor = android.R.color.transparent
                    config.duration = SnackbarDuration.INDEFINITE
                    config.animated = true
                    val view = activity.findViewById<View>(android.R.id.content)
                        ?: throw IllegalArgumentException("view can not be null")
                    if (config.backgroundColor == -1) {
                        throw IllegalArgumentException("layout must be setted")
                    }
                    // Each duration setting maps to the length value the snackbar factory expects
                    when (config.duration.ordinal) {
                        0 -> config.snackbar = TopSnackbar.make(
                            view,
                            -2
                        )
                        1 -> config.snackbar = TopSnackbar.make(
                            view,
                            -1
                        )
                        2 -> config.snackbar = TopSnackbar.make(
                            view,
                            0
                        )
                    }
                    // The snackbar's own text and action views are hidden and the inflated layout
                    // is added at index 0, so only the custom layout is visible.
                    config.snackbarLayout = config.snackbar.view
                    val snackbarLayout = config.snackbarLayout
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
                    // Storing the config on the activity lets a later "yes" broadcast find and
                    // dismiss this snackbar.
                    activity.helper = config
                    val snackbar: TopSnackbar = config.snackbar
                    val manager = TopSnackbarQueue.getInstance()
                    val duration = snackbar.duration
                    val holder = snackbar.holder
                    // The manager's current and next records are read and changed only
                    // while holding its lock. The early returns release the lock.
                    synchronized(manager.lock) {
                        // If this holder is already the current record, only its duration and
                        // timeout are refreshed and nothing new is shown.
                        if (manager.isCurrent(holder)) {
                            // Already queued: update the duration and reschedule it
                            val current = manager.currentRecord
                            current.duration = duration
                            manager.handler.removeCallbacksAndMessages(current)
                            manager.scheduleTimeout(manager.currentRecord)
                            return
                        } else {
                            val next = manager.nextRecord
                            if (next == null || next.ref.get() !== holder) {
                                // Create a new record for this snackbar
                                manager.nextRecord = WeakSnackbarRef(duration, holder)
                            } else {
                                // This snackbar is already next: just update its duration
                                manager.nextRecord.duration = duration
                            }
                            when {
                                // When a current record exists and dismiss(current, 4) returns
                                // true, the queue is left as it is and nothing new is shown.
                                manager.currentRecord != null && TopSnackbarQueue.dismiss(
                                    manager.currentRecord,
                                    4
                                ) -> {
                                    return
                                }
                                else -> manager.currentRecord = null
                            }
                            // Show the next snackbar in the queue
                            manager.showNext()
                        }
                    }
                }
                else {
                    // Hide path: the snackbar is dismissed only when the activity still holds one
                    // and the queue reports it as current; the lock is held just for that check.
                    if (activity.helper != null && activity.helper?.snackbar != null) {
                        val manager = TopSnackbarQueue.getInstance()
                        val snackbar = activity.helper?.snackbar
                        val holder = snackbar?.holder
                        val isManaged = synchronized(manager.lock) {
                            manager.isCurrent(holder)
                        }
                        if (isManaged) {
                            activity.helper
                                ?.snackbar?.dismiss(3)
                        }
                    }
                }
            }
            3 -> {
                // Task 3: loads the drawable into the voucher step fragment's terms image and
                // hides the step text.
                val fragment = firstArg as ImageLoadListener

                val resource = secondArg as Drawable
                val frag = fragment.host as VoucherStepFragment
                Glide.with(frag.requireActivity()).load(resource).into(frag.termsImage)
                frag.stepText.visibility = View.GONE
            }
            4 -> {
                // Task 4: shows only the first bitmap of the array as the QR image; an empty array
                // throws ArrayIndexOutOfBoundsException.
                val fragment = firstArg as VoucherDetailsFragment
                val bitmaps = secondArg as Array<Bitmap>
                fragment.qrImage.setImageBitmap(bitmaps[0])
            }
            5 -> {
                // Task 5: loads the drawable into the voucher details fragment's brand logo.
                val fragment = firstArg as ImageLoadCallback
                val resource = secondArg as Drawable

                val frag = fragment.owner as VoucherDetailsFragment
                Glide.with(frag.requireActivity()).load(resource).into(frag.brandLogo)
            }
            6 -> {
                // Task 6: replaces the brand logo with the brand name's first letter on a filled
                // circle background.
                val fragment = firstArg as ImageLoadCallback
                val brand = secondArg as BrandItem
                val frag = fragment.owner as VoucherDetailsFragment
                frag.brandInitials.visibility = View.VISIBLE
                // Takes the first character, so "Blue Cart" shows "B"; an empty brand name throws
                // StringIndexOutOfBoundsException.
                frag.brandInitials.text = brand.brandName.substring(0, 1)
                frag.brandLogo.setBackgroundResource(R.drawable.ic_circle_filled)
            }
            8 -> {
                // Task 8: inserts the favourite coin through the repository's DAO on the thread
                // running this task.
                val repository = firstArg as FavouriteCoinRepository
                val mFavCoin = secondArg as FavouriteCoin
                (repository.favouriteCoinDao as ClientConfig).insert(mFavCoin)
            }

            26->{
                // Task 26: passes the application context and the SmartPush instance to
                // SmartPush.c.
                val applicationContext : Context = firstArg as Context
                val tenantInfo : SmartPush = secondArg as SmartPush

                SmartPush.c(applicationContext, tenantInfo)
            }

            27->{
                // Task 27: renders the PDF's pages on the current thread, then hands them to task
                // 28 on the UI thread.
                val hvDocReviewActivity : HVDocReviewActivity? = firstArg as HVDocReviewActivity
                val pdfFile: File? = secondArg as File
                val pages = PdfPageRenderer.renderPages(pdfFile)
                hvDocReviewActivity!!.runOnUiThread(AsyncTaskRunner(28, hvDocReviewActivity, pages))
            }

            28 -> {
                // Task 28: shows the rendered pages in the document review activity.
                val hvDocReviewActivity: HVDocReviewActivity? = firstArg as HVDocReviewActivity
                val pages : ArrayList<Bitmap?>? = secondArg as ArrayList<Bitmap?>

                // x(false) is called before the size check, so it runs even when no pages were
                // rendered.
                hvDocReviewActivity!!.x(false)
                if (pages!!.size != 0) {
                    // Page indexes start at 0; with 3 pages the count text is formatted with 1 and
                    // 3.
                    val currentPage = AtomicInteger(0)
                    if (pages!!.size > 1) {
                        // m is made visible only when there is more than one page.
                        hvDocReviewActivity!!.m.visibility = View.VISIBLE
                    }
                    hvDocReviewActivity!!.w(pages!![currentPage.get()] as Bitmap)
                    hvDocReviewActivity!!.r.text = java.lang.String.format(
                        hvDocReviewActivity!!.getString(R.string.hv_pdf_page_count),
                        currentPage.get() + 1,
                        pages!!.size
                    )
                    // Both listeners share the same AtomicInteger and page list, so a page change
                    // made through one is seen by the other; they differ only in the final
                    // argument, 1 or 0.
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
                // Final branch: sets the activity's image from M, sets the loader text when a
                // message is given, and starts an animation on K and shows J when each is
                // non-null.
                val hvDocReviewActivity: HVDocReviewActivity = firstArg as HVDocReviewActivity
                val spannedLoaderMessage: Spanned? = secondArg as Spanned?

                hvDocReviewActivity.i.setImageBitmap(hvDocReviewActivity.M)
                // A null message leaves L's existing text unchanged.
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
}
