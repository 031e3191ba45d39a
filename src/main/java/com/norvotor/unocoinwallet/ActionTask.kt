/*
 * Runs one of four jobs, chosen by action, when its Timer fires, and casts target to the class
 * that job needs. Code 0 reports ExchangeActivity's socket state to the UI, 1 asks MaintenancePage
 * for its health status, 2 polls a UPI order's status, and 3 enqueues background workers for the
 * application. The caller must pair each action code with a target of the matching class, or the
 * cast throws ClassCastException. Codes outside 0 to 3 do nothing.
 */
package com.norvotor.unocoinwallet

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.norvotor.unocoinwallet.app.ApplicationNorvotor
import com.norvotor.unocoinwallet.services.InstantTickerWorker
import com.norvotor.unocoinwallet.services.WidgetLtpWorker
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.facebook.FacebookSdk
import threading.ThreadUtils
import java.lang.ref.Reference
import java.util.HashMap
import java.util.TimerTask
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class ActionTask(val target: Any, val action: Int) : TimerTask() {
    /**
     * run executes on the Timer's background thread, which is why case 0 posts its result through
     * runOnUiThread instead of touching views directly.
     */
    override fun run() {
        when (action) {
            0 -> {
                (target as ExchangeActivity).apply {
                    // A null socketClient counts as disconnected, so ExchangeStatusRunnable gets 0 in that
                    // case and 1 only when the client reports connected.
                    if (socketClient?.connected == true) {
                        runOnUiThread(ExchangeStatusRunnable(this@ActionTask, 1))
                    } else runOnUiThread(ExchangeStatusRunnable(this@ActionTask, 0))
                }
            }
            1 -> MaintenancePage.fetchHealthStatus(target as MaintenancePage)
            2 -> {
                with(target as UpiWaitingActivity) {
                    val map = HashMap<String, String>()
                    // orderId is the only query entry sent, and the map is rebuilt on each tick,
                    // so the current orderId is read every time the task runs.
                    map["order_id"] = orderId
                    // The stored OAuth token goes out as a Bearer header, and the reply is handled
                    // by ScreenResponseCallback with code 12.
                    apiClient.getOrderStatus("Bearer " + prefs.getString("authorized_oauth_token"), map)
                        .enqueue(ScreenResponseCallback(this, 12) as retrofit2.Callback<okhttp3.ResponseBody>)
                }
            }
            3 -> {
                with(target as ApplicationNorvotor) {
                    try {
                        // InstantTickerWorker is queued only when the stored org_id is not "0"; if
                        // org_id is missing, !! throws and the catch ends the step before the
                        // widget request is queued.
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
                        // WidgetLtpWorker is queued on every run that reaches this point, whatever
                        // org_id holds, and both requests wait until WorkManager sees a connected
                        // network.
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
        }
    }
}
