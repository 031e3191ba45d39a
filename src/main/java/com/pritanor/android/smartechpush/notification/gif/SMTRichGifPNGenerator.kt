/*
 * Shows a push notification whose expanded view plays an animated GIF frame by frame, using one
 * shared generator instance. handle stops any running animation and marks the new notification as
 * current. fetchGif then either decodes a local file or downloads the media first, and
 * fetchBitmapFromGif passes each decoded frame to refreshRemoteView, which rebuilds the whole
 * custom layout and re-posts it under the same id. The current model, the frame retriever and the
 * last frame are shared between the download callback, the frame callback and click handling, and
 * several of these paths take lock. When playback ends or is stopped, the last frame stays on
 * screen with a play icon that restarts it; click and dismiss paths delete the file, alarm and
 * rating icons.
 */
package com.pritanor.android.smartechpush.notification.gif

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.mediadownloader.SMTDownloaderUtility
import com.pritanor.android.notification.SMTNotificationType
import com.pritanor.android.smartechpush.R
import com.pritanor.android.smartechpush.events.SMTPNEventRecorder
import com.pritanor.android.smartechpush.mediadownloader.SMTMediaDownloadManager
import com.pritanor.android.smartechpush.notification.SMTBaseNotificationGenerator
import com.pritanor.android.smartechpush.notification.SMTNotificationOptions
import com.pritanor.android.smartechpush.notification.SMTNotificationUtility
import com.pritanor.android.smartechpush.notification.SMTPNUtility
import com.pritanor.android.smartechpush.notification.SMTSimplePNGenerator
import com.pritanor.android.smartechpush.notification.models.SMTNotificationData
import com.pritanor.android.smartechpush.notification.models.SMTRatingData
import com.pritanor.android.utility.SMTCommonUtility
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Created only through getInstance and holds the Context as a weak reference. That is why
 * stopCurrentGifAnimation, refreshRatingBar and updateTimer must look the Context up with get()
 * before using it.
 */
class SMTRichGifPNGenerator private constructor(private val context: WeakReference<Context>) :
    SMTBaseNotificationGenerator() {

    private val TAG = "SMTRichGifPNGenerator"

    /**
     * Notification treated as current. stopCurrentGifAnimation compares its mTrid with its
     * argument and does nothing on a mismatch, so this field decides whose animation can be
     * stopped.
     */
    private var notifModel: SMTNotificationData? = null
    /**
     * Frame decoder for the GIF being played. It is replaced for each new GIF and set to null once
     * stopCurrentGifAnimation clears it.
     */
    private var mGifImageRetriever: GifRetriever? = null
    /**
     * Last frame drawn. It is reused to redraw the notification when an animation is stopped or a
     * rating scale is tapped, and refreshRatingBar and updateTimer do nothing while it is null.
     */
    private var mCurrentBitmapFrame: Bitmap? = null
    /**
     * Replaced by createNotification on every redraw. Custom views are attached to whichever
     * builder createNotification stored last.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Serialises frame redraws, notify calls, and click and dismiss handling, which all read and
     * write the fields above.
     */
    private val lock = Object()

    companion object {
        // Volatile so that a thread reading INSTANCE outside the synchronized block sees a fully
        // constructed instance.
        @Volatile
        private var INSTANCE: SMTRichGifPNGenerator? = null

        private fun buildInstance(reference: WeakReference<Context>) =
            SMTRichGifPNGenerator(reference)

        // Double-checked creation. The first caller's context reference is kept, and later calls
        // return the existing instance and ignore their argument.
        fun getInstance(context: WeakReference<Context>): SMTRichGifPNGenerator {
            return INSTANCE ?: synchronized(SMTRichGifPNGenerator::class.java) {
                INSTANCE ?: buildInstance(context).also { INSTANCE = it }
            }
        }
    }

    /**
     * Entry point for a GIF notification. It freezes the previous animation, makes sure the
     * notification has an id, records it as current and starts fetching its media.
     */
    fun handle(context: Context, notif: SMTNotificationData, displayCount: Int) {
        try {
            synchronized(lock) {
                // As there can be only one animation at a time stop current animation if any
                if (null != notifModel) {
                    // Stopping uses the old notifModel, so the earlier notification stays on its
                    // last shown frame with a play icon before the field is replaced.
                    stopCurrentGifAnimation(notifModel!!)
                }
            }

            // If notification id is 0, assign a random one and store it
            if (notif.notificationId == 0) {
                // Every frame is later posted with notif.notificationId, so once an id is assigned
                // here all frames replace a single tray entry.
                notif.notificationId = SMTPNUtility.getRandomId()
                updateNotificationId(context, notif)
            }

            // Set before fetchGif so that its branch condition and the download listener's mTrid
            // check both see this notification as current.
            notifModel = notif
            fetchGif(context, notif, displayCount)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Chooses between playing a file already on disk and downloading it first. When downloading,
     * the listener decides between animating, showing a placeholder with a play icon, or posting a
     * plain notification.
     */
    private fun fetchGif(context: Context, notif: SMTNotificationData, displayCount: Int) {
        try {
            /* download rating icons ahead of time */
            downloadRatingIcons(context, notif.mSmtUi?.rating)

            // Read once and captured by the listener below, so a download that completes later
            // uses these same options.
            val intNotifOptions = SMTPNUtility.getNotificationOptions(context)

            // The direct path is taken when a local path exists, or when the notification is
            // scheduled but not snoozed. Example: mIsScheduledPN 1 with mIsSnoozedNotification 0
            // takes it even with no path, while mIsScheduledPN 1 with snoozed 1 and no path
            // downloads.
            if ((notifModel?.mMediaLocalPath.isNullOrEmpty()).not() || (notifModel?.mIsScheduledPN == 1 && notifModel?.mIsSnoozedNotification != 1)
            ) {
                notifModel = notif
                fetchBitmapFromGif(notif, context, intNotifOptions)
                createNotification(context, notif)

                // This first post uses a builder without the GIF layout; frame redraws then
                // replace it under the same id. If the builder is null, the !! throws and the
                // outer catch logs it.
                notifyNotificationManger(notificationBuilder!!.build(), notif.notificationId)
            } else {
                SMTMediaDownloadManager().downloadMedia(context, notif,
                    object : SMTMediaDownloadManager.MediaDownloadListener {
                        override fun onDownloadSuccess(notificationData: SMTNotificationData) {
                            try {
                                val localPath = notificationData.mMediaLocalPath
                                // Only a saved, non-empty path counts as a usable download. A
                                // download for another notification gets the placeholder with a
                                // play icon, so the current notification's running GIF is left
                                // alone.
                                if (localPath.isNullOrEmpty().not() && localPath.equals("", true).not()) {

                                    // only animate when the download belongs to the current notification
                                    if (notifModel?.mTrid == notificationData.mTrid) {
                                        // The downloaded copy replaces the model because it
                                        // carries mMediaLocalPath, which fetchBitmapFromGif reads
                                        // the bytes from.
                                        notifModel = notificationData
                                        fetchBitmapFromGif(
                                            notificationData,
                                            context,
                                            intNotifOptions
                                        )

                                        createNotification(context, notificationData)
                                        notifyNotificationManger(
                                            notificationBuilder?.build()!!,
                                            notificationData.notificationId
                                        )
                                    } else {
                                        /* the downloaded media is not for the notification currently in the tray */
                                        showGifWithPlaceholderImage(
                                            context, intNotifOptions,
                                            notificationData, localPath.isNullOrEmpty().not()
                                        )
                                    }
                                } else {
                                    // With no local file there is nothing to animate, so
                                    // bitmapExists false makes showGifWithPlaceholderImage post a
                                    // simple notification instead.
                                    showGifWithPlaceholderImage(
                                        context,
                                        intNotifOptions,
                                        notificationData,
                                        false
                                    )
                                }
                            } catch (e: Throwable) {
                                SMTLogger.printStackTrace(e)
                            }
                        }

                        // Receives the failed notification's data and leaves notifModel untouched,
                        // so any current animation keeps running.
                        override fun onDownloadFailed(notificationData: SMTNotificationData) {
                            /* fall back to a simple notification */
                            showGifWithPlaceholderImage(
                                context,
                                intNotifOptions,
                                notificationData,
                                false
                            )
                        }
                    })
            }

        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Stores the system NotificationManager in the base class and replaces notificationBuilder
     * with a new builder. Title, message and subtitle default to empty strings when null. Callers
     * attach custom views only after this, because anything set on the previous builder is
     * dropped. On failure the error is logged and notificationBuilder keeps its earlier value.
     */
    private fun createNotification(context: Context, notification: SMTNotificationData) {
        try {
            setNotificationManager(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

            val title = notification.mTitle ?: ""
            val message = notification.mMessage ?: ""
            val summaryMessage = notification.mSubtitle ?: ""
            val pendingIntent = createPendingIntent(context, notification)
            notificationBuilder = getNotificationBuilder(
                context,
                title, message, summaryMessage, pendingIntent,
                notification
            )
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Builds the content-tap intent. Its extras carry the keys handleContentClick reads: the type,
     * gifItemClickedKey 6 and the whole notification as a parcel. Returns null if building fails.
     */
    private fun createPendingIntent(
        context: Context,
        notification: SMTNotificationData
    ): PendingIntent? {
        try {
            // toInt keeps only the low 32 bits of the millisecond clock, so this value can be
            // negative.
            val notifyID = System.currentTimeMillis().toInt()
            val intentPayload =
                Bundle().apply {
                    putString("type", notification.mNotificationType)
                    putInt("gifItemClickedKey", 6)
                    putParcelable("notificationParcel", notification)
                }
            val pendingIntent =
                SMTPNUtility.getPendingIntentForPnClick(context, notifyID, intentPayload)
            return pendingIntent
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return null
    }

    /**
     * A null manager from the base class means nothing is posted, with no error.
     */
    private fun notifyNotificationManger(notification: Notification, id: Int) {
        try {
            // The callers refreshRemoteView and stopCurrentGifAnimation often already hold lock.
            // Taking it again here does not block, because JVM monitors are reentrant.
            synchronized(lock) {
                val notificationManager = getNotificationManager()
                notificationManager?.notify(id, notification)
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Wraps addTimerComponent so a failure in the timer views is only logged, and the caller still
     * posts the rest of the layout.
     */
    private fun addTimer(
        context: Context,
        remoteView: RemoteViews,
        collapsedRemoteView: RemoteViews?,
        notificationContent: SMTNotificationData,
        builder: NotificationCompat.Builder?
    ) {
        try {
            addTimerComponent(context, remoteView, collapsedRemoteView, notificationContent, builder)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Starts a new retriever for this notification and registers a frame callback. Each non-null
     * frame is handled under lock: a middle frame is drawn with the play icon hidden, and the last
     * frame, at index frameCount - 1, first stops the animation and is then drawn with the play
     * icon. Example: with frameCount 10, the frame at index 9 ends playback, so the GIF runs
     * through once.
     */
    private fun fetchBitmapFromGif(
        smtNotificationData: SMTNotificationData,
        context: Context,
        notifOption: SMTNotificationOptions
    ) {

        try {
            // The new retriever replaces the field, so stop and redraw code always acts on the
            // retriever of the GIF started most recently.
            mGifImageRetriever = GifRetriever()
            mGifImageRetriever?.setOnFrameAvailable { bitmap ->
                if (bitmap != null) {
                    try {
                        synchronized(lock) {
                            var isAnimationEnd = false
                            // Stop the animation if the frame is last one
                            if (mGifImageRetriever != null) {
                                if (mGifImageRetriever!!.currentFrameIndex == mGifImageRetriever!!.frameCount - 1) {
                                    // While smtNotificationData is current, this may first redraw
                                    // the previous frame with the play icon and then nulls both
                                    // the retriever and the frame. The frame field is refilled
                                    // with this last frame just below.
                                    stopCurrentGifAnimation(smtNotificationData)
                                    isAnimationEnd = true
                                }
                            }

                            // Kept so that a later stop, rating tap or timer refresh can redraw
                            // without waiting for a new frame.
                            mCurrentBitmapFrame = bitmap
                            refreshRemoteView(
                                bitmap,
                                context,
                                isAnimationEnd,
                                notifOption,
                                smtNotificationData
                            )
                        }
                    } catch (e: Throwable) {
                        SMTLogger.printStackTrace(e)
                    }
                }
            }
            // Any failure to read or decode the file at mMediaLocalPath is caught below and
            // logged, leaving the notification as it was last posted.
            mGifImageRetriever?.setBytes(SMTDownloaderUtility.getGifBytes(smtNotificationData.mMediaLocalPath))
            mGifImageRetriever?.startAnimation()
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Does nothing unless notificationData has the same mTrid as notifModel. If frames were still
     * coming and one has been drawn, that frame is posted once more with the play icon, so the
     * tray entry rests on a still image that can be restarted. The retriever and frame are then
     * reset, so refreshRatingBar and updateTimer stay idle until a new frame arrives.
     */
    private fun stopCurrentGifAnimation(notificationData: SMTNotificationData) {
        try {

            // only stop the animation of the current notification
            val isCorrect = notifModel?.mTrid == notificationData.mTrid
            if (isCorrect.not()) {
                return
            }

            // Read before clear() so the redraw decision reflects the state before stopping.
            val isCurrentlyAnimating = mGifImageRetriever?.isAnimating
            mGifImageRetriever?.clear()
            if (isCurrentlyAnimating == true && mCurrentBitmapFrame != null) {
                // If the Context has been collected, get()!! throws and the catch logs it. The
                // retriever and frame fields are then not reset.
                val context = context.get()!!
                val intNotifOptions = SMTPNUtility.getNotificationOptions(this.context.get()!!)
                refreshRemoteView(
                    mCurrentBitmapFrame!!,
                    context,
                    true,
                    intNotifOptions,
                    notificationData
                )
            }
            mGifImageRetriever = null
            mCurrentBitmapFrame = null
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Rebuilds the expanded and collapsed layouts from scratch for one frame and posts them. Each
     * call runs createNotification, so every frame goes out with a newly built builder under
     * notificationContent.notificationId. A true isAnimatingEnd shows the play icon bound to
     * action 7, which handleContentClick uses to replay the GIF.
     */
    private fun refreshRemoteView(
        bitmap: Bitmap, context: Context, isAnimatingEnd: Boolean,
        notifyOption: SMTNotificationOptions, notificationContent: SMTNotificationData,
    ) {
        try {
            val remoteView: RemoteViews =
                RemoteViews(context.packageName, R.layout.smt_notification_gif_layout)
            remoteView.setImageViewBitmap(R.id.gif_image, bitmap)

            if (isAnimatingEnd.not()) {
                remoteView.setViewVisibility(R.id.gif_icon_play, View.GONE)
            } else {
                remoteView.setViewVisibility(R.id.gif_icon_play, View.VISIBLE)
                remoteView.setOnClickPendingIntent(
                    R.id.gif_icon_play,
                    SMTNotificationUtility.getInstance().getActionPendingIntent(
                        context, notificationContent, "gifItemClickedKey",
                        7
                    )
                )
            }

            // The brand logo is set only when the options name one; otherwise the layout's own
            // image remains.
            notifyOption.brandLogo?.let {
                remoteView.setImageViewResource(
                    R.id.smt_icon_brand_logo,
                    SMTPNUtility.getDrawableIconId(it, context)
                )
            }

            // May be null. In that case no custom collapsed view is set, and the null-safe calls
            // below skip it.
            val collapsedRemoteView =
                getCollapsedNotificationRemoteView(notifyOption, context, notificationContent)

            // Non-sticky notifications show the brand logo and no close icon. Sticky ones show a
            // close icon in both views and hide both brand logos.
            if (notificationContent.mStickyEnabled.not()) {
                remoteView.setViewVisibility(R.id.smt_icon_close, View.GONE)
                remoteView.setViewVisibility(R.id.smt_icon_brand_logo, View.VISIBLE)
            } else {
                remoteView.setViewVisibility(R.id.smt_icon_close, View.VISIBLE)
                remoteView.setViewVisibility(R.id.smt_icon_brand_logo, View.GONE)
                collapsedRemoteView?.setViewVisibility(R.id.smt_icon_close, View.VISIBLE)
                collapsedRemoteView?.setViewVisibility(R.id.collapsed_icon_brand_logo, View.GONE)
                val pendingIntent =
                    SMTNotificationUtility.getInstance().getPnClosePendingIntent(
                        context, notificationContent, "gifItemClickedKey"
                    )

                // If no close intent comes back, the close icon stays visible but has no click
                // action.
                if (pendingIntent != null) {
                    remoteView.setOnClickPendingIntent(R.id.smt_icon_close, pendingIntent)
                    collapsedRemoteView?.setOnClickPendingIntent(R.id.smt_icon_close, pendingIntent)
                }
            }

            val largeIconId = notifyOption.largeIcon
            val largeIconBm =
                SMTPNUtility.getDrawableIconId(largeIconId, context)
            remoteView.setImageViewBitmap(
                R.id.gif_large_icon,
                SMTCommonUtility.getBitmapFromResId(context, largeIconBm)
            )
            setRemoteViewTitles(remoteView, notificationContent)

            // Must come before the builder calls below, because it replaces notificationBuilder
            // and anything set earlier would be lost.
            createNotification(context, notificationContent)

            if (collapsedRemoteView != null) {
                notificationBuilder?.setCustomContentView(collapsedRemoteView)
            }

            notificationBuilder?.setCustomBigContentView(remoteView)
            // remoteView is still changed after being handed to the builder. These changes reach
            // the posted notification because build() runs only at the end of this method.
            setStyleToBuilder(remoteView)
            remoteView.removeAllViews(R.id.custom_action_button) //remove previous action buttons
            applyBackgroundAndActionButtons(
                notificationContent, context, remoteView,
                collapsedRemoteView, notificationBuilder, true
            )

            addTimer(
                context, remoteView, collapsedRemoteView, notificationContent, notificationBuilder
            )

            remoteView.removeAllViews(R.id.sm_rating_bar)
            // The rating bar comes from notifModel rather than notificationContent. After a scale
            // tap, handleContentClick makes the tapped parcel notifModel, so the newly selected
            // scale is what gets drawn.
            val ratingRemoteView = getRatingBarRemoteViews(context, notifModel)
            if (ratingRemoteView != null) {
                remoteView.addView(R.id.sm_rating_bar, ratingRemoteView)
            }

            applyPaddingIfSubOrSupAvailable(
                context,
                notificationContent.mTitle,
                remoteView,
                collapsedRemoteView
            )

            val notification = notificationBuilder?.build()

            // If the builder is null, the !! throws and the catch logs it, and this frame is not
            // posted.
            notifyNotificationManger(notification!!, notificationContent.notificationId)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Cancels the notification's alarm, stops its animation if it is current, deletes its
     * downloaded GIF file and removes its rating icons. The icon deletion sits outside the try, so
     * it runs even if an earlier step throws, but its own failure reaches the caller.
     */
    private fun clearGifNotification(notificationContent: SMTNotificationData) {
        try {
            SMTPNUtility.cancelAlarmManager(notificationContent, context.get())
            stopCurrentGifAnimation(notificationContent)

            val localPath = notificationContent.mMediaLocalPath
            if (localPath != null && localPath.isNotEmpty()) {
                SMTCommonUtility.deleteFile(localPath)
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }

        SMTPNUtility.deleteRatingIcons(
            notificationContent.mSmtUi?.rating?.sIconPath,
            notificationContent.mSmtUi?.rating?.uIconPath
        )
    }

    /**
     * Delegates to SMTPNUtility with title and message defaulting to empty strings. The result may
     * be null, and both callers check for that.
     */
    private fun getCollapsedNotificationRemoteView(
        notifyOption: SMTNotificationOptions,
        context: Context, notificationContent: SMTNotificationData
    ): RemoteViews? {
        val mPackage = context.packageName
        val mTitle = notificationContent.mTitle ?: ""
        val mMessage: String = notificationContent.mMessage ?: ""
        return SMTPNUtility.getCollapsedNotificationRemoteView(
            notifyOption,
            mPackage,
            mTitle,
            mMessage,
            context
        )
    }

    /**
     * Dispatches taps by their extras. gifItemClickedKey 6, 7 and 8 open, replay and clear the
     * notification. rb_click 1 stores a chosen rating scale and redraws, and rb_click 2 submits
     * the rating. Any other gifItemClickedKey value matches no branch and does nothing. A missing
     * parcel, or one that is not SMTNotificationData, turns every branch into a no-op.
     */
    fun handleContentClick(context: Context, extras: Bundle) {
        try {
            if (extras.containsKey("gifItemClickedKey")) {
                val notificationContent: SMTNotificationData? =
                    extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData
                when (extras.getInt("gifItemClickedKey")) {
                    // Content tap: records the click event, passes the deep link and payloads on
                    // to the click handler, and captures any rating. Non-sticky notifications are
                    // then cleaned up and removed from the tray; sticky ones stay.
                    6 -> {
                        notificationContent?.let {
                            synchronized(lock) {
                                val sMTPNEventRecorder = SMTPNEventRecorder.getInstance(context)
                                sMTPNEventRecorder.recordNotificationClick(
                                    it.mTrid,
                                    it.mPNMeta,
                                    it.mDeepLinkPath ?: "",
                                    it.mSource,
                                    it.mSmtAttributePayload ?: HashMap(),
                                    it.mIsScheduledPN
                                )

                                SMTPNUtility.handleNotificationClick(
                                    context,
                                    it.mDeepLinkPath ?: "",
                                    SMTPNUtility.getCustomPayload(it),
                                    it.mPayload
                                )

                                SMTPNUtility.captureRatingEvent(context, it)

                                if (!it.mStickyEnabled) {
                                    clearGifNotification(it)
                                    val notificationManager =
                                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    // Cancelling by the stored id removes the one tray entry that
                                    // all frame redraws replaced.
                                    notificationManager.cancel(it.notificationId)
                                }
                            }
                        }
                    }

                    // Replay from the play icon. The old animation is frozen first, then this
                    // notification gets a fresh builder, becomes current and is decoded again from
                    // its local file.
                    7 -> {
                        notificationContent?.let {
                            synchronized(lock) {
                                // stop the previous animation, if any
                                if (notifModel != null) {
                                    stopCurrentGifAnimation(notifModel!!)
                                }

                                createNotification(context, it)
                                // Assigned after the stop, so the previously current notification
                                // is the one whose animation gets frozen.
                                notifModel = it
                                fetchBitmapFromGif(
                                    it,
                                    context,
                                    SMTPNUtility.getNotificationOptions(context)
                                )
                            }
                        }

                    }

                    // Cleans up the alarm, animation, file and rating icons, but does not cancel
                    // the tray entry itself.
                    8 -> {
                        notificationContent?.let {
                            synchronized(lock) {
                                clearGifNotification(it)
                            }
                        }

                    }

                }
            } else if (extras.containsKey("rb_click") && extras.getInt("rb_click") == 1) {
                val notificationContent: SMTNotificationData? =
                    extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData
                val smtRatingData: SMTRatingData? = notificationContent?.mSmtUi?.rating
                // The scale defaults to 0 when the extra is missing. It is written into the
                // parcelled copy, which becomes notifModel so the redraw shows this choice.
                smtRatingData?.selectedScale = extras.getInt("rb_selected_sc", 0)

                notificationContent?.let {
                    synchronized(lock) {
                        notifModel = it
                        refreshRatingBar(it)
                    }
                }
            } else if (extras.containsKey("rb_click") && extras.getInt(
                    "rb_click"
                ) == 2
            ) {
                val notificationContent: SMTNotificationData? =
                    extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData
                notificationContent?.let {
                    // Submitting a rating does not take lock and does not touch the animation
                    // fields.
                    submitRating(context, it)
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Cleans up the parcelled notification under lock, but only when the extras contain it and it
     * is SMTNotificationData.
     */
    override fun handleNotificationDismiss(context: Context?, extras: Bundle) {
        try {
            if (extras.containsKey("notificationParcel")) {
                val notificationContent: SMTNotificationData? =
                    extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData
                notificationContent?.let {
                    synchronized(lock) {
                        clearGifNotification(it)
                    }
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Hides gif_large_icon and clears the builder's large icon. The large icon that
     * refreshRemoteView draws earlier therefore never appears.
     */
    private fun setStyleToBuilder(remoteView: RemoteViews) {
        remoteView.setViewVisibility(R.id.gif_large_icon, View.GONE)
        notificationBuilder?.setLargeIcon(null as android.graphics.Bitmap?)
    }

    /**
     * Used when the GIF cannot be animated now. With bitmapExists false, the model's type is set
     * to SIMPLE and passed to SMTSimplePNGenerator, and the layout built first is discarded.
     * Otherwise it draws the placeholder icon with a play icon bound to action 7, so a tap starts
     * the animation from the saved file, and builds the same surrounding views as
     * refreshRemoteView.
     */
    private fun showGifWithPlaceholderImage(
        context: Context,
        notifyOption: SMTNotificationOptions,
        smtNotificationData: SMTNotificationData, bitmapExists: Boolean
    ) {
        var remoteView: RemoteViews
        try {
            // If the layout cannot be created, the method returns without posting anything.
            remoteView = RemoteViews(context.packageName, R.layout.smt_notification_gif_layout)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
            return
        }

        if (bitmapExists.not()) {
            try {
                remoteView.setViewVisibility(R.id.gif_icon_play, View.GONE)
                // Changes the caller's model object, so any later use of this object sees the
                // SIMPLE type.
                smtNotificationData.mNotificationType = SMTNotificationType.SIMPLE.type
                val simplePnHandle = SMTSimplePNGenerator()
                simplePnHandle.handle(context, smtNotificationData)
            } catch (e: Throwable) {
                SMTLogger.printStackTrace(e)
            }
            return
        }

        try {
            // set the placeholder image
            val placeHolderImageId = notifyOption.placeHolderIcon
            val placeHolderImageIdWithFile =
                SMTPNUtility.getDrawableIconId(placeHolderImageId, context)
            remoteView.setImageViewBitmap(
                R.id.gif_image,
                SMTCommonUtility.getBitmapFromResId(context, placeHolderImageIdWithFile)
            )

            // show the play icon
            remoteView.setViewVisibility(R.id.gif_icon_play, View.VISIBLE)
            remoteView.setOnClickPendingIntent(
                R.id.gif_icon_play,
                SMTNotificationUtility.getInstance().getActionPendingIntent(
                    context,
                    smtNotificationData,
                    "gifItemClickedKey",
                    7
                )
            )

            notifyOption.brandLogo?.let {
                remoteView.setImageViewResource(
                    R.id.smt_icon_brand_logo,
                    SMTPNUtility.getDrawableIconId(it, context)
                )
            }

            val collapsedRemoteView =
                getCollapsedNotificationRemoteView(notifyOption, context, smtNotificationData)

            if (smtNotificationData.mStickyEnabled.not()) {
                remoteView.setViewVisibility(R.id.smt_icon_close, View.GONE)
                remoteView.setViewVisibility(R.id.smt_icon_brand_logo, View.VISIBLE)
            } else {
                remoteView.setViewVisibility(R.id.smt_icon_close, View.VISIBLE)
                remoteView.setViewVisibility(R.id.smt_icon_brand_logo, View.GONE)
                collapsedRemoteView?.setViewVisibility(R.id.smt_icon_close, View.VISIBLE)
                collapsedRemoteView?.setViewVisibility(R.id.collapsed_icon_brand_logo, View.GONE)
                val pendingIntent =
                    SMTNotificationUtility.getInstance().getPnClosePendingIntent(
                        context, smtNotificationData, "gifItemClickedKey"
                    )

                if (pendingIntent != null) {
                    remoteView.setOnClickPendingIntent(R.id.smt_icon_close, pendingIntent)
                    collapsedRemoteView?.setOnClickPendingIntent(R.id.smt_icon_close, pendingIntent)
                }
            }

            setRemoteViewTitles(remoteView, smtNotificationData)

            // A fresh builder is created for this notification before the views are applied.
            createNotification(context, smtNotificationData)
            if (collapsedRemoteView != null) {
                notificationBuilder?.setCustomContentView(collapsedRemoteView)
            }

            notificationBuilder?.setCustomBigContentView(remoteView)
            setStyleToBuilder(remoteView)
            remoteView.removeAllViews(R.id.custom_action_button) //remove previous action buttons
            applyBackgroundAndActionButtons(
                smtNotificationData, context, remoteView, collapsedRemoteView,
                notificationBuilder, true
            )

            addTimer(
                context, remoteView, collapsedRemoteView, smtNotificationData, notificationBuilder
            )

            remoteView.removeAllViews(R.id.sm_rating_bar)
            // Unlike refreshRemoteView, the rating bar here is built from smtNotificationData.
            // This matters when the download belonged to a notification other than notifModel.
            val ratingRemoteView = getRatingBarRemoteViews(context, smtNotificationData)
            if (ratingRemoteView != null) {
                remoteView.addView(R.id.sm_rating_bar, ratingRemoteView)
            }

            applyPaddingIfSubOrSupAvailable(
                context,
                smtNotificationData.mTitle,
                remoteView,
                collapsedRemoteView
            )

            val notification = notificationBuilder?.build()

            notifyNotificationManger(notification!!, smtNotificationData.notificationId)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Only text that is non-null and blank after trimming hides its view. Example: a title of
     * three spaces hides smt_title, while a null title is still passed to parseHtml rather than
     * hiding the view.
     */
    private fun setRemoteViewTitles(
        remoteView: RemoteViews,
        notificationContent: SMTNotificationData
    ) {
        try {
            if (notificationContent.mTitle != null && notificationContent.mTitle!!.trim()
                    .isEmpty()
            ) {
                setViewVisibilityGone(remoteView, R.id.smt_title)
            } else {
                remoteView.setTextViewText(
                    R.id.smt_title,
                    SMTPNUtility.parseHtml(notificationContent.mTitle)
                )
            }

            if (notificationContent.mMessage != null && notificationContent.mMessage!!.trim()
                    .isEmpty()
            ) {
                setViewVisibilityGone(remoteView, R.id.smt_message)
            } else {
                remoteView.setTextViewText(
                    R.id.smt_message,
                    SMTPNUtility.parseHtml(notificationContent.mMessage)
                )
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Redraws the kept frame after a rating-scale tap. Returns without drawing if the Context is
     * gone or no frame is kept, for example after a newer GIF stopped this one. Once playback has
     * ended, the retriever is null, so isAnimatingEnd stays false, true is passed and the play
     * icon remains.
     */
    private fun refreshRatingBar(smtNotificationData: SMTNotificationData) {
        try {
            val context = context.get()
            if (context != null && smtNotificationData != null && mCurrentBitmapFrame != null) {
                var isAnimatingEnd = false

                if (mGifImageRetriever != null) {
                    isAnimatingEnd =
                        mGifImageRetriever!!.currentFrameIndex == mGifImageRetriever!!.frameCount - 1
                }

                refreshRemoteView(
                    mCurrentBitmapFrame!!,
                    context,
                    !isAnimatingEnd,
                    SMTPNUtility.getNotificationOptions(context),
                    smtNotificationData
                )
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Performs the same redraw as refreshRatingBar for the given notification. addTimer inside
     * refreshRemoteView rebuilds the timer views from the model, using the kept frame as the
     * image.
     */
    private fun updateTimer(smtNotificationData: SMTNotificationData) {
        try {
            val context = context.get()
            if (context != null && smtNotificationData != null && mCurrentBitmapFrame != null) {
                var isAnimatingEnd = false

                if (mGifImageRetriever != null) {
                    isAnimatingEnd =
                        mGifImageRetriever!!.currentFrameIndex == mGifImageRetriever!!.frameCount - 1
                }

                refreshRemoteView(
                    mCurrentBitmapFrame!!,
                    context,
                    !isAnimatingEnd,
                    SMTPNUtility.getNotificationOptions(context),
                    smtNotificationData
                )
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

}
