/*
 * Wraps a view's existing click listener so that each click first runs that listener and then
 * describes the view for the Facebook SDK. The constructor captures clickTarget's current listener
 * and holds both views through weak references. onClick delegates, then calls logImpression, which
 * builds a JSON impression and passes it, with the view's text and path id, to a TaskRunner run on
 * the SDK executor. Each entry point checks CrashShieldHandler first and reports throwables to it.
 */
package app.task

import android.view.View

import com.facebook.FacebookSdk

import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Locale

import com.facebook.internal.instrument.crashshield.CrashShieldHandler

import org.json.JSONObject

import com.facebook.appevents.codeless.internal.ViewHierarchy
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.SuggestedEventViewHierarchy
import com.facebook.appevents.suggestedevents.ViewOnClickListener

/**
 * Wraps a view's existing View.OnClickListener and, on every click, hands the
 * clicked view's description and the screen name over for processing.
 *
 * The screen name is the lowercased class name with "activity" removed.
 * All work is guarded by CrashGuard.
 */
class ViewClickTracker(
    clickTarget: View,
    host: View,
    className: String
) : View.OnClickListener {

    /**
     * Read once at construction; when null, clicks only log.
     */
    @JvmField
    val original: View.OnClickListener? = ViewHierarchy.getExistingOnClickListener(clickTarget)

    /**
     * Holds the host argument, which logImpression reads as target.
     */
    @JvmField
    val viewRef: WeakReference<View> = WeakReference(host)

    /**
     * Holds clickTarget, which logImpression reads as host.
     */
    @JvmField
    val hostRef: WeakReference<View> = WeakReference(clickTarget)

    /**
     * "MainActivity" becomes "mainactivity", then "main"; every occurrence of "activity" is
     * removed.
     */
    @JvmField
    val screenName: String = className
        .lowercase(Locale.getDefault())
        .replace("activity", "")

    companion object {
        @JvmField
        val shownKeys = HashSet<Any>()
    }

    fun logImpression() {
        if (CrashShieldHandler.isObjectCrashing(this)) return
        try {
            // Returns quietly once either view has been collected.
            val target = viewRef.get() ?: return
            val host = hostRef.get() ?: return
            try {
                val hierarchy = SuggestedEventViewHierarchy.getTextOfViewRecursively(host)
                val viewName = PredictionHistoryManager.getPathID(host, hierarchy) ?: return

                // A true result from the history lookup ends processing here.
                if (ViewOnClickListener.queryHistoryAndProcess(viewName, hierarchy)) return

                val impression = JSONObject()
                impression.put("view", SuggestedEventViewHierarchy.getDictionaryOfView(target, host))
                impression.put("screenname", screenName)

                if (CrashShieldHandler.isObjectCrashing(this)) return
                val task = try {
                    TaskRunner(impression, hierarchy, this, viewName)
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, this)
                    return
                }
                FacebookSdk.getExecutor().execute(task)
            } catch (e: Exception) {
                // Failures while describing or submitting the view are ignored
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }

    override fun onClick(v: View) {
        if (CrashShieldHandler.isObjectCrashing(this)) return
        try {
            // The original listener runs first; if it throws, logging is skipped and the throwable
            // goes to CrashShieldHandler.
            original?.onClick(v)
            logImpression()
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }
}
