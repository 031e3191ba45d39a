package com.norvotor.unocoinwallet.fragments

import android.adservices.measurement.MeasurementManager
import android.content.res.Configuration
import android.util.Log
import android.view.autofill.AutofillManager
import android.window.OnBackInvokedDispatcher
import com.facebook.internal.instrument.anrreport.ANRDetector
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.bumptech.glide.ExceptionAnalysis
import com.bumptech.glide.InstrumentLoader
import com.bumptech.glide.RecaptchaHolder
import com.bumptech.glide.ReportFiles
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.recaptcha.RecaptchaTasksClient
import app.analytics.ComponentProvider
import components.QualifiedType
import core.ConfigObserver
import app.analytics.ContextUtils
import core.Feature
import core.FeatureChecks
import core.ReportFileFilter
import core.SettingsLoader
import core.Validation
import crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import errors.ErrorReport
import events.ControllerRegistry
import events.SettingsListener
import graph.ApiRequest
import graph.CrashUploads
import instrument.ReportCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import runtime.ComponentContainer
import app.dispatch.FeatureGate
import com.facebook.GraphRequestBatch
import com.facebook.GraphRequestAsyncTask
import com.facebook.FacebookSdk
import versions.VersionEntry
import versions.VersionPublisher
import versions.VersionRegistry
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * One object serves several callback interfaces, and kind selects the branch in onStateChanged and
 * onConfigureTab.
 */
class ConfigCallbacks(val kind: Int) : TabLayoutMediator.TabConfigurationStrategy,
    ConfigObserver,
    OnSuccessListener<Any>,
    OnFailureListener,
    ComponentProvider {

    override fun onSuccess(result: Any) {
        // The success result must be a RecaptchaTasksClient, or the cast throws.
        RecaptchaHolder.tasksClient = result as RecaptchaTasksClient
    }

    override fun onStateChanged(enabled: Boolean) {
        when (kind) {
            14 -> if (enabled) {
                // Under the lock, pending crash uploads go out first when the gate allows. Only
                // the first enable installs CrashHandler, which is given the previous default
                // handler; later calls only log.
                synchronized(CrashHandler.lock) {
                    if (FeatureGate.isEnabled()) {
                        CrashUploads.sendPending()
                    }
                    if (CrashHandler.instance != null) {
                        Log.w("i8.a", "Already enabled!")
                    } else {
                        val handler = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
                        CrashHandler.instance = handler
                        Thread.setDefaultUncaughtExceptionHandler(handler)
                    }
                }
                if (FeatureChecks.isEnabled(Feature.CrashShield)) {
                    ExceptionAnalysis.enabled = true
                    if (FeatureGate.isEnabled() && !ContextUtils.isRestricted()) {
                        val reportDir = ReportFiles.getReportDir()
                        val listFiles = if (reportDir == null) {
                            arrayOf<File>()
                        } else {
                            // listFiles returns null when the directory cannot be read, and that
                            // case becomes an empty array.
                            reportDir.listFiles(ReportFileFilter(3)) ?: arrayOf()
                        }
                        // Each valid record becomes one post request of a single batch
                        val requests = ArrayList<ApiRequest>()
                        val length = listFiles.size
                        for (i in 0 until length) {
                            // Files whose record is not valid are skipped, and each valid one
                            // becomes a single post request in one batch.
                            val record = InstrumentLoader.load(listFiles[i])
                            if (record.isValid()) {
                                val json = JSONObject()
                                try {
                                    json.put("crash_shield", record.toString())
                                    requests.add(
                                        ApiRequest.newPostRequest(
                                            null,
                                            String.format("%s/instruments", FacebookSdk.getApplicationId()),
                                            json,
                                            ReportCallback(record, 0)
                                        )
                                    )
                                } catch (e: JSONException) {
                                }
                            }
                        }
                        // No batch is sent when no file held a valid record.
                        if (requests.isNotEmpty()) {
                            val batch = GraphRequestBatch(requests)
                            Validation.requireNonEmpty(batch)
                            GraphRequestAsyncTask(batch).executeOnExecutor(FacebookSdk.getExecutor())
                        }
                    }
                    // CrashShield is switched on whether or not any reports were found or sent.
                    CrashShieldHandler.enable()
                }
                FeatureChecks.isEnabled(Feature.ThreadCheck)
            }
            15 -> if (enabled) {
                if (FeatureGate.isEnabled() && !ContextUtils.isRestricted()) {
                    val reportDir = ReportFiles.getReportDir()
                    val listFiles: Array<File> = if (reportDir == null) {
                        arrayOf()
                    } else {
                        reportDir.listFiles(ReportFileFilter(4))
                    }
                    val messages = ArrayList<ErrorReport>()
                    val length = listFiles.size
                    for (i in 0 until length) {
                        val file = listFiles[i]
                        val report = ErrorReport()
                        val name: String = file.name
                        report.fileName = name
                        // The report is read back by file name alone, not by the File found in the
                        // listing.
                        val readJSONFile = ReportFiles.readJson(name)

                        if (readJSONFile != null) {
                            // A missing timestamp becomes 0 and a missing error_message stays
                            // null, so reports without a message are dropped below.
                            report.timestamp = readJSONFile.optLong("timestamp", 0L)
                            report.message = readJSONFile.optString("error_message", null)
                        }
                        if (report.message != null && report.timestamp != null) {
                            messages.add(report)
                        }
                    }
                    val comparator = com.norvotor.unocoinwallet.SortComparator(20)
                    // Sorting uses SortComparator(20) and is skipped for zero or one report.
                    if (messages.size > 1) {
                        Collections.sort(messages, comparator)
                    }
                    val filteredArray = JSONArray()
                    var count = 0
                    // At most 1000 reports are put in the payload, for example 1000 of 1500. The
                    // callback still receives the full messages list.
                    while (count < messages.size && count < 1000) {
                        val message = messages[count]
                        count++
                        filteredArray.put(message)
                    }
                    ReportFiles.sendReports(
                        "error_reports", filteredArray, ReportCallback(messages, 1)
                    )
                }
            }
            16 -> if (enabled) {
                // The class lock together with started.getAndSet(true) makes pending reports go
                // out and the detector get scheduled once per process, however often this is
                // enabled.
                synchronized(ANRHandler::class.java) {
                    if (!CrashShieldHandler.isObjectCrashing(ANRHandler::class.java)) {
                        try {
                            if (!ANRHandler.started.getAndSet(true)) {
                                if (FeatureGate.isEnabled()) {
                                    ANRHandler.sendPendingReports()
                                }
                                if (!CrashShieldHandler.isObjectCrashing(ANRDetector::class.java)) {
                                    try {
                                        // The check runs at once and then 500 ms after each
                                        // previous run ends.
                                        ANRDetector.scheduler.scheduleWithFixedDelay(
                                            ANRDetector.checkTask, 0L, 500L, TimeUnit.MILLISECONDS
                                        )
                                    } catch (throwable: Throwable) {
                                        CrashShieldHandler.handleThrowable(throwable, ANRDetector::class.java)
                                    }
                                }
                            }
                        } catch (throwable: Throwable) {
                            CrashShieldHandler.handleThrowable(throwable, ANRHandler::class.java)
                        }
                    }
                }
            }
            // Kinds 14, 15 and 16 are registered for the crash, error and ANR features. Each acts
            // only when its feature reports enabled.
            26 -> if (enabled && FeatureGate.isEnabled()) {
                val crashReport = Feature.CrashReport
                FeatureChecks.check(ConfigCallbacks(14), crashReport)
                val errorReport = Feature.ErrorReport
                FeatureChecks.check(ConfigCallbacks(15), errorReport)
                val anrReport = Feature.AnrReport
                FeatureChecks.check(ConfigCallbacks(16), anrReport)
            }
            27 -> if (enabled && !CrashShieldHandler.isObjectCrashing(ControllerRegistry::class.java)) {
                try {
                    val listener = SettingsListener()
                    // The listener is added before load, so it is already registered when loading
                    // runs.
                    SettingsLoader.callbacks.add(listener)
                    SettingsLoader.load()
                } catch (throwable: Throwable) {
                    CrashShieldHandler.handleThrowable(throwable, ControllerRegistry::class.java)
                }
            }
            28 -> if (enabled) {
                FacebookSdk.primaryFeatureEnabled = true
            }
            else -> {
                if (enabled) {
                    // Any kind without its own branch, 28 aside, sets the secondary flag.
                    FacebookSdk.secondaryFeatureEnabled = true
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
    }

    /**
     * Double-checked creation of one shared VersionRegistry. The re-read inside the lock keeps two
     * threads from each creating and publishing their own.
     */
    override fun provide(componentContainer: ComponentContainer): Any {
        val set = componentContainer.setOf(QualifiedType.of(VersionEntry::class.java))
        var localGetter = VersionRegistry.instance
        if (localGetter == null) {
            synchronized(VersionRegistry::class.java) {
                localGetter = VersionRegistry.instance
                if (localGetter == null) {
                    localGetter = VersionRegistry(0)
                    VersionRegistry.instance = localGetter
                }
            }
        }
        return VersionPublisher(set, localGetter)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            // Every kind gives the tab an empty label.
            0 -> tab.setText("")
            else -> {
                tab.setText("")
            }
        }
    }

    /**
     * These inline helpers cast or read platform types directly. A wrong argument type throws
     * ClassCastException at the call site.
     */
    companion object {
        @JvmStatic
        inline fun colorMode(configuration: Configuration): Int = configuration.colorMode

        @JvmStatic
        inline fun asMeasurementManager(manager: Any) = manager as MeasurementManager

        @JvmStatic
        inline fun setColorMode(configuration: Configuration, colorMode: Int) {
            configuration.colorMode = colorMode
        }

        @JvmStatic
        inline fun asAutofillManager(manager: Any) = manager as AutofillManager

        @JvmStatic
        inline fun asOnBackInvokedDispatcher(manager: Any) = manager as OnBackInvokedDispatcher

        @JvmStatic
        inline fun getAutofillManagerClass(): Class<AutofillManager> = AutofillManager::class.java

        @JvmStatic
        inline fun getMeasurementManagerClass(): Class<MeasurementManager> = MeasurementManager::class.java
    }
}
