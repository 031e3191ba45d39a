/*
 * Supplies callback objects for a tab layout mediator and for a task that yields a
 * RecaptchaTasksClient, plus static helpers that read or write Configuration.colorMode and cast to
 * or look up system service types. A successful task stores its client in
 * RecaptchaHolder.tasksClient, and a failed task leaves that stored value as it was. The companion
 * functions are inline and @JvmStatic, so Kotlin callers get the body inlined at the call site
 * while Java callers reach them as static methods.
 */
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
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.facebook.GraphRequestBatch
import com.facebook.GraphRequestAsyncTask
import com.facebook.FacebookSdk
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * One object serves several callback interfaces, and kind selects the branch in onConfigureTab.
 */
class ConfigCallbacks(val kind: Int) : TabLayoutMediator.TabConfigurationStrategy,
    OnSuccessListener<Any>,
    OnFailureListener {

    /**
     * The cast assumes the task result is a RecaptchaTasksClient; any other type throws
     * ClassCastException before the holder is updated.
     */
    override fun onSuccess(result: Any) {
        RecaptchaHolder.tasksClient = result as RecaptchaTasksClient
    }

    override fun onFailure(exception: Exception) {
    }

    /**
     * Every kind, including 0, sets an empty label, so tabs get no text from this strategy.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            0 -> tab.setText("")
            else -> {
                tab.setText("")
            }
        }
    }

    companion object {
        @JvmStatic
        inline fun colorMode(configuration: Configuration): Int = configuration.colorMode

        @JvmStatic
        inline fun asMeasurementManager(manager: Any) = manager as MeasurementManager

        @JvmStatic
        inline fun setColorMode(configuration: Configuration, colorMode: Int) {
            // Writes straight into the Configuration passed in, so the caller sees the new mode
            // without any return value.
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
