/*
 * Bundles a JSON array of guids, a control group and an audience list, which default to empty or
 * zero.
 */
package com.pritanor.android.model

import org.json.JSONArray

data class WhomTo(val guids: JSONArray? = JSONArray(), val controlGroup: Int = 0, val audience: List<Any>? = arrayListOf())
