package com.norvotor.unocoinwallet

import intents.ExtrasBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import broadcast.ReceiverRegistry
import broadcast.ScreenStateTracker
import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.play.core.install.zza
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.fragments.BrokerageFragment
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment
import com.norvotor.unocoinwallet.fragments.QrCodeFragment
import handlers.IntentHandler
import listeners.ListenerRegistry
import app.tasks.MeasurementFlags
import app.tasks.MeasurementService
import app.tasks.RunnableTask
import registration.RegistrationHolder
import app.task.DispatchTask
import ui.Refreshable

/**
 * One receiver class serves many owners. The tag picks the branch in onReceive and fixes the
 * runtime type receiverClass must have; any other type makes the cast throw ClassCastException.
 */
class MaintenanceReceiver : BroadcastReceiver {
    @JvmField
    val tag: Int

    @JvmField
    val receiverClass: Any?

    constructor(receiverClass: Any?, tag: Int) {
        this.tag = tag
        this.receiverClass = receiverClass
    }

    /**
     * This constructor always uses tag 8, which routes broadcasts to the measurement branch.
     */
    constructor(service: MeasurementService) {
        tag = 8
        receiverClass = service
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // The tag tells which owner this receiver was registered for.
        when (tag) {

            0 -> {
                // The owner gets result code 102 carrying the goingToOtherActivity extra, then
                // finishes. Tags 1 and 2 do the same for their own activity types.
                val resultIntent = ExtrasBuilder.build((receiverClass as UPIFiatDeposit).session, "goingToOtherActivity", "1", "message", "to_dashboard")
                (receiverClass as UPIFiatDeposit).setResult(102, resultIntent)
                (receiverClass as UPIFiatDeposit).finish()
            }

            1 -> {
                val resultIntent = ExtrasBuilder.build((receiverClass as UPIFiatDepositPS).session, "goingToOtherActivity", "1", "message", "to_dashboard")
                (receiverClass as UPIFiatDepositPS).setResult(102, resultIntent)
                (receiverClass as UPIFiatDepositPS).finish()
            }

            2 -> {
                val resultIntent = ExtrasBuilder.build((receiverClass as VirtualInstantFiatDeposit).session, "goingToOtherActivity", "1", "message", "to_dashboard")
                (receiverClass as VirtualInstantFiatDeposit).setResult(102, resultIntent)
                (receiverClass as VirtualInstantFiatDeposit).finish()
            }

            3 -> {
                (receiverClass as WebPageActivity).checkSecretPin()
            }

            4 -> {
                // intent!! throws if the broadcast arrives with a null intent. Only the presence
                // of the extra is checked, not its value.
                if (intent!!.hasExtra("IS_Network_Available")) {
                    (receiverClass as BaseActivity).runOnUiThread(TaggedRunnable(2, this, intent))
                }
            }

            5 -> {
                // Either extra may be null and is passed on unchanged.
                val supportedDocs = intent!!.getStringExtra("Supported_DOC")
                val kycObject = intent.getStringExtra("KYC_OBJ")

                (receiverClass as KycDocumentFragment).onKycDataLoaded(supportedDocs, kycObject)

            }

            6 -> {
                // Only an explicit "stop" value reloads cached prices; any other value is ignored.
                if (intent!!.hasExtra("spinner_status") && intent.getStringExtra("spinner_status") == "stop") {
                    (receiverClass as BrokerageFragment).loadCachedPrices()
                }
            }

            7 -> {
                // The bitmap is stored on the fragment before it is shown, so the fragment keeps
                // the last received image.
                if (intent!!.hasExtra("image")) {
                    (receiverClass as QrCodeFragment).qrBitmap = intent.getParcelableExtra<Bitmap>("image")
                    (receiverClass as QrCodeFragment).qrImageView.setImageBitmap((receiverClass as QrCodeFragment).qrBitmap)
                }
            }

            8 -> {
                val service = receiverClass as MeasurementService
                // Unlike the other branches, this one tolerates a null intent or a null action: it
                // logs an error and returns.
                if (intent == null) {
                    val logger = service.logger
                    MeasurementService.ensureInitialized(logger)
                    logger.error.log("App receiver called with null intent")
                    return
                }
                val action = intent.action
                if (action == null) {
                    val logger = service.logger
                    MeasurementService.ensureInitialized(logger)
                    logger.error.log("App receiver called with null action")
                    return
                }
                // Each matched action returns early; any other action falls through to the
                // unknown-action log below.
                when (action) {
                    "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                        val logger = service.logger
                        MeasurementService.ensureInitialized(logger)
                        logger.info.log("[sgtm] App Receiver notified batches are available")
                        val uploader = service.uploader
                        MeasurementService.ensureInitialized(uploader)
                        // A batches-available broadcast always schedules an upload; the triggers
                        // broadcast is gated by a flag.
                        uploader.scheduleUpload(DispatchTask(this, 29))
                        return
                    }

                    "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                        zzqp.zza()
                        // With triggersEnabled off, the broadcast is dropped without any log.
                        if (!service.flags.isEnabled(null, MeasurementFlags.triggersEnabled)) {
                            return
                        }
                        val logger = service.logger
                        MeasurementService.ensureInitialized(logger)
                        logger.info.log("App receiver notified triggers are available")
                        val uploader = service.uploader
                        MeasurementService.ensureInitialized(uploader)
                        uploader.scheduleUpload(RunnableTask(service, 0))
                        return
                    }
                }
                val logger = service.logger
                MeasurementService.ensureInitialized(logger)
                logger.error.log("App receiver called with unknown action")
            }

            9 -> {
                (receiverClass as Refreshable).refresh()
            }

            10 -> {
                (receiverClass as CustomTabActivity).finish()
            }

            11 -> {
                // Relaunches the same activity with the refresh action and the URL from the
                // incoming broadcast. The URL may be null if the extra is missing.
                val intent2 = Intent(receiverClass as CustomTabMainActivity, CustomTabMainActivity::class.java)
                intent2.action = "CustomTabMainActivity.action_refresh"
                intent2.putExtra("CustomTabMainActivity.extra_url", intent!!.getStringExtra("CustomTabMainActivity.extra_url"))
                intent2.addFlags(67108864)
                intent2.addFlags(536870912)
                (receiverClass as CustomTabMainActivity).startActivity(intent2)
            }
            12 -> {
                if (intent != null) {
                    (receiverClass as IntentHandler).handleIntent(intent)
                }
            }

            13 -> {
                // The lock is held while matching receivers are collected and while they run.
                // Those nested onReceive calls execute synchronously under the registry lock.
                synchronized(receiverClass as ReceiverRegistry) {
                    var receivers = ArrayList<BroadcastReceiver>()
                    for ((receiver, filter) in (receiverClass as ReceiverRegistry).receivers) {
                        if ((filter as IntentFilter).hasAction(intent!!.action)) {
                            receivers.add(receiver as BroadcastReceiver)
                        }
                    }
                    for (receiver in receivers) {
                        receiver.onReceive(context, intent)
                    }
                }
            }

            14 -> {
                // Only ACTION_USER_PRESENT marks the screen as on, so the flag turns true after
                // unlock. Any other action leaves it unchanged.
                if (Intent.ACTION_USER_PRESENT == intent!!.action) {
                    (receiverClass as ScreenStateTracker).isScreenOn = true
                } else if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    (receiverClass as ScreenStateTracker).isScreenOn = false
                }
            }

            else -> {
                // This default branch handles every tag above 14.
                val registry: ListenerRegistry = receiverClass as RegistrationHolder
                // A broadcast for another package is logged and ignored. A missing package.name
                // extra also fails this check, because packageName is non-null.
                if (context!!.packageName != intent!!.getStringExtra("package.name")) {
                    registry.logger.log("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", intent.getStringExtra("package.name"))
                    return
                }
                registry.logger.log("List of extras in received intent:")
                // extras cannot be null here: the package check above only passes when the
                // package.name extra is present.
                val iterator = intent.extras!!.keySet().iterator()
                while (iterator.hasNext()) {
                    val str = iterator.next()
                    registry.logger.log("Key: %s; value: %s", str, intent.extras!![str])
                }
                registry.logger.log("List of extras in received intent needed by fromUpdateIntent:")
                // Missing int extras read as 0.
                registry.logger.log("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0))
                registry.logger.log("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0))

                val installState = zza(
                    intent.getIntExtra("install.status", 0),
                    intent.getLongExtra("bytes.downloaded", 0L),
                    intent.getLongExtra("total.bytes.to.download", 0L),
                    intent.getIntExtra("error.code", 0),
                    intent.getStringExtra("package.name")
                )

                val logger = registry.logger
                logger.log("ListenerRegistryBroadcastReceiver.onReceive: %s", installState)

                synchronized(registry) {
                    // Listeners are copied under the lock and the loop walks the copy. Every
                    // listener must be a DashboardListener.
                    val listeners = HashSet(registry.listeners)
                    for (listener in listeners) {
                        val activity = (listener as DashboardListener).activity
                        val status = installState.a
                        // 11: update downloaded, 4: update installed
                        if (status == 11) {
                            activity.showAlertDialog(
                                R.drawable.ic_baseline_check_circle,
                                activity.resources.getString(R.string.app_name),
                                "You are all set to experience our New Update! Click on Update button to see the latest changes.",
                                "Update"
                            )
                            // Set after the update dialog is shown. The continue means status 11
                            // never reaches the installed check.
                            activity.alertType = -9999
                            continue
                        }
                        if (status == 4) {
                            activity.onUpdateInstalled()
                        }
                    }
                }

            }
        }

    }
}
