/*
 * Stateless helpers for files, bitmaps, the platform level and JSON, plus the client id read from
 * the SDK's main preferences file through SMTPreferenceHelper. jsonToHashMap and fromJson call
 * each other to turn a JSONObject tree into plain maps and lists.
 */
package com.pritanor.android.utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.pritanor.android.preference.SMTPreferenceHelper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** Small helpers shared by the SDK's classes. */
object SMTCommonUtility {

    /** The SDK client id stored at start-up ("smt_client_id"), 0 when none. */
    @JvmStatic
    fun getClientId(context: Context): Int =
        SMTPreferenceHelper.getAppPreferenceInstance(context, null).getInt("smt_client_id", 0)

    @JvmStatic
    fun isApiLevelGreaterThanOrEqualToLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        // A null or empty path returns false before any File is built, and a missing file also
        // gives false. So true means the file existed and was removed.
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.exists() && file.delete()
    }

    /**
     * A missing file gives null without decoding; decodeFile can also return null for data it
     * cannot decode.
     */
    @JvmStatic
    fun loadImageFromLocalStorage(path: String): Bitmap? =
        if (File(path).exists()) BitmapFactory.decodeFile(path) else null

    /**
     * runCatching turns an exception, such as one for an unknown resource id, into null.
     */
    @JvmStatic
    fun getBitmapFromResId(context: Context, resId: Int): Bitmap? =
        runCatching { BitmapFactory.decodeResource(context.resources, resId) }.getOrNull()

    /** A JSON object as a map; nested objects and arrays become maps and lists. */
    @JvmStatic
    fun jsonToHashMap(json: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = fromJson(json.get(key))
        }
        return map
    }

    /**
     * JSON null is checked first so that it becomes Kotlin null rather than the sentinel object.
     * For example, {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}.
     */
    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> jsonToHashMap(value)
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        else -> value
    }
}
