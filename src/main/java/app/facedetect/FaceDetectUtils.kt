/*
 * Holds static helpers built around one shared native face detector, plus small logging, tracing,
 * formatting and argument-check utilities, and declares abstract hooks for subclasses.
 * initDetector has to run before detectFaces or getAverageIntensity. Until then those two read a
 * null detector field, log an error and return null or -1. The detector lives in one static field,
 * so each initDetector call releases and replaces the instance every caller shares. isTraceEnabled
 * caches its reflective lookup in companion fields on first use. The logging helpers are gated
 * either by debugEnabled or by Log.isLoggable on a prefixed tag built by tagFor.
 */
package app.facedetect

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.util.Log

import co.belrabex.facedetection.Detectors.NDPDetector

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayList

import com.getkeepsafe.relinker.ReLinkerInstance

import ni.f_2

import org.json.JSONArray
import org.json.JSONException

import t3.d_2
import t3.h_2
import t3.i_2

import zc.t_2

abstract class FaceDetectUtils{
    companion object {
        @JvmField
        var isTagEnabledMethod: Method? = null
        @JvmField
        var traceTagApp: Long = 0
        @JvmField
        var detector: NDPDetector? = null
        @JvmField
        var debugEnabled = false

        @JvmStatic
        fun logInfo(tag: String, string: String) {
            if (debugEnabled) Log.i(tag, string)
        }

        @JvmStatic
        fun initDetector(context: Context?) {
            // An existing detector has releaseModel called on it before the field is overwritten.
            if (detector != null) {
                detector!!.releaseModel(0)
                detector = null
            }
            detector = NDPDetector()
            val mNDPDownloader = ReLinkerInstance()
            // This check runs after the field already holds a new, unloaded detector, so a null
            // context leaves that detector in place and the previous one released.
            if (context == null) {
                throw IllegalArgumentException("Given context is null")
            }
            mNDPDownloader.log("Beginning load of %s...", "ndp-detector")
            // The native library is loaded by name with ReLinker before the model is loaded from
            // the app's assets.
            mNDPDownloader.loadLibrary(context, "ndp-detector")
            detector!!.loadModel(context.resources.assets, null, 640, 480, 20, 11)
            // A failure to create the output directory is only logged, and initialization still
            // returns normally; File.mkdirs reports most failures by returning false, which is not
            // checked.
            try {
                // create the /sdcard/saved/ directory
                val directory = File("/sdcard/saved/")
                directory.mkdirs()
            } catch (ex: Exception) {
                Log.d("co.belrabex.facedetection.Detectors.NDPDetector",ex.message)
            }
        }

        @JvmStatic
        fun logDebug(tag: String, string: String, obj: Any?) {
            var string = string
            val tagForLog = tagFor(tag)
            if (Log.isLoggable(tagForLog, Log.DEBUG)) {
                // The message is a format pattern with obj as its single argument, and it is only
                // formatted when debug logging is enabled for the prefixed tag, e.g. ("Count %d",
                // 3) logs "Count 3".
                string = String.format(string, obj)
                Log.d(tagForLog, string)
            }
        }

        @JvmStatic
        fun logError(tag: String, string: String, tr: Exception) {
            val tagForLog = tagFor(tag)
            // Unlike logInfo, this ignores debugEnabled and depends only on the platform's
            // loggable level for the prefixed tag.
            if (Log.isLoggable(tagForLog, Log.ERROR)) {
                Log.e(tagForLog, string, tr)
            }
        }

        @JvmStatic
        fun tagFor(string: String): String {
            var _string = string
            val TRUNCATED = "TRuntime."
            if (Build.VERSION.SDK_INT < 26) {
                // tags are cut to 23 characters below API 26
                var prefixed = TRUNCATED + _string
                // With the 9-character prefix, a 12-character tag gives 21 characters and is kept,
                // while a 20-character tag gives 29 and is cut to the first 23.
                if (prefixed.length > 23) {
                    prefixed = prefixed.substring(0, 23)
                }
                return prefixed
            }
            // From API 26 the prefixed tag is returned at full length.
            return TRUNCATED + _string
        }

        @JvmStatic
        fun detectFaces(bitmap: Bitmap?): ArrayList<*>? {
            // Returns null in three cases: no detector (which is also logged), a null bitmap, or
            // detector output that does not parse as a JSON array (its stack trace is printed).
            if (detector != null)
            if (bitmap == null)
            {
                return null
            }
            else
            {
                try
                {
                    // The detector's string output is parsed as a JSON array and passed, with the
                    // bitmap's width and height, to a static helper on the detector class, whose
                    // list is returned.
                    return NDPDetector.a(JSONArray(detector!!.detectFacesBitmap(bitmap)), bitmap.width, bitmap.height)
                }
                catch (e : JSONException)
                {
                    e.printStackTrace()
                }
                return null
            }
            else
                Log.e("b.a", "Detector not initialized")
            return null
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // From API 29 the check goes through Trace.isEnabled(). Older versions call the hidden
            // Trace.isTagEnabled by reflection.
            if (Build.VERSION.SDK_INT >= 29) {
                return Trace.isEnabled()
            }
            // The field and method lookups run only while the cached Method is null, so later
            // calls reuse both cached values.
            try {
                if (isTagEnabledMethod == null) {
                    val traceClass = Trace::class.java
                    traceTagApp = traceClass.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = traceClass.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled itself is unwrapped: a RuntimeException
                // cause is rethrown unchanged and any other cause is wrapped in a
                // RuntimeException.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    } else {
                        throw RuntimeException(cause)
                    }
                } else {
                    // Lookup failures, such as a missing field or method, are logged at verbose
                    // level and reported as tracing disabled.
                    Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                }
                return false
            }
        }

        @JvmStatic
        fun beginTraceSection(str: String) {
            var trimmedLabel = str
            // Labels are cut to 127 characters, the limit Trace.beginSection places on section
            // names; shorter labels pass through unchanged.
            if (str.length > 127) {
                trimmedLabel = str.substring(0, 127)
            }

            Trace.beginSection(trimmedLabel)
        }

        @JvmStatic
        fun logWarning(tag: String, string: String) {
            if (debugEnabled) Log.w(tag, string)
        }

        @JvmStatic
        fun stackTraceToString(e: Throwable): String {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            // The full trace, including causes, is written into the in-memory writer and returned
            // as text.
            e.printStackTrace(printWriter)
            printWriter.flush()
            return stringWriter.toString()
        }

        @JvmStatic
        fun checkNotNullEntry(key: Any?, value: Any?) {
            // The key is checked first, so an entry where both are null reports the null key; e.g.
            // key "a" with a null value gives "null value in entry: a=null".
            when {
                key == null -> {
                    throw NullPointerException("null key in entry: null=" + value.toString())
                }
                value == null -> {
                    throw NullPointerException("null value in entry: " + key.toString() + "=null")
                }
            }
        }

        @JvmStatic
        fun checkNonnegative(value: Int, name: String) {
            // Zero is allowed; only negative values throw, and the message includes name.
            if (value < 0) {
                throw IllegalArgumentException(name + " cannot be negative but was: " + value)
            }
        }

        @JvmStatic
        fun addSuppressedException(e: Throwable, exception: Throwable) {
            // Adding a throwable to itself is skipped, because Throwable.addSuppressed rejects
            // self-suppression with an IllegalArgumentException.
            if (e !== exception) {
                val sdkVersion = vi.a_2.a
                if (sdkVersion != null && sdkVersion < 19) {
                    // older runtimes: call addSuppressed reflectively
                    val method = ui.a_2.a
                    // When the reflective handle is null, nothing is added at all.
                    if (method != null) {
                        method.invoke(e, exception)
                    }
                } else {
                    e.addSuppressed(exception)
                }
            }
        }

        @JvmStatic
        fun fillNull(arr: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // fromIndex is inclusive and toIndex exclusive; an empty or reversed range changes
            // nothing, and indices outside the array throw.
            for (index in fromIndex until toIndex) {
                arr[index] = null
            }
        }

        @JvmStatic
        fun interleaveStrings(a: String, b: String): String {
            // a must be as long as b or exactly one character longer, and b's characters fill the
            // gaps between a's, e.g. ("ace", "bd") gives "abcde" and ("ab", "xy") gives "axby".
            val diff = a.length - b.length
            if (diff !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }

            val result = StringBuilder(a.length + b.length)
            for (i in 0 until a.length) {
                result.append(a[i])
                // When a is one character longer, its last character has no partner from b and
                // ends the result.
                if (b.length > i) {
                    result.append(b[i])
                }
            }

            return result.toString()
        }

        @JvmStatic
        fun subArrayToString(`object`: Array<Any?>, offset: Int, length: Int, currentCollection: f_2?): String {
            // The capacity allows about three characters per element plus the brackets; the
            // builder grows if elements are longer.
            val builder = StringBuilder(2 + 3 * length).append("[")
            var i = 0
            while (i < length) {
                if (i > 0) {
                    builder.append(", ")
                }

                // Only indices offset through offset + length - 1 are read, so a range past the
                // array's end throws, and a length of 0 gives "[]".
                val element = `object`[offset + i]
                // An element that is the very same object as currentCollection prints as a
                // placeholder instead of its own string form.
                if (element === currentCollection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }

                i++
            }

            return builder.append("]").toString()
        }

        @JvmStatic
        fun getAverageIntensity(frame: ByteArray?, width: Int, height: Int, left: Int, right: Int, top: Int, bottom: Int, fill: Boolean): Int {
            // This logs the box coordinates on every call, whatever debugEnabled is set to.
            Log.i("touchh", "$left,$right,$top,$bottom")
            if (detector != null) {

                // With fill set, the box is shrunk to a central rectangle half its width and
                // height, e.g. left 100, right 300, top 50, bottom 250 gives centre (200, 150),
                // half-sizes 50 and 50, and the range 150–250 horizontally and 100–200 vertically.
                return if(fill) {
                    val centerX = Math.round((left / 2f + (right / 2f)))
                    val centerY = Math.round(((top / 2f) + (bottom / 2f)))
                    val lengthOfSquare = Math.round((((right - left) / 4f)).toFloat())
                    val heightOfSquare = Math.round((((bottom - top) / 4f)).toFloat())

                    detector!!.getAverageIntensity(frame, width, height,
                            centerX - lengthOfSquare, centerX + lengthOfSquare,
                            centerY - heightOfSquare, centerY + heightOfSquare, fill)
                } else {
                    // Without fill, the given box is passed through unchanged.
                    detector!!.getAverageIntensity(frame, width, height, left, right, top, bottom, fill)
                }
            } else {
                Log.e("b.a", "Detector not initialized")
            }

            // -1 is returned only when no detector has been initialized.
            return -1
        }

        @JvmStatic
        fun toEventBundles(eventInfo: ArrayList<t_2>): ArrayList<Bundle> {
            // One Bundle per event is built, in list order, under two fixed keys; an empty list
            // gives an empty result.
            val bundleArrayList = ArrayList<Bundle>()
            for (event in eventInfo) {
                val eventBundle = Bundle()
                eventBundle.putInt("event_type", event.a)
                eventBundle.putLong("event_timestamp", event.b)
                bundleArrayList.add(eventBundle)
            }
            return bundleArrayList
        }
    }

    /**
     * Subclasses implement these hooks; none of the companion helpers above calls them.
     */
    abstract fun onCompareNodes(owner: i_2, expected: d_2?, update: d_2?): Boolean

    abstract fun onCompareValues(owner: i_2, expected: Any?, update: Any?): Boolean

    abstract fun onCompareEdges(owner: i_2, expected: h_2?, update: h_2?): Boolean

    abstract fun getFloatValue(target: Any?): Float

    abstract fun onSwap(node: h_2, next: h_2?)

    abstract fun onOwnerChanged(node: h_2, thread: Thread?)

    abstract fun setFloatValue(target: Any?, value: Float)
}
