/*
 * Builds and posts a custom Android notification that shows a row of images from a carousel setup,
 * in both an expanded and a collapsed RemoteViews. renderMultipleImagesLayout drives the whole
 * flow. It loads locally stored bitmaps, then picks the text and the image container from the
 * layout type and position. It adds one child RemoteViews per image through createRemoteView and
 * applies a solid or gradient background. It then hands both views to a NotificationCompat builder
 * and posts the result under setup.carouselNotificationId. The private helpers only change the
 * RemoteViews passed to them and share context and setup, and a throwable before notify is logged
 * and nothing is posted.
 */
package com.pritanor.android.smartechpush.notification.carousel

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechpush.R
import com.pritanor.android.smartechpush.notification.SMTBaseNotificationGenerator
import com.pritanor.android.smartechpush.notification.SMTMultipleImagesNotificationTypes
import com.pritanor.android.smartechpush.notification.SMTPNUtility
import com.pritanor.android.utility.SMTCommonUtility

/**
 * Constructed with the context used for resources, the package name and system services, and with
 * the carousel setup whose fields supply text, images, colors, ids and click data.
 */
class SMTMultipleImagesPNGenerator(
    private val context: Context,
    private var setup: SMTCarouselSetup,
) : SMTBaseNotificationGenerator() {

    /**
     * Log tag for the SMTLogger calls, taken from the class's simple name.
     */
    private val TAG = SMTMultipleImagesPNGenerator::class.java.simpleName

    /**
     * Images are read only from local storage, so each carousel item needs a saved file at
     * mMediaLocalPath to appear; all work runs inside one try so any failure ends in a log entry.
     */
    internal fun renderMultipleImagesLayout() {
        try {

            val smtPNUtility = SMTPNUtility
            val smtNotificationOptions = smtPNUtility.getNotificationOptions(context)

            val multipleImagesLayout =
                RemoteViews(context.packageName, R.layout.smt_multiple_images_layout)

            // Falls back to the icon-only type when smtLayoutUI is null; if smtLayoutUI exists but
            // its layoutType is null, layoutType is null and neither the icon branch nor the
            // icon-and-text branch below runs.
            val layoutType =
                if (setup.mSmtUi?.smtLayoutUI != null) setup.mSmtUi?.smtLayoutUI?.layoutType else {
                    SMTMultipleImagesNotificationTypes.SMT_ICON_TYPE.type
                }

            val packageName = context.packageName
            val title = setup.bigContentTitle ?: ""
            val description =
                setup.bigContentText ?: ""

            // The collapsed view may be null; every later use goes through ?. so the expanded view
            // is still built and posted without it.
            val collapsedViews = smtPNUtility.getCollapsedNotificationRemoteView(
                options = smtNotificationOptions,
                packageName = packageName,
                titleMsg = title,
                bigTxtMsg = description,
                context = context,
                uiData = setup.mSmtUi,
            )

            // Each entry pairs a loaded bitmap with its item's deeplink, kept in carousel order;
            // items with an empty path or an image that fails to load are dropped, so three items
            // with one missing file give two entries and the later indexes shift down.
            val imageDataList: ArrayList<Pair<Bitmap, String?>> = ArrayList()

            setup.carouselItems?.let { carouselData ->
                carouselData.forEach {
                    if (!it.mMediaLocalPath.isNullOrEmpty()) {
                        val bitmap = SMTCommonUtility.loadImageFromLocalStorage(it.mMediaLocalPath!!)
                        if (bitmap !=null){

                            imageDataList.add(Pair(bitmap, it.imgDeeplink))
                        }

                    }
                }
            }

            // Clear all three containers in both views so they hold only the images added in the
            // loop below.
            multipleImagesLayout.removeAllViews(R.id.smt_ll_multiple_fixed_images)
            multipleImagesLayout.removeAllViews(R.id.smt_ll_multiple_left_images)
            multipleImagesLayout.removeAllViews(R.id.smt_ll_multiple_right_images)

            // Title and message start hidden and are shown again only for the icon-and-text type.
            multipleImagesLayout.setViewVisibility(R.id.smt_title, View.GONE)
            multipleImagesLayout.setViewVisibility(R.id.smt_message, View.GONE)

            collapsedViews?.let {
                it.removeAllViews(R.id.smt_ll_multiple_fixed_images)
                it.removeAllViews(R.id.smt_ll_multiple_left_images)
                it.removeAllViews(R.id.smt_ll_multiple_right_images)

            }

            // In icon-and-text mode the collapsed view shows only the first image as its small
            // image, and the loop below adds no images to the collapsed containers.
            if (layoutType == SMTMultipleImagesNotificationTypes.SMT_ICON_AND_TEXT_TYPE.type) {
                multipleImagesLayout.setViewVisibility(R.id.smt_title, View.VISIBLE)
                multipleImagesLayout.setViewVisibility(R.id.smt_message, View.VISIBLE)
                multipleImagesLayout.setTextViewText(
                    R.id.smt_title, smtPNUtility.parseHtml(setup.bigContentTitle)
                )
                multipleImagesLayout.setTextViewText(
                    R.id.smt_message, smtPNUtility.parseHtml(setup.bigContentText),
                )

                collapsedViews?.setViewVisibility(R.id.smt_small_image, View.VISIBLE)

                if (imageDataList.isNotEmpty()) {
                    collapsedViews?.setImageViewBitmap(
                        R.id.smt_small_image, imageDataList[0].first
                    )
                }
            }

            // Defaults to the fixed container; the when below switches it for positions 1 and 3,
            // and the same id is used to add images to both views.
            var parentLayout = R.id.smt_ll_multiple_fixed_images

            // Spacing between images uses one dimension on SDK 31 and above and another below it,
            // chosen per image in the loop.
            val presDefaultMargin = context.resources
                .getDimensionPixelSize(R.dimen.smt_multi_image_padding_pres)

            val postDefaultMargin = context.resources
                .getDimensionPixelSize(R.dimen.smt_multi_image_padding_posts)

            // Null or any value other than 1 or 3 uses the fixed container.
            val layoutPos = setup.mSmtUi?.smtLayoutUI?.imagesPos

            when (layoutPos) {
                // images aligned to the left
                1 -> {
                    setImageViewVisibility(multipleImagesLayout, collapsedViews, false, true, false)
                    parentLayout = R.id.smt_ll_multiple_left_images
                }

                // images aligned to the right
                3 -> {
                    setImageViewVisibility(multipleImagesLayout, collapsedViews, false, false, true)
                    parentLayout = R.id.smt_ll_multiple_right_images
                }

                else -> setImageViewVisibility(multipleImagesLayout, collapsedViews, true, false, false)
            }

            imageDataList.forEachIndexed { index, imageData ->

                val collapsedSpacing = when {

                    // Collapsed spacing drops to 0 from index 4, while expanded spacing drops only
                    // after index 4. With six images, index 4 gets right spacing in the expanded
                    // view but none in the collapsed one, and index 5 gets none in either.
                    index >= 4 -> 0
                    Build.VERSION.SDK_INT >= 31 -> postDefaultMargin
                    else -> presDefaultMargin
                }



                val rightSpacing = when {

                    index > 4 -> 0
                    Build.VERSION.SDK_INT >= 31 -> postDefaultMargin
                    else -> presDefaultMargin
                }

                // Each image becomes its own child RemoteViews appended to the chosen container,
                // so the images appear in list order.
                val imageView = createRemoteView(
                    this,
                    imageData,
                    R.layout.smt_multi_image_item_fixed,
                    R.id.smt_expand_image,
                    R.id.smt_multi_img,
                    rightSpacing
                )
                multipleImagesLayout.addView(parentLayout, imageView)

                if (layoutType == SMTMultipleImagesNotificationTypes.SMT_ICON_TYPE.type) {
                    val clpImageView = createRemoteView(
                        this,
                        imageData,
                        R.layout.smt_multi_image_item_fixed_collapsed,
                        R.id.smt_collapsed_image,
                        R.id.smt_multi_img,
                        collapsedSpacing
                    )
                    collapsedViews?.addView(parentLayout, clpImageView)
                }

            }

            // Set when a solid or gradient background is applied; it later decides between the app
            // details row with fixed padding and the decorated style.
            var isBgPresent = false

            setup.mSmtUi?.let {

                // A non-blank bgc takes precedence, and bggc is read only when bgc is null or
                // empty. The # is stripped before getAlphaExactAlphaColorValue, and a value that
                // Color.parseColor rejects throws to the outer catch, so no notification is
                // posted.
                val bgc = it.bgc?.trim()?.toString()
                if (!bgc.isNullOrEmpty()) {
                    var bgcColorCode: String = bgc ?: ""
                    bgcColorCode = smtPNUtility.getAlphaExactAlphaColorValue(
                        bgcColorCode.replace("#", "")
                    )
                    multipleImagesLayout.setInt(
                        R.id.parent_view_expanded, "setBackgroundColor", Color.parseColor(bgcColorCode)
                    )
                    collapsedViews?.setInt(
                        R.id.parent_view_collapsed, "setBackgroundColor", Color.parseColor(bgcColorCode)
                    )
                    setCommonParentPadding(multipleImagesLayout, collapsedViews, imageDataList.size)
                    setDefaultColorToText(multipleImagesLayout, collapsedViews, context)
                    isBgPresent = true
                } else {
                    if (!it.bggc.isNullOrEmpty()) {
                        val colors: ArrayList<Int> = ArrayList()
                        // Parse errors here are caught locally, so a bad gradient color only
                        // leaves colors short and the gradient is skipped while the notification
                        // still posts.
                        try {

                            // bggc needs at least four entries: the second and third are the
                            // gradient colors, the fourth is passed to getGradientBitmap, and the
                            // first is not read here.
                            it.bggc?.let { gradientData ->

                                if (gradientData.size >= 4) {

                                    if (gradientData[1].trim().isNotEmpty()) {
                                        val firstColor: String = gradientData[1].replace("#", "")
                                        var parseFirstColor =
                                            Color.parseColor(
                                                smtPNUtility.getAlphaExactAlphaColorValue(
                                                    firstColor
                                                )
                                            )
                                        colors.add(parseFirstColor)
                                    }

                                    if (gradientData[2].trim().isNotEmpty()) {
                                        val secondColor: String = gradientData[2].replace("#", "")
                                        val parseSecondColor =
                                            Color.parseColor(
                                                smtPNUtility.getAlphaExactAlphaColorValue(
                                                    secondColor
                                                )
                                            )
                                        colors.add(parseSecondColor)
                                    }
                                } else {
                                    SMTLogger.internal(
                                        TAG,
                                        "Notifications - bggc array has fewer than 4 elements, cannot parse gradient colors."
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            SMTLogger.printStackTrace(e)
                        }

                        // Both colors must parse before a gradient is drawn; with only one color,
                        // no background is set and isBgPresent stays false.
                        if (colors.size > 1) {
                            val getGradientBitmap = getGradientBitmap(
                                context, it.bggc?.get(3) ?: "", colors.toIntArray()
                            )
                            multipleImagesLayout.setImageViewBitmap(
                                R.id.img_gradient,
                                getGradientBitmap
                            )
                            collapsedViews?.setImageViewBitmap(R.id.img_gradient, getGradientBitmap)
                            setCommonParentPadding(
                                multipleImagesLayout,
                                collapsedViews,
                                imageDataList.size
                            )
                            setDefaultColorToText(multipleImagesLayout, collapsedViews, context)
                            isBgPresent = true
                        }

                    }
                }
            }

            // createPendingIntent returns null on failure, and that null is passed to the builder
            // unchanged.
            val builder: NotificationCompat.Builder = getNotificationBuilder(
                context,
                setup.bigContentTitle ?: "",
                setup.bigContentText ?: "",
                setup.contentSubtitle ?: "",
                createPendingIntent(setup),
                setup
            )

            // The custom collapsed content is set only when a collapsed view was built.
            collapsedViews?.let {
                builder.setCustomContentView(it)
            }

            builder.setCustomBigContentView(multipleImagesLayout)

            SMTLogger.internal(
                TAG,
                "Notification - multiple images template, isBgPresent: $isBgPresent & SDK: ${Build.VERSION.SDK_INT}"
            )

            // On SDK 30 and below with a custom background, the app details row is drawn inside
            // both layouts and the expanded parent gets fixed padding in place of
            // DecoratedCustomViewStyle. In every other case the decorated style is used. These
            // changes are made before builder.build() below.
            if (isBgPresent && Build.VERSION.SDK_INT <= 30) {

                multipleImagesLayout.setViewVisibility(R.id.app_details, View.VISIBLE)
                collapsedViews?.setViewVisibility(R.id.app_details, View.VISIBLE)

                setCustomAppDetailsUi(
                    context,
                    multipleImagesLayout,
                    collapsedViews,
                    getSubtitleTextForCustomPn(setup.contentSubtitle)
                )

                // Runs after setCommonParentPadding, so these values replace its padding on the
                // expanded parent.
                multipleImagesLayout.setViewPadding(
                    R.id.parent_view,
                    context.resources.getDimensionPixelSize(R.dimen.smt_dp_15),
                    context.resources.getDimensionPixelSize(R.dimen.smt_dp_16),
                    context.resources.getDimensionPixelSize(R.dimen.smt_dp_16),
                    context.resources.getDimensionPixelSize(R.dimen.smt_dp_16)
                )
            } else {
                builder.setStyle(
                    NotificationCompat.DecoratedCustomViewStyle(

                        
                    )
                )
            }


            // The cast selects the Bitmap-typed setLargeIcon for the null argument.
            builder.setLargeIcon(null as Bitmap?)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting under the same carouselNotificationId replaces a notification already shown
            // with that id.
            notificationManager.notify(setup.carouselNotificationId, builder.build())

        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Inflates one image item layout and sets the bitmap on the view with id imageView. It pads
     * the view with id padding by spacing on the right and 0 on the other sides. It then attaches
     * a click intent built from the setup and this image's deeplink, which may be null.
     */
    private fun createRemoteView(
        generator: SMTMultipleImagesPNGenerator,
        imageData: Pair<Bitmap, String?>,
        layout: Int,
        padding: Int,
        imageView: Int,
        spacing: Int
    ): RemoteViews {
        val multiImageLayout = RemoteViews(generator.context.packageName, layout)
        multiImageLayout.setImageViewBitmap(
            imageView, imageData.first
        )
        multiImageLayout.setViewPadding(padding, 0, 0, spacing, 0)

        multiImageLayout.setOnClickPendingIntent(
            imageView, SMTCarouselUtility.getPendingIntent(
                generator.context, generator.setup, imageData.second, 10
            )
        )

        return multiImageLayout
    }

    /**
     * Uses the small parent padding on all sides, except that exactly five images give the
     * expanded parent a right padding of smt_dp_2; four or six images get the uniform margin. The
     * collapsed parent always gets the uniform margin.
     */
    private fun setCommonParentPadding(
        multipleImagesLayout: RemoteViews,
        collapsedViews: RemoteViews?,
        size: Int
    ) {
        val margin =
            context.resources.getDimensionPixelSize(R.dimen.smt_notification_parent_view_small_padding)
        if (size == 5) {

            multipleImagesLayout.setViewPadding(
                R.id.parent_view,
                margin,
                margin,
                context.resources.getDimensionPixelSize(R.dimen.smt_dp_2),
                margin
            )

        } else {

            multipleImagesLayout.setViewPadding(
                R.id.parent_view,
                margin,
                margin,
                margin,
                margin
            )
        }

        collapsedViews?.setViewPadding(
            R.id.parent_view,
            margin,
            margin,
            margin,
            margin
        )

    }

    /**
     * Builds the click intent for the notification body. Its extras carry trid, type, a fixed
     * carouselItemClicked value and the whole setup as a Parcelable. The request id comes from
     * SMTPNUtility.getRandomId, and the method returns null if any step throws.
     */
    private fun createPendingIntent(setup: SMTCarouselSetup): PendingIntent? {
        try {
            val extras = Bundle()

            extras.putString("trid", setup.trid)
            extras.putString("type", setup.notifType)
            extras.putInt(
                "carouselItemClicked",
                5
            )
            extras.putParcelable(
                "com.pritanor.android.CAROUSEL_SET_UP_KEY", setup
            )
            return SMTPNUtility.getPendingIntentForPnClick(
                context, SMTPNUtility.getRandomId(), extras
            )
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
        return null
    }


    /**
     * Applies the same visibility to the three containers in both views; every call in this class
     * passes exactly one true flag, so one container shows and the other two are GONE.
     */
    private fun setImageViewVisibility(
        multipleImagesLayout: RemoteViews,
        collapsedViews: RemoteViews?,
        isLayoutFixed: Boolean,
        isLayoutLeft: Boolean,
        isLayoutRight: Boolean
    ) {
        multipleImagesLayout.setViewVisibility(
            R.id.smt_ll_multiple_fixed_images,
            if (isLayoutFixed) View.VISIBLE else View.GONE
        )
        multipleImagesLayout.setViewVisibility(
            R.id.smt_ll_multiple_left_images,
            if (isLayoutLeft) View.VISIBLE else View.GONE
        )
        multipleImagesLayout.setViewVisibility(
            R.id.smt_ll_multiple_right_images,
            if (isLayoutRight) View.VISIBLE else View.GONE
        )

        collapsedViews?.let {
            it.setViewVisibility(
                R.id.smt_ll_multiple_fixed_images,
                if (isLayoutFixed) View.VISIBLE else View.GONE
            )
            it.setViewVisibility(
                R.id.smt_ll_multiple_left_images,
                if (isLayoutLeft) View.VISIBLE else View.GONE
            )
            it.setViewVisibility(
                R.id.smt_ll_multiple_right_images,
                if (isLayoutRight) View.VISIBLE else View.GONE
            )
        }
    }

    /**
     * Dismissal is ignored for this template.
     */
    override fun handleNotificationDismiss(context: Context?, extras: Bundle) {
        //     do nothing
    }

}
