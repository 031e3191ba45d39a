package app.task2

import intents.ExtrasBuilder
import android.app.Application
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import app.adapters.BrandItemHolder
import app.adapters.BrandLogoCallback
import app.adapters.ImageLoadCallback
import app.analytics.StringSetParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import app.billing.BillingClientWrapper
import app.billing.BillingProxyHandler
import app.billing.BillingReflection
import app.billing.LegacyBillingClient
import app.billing.SkuType
import app.crashcommon.FileCloseUtils
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.crashmetadata.SessionFileWriter
import app.crashmetadata.UserMetadata
import app.crashsession.UserSessionContext
import com.facebook.FacebookSdk
import app.eventqueue.EventQueue
import app.facecapture.DispatchContinuation
import com.bumptech.glide.request.RequestOptions
import app.intents.RequestSender
import app.ml.ModelRunner
import app.ml.ModelType
import app.payments.PaymentOptionFactory
import app.prefs.PreferenceStore
import com.google.zxing.qrcode.QRCodeWriter
import app.transportcallback.TransportCallback
import app.transportcontext.DetectionCallback
import app.transportcontext.EventPayload
import app.transportfactory.TransportFactory
import app.transportscheduler.EventTransportScheduler
import app.wallet.ClientConfig
import app.wallet.RequestPayload
import com.bumptech.glide.Glide
import com.pritanor.android.Smartech
import com.norvotor.unocoinwallet.AadhaarVerification
import com.norvotor.unocoinwallet.AutoSell
import com.norvotor.unocoinwallet.NetkiActivity
import com.norvotor.unocoinwallet.R
import com.norvotor.unocoinwallet.UiActionTask
import com.norvotor.unocoinwallet.app.BaseActivity
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONObject

// Runnable that performs one of several deferred tasks, chosen by kind.
class TaskRunner(
    @JvmField val receiver: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : java.lang.Runnable {

    /**
     * The Application is stored in third, not in the position it is passed. Branch 2 reads it back
     * from third, so these two must change together.
     */
    constructor(smartech: Smartech?, application: Application?, first: String?, second: String?) :
        this(smartech, first, second, application, 2)

    /**
     * content goes to first and bitmaps to second, the reverse of the parameter order. Branches 4
     * and 5 cast them back in that order.
     */
    constructor(activity: BaseActivity?, bitmaps: Array<Bitmap?>?, content: String?, handler: Handler?, kind: Int) :
        this(activity, content, bitmaps, handler, kind)

    /**
     * pathId is stored in second and the tracker in third, matching the casts in branch 0.
     */
    constructor(jsonObject: JSONObject?, buttonText: String?, tracker: ViewClickTracker?, pathId: String?) :
        this(jsonObject, buttonText, pathId, tracker, 0)

    /**
     * kind picks the branch and fixes how receiver, first, second and third are cast. Any value
     * outside 0 to 9 falls to the event-scheduling branch, so a wrong kind fails with a
     * ClassCastException rather than being skipped.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val jsonObject = this.receiver as JSONObject
                val buttonText = this.first as String
                val viewClickTracker = this.third as ViewClickTracker
                val pathId = this.second as String
                // Once BelveRa has flagged ViewClickTracker, this branch does nothing at all.
                if (!CrashShieldHandler.isObjectCrashing(ViewClickTracker::class.java)) {
                    try {
                        // The inner catch silently drops ordinary exceptions from feature
                        // extraction or inference. Only Errors reach the outer catch and are
                        // reported to BelveRa.
                        try {
                            val appName = StringSetParser.getAppName(FacebookSdk.getApplicationContext()).lowercase(Locale.getDefault())
                            val denseFeatures = ViewActionHelper.extractFeatures(appName, jsonObject)
                            val inputForInference = ViewActionHelper.buildInferenceText(buttonText, viewClickTracker.screenName, appName)
                            if (denseFeatures != null) {
                                val inferResult = ModelRunner.predict(ModelType.MTML_APP_EVENT_PREDICTION, arrayOf(denseFeatures), arrayOf(inputForInference))
                                if (inferResult != null) {
                                    // One input row was passed, so only index 0 of the result is
                                    // read.
                                    val prediction = inferResult[0]
                                    // Every prediction is cached under pathId, including "other".
                                    // Only predictions other than "other" are passed on to
                                    // handlePrediction.
                                    ViewNameResolver.cachePrediction(pathId, prediction)
                                    if (prediction != "other") {
                                        ViewActionHelper.handlePrediction(prediction, buttonText, denseFeatures)
                                    }
                                }
                            }
                        } catch (ignored: java.lang.Exception) {
                        }
                    } catch (throwable: Throwable) {
                        CrashShieldHandler.handleThrowable(throwable, ViewClickTracker::class.java)
                    }
                }
            }
            1 -> {
                val brandLogoCallback = this.receiver as BrandLogoCallback
                val brandItemHolder = this.first as BrandItemHolder
                val brandItem = this.second as BrandItem
                val brandImageCallback = this.third as RequestOptions
                // 0 is View.VISIBLE.
                brandItemHolder.priceText.setVisibility(0)
                // The placeholder letter is the first character of brandName. An empty name makes
                // substring throw before the image load starts.
                brandItemHolder.priceText.setText(brandItem.brandName.substring(0, 1))
                Glide.with((brandLogoCallback.host.context as BaseActivity).applicationContext).asBitmap().load(R.drawable.after_click).apply(brandImageCallback).listener(ImageLoadCallback(2, brandLogoCallback, brandItemHolder)).submit()
            }
            2 -> {
                Smartech.i(this.receiver as Smartech?, this.third as Application?, this.first as String?, this.second as String?)
            }
            3 -> {
                val aadhaarVerification = this.receiver as AadhaarVerification
                val statusCode = this.first as String
                val ekycId = this.second as String
                val message = this.third as String
                // The status is compared as a string, so the code must arrive exactly as "200".
                if (statusCode == "200") {
                    val intent = ExtrasBuilder.build(aadhaarVerification.sessionStore, "goingToOtherActivity", "1", "message", "success")
                    intent.putExtra("ekyc_id", ekycId)
                    // 2099 is the result code the caller receives along with ekyc_id.
                    aadhaarVerification.setResult(2099, intent)
                    aadhaarVerification.finish()
                    // finish() does not end this method, so resultStatus is still set afterwards.
                    aadhaarVerification.resultStatus = 200
                } else {
                    aadhaarVerification.showErrorDialog(R.drawable.ic_notification_message, aadhaarVerification.resources.getString(R.string.app_name), message, aadhaarVerification.resources.getString(R.string.btnOk))
                    aadhaarVerification.resultStatus = 422
                }
            }
            4 -> {
                val autoSell = this.receiver as AutoSell
                val bitmapArr = this.second as Array<Bitmap?>
                val qrContent = this.first as String
                val handler = this.third as Handler
                try {
                    var bitmap: Bitmap? = null
                    // An invalid QR content leaves the result empty
                    val encode = try {
                        QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 1200, 1200, null)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    if (encode != null) {
                        val width = encode.width
                        val height = encode.height
                        // At the requested 1200x1200 this array holds 1,440,000 ints, about 5.8
                        // MB, on top of the bitmap itself.
                        val pixels = IntArray(width * height)
                        for (y in 0 until height) {
                            val rowOffset = y * width
                            for (x in 0 until width) {
                                // -16777216 is 0xFF000000 (opaque black) for a set module, and -1
                                // is 0xFFFFFFFF (opaque white). Pixels are stored row by row, so
                                // for width 1200 the point x=5, y=2 lands at 2*1200+5 = 2405.
                                pixels[rowOffset + x] = if (encode.get(x, y)) -16777216 else -1
                            }
                        }
                        val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        createBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                        bitmap = createBitmap
                    }
                    // Slot 0 is left null when encoding was rejected, so the posted runnable must
                    // accept a null bitmap.
                    bitmapArr[0] = bitmap
                } catch (e: Exception) {
                }
                // This is posted even when encoding or drawing failed, so the caller is always
                // notified.
                handler.post(ActionRunnable(22, autoSell, bitmapArr))
            }
            5 -> {
                val netkiActivity = this.receiver as NetkiActivity
                val bitmapArr2 = this.second as Array<Bitmap?>
                val qrContent2 = this.first as String
                val handler2 = this.third as Handler
                try {
                    var bitmap2: Bitmap? = null
                    // An invalid QR content leaves the result empty
                    val encode2 = try {
                        QRCodeWriter().encode(qrContent2, BarcodeFormat.QR_CODE, 1200, 1200, null)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    if (encode2 != null) {
                        val width2 = encode2.width
                        val height2 = encode2.height
                        val pixels2 = IntArray(width2 * height2)
                        for (y in 0 until height2) {
                            val rowOffset = y * width2
                            for (x in 0 until width2) {
                                pixels2[rowOffset + x] = if (encode2.get(x, y)) -16777216 else -1
                            }
                        }
                        val createBitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
                        createBitmap2.setPixels(pixels2, 0, width2, 0, 0, width2, height2)
                        bitmap2 = createBitmap2
                    }
                    bitmapArr2[0] = bitmap2
                } catch (e2: WriterException) {
                }
                handler2.post(UiActionTask(10, netkiActivity, bitmapArr2))
            }
            6 -> {
                val preferenceStore = this.receiver as PreferenceStore
                val firstArg = this.first as String
                val secondArg = this.second as String
                val thirdArg = this.third as String
                PaymentOptionFactory.send((preferenceStore.config as ClientConfig).sender as RequestSender, RequestPayload(0, firstArg, secondArg, thirdArg))
            }
            7 -> {
                val userSessionContext = this.receiver as UserSessionContext
                val sessionId = this.first as String
                val map = this.second as Map<*, *>
                val list = this.third as List<*>
                val sessionFileWriter = userSessionContext.sessionFileWriter as SessionFileWriter
                val userIdReference = userSessionContext.userIdReference as AtomicMarkableReference<*>
                // The user-data file is written only when a user id is set. A null id leaves any
                // existing file alone.
                if (userIdReference.reference as String? != null) {
                    val userId = userIdReference.reference as String?
                    val fileForSession = sessionFileWriter.fileStore.getSessionFile(sessionId, "user-data")
                    var bufferedWriter = null as BufferedWriter?
                    try {
                        try {
                            val userMetadata = UserMetadata()
                            userMetadata.put("userId", userId)
                            val userMetadataJson = userMetadata.toString()
                            bufferedWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(fileForSession), SessionFileWriter.CHARSET))
                            bufferedWriter.write(userMetadataJson)
                            bufferedWriter.flush()
                        } catch (serializeException: Exception) {
                            Log.w("FirebaseCrashlytics", "Error serializing user metadata.", serializeException)
                        }
                        // Both the normal path and the Throwable path close the writer. The
                        // Throwable path then rethrows, so a close failure is only logged.
                        FileCloseUtils.closeOrLog(bufferedWriter, "Failed to close user metadata file.")
                    } catch (throwable: Throwable) {
                        FileCloseUtils.closeOrLog(bufferedWriter, "Failed to close user metadata file.")
                        throw throwable
                    }
                }

                // An empty map writes no key file for the session.
                if (!map.isEmpty()) {
                    sessionFileWriter.writeKeyData(sessionId, false, map)
                }
                if (!list.isEmpty()) {
                    val fileForSession2 = sessionFileWriter.fileStore.getSessionFile(sessionId, "rollouts-state")
                    if (list.isEmpty()) {
                        SessionFileWriter.deleteFileWithMessage(fileForSession2, "Rollout state is empty for session: $sessionId")
                    } else {
                        var bufferedWriter2 = null as BufferedWriter?
                        try {
                            try {
                                val jsonPayload = SessionFileWriter.toJson(list)
                                bufferedWriter2 = BufferedWriter(OutputStreamWriter(FileOutputStream(fileForSession2), SessionFileWriter.CHARSET))
                                bufferedWriter2.write(jsonPayload)
                                bufferedWriter2.flush()
                            } catch (jsonWriteException: Exception) {
                                Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", jsonWriteException)
                                // A rollout state that fails to serialize deletes the file, so no
                                // partial JSON is left behind.
                                SessionFileWriter.deleteFile(fileForSession2)
                            }
                            FileCloseUtils.closeOrLog(bufferedWriter2, "Failed to close rollouts state file.")
                        } catch (closerException: Throwable) {
                            FileCloseUtils.closeOrLog(bufferedWriter2, "Failed to close rollouts state file.")
                            throw closerException
                        }
                    }
                }
            }
            8 -> {
                val legacyBillingClient = this.receiver as LegacyBillingClient
                val runnable = this.first as Runnable
                val billingParameters = this.second as SkuType
                val skuDetailsParamsList = this.third as ArrayList<*>
                if (!CrashShieldHandler.isObjectCrashing(LegacyBillingClient::class.java)) {
                    try {
                        val proxyHandler = arrayOf<Class<*>>(legacyBillingClient.listenerInterface)
                        // The proxy implements the billing listener interface by reflection.
                        // Callbacks from the billing client reach BillingProxyHandler, which holds
                        // the runnable.
                        val newProxyInstance = Proxy.newProxyInstance(proxyHandler[0].classLoader, proxyHandler, BillingProxyHandler(legacyBillingClient, runnable, 0))
                        val invoke = legacyBillingClient.paramsBuilder.build(billingParameters, skuDetailsParamsList)
                        val classLoader = legacyBillingClient.billingClientClass
                        val methodBilling = legacyBillingClient.queryMethod
                        var billingClient: Any? = null
                        // If this instance is already flagged, billingClient stays null, yet
                        // invokeMethod below is still called with a null receiver.
                        if (!CrashShieldHandler.isObjectCrashing(legacyBillingClient)) {
                            try {
                                billingClient = legacyBillingClient.billingClient
                            } catch (throwable: Throwable) {
                                CrashShieldHandler.handleThrowable(throwable, legacyBillingClient)
                            }
                        }

                        BillingReflection.invokeMethod(classLoader, billingClient, methodBilling, invoke, newProxyInstance)
                    } catch (throwable: Throwable) {
                        CrashShieldHandler.handleThrowable(throwable, LegacyBillingClient::class.java)
                    }
                }
            }
            9 -> {
                val billingClientWrapper = this.receiver as BillingClientWrapper
                val runnable2 = this.first as Runnable
                val billingParameters2 = this.second as SkuType
                val skuDetailsParamsList2 = this.third as ArrayList<*>
                if (!CrashShieldHandler.isObjectCrashing(BillingClientWrapper::class.java)) {
                    try {
                        val proxyHandler2 = arrayOf<Class<*>>(billingClientWrapper.listenerInterface)
                        // The runnable is wrapped in an array here, while branch 8 passes it
                        // directly. The last argument, 0 or 1, tells the two forms apart.
                        val newProxyInstance2 = Proxy.newProxyInstance(proxyHandler2[0].classLoader, proxyHandler2, BillingProxyHandler(billingClientWrapper, arrayOf<Any>(runnable2), 1))
                        val params = billingClientWrapper.buildParams(billingParameters2, skuDetailsParamsList2)
                        // Unlike branch 8, the query is skipped entirely when the parameters could
                        // not be built.
                        if (params != null) {
                            val classLoader2 = billingClientWrapper.billingClientClass
                            val queryMethod = billingClientWrapper.queryMethod
                            var billingClient2: Any? = null
                            if (!CrashShieldHandler.isObjectCrashing(billingClientWrapper)) {
                                try {
                                    billingClient2 = billingClientWrapper.billingClient
                                } catch (throwable: Throwable) {
                                    CrashShieldHandler.handleThrowable(throwable, billingClientWrapper)
                                }
                            }

                            BillingReflection.invokeMethod(classLoader2, billingClient2, queryMethod, params, newProxyInstance2)
                        }
                    } catch (throwable: Throwable) {
                        CrashShieldHandler.handleThrowable(throwable, BillingClientWrapper::class.java)
                    }
                }
            }
            else -> {
                val eventTransportScheduler = this.receiver as EventTransportScheduler
                val tracker = this.first as DetectionCallback
                val backendName = tracker.backendName
                val transportCallback = this.second as TransportCallback
                val eventPayload = this.third as EventPayload
                val logger = EventTransportScheduler.LOGGER
                try {
                    // An unknown backend name is reported through the callback as an
                    // IllegalArgumentException instead of being thrown.
                    val backend = eventTransportScheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        transportCallback.onScheduled(java.lang.IllegalArgumentException(message))
                    } else {
                        val decoratedPayload = (backend as TransportFactory).decorate(eventPayload)
                        val eventQueue = eventTransportScheduler.eventQueue
                        (eventQueue as EventQueue).runGuarded(DispatchContinuation(eventTransportScheduler, tracker, decoratedPayload, 4))
                        // null signals success to the callback. It is sent once runGuarded
                        // returns.
                        transportCallback.onScheduled(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    transportCallback.onScheduled(e)
                }
            }
        }
    }
}
