package storage

import android.content.Context
import co.belrabex.belvera.data.models.CrashEvent
import java.io.File
import kotlinx.serialization.json.Json
import zg.CrashEventSource
import zg.CrashQueueFile

/**
 * The crash events waiting to be posted, kept in the app's files directory so they outlive the
 * crash that made them. One store per process ([getInstance]).
 */
class CrashEventStore private constructor(context: Context) {

    /** The stored events; null when the queue directory could not be opened. */
    val queue: CrashEventSource? = runCatching {
        CrashEventSource(CrashQueueFile(File(context.filesDir, "crash_events")), Json { ignoreUnknownKeys = true })
    }.getOrNull()

    fun add(event: CrashEvent) {
        queue?.add(event)
    }

    companion object {
        @Volatile
        private var instance: CrashEventStore? = null

        @JvmStatic
        fun getInstance(context: Context): CrashEventStore =
            instance ?: synchronized(this) {
                instance ?: CrashEventStore(context.applicationContext ?: context).also { instance = it }
            }
    }
}
