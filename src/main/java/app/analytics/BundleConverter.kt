/*
 * Converts a JSONObject into an Android Bundle, walking its keys and recursing into nested
 * objects. The value type is picked by looking up the value's exact runtime class in a fixed table
 * whose kind codes decide which Bundle put method is used. Only booleans, integers, longs,
 * doubles, strings and arrays of strings are accepted; any other type throws.
 */
package app.analytics

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BundleConverter {

    companion object {

        /**
         * Lookup is by exact class, so a value whose class is not one of these keys, such as a
         * Float, finds no converter and throws.
         */
        @JvmField
        val converters = HashMap<Class<*>, TypeConverter>().also {
            it.put(Boolean::class.javaObjectType, TypeConverter(0))
            it.put(Int::class.javaObjectType, TypeConverter(1))
            it.put(Long::class.javaObjectType, TypeConverter(2))
            it.put(Double::class.javaObjectType, TypeConverter(3))
            it.put(String::class.java, TypeConverter(4))

            it.put(Array<String>::class.java, TypeConverter(5))
            it.put(JSONArray::class.java, TypeConverter(6))
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toBundle(jSONObject: JSONObject): Bundle {
            var bundle = Bundle()
            var keys = jSONObject.keys()
            while (keys.hasNext()) {
                var key = keys.next()
                var obj = jSONObject.get(key)
                // JSON nulls are skipped, so the key is absent from the bundle rather than stored
                // as null.
                if (obj == JSONObject.NULL)

                    continue
                // Nested objects become nested bundles via recursion; depth is limited only by the
                // stack.
                if (obj is JSONObject) {
                    bundle.putBundle(key, toBundle(obj))
                    continue
                }
                var typeConverter = converters[obj.javaClass]
                        ?: throw IllegalArgumentException("Unsupported type: " + obj.javaClass)
                when (typeConverter.kind) {
                    0 -> bundle.putBoolean(key, obj as Boolean)
                    1 -> bundle.putInt(key, obj as Int)
                    2 -> bundle.putLong(key, obj as Long)
                    3 -> bundle.putDouble(key, obj as Double)
                    4 -> bundle.putString(key, obj as String)
                    // String arrays are registered but rejected, since a parsed JSON array arrives
                    // as JSONArray (kind 6).
                    5 -> throw IllegalArgumentException("Unexpected type from JSON")
                    else -> {
                        var obj2 = obj as JSONArray
                        var arrayList = ArrayList<String>()
                        // An empty array becomes an empty string list, so the key is still
                        // present.
                        if (obj2.length() == 0) {
                            bundle.putStringArrayList(key, arrayList)
                            continue
                        }
                        var it = 0.until(obj2.length()).iterator()
                        while (it.hasNext()) {
                            // Every element must be a String: for ["a", 1] the "a" is added, then
                            // 1 throws, and the exception discards the whole conversion.
                            obj = obj2.get(it.next())
                            if (obj is String) {
                                arrayList.add(obj)
                            } else {
                                throw IllegalArgumentException("Unexpected type in an array: " + obj.javaClass)
                            }
                        }
                        bundle.putStringArrayList(key, arrayList)
                    }
                }
            }
            return bundle
        }
    }
}
