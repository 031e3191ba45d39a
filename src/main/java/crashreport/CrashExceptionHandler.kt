package crashreport

import android.util.Log
import co.belrabex.belvera.data.models.CrashEvent
import storage.CrashEventStore

/**
 * Uncaught-exception handler installed by [SentryCrashReporter.init]: stores the crash as a
 * [CrashEvent] (posted on a later start) and then hands the exception to the handler that was
 * installed before.
 */
class CrashExceptionHandler(
    private val reporter: SentryCrashReporter,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, error: Throwable) {
        runCatching {
            val tags = HashMap<String, String>()
            reporter.config?.tags?.forEach { (k, v) -> if (k != null && v != null) tags[k] = v }
            CrashEventStore.getInstance(reporter.context).add(CrashEvent.fromThrowable(thread, error, tags))
        }.exceptionOrNull()?.let { Log.e("CrashExceptionHandler", "storing crash failed: " + it.message) }
        previous?.uncaughtException(thread, error)
    }
}
