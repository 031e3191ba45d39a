package jb

import android.content.Context
import com.pritanor.android.preference.SMTPreferenceHelper

/**
 * Gives each collapse key of the push SDK a stable notification id, so notifications with one key
 * replace each other. Ids are kept in the SDK's preferences ("smt_collapse_ids").
 */
object IdResolver {

    fun resolve(context: Context, collapseKey: String): Int {
        val prefs = SMTPreferenceHelper.getInstance(context, "smt_collapse_ids")
        synchronized(this) {
            val stored = prefs.getInt(collapseKey, 0)
            if (stored != 0) return stored
            val next = prefs.getInt("__next_id", 1000) + 1
            prefs.setInt("__next_id", next)
            prefs.setInt(collapseKey, next)
            return next
        }
    }
}
