package co.belrabex.belvera.services

import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import co.belrabex.belvera.data.models.CrashEvent
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import storage.CrashEventStore
import storage.CrashGuardSettings

/**
 * Posts one stored crash event (extra "crash_event", JSON) to the crash collector, whose address
 * is a setting ([CrashGuardSettings.collectorUrl]). An event that cannot be posted goes back to
 * the [CrashEventStore] for a later run; a collector that answers with an error only logs it.
 */
class CrashIntentService : JobIntentService() {

    /** The store failed events go back to. */
    @JvmField
    val a: Lazy<CrashEventStore> = lazy { CrashEventStore.getInstance(applicationContext) }

    /** The HTTP client events are posted with. */
    @JvmField
    val b: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    /** The collector address and key. */
    @JvmField
    val c: Lazy<CrashGuardSettings> = lazy { CrashGuardSettings(applicationContext) }

    override fun onHandleWork(intent: Intent) {
        val text = intent.getStringExtra("crash_event") ?: return
        val event = runCatching { json.decodeFromString(CrashEvent.serializer(), text) }.getOrElse {
            Log.e(d, "onHandleWork: unreadable event: " + it.message)
            return
        }
        val outcome = runCatching {
            val settings = c.value
            val request = Request.Builder()
                .url(settings.collectorUrl)
                .post(json.encodeToString(CrashEvent.serializer(), event).toRequestBody("application/json; charset=utf-8".toMediaType()))
            settings.key?.let { request.header("Authorization", "Bearer $it") }
            b.value.newCall(request.build()).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful) {
                    Log.i(d, "onHandleWork: success posting event: " + body)
                } else {
                    Log.e(d, "onHandleWork: failed posting event: " + response.code + " " + body)
                }
            }
        }
        outcome.exceptionOrNull()?.let { failure ->
            // A failed post keeps the event: it goes back to the store for the next run.
            Log.e(d, "onHandleWork: failed with e: " + failure + " for event " + event)
            a.value.add(event)
        }
    }

    companion object {
        const val TAG = "CrashIntentService"

        /** The log tag (same as [TAG]). */
        @JvmField
        val d: String = TAG

        /** True while SentryCrashReporter is queueing stored events, so they are not queued twice. */
        @JvmField
        @Volatile
        var isEnqueuing: Boolean = false

        private val json = Json { ignoreUnknownKeys = true }
    }
}
