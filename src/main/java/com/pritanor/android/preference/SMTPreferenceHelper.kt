/*
 * Keeps one helper per preferences file name and wraps that file's SharedPreferences with typed
 * getters and setters. getAppPreferenceInstance and getInstance lead to the same cache, where a
 * null name is stored under the key "". A helper is built once, with the application context when
 * there is one, and reused afterwards. Setters write with apply(), so later reads through the same
 * SharedPreferences see the value at once while the disk write happens in the background.
 */
package com.pritanor.android.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's key-value settings, one SharedPreferences file per name (null: the SDK's main file).
 */
class SMTPreferenceHelper private constructor(context: Context, name: String?) {

    @JvmField
    val preferences: SharedPreferences =
        context.getSharedPreferences(name ?: "smt_preferences", Context.MODE_PRIVATE)

    /**
     * The elvis operator keeps the result non-null for Kotlin callers even if SharedPreferences
     * returns null.
     */
    fun getString(key: String, defaultValue: String = ""): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = preferences.getBoolean(key, defaultValue)

    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defaultValue: Int = 0): Int = preferences.getInt(key, defaultValue)

    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getLong(key: String, defaultValue: Long = 0L): Long = preferences.getLong(key, defaultValue)

    fun setLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /** The base address stored under key (set from the SDK's start-up response), or "". */
    fun getBaseUrl(key: String): String = getString(key, "")

    companion object {
        private val instances = HashMap<String, SMTPreferenceHelper>()

        @JvmStatic
        fun getAppPreferenceInstance(context: Context, name: String?): SMTPreferenceHelper =
            synchronized(instances) {
                // Synchronising on the map makes concurrent first calls for the same name share
                // one helper. The context of the first call decides which Context backs it.
                instances.getOrPut(name ?: "") { SMTPreferenceHelper(context.applicationContext ?: context, name) }
            }

        @JvmStatic
        fun getInstance(context: Context, name: String?): SMTPreferenceHelper = getAppPreferenceInstance(context, name)
    }
}
