/*
 * Routes taps and dismissals of push notifications to the matching handler, based on the intent
 * action and the extras bundle. A delete action goes to ActionDispatcher.handleDelete. Otherwise a
 * "type" extra selects a per-format path (carousel, audio, image, simple, gif), and most of these
 * paths wrap the handler call in trackClick and finishClick. Bundles carrying "smatechAction" go
 * to handleAction, which picks a NotificationActionHandler method from the button parcel's numeric
 * type. Any Throwable raised along the way is caught and logged, so a broken bundle never escapes
 * onReceive.
 */
package com.pritanor.android.notification

import actions.NotificationActionHandler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import dispatch.ActionDispatcher
import gif.GifNotificationHandler
import handlers.ImageNotificationHandler
import handlers.SimpleNotificationHandler
import java.lang.ref.WeakReference
import logging.LogConfig
import model.NotificationData
import notifier.SmartechNotifier
import org.json.JSONException

class SMTPNActionReceiver : BroadcastReceiver() {
    val tag = SMTPNActionReceiver::class.java.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        try {

            // .. check notification has clicked or deleted
            val actionDispatcher = ActionDispatcher(4)

            // A delete intent always returns here, even when it has no extras and nothing is
            // dispatched.
            if (intent?.action == "com.pritanor.android.notif_action_delete") {

                val b = intent.extras
                b?.let { actionDispatcher.handleDelete(context, it) }
                return
            }

            // An intent with no extras is ignored silently.
            val b = intent?.extras ?: return

            val parcel = b.getParcelable<NotificationData>("notificationParcel")

            // ..for type other than actionBtn type
            if (b.containsKey("type") && intent.action != "smartechNotificationListener") {
                val type = b.get("type")
                when (type) {
                    "carouselportrait", "carousellandscape" -> {
                        context?.let {
                            actionDispatcher.handleCarousel(it, b)
                        }
                        return
                    }

                    "audio" -> {
                        context?.let {
                            actionDispatcher.trackClick(it, b, "com.smartech.EVENT_PN_CLICKED")
                            // shared notifier, created on first use
                            val notifier: SmartechNotifier = SmartechNotifier.instance
                                ?: synchronized(SmartechNotifier::class.java) {
                                    // Reading the instance again inside the lock means that when
                                    // two threads race past the first null check, only one
                                    // SmartechNotifier is created and stored.
                                    SmartechNotifier.instance
                                        ?: SmartechNotifier().also { created -> SmartechNotifier.instance = created }
                                }
                            notifier.handleAudioClick(
                                it,
                                b
                            )
                            actionDispatcher.finishClick(it, b)
                        }
                        return
                    }

                    "image" -> {
                        context?.let {
                            actionDispatcher.trackClick(it, b, "com.smartech.EVENT_PN_CLICKED")
                            ImageNotificationHandler().handle(it, b)
                            actionDispatcher.finishClick(it, b)
                        }
                        return
                    }

                    "simple" -> {
                        context?.let {
                            actionDispatcher.trackClick(it, b, "com.smartech.EVENT_PN_CLICKED")
                            SimpleNotificationHandler().handle(it, b)
                            actionDispatcher.finishClick(it, b)
                        }
                        return
                    }

                    "gif" -> {
                        context?.let {
                            actionDispatcher.trackClick(it, b, "com.smartech.EVENT_PN_CLICKED")
                            val reference = WeakReference(it)
                            // shared gif handler, created on first use
                            val gifHandler: GifNotificationHandler = GifNotificationHandler.instance
                                ?: synchronized(GifNotificationHandler::class.java) {
                                    // Only the first creation stores this WeakReference, so a
                                    // later call reuses a handler built with an earlier context.
                                    GifNotificationHandler.instance
                                        ?: GifNotificationHandler(reference).also { created -> GifNotificationHandler.instance = created }
                                }
                            gifHandler.handleClick(it, b)
                        }
                        return
                    }
                }
            }

            // Without "smatechAction", a bundle that no branch above handled ends here with no
            // effect.
            if (b.containsKey("smatechAction")) {
                handleAction(context, intent, b)
                if (LogConfig.logLevel <= 2) {
                    Log.d(tag, "handled notification: $b")
                }
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            if (LogConfig.logLevel <= 5) {
                Log.e(tag, ": error handling notification ${e.toString()}")
            }
        }
    }

    @Throws(JSONException::class)
    fun handleAction(context: Context?, intent: Intent?, b: Bundle) {
        context?.let {
            val handler = NotificationActionHandler(it)
            handler.actionParcel = b.getParcelable("notificationActionButtonParcel")

            if (b.containsKey("actionDeeplink")) {
                // The cast throws if the stored value is not a String. When called from onReceive,
                // the catch block there absorbs it.
                handler.actionDeeplink = b["actionDeeplink"] as String
            }

            // A missing button parcel gives 0. Like any value outside 1 to 5, it matches no
            // branch, so nothing runs.
            val action = handler.actionParcel?.type ?: 0
            if (b.containsKey("notificationParcel")) {
                val parcel: NotificationData? = b["notificationParcel"] as NotificationData?

                if (parcel != null) {
                    // Mapping: 1 is reminder, 2 is open URL, 3 is dismiss, 4 is open app and 5 is
                    // deeplink. Only the deeplink path also receives the original intent.
                    when (action) {
                        2 -> {
                            handler.handleOpenUrl(parcel, b)
                        }

                        4 -> {
                            handler.handleOpenApp(parcel, b)
                        }

                        3 -> {
                            handler.handleDismiss(parcel, b)
                        }

                        1 -> {
                            handler.handleReminder(parcel, b)
                        }

                        5 -> {
                            handler.handleDeeplink(intent, parcel, b)
                        }
                    }
                }
            }
        }
    }
}
