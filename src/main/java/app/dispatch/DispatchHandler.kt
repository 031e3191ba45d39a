/*
 * Routes callbacks from several SDK interfaces through one class whose integer kind picks what
 * each call does. One instance can act as a component factory, an event handler, a feature-check
 * callback, a transformer and a failure listener, and each interface method reads kind on its own.
 * As a result, a kind chosen for one role falls to the default branch of another. onCompleted
 * turns on one of several managers after its feature check passes, mostly by loading fetched app
 * settings and then setting that manager's enabled flag from what was loaded. create hands out
 * executors or session components, apply encodes a session event to UTF-8 bytes, and onFailure
 * only logs.
 */
package app.dispatch

import android.graphics.Bitmap
import android.util.Log
import com.google.firebase.components.ComponentFactory
import com.facebook.internal.Utility
import com.facebook.internal.Logger
import com.facebook.LoggingBehavior
import com.facebook.HttpMethod
import com.facebook.internal.FetchedAppSettingsManager
import app.api.ApiClient
import com.facebook.internal.FeatureManager
import com.google.firebase.components.ComponentContainer
import com.facebook.GraphRequest
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.concurrent.UiExecutor
import com.facebook.appevents.integrity.SensitiveParamsManager
import com.facebook.appevents.integrity.BlocklistEventsManager
import com.facebook.appevents.integrity.MACARuleMatchingManager
import app.filters.EventFilter
import com.facebook.appevents.integrity.RedactedEventsManager
import app.filters.ReportScheduler
import com.facebook.appevents.integrity.ProtectedModeManager
import app.flags.ReadyFlag
import com.facebook.appevents.aam.MetadataIndexer
import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import app.parcel.PermissionChecker
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.sandbox.PrivacySandboxRegistrar
import app.services.ServiceStarter
import app.sessions.SessionConfig
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import app.task.DeferredTask
import app.tracking.DeviceTracker
import app.tracking.TrackerManager
import com.google.android.datatransport.Transformer
import app.upload.UploadScheduler
import app.workers.BackgroundWorker
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import org.json.JSONException

/**
 * One instance serves five interfaces, but only onCompleted and create read kind, each with its
 * own numbering: onCompleted handles 0 and 4 to 18, and create handles 20 to 23 and 26. apply,
 * handle and onFailure ignore kind entirely.
 */
class DispatchHandler(val kind: Int) :
    ComponentFactory<Any>, EventHandler<Any?>, FeatureManager.Callback, Transformer<Any?, Any?>,
    OnFailureListener {

    /**
     * The config argument is ignored; this constructor always yields kind 24, which create
     * serves through FirebaseSessionsRegistrar.a.
     */
    constructor(config: SessionConfig) : this(24)

    /**
     * Expects a SessionEvent; any other input, including null, fails the cast and throws before
     * anything is encoded or logged.
     */
    override fun apply(event: Any?): Any? {
        val event = event as SessionEvent
        // The encoder yields a string that is converted to bytes below, and encoding runs before
        // the log line, so an encoder failure skips the log.
        val byteArrEvent = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
        Log.d(
            "FirebaseSessions",
            "Session Event Type: " + event.eventType.name
        )
        // The encoded event is turned into bytes with Charsets.UTF_8, so the same
        // charset is needed to read them back.
        return byteArrEvent.toByteArray(Charsets.UTF_8)
    }

    // Enables the component selected by kind once its feature is reported as on
    override fun onCompleted(enabled: Boolean) {
        // Every branch acts only when enabled is true, so a false argument does nothing and never
        // clears a flag set earlier. Kinds 1 to 3, 19 and any value outside 0 to 18 fall to the
        // else branch.
        when (kind) {
            0 -> {
                if (enabled) {
                    // No crash-shield check or catch here, and the flag is only ever raised by
                    // this method.
                    FacebookSdk.featureActive = true
                }
            }
            4 -> {
                // The task is queued only when the feature is on and MetadataIndexer has not
                // already been marked as crashing.
                if (enabled && !CrashShieldHandler.isObjectCrashing(MetadataIndexer::class.java)) {
                    try {
                        try {
                            // The inner catch swallows any Exception from getting the executor or
                            // queuing the task, so only non-Exception Throwables reach the outer
                            // handler, which reports them against MetadataIndexer.
                            FacebookSdk.getExecutor().execute(DeferredTask(7))
                        } catch (e: Exception) {
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, MetadataIndexer::class.java)
                    }
                }
            }
            5 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(ProtectedModeManager::class.java)) {
                        try {
                            // Loading is skipped once protected mode is on, so repeated callbacks
                            // do not refetch settings. Afterwards enabled is true only for a
                            // non-null, non-empty standardParams: two names give true, an empty
                            // set gives false, and null gives null == false, which is false.
                            if (!ProtectedModeManager.enabled) {
                                val allowList = ProtectedModeManager
                                if (!CrashShieldHandler.isObjectCrashing(allowList)) {
                                    try {
                                        // The second argument is false, and a null result leaves
                                        // standardParams untouched.
                                        val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
                                        if (settings != null) {
                                            val params = settings.protectedModeStandardParamsSetting
                                            var set: HashSet<String>? = null
                                            if (!CrashShieldHandler.isObjectCrashing(allowList)) {
                                                try {
                                                    set = try {
                                                        // A null conversion result and a parse exception
                                                        // both become an empty set, so an empty or malformed
                                                        // array stores an empty set, and the enabled check
                                                        // below then yields false.
                                                        Utility.convertJSONArrayToHashSet(params) ?: HashSet()
                                                    } catch (e: Exception) {
                                                        HashSet()
                                                    }
                                                } catch (e: Throwable) {
                                                    CrashShieldHandler.handleThrowable(e, allowList)
                                                }
                                            }
                                            // This is assigned even when the BelveRa check
                                            // above skipped parsing, in which case entries becomes
                                            // null.
                                            ProtectedModeManager.standardParams = set
                                        }
                                    } catch (e: Throwable) {
                                        // Errors from fetching or storing are reported against the
                                        // manager object, and control still reaches the enabled
                                        // computation that follows.
                                        CrashShieldHandler.handleThrowable(e, allowList)
                                    }
                                }
                                // If entries is still null here (settings came back null, the
                                // fetch threw, or BelveRa had disabled the store), enabled
                                // stays false and a later call can try again.
                                ProtectedModeManager.enabled = ProtectedModeManager.standardParams?.isEmpty() == false
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, ProtectedModeManager::class.java)
                        }
                    }
                }
            }
            6 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(DeviceTracker::class.java)) {
                        try {
                            // When PermissionChecker refuses, tracking goes through
                            // TrackerManager. Otherwise isTracking is raised before startTracking,
                            // so it is already true while startTracking runs.
                            if (!PermissionChecker.isAllowed()) {
                                TrackerManager.enableTracking()
                            } else {
                                DeviceTracker.isTracking.set(true)
                                DeviceTracker.startTracking()
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, DeviceTracker::class.java)
                        }
                    }
                }
            }
            7 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(EventFilter::class.java)) {
                        try {
                            // As with kind 5, loading runs only while the filter is off, so later
                            // callbacks do nothing once it is on.
                            if (!EventFilter.enabled) {
                                val filter = EventFilter
                                if (!CrashShieldHandler.isObjectCrashing(filter)) {
                                    try {
                                        val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
                                        if (settings != null) {
                                            // Rules load only when settings came back; with null
                                            // settings both rule collections keep whatever they
                                            // held.
                                            filter.loadRules(settings.filterRules)
                                        }
                                    } catch (e: Throwable) {
                                        CrashShieldHandler.handleThrowable(e, filter)
                                    }
                                }
                                // Either collection having an entry is enough: one event rule and
                                // no parameter rules gives true. Both empty gives false, and the
                                // load can rerun on the next callback.
                                EventFilter.enabled = !EventFilter.eventRules.isEmpty() || !EventFilter.parameterRules.isEmpty()
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, EventFilter::class.java)
                        }
                    }
                }
            }
            8 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(ReportScheduler::class.java)) {
                        try {
                            // The flag is set before initialize, so it is already true while
                            // initialize runs and stays true if initialize throws.
                            ReportScheduler.enabled = true
                            ReportScheduler.initialize()
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, ReportScheduler::class.java)
                        }
                    }
                }
            }
            9 -> {
                // Here the feature result and the crash check are combined in one condition, which
                // behaves the same as the nested checks in the other branches.
                if (enabled && !CrashShieldHandler.isObjectCrashing(MACARuleMatchingManager::class.java)) {
                    try {
                        val store = MACARuleMatchingManager
                        if (!CrashShieldHandler.isObjectCrashing(store)) {
                            try {
                                val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
                                if (settings != null) {
                                    // MACARules is overwritten only when settings exist, and the
                                    // value assigned may itself be null.
                                    MACARuleMatchingManager.MACARules = settings.MACARuleMatchingSetting
                                }
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(e, store)
                            }
                        }
                        // Enabling depends on MACARules after the fetch, including a value left
                        // from an earlier call; nothing here sets enabled back to false.
                        if (MACARuleMatchingManager.MACARules != null) {
                            MACARuleMatchingManager.enabled = true
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, MACARuleMatchingManager::class.java)
                    }
                }
            }
            10 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(BlocklistEventsManager::class.java)) {
                        try {
                            val store = BlocklistEventsManager
                            if (!CrashShieldHandler.isObjectCrashing(store)) {
                                try {
                                    val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
                                    if (settings != null) {
                                        // A null conversion result keeps the previous blocklist,
                                        // unlike kind 5, which substitutes an empty set.
                                        val set = Utility.convertJSONArrayToHashSet(settings.blocklistEvents)
                                        if (set != null) {
                                            BlocklistEventsManager.blocklist = set
                                        }
                                    }
                                } catch (e: Throwable) {
                                    CrashShieldHandler.handleThrowable(e, store)
                                }
                            }
                            val entries = BlocklistEventsManager.blocklist
                            // At least one entry is needed; an empty or missing blocklist leaves
                            // the flag as it was.
                            if (entries != null && !entries.isEmpty()) {
                                BlocklistEventsManager.enabled = true
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, BlocklistEventsManager::class.java)
                        }
                    }
                }
            }
            11 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(RedactedEventsManager::class.java)) {
                        try {
                            // Events are loaded first so that the emptiness check sees the fresh
                            // contents.
                            RedactedEventsManager.loadRedactedEvents()
                            if (!RedactedEventsManager.redactedEvents.isEmpty()) {
                                RedactedEventsManager.enabled = true
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, RedactedEventsManager::class.java)
                        }
                    }
                }
            }
            12 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(SensitiveParamsManager::class.java)) {
                        try {
                            SensitiveParamsManager.loadSensitiveParameters()
                            // This is the only branch that can lower its flag: with both parameter
                            // collections empty, enabled is cleared even if an earlier call had
                            // set it.
                            if (SensitiveParamsManager.defaultSensitiveParameters.isEmpty() && SensitiveParamsManager.sensitiveParameters.isEmpty()) {
                                SensitiveParamsManager.enabled = false
                            } else {
                                SensitiveParamsManager.enabled = true
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, SensitiveParamsManager::class.java)
                        }
                    }
                }
            }
            13 -> {
                if (enabled) {
                    // This branch has no crash-shield check and catches only JSONException, so any
                    // other exception from building or sending the request reaches the caller.
                    try {
                        // Builds a GET request with no access token whose path is the app id plus
                        // a fixed edge; for example, an app id of 123 gives
                        // 123/cloudbridge_settings. The response is handled by GraphCallback(1).
                        val request = GraphRequest(
                            null,
                            FacebookSdk.getApplicationId() + "/cloudbridge_settings",
                            null,
                            HttpMethod.GET,
                            GraphCallback(1)
                        )
                        Logger.log(
                            LoggingBehavior.APP_EVENTS,
                            "o7.e",
                            " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                            request
                        )
                        // The request runs asynchronously, so onCompleted returns before the
                        // callback fires.
                        request.executeAsync()
                    } catch (e: JSONException) {
                        Logger.log(
                            LoggingBehavior.APP_EVENTS,
                            "o7.e",
                            " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                            e.stackTraceToString()
                        )
                    }
                }
            }
            14 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(PrivacySandboxRegistrar::class.java)) {
                        try {
                            PrivacySandboxRegistrar.enabled = true
                            PrivacySandboxRegistrar.client = ApiClient(FacebookSdk.getApplicationContext())
                            PrivacySandboxRegistrar.endpoint =
                                "https://www." + FacebookSdk.getGraphDomain() + "/privacy_sandbox/mobile/register/trigger"
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, PrivacySandboxRegistrar::class.java)
                        }
                    }
                }
            }
            15 -> {
                if (enabled) {
                    // Unlike the other branches, this one runs without a BelveRa check or a
                    // catch, so anything start throws reaches the caller.
                    ServiceStarter.start()
                }
            }
            16 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(ReadyFlag::class.java)) {
                        try {
                            // Only raises ready, so repeated calls leave it true.
                            ReadyFlag.ready.set(true)
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, ReadyFlag::class.java)
                        }
                    }
                }
            }
            17 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(UploadScheduler::class.java)) {
                        try {
                            // As with kind 8, the flag is set before schedule runs and stays true
                            // if schedule throws.
                            UploadScheduler.enabled = true
                            UploadScheduler.schedule()
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, UploadScheduler::class.java)
                        }
                    }
                }
            }
            18 -> {
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(ModelManager::class.java)) {
                        try {
                            // The task is built with 13 here and 7 in kind 4. Executor Exceptions
                            // are again swallowed, and other Throwables are reported against
                            // ModelManager.
                            val task = DeferredTask(13)
                            try {
                                FacebookSdk.getExecutor().execute(task)
                            } catch (e: Exception) {
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, ModelManager::class.java)
                        }
                    }
                }
            }
            else -> {
                // Reached for every kind not listed above, including the values that create
                // handles, such as 24 from the secondary constructor.
                if (enabled) {
                    if (!CrashShieldHandler.isObjectCrashing(BackgroundWorker::class.java)) {
                        try {
                            // The flag is raised before initialize, matching kinds 8 and 17.
                            BackgroundWorker.enabled = true
                            BackgroundWorker.initialize()
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(e, BackgroundWorker::class.java)
                        }
                    }
                }
            }
        }
    }

    /**
     * Kinds 20, 21 and 22 return get() on ExecutorsRegistrar's a, c and b respectively, in that
     * non-alphabetical order. Kind 23 returns UiExecutor.INSTANCE and 26 uses
     * FirebaseSessionsRegistrar.b. Every other kind, including any kind meant for onCompleted,
     * uses FirebaseSessionsRegistrar.a, and the container is passed only to those two session
     * calls.
     */
    override fun create(container: ComponentContainer): Any {
        return when (kind) {
            20 -> ExecutorsRegistrar.a.get()
            21 -> ExecutorsRegistrar.c.get()
            22 -> ExecutorsRegistrar.b.get()
            23 -> UiExecutor.INSTANCE
            26 -> FirebaseSessionsRegistrar.b(container)
            else -> FirebaseSessionsRegistrar.a(container)
        }
    }

    /**
     * Events are accepted and ignored, so an instance used as an event handler has no effect
     * whatever its kind.
     */
    override fun handle(event: Event<Any?>?) {
    }

    /**
     * Logs the failure with its stack trace and does not rethrow it; kind is not consulted, so
     * every instance behaves the same.
     */
    override fun onFailure(e: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }

    companion object {
        @JvmStatic
        fun hardwareConfig(): Bitmap.Config {
            return Bitmap.Config.HARDWARE
        }

        @JvmStatic
        fun rgbaF16Config(): Bitmap.Config {
            return Bitmap.Config.RGBA_F16
        }
    }
}
