/*
 * Shows a long toast over the activity currently held by SMTActivityLifecycleCallback, does
 * nothing when there is none, and logs any failure instead of rethrowing it. showToast builds the
 * toast on the caller's thread, while showToastOnUiThread posts it to the activity's UI thread, so
 * it can be called from any thread.
 */
package com.pritanor.android.appinfo

import android.widget.Toast
import com.pritanor.android.SMTActivityLifecycleCallback
import com.pritanor.android.logger.SMTLogger

object ToastHelper {

    fun showToast(message: String) {
        try {
            SMTActivityLifecycleCallback.getInstance().activity?.get()?.let { activity ->
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    fun showToastOnUiThread(message: String) {
        try {
            SMTActivityLifecycleCallback.getInstance().activity?.get()?.let { activity ->
                activity.runOnUiThread {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }
}
