/*
 * Sets up crash reporting once per reporter: it checks the endpoint and key, stores them on a
 * settings object built on first use, keeps the config and puts a crash handler in front of the
 * existing default handler. It then drains the stored crash event queue, encoding each event as
 * JSON, handing it to a background job and removing it from the store. The shared isEnqueuing flag
 * keeps two drains from overlapping.
 */
package crashreport

import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.URLUtil
import androidx.core.app.JobIntentService
import co.belrabex.belvera.data.models.CrashEvent
import co.belrabex.belvera.services.CrashIntentService
import java.lang.ref.WeakReference
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import storage.CrashEventStore
import storage.CrashGuardSettings
import util.isConnected

/**
 * Prevent StaticFieldLeak by always holding WeakReference
 */
class SentryCrashReporter(private val contextRef: WeakReference<Context>) {
    /**
     * Built on first access in init, after validation passes, so the context must still be alive
     * then.
     */
    private val sentryClient = lazy { CrashGuardSettings(context) }

    /**
     * Throws NullPointerException once the referenced context has been collected.
     */
    val context: Context
        get() = contextRef.get()!!

    private var initialized: Boolean = false

    var config: CrashReportConfig? = null
        private set

    /**
     * @param endpoint The endpoint url to post crash events
     * @param key      The Api Key
     * @param configs  The filters and tags to apply to crash reports
     * @throws IllegalArgumentException
     */
    @Throws(IllegalArgumentException::class)
    fun init(endpoint: String, key: String, configs: CrashReportConfig) {
        Log.i(TAG, "init() called with: config = [$configs]")
        // A second call is logged and ignored, so the first endpoint, key and config stay in
        // effect.
        if (initialized) {
            Log.e(TAG, "Already initialized.")
            return
        }

        // Both checks run before any state changes, so a rejected call leaves the reporter
        // uninitialized and can be retried.
        if (!URLUtil.isValidUrl(endpoint) || key.isEmpty()) {
            throw IllegalArgumentException("Invalid sentry endpoint url or key.")
        }
        sentryClient.value.apply {
            this.endpoint = endpoint
            this.key = key
        }
        config = configs
        // Read before it is replaced, so CrashExceptionHandler can receive the previous handler.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // setup handler for uncaught exception catching
        Thread.setDefaultUncaughtExceptionHandler(
                CrashExceptionHandler(this, defaultUncaughtExceptionHandler))
        initialized = true

        // Queue the crash events stored from earlier runs for posting
        val appContext = context
        val serviceTag = CrashIntentService.TAG
        Log.d(serviceTag, "enqueuePending() called")
        if (!isConnected(appContext)) {
            Log.e(serviceTag, "enqueuePending: not connected, aborting posting crash events")
        } else {
            // Any failure while draining is logged and swallowed, so init still returns normally
            // with the handler installed.
            runCatching {
                if (!CrashIntentService.isEnqueuing) {
                    val store = CrashEventStore.getInstance(appContext)
                    val iterator = store.queue?.iterator()
                    // Logs -1 when the store has no queue.
                    Log.i(serviceTag, "enqueuePending() events to be queued: " + (store.queue?.file?.size ?: -1))
                    var enqueued = 0
                    while (iterator != null && iterator.hasNext()) {
                        CrashIntentService.isEnqueuing = true
                        val intent = Intent(appContext, CrashIntentService::class.java)
                        intent.putExtra("crash_event", Json.encodeToString<CrashEvent>(iterator.next()))
                        JobIntentService.enqueueWork(appContext, CrashIntentService::class.java, 2345, intent)
                        // Each event leaves the store right after it is enqueued, so a later drain
                        // does not post it again.
                        iterator.remove()
                        enqueued++
                    }
                    Log.d(CrashIntentService.TAG, "enqueuePending: enqueued $enqueued events")
                    CrashIntentService.isEnqueuing = false
                }
            }.exceptionOrNull()?.let {
                Log.e(CrashIntentService.TAG, "enqueuePending failed: " + it.message)
            }
        }
    }

    companion object {

        private val TAG = SentryCrashReporter::class.simpleName
        private var instance: SentryCrashReporter? = null

        /**
         * Only the first call's context is kept, and later calls return that same instance
         * whatever context they pass.
         */
        fun getInstance(context: Context): SentryCrashReporter {
            if (instance == null) {
                instance = SentryCrashReporter(WeakReference(context))
            }
            return instance!!
        }
    }
}
