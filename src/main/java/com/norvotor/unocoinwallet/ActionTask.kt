package com.norvotor.unocoinwallet

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import appevents.ViewUtils
import codeless.CodelessController
import codeless.ViewTreeIndexer
import com.norvotor.unocoinwallet.app.NorvotorApplication
import com.norvotor.unocoinwallet.services.InstantTickerWorker
import com.norvotor.unocoinwallet.services.WidgetLtpWorker
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import screenshot.ViewScreenshotTask
import com.facebook.FacebookSdk
import tasks.ThreadTask
import threading.ThreadUtils
import viewcapture.DecorViewHolder
import viewhierarchy.ViewHierarchyParser
import java.lang.ref.Reference
import java.util.HashMap
import java.util.TimerTask
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Timer task that switches on action and casts target to the type that branch expects, so a
 * mismatched target throws ClassCastException on the timer thread.
 */
class ActionTask(val target: Any, val action: Int) : TimerTask() {
    override fun run() {
        when (action) {
            0 -> {
                (target as ExchangeActivity).apply {
                    // A null socketClient counts as disconnected, so UiUpdateTask gets 0 in that
                    // case and 1 only when the client reports connected.
                    if (socketClient?.isConnected == true) {
                        runOnUiThread(UiUpdateTask(this@ActionTask, 1))
                    } else runOnUiThread(UiUpdateTask(this@ActionTask, 0))
                }
            }
            1 -> MaintenancePage.fetchHealthStatus(target as MaintenancePage)
            2 -> {
                with(target as UpiWaitingActivity) {
                    val map = HashMap<String, String>()
                    map["order_id"] = orderId
                    // The stored OAuth token goes out as a Bearer header, and the reply is handled
                    // by ResponseCallback with code 12.
                    apiService.checkUpiStatus("Bearer " + prefs.getString("authorized_oauth_token"), map)
                        .enqueue(ResponseCallback(this, 12))
                }
            }
            3 -> {
                with(target as NorvotorApplication) {
                    try {
                        // The ticker worker is queued only when org_id is not the string "0". A
                        // missing org_id throws here, before the widget request is built, so then
                        // neither worker is queued.
                        if (prefs.getString("org_id")!! != "0") {
                            val tickerRequest = OneTimeWorkRequest.Builder(InstantTickerWorker::class.java)
                                .setConstraints(
                                    Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build()
                                )
                                .build()
                            WorkManager.getInstance(applicationContext).beginWith(tickerRequest).enqueue()
                        }
                        // Both workers wait for a connected network before they run.
                        val widgetRequest = OneTimeWorkRequest.Builder(WidgetLtpWorker::class.java)
                            .setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                            )
                            .build()
                        WorkManager.getInstance(applicationContext).enqueue(widgetRequest)
                    } catch (ex: Exception) {
                    }
                }
            }
            4 -> {
                with(target as DecorViewHolder) {
                    val decorView: View = currentWindow.decorView
                    val view: View = decorView.rootView
                    // Capture starts only once the root view has been laid out, and it runs in a
                    // main-dispatcher coroutine.
                    if (view.isLaidOut) {
                        runCatching {
                            MainScope().launch { capture(view) }
                        }
                    }
                }
            }
            5 -> {
                val indexer = target as ViewTreeIndexer
                try {
                    // While CrashShield marks ViewTreeIndexer as crashing, the reference stays
                    // null. The !! below then throws into the outer catch, which logs the indexing
                    // failure.
                    val reference: Reference<*>? = if (!CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) {
                        try {
                            indexer.activityReference
                        } catch (throwable: Throwable) {
                            CrashShieldHandler.handleThrowable(throwable, ViewTreeIndexer::class.java)
                            null
                        }
                    } else {
                        null
                    }
                    val activity = reference!!.get() as Activity?
                    val view: View? = ViewUtils.getRootView(activity)
                    if (activity == null || view == null) {
                        return
                    }
                    val simpleName = activity.javaClass.simpleName
                    var indexingEnabled = false
                    if (!CrashShieldHandler.isObjectCrashing(CodelessController::class.java)) {
                        try {
                            indexingEnabled = CodelessController.indexingEnabled.get()
                        } catch (throwable: Throwable) {
                            CrashShieldHandler.handleThrowable(throwable, CodelessController::class.java)
                        }
                    }
                    // Nothing is captured or uploaded unless codeless indexing is switched on.
                    if (!indexingEnabled) {
                        return
                    }
                    // The screenshot is taken on the indexer's handler and awaited for at most one
                    // second. On timeout or error the tree is still built, with screenshot left as
                    // the empty string.
                    val task = FutureTask(ViewScreenshotTask(view))
                    var handler: Handler? = null
                    if (!CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) {
                        try {
                            handler = indexer.handler
                        } catch (throwable: Throwable) {
                            CrashShieldHandler.handleThrowable(throwable, ViewTreeIndexer::class.java)
                        }
                    }
                    handler!!.post(task)
                    var screenshot: String? = ""
                    try {
                        screenshot = task.get(1L, TimeUnit.SECONDS) as String?
                    } catch (e: Exception) {
                        Log.e(ViewTreeIndexer.getTag(), "Failed to take screenshot.", e)
                    }
                    val viewTree = JSONObject()
                    // A JSONException leaves viewTree only partly filled, and that partial tree is
                    // still serialized and uploaded.
                    try {
                        viewTree.put("screenname", simpleName)
                        viewTree.put("screenshot", screenshot)
                        val array = JSONArray()
                        array.put(ViewHierarchyParser.toJson(view))
                        viewTree.put("view", array)
                    } catch (e: JSONException) {
                        Log.e(ViewTreeIndexer.getTag(), "Failed to create JSONObject")
                    }
                    val tree: String = viewTree.toString()
                    if (CrashShieldHandler.isObjectCrashing(ViewTreeIndexer::class.java)) {
                        return
                    }
                    // Upload of the tree, guarded both per class and per instance
                    try {
                        // Upload is skipped when either the class or this indexer instance is
                        // flagged as crashing. A failure is recorded against the instance first,
                        // then against the class.
                        if (CrashShieldHandler.isObjectCrashing(indexer)) {
                            return
                        }
                        try {
                            // TreeUploadTask with code 24 runs on the SDK executor, not on this
                            // timer thread.
                            FacebookSdk.getExecutor().execute(TreeUploadTask(tree, indexer, 24))
                        } catch (throwable: Throwable) {
                            CrashShieldHandler.handleThrowable(throwable, indexer)
                        }
                    } catch (throwable: Throwable) {
                        CrashShieldHandler.handleThrowable(throwable, ViewTreeIndexer::class.java)
                    }
                } catch (e: Exception) {
                    Log.e(ViewTreeIndexer.getTag(), "UI Component tree indexing failure!", e)
                }
            }
            else -> ThreadUtils.post(ThreadTask(this, 7))
        }
    }
}
