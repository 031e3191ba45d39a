package storage

import android.content.Context

/**
 * Settings of the crash reporter, kept in SharedPreferences: the collector endpoint and key given
 * to SentryCrashReporter.init(). The address events are posted to is a setting: the system
 * property `crash.collector.url` when set, else the endpoint given to init(), else
 * http://localhost:8080/crash-events (the server stand-in on this machine).
 */
class CrashGuardSettings(context: Context) {
    private val prefs = context.getSharedPreferences("crash_guard_settings", Context.MODE_PRIVATE)

    var endpoint: String?
        get() = prefs.getString("endpoint", null)
        set(value) = prefs.edit().putString("endpoint", value).apply()

    var key: String?
        get() = prefs.getString("key", null)
        set(value) = prefs.edit().putString("key", value).apply()

    /** Where stored events are posted. */
    val collectorUrl: String
        get() = System.getProperty("crash.collector.url") ?: endpoint ?: DEFAULT_COLLECTOR_URL

    companion object {
        const val DEFAULT_COLLECTOR_URL = "http://localhost:8080/crash-events"
    }
}
