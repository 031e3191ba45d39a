package app.analytics

import app.dispatch.AppProvider
import app.dispatch.LoggingBehavior
import app.settings.SettingsSupport

/**
 * Holds a logging behavior under a fixed tag. The argument check in init runs before either field
 * is assigned.
 */
class RequestLogger(behavior: LoggingBehavior) {
    val behavior: LoggingBehavior

    val tag: String
    var buffer = StringBuilder()

    companion object {

        @JvmField
        val placeholder =
                SettingsSupport(11)
        @JvmField
        val cache: HashMap<Any, Any> = HashMap<Any, Any> ()
    }

    fun logParameter(
            value: Any,
            key: String) {
        flushLogger()
    }

    fun flushLogger() {
        AppProvider.isLoggingBehaviorEnabled(behavior)
    }

    init {
        AutoSellQrRunnable.validateArgument("Request", "tag")
        this.tag = "FacebookSDK." + "Request"
        this.behavior = behavior
    }
}
