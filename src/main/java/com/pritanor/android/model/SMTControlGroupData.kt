/*
 * Carries control-group values for a message and widget, and converts them to and from a
 * JSONObject under short keys such as "mid" and "cg".
 */
package com.pritanor.android.model

import org.json.JSONObject

data class SMTControlGroupData(
    var messageId: Int,
    var widgetId: Int,
    var controlGroup: Int,
    var cgMurmurHash: Long,
    var cRepeat: Int,
    var cControlGroupData: Int
) {

    /**
     * Builds a new JSONObject on each call, and its key names must match the ones fromJson reads
     * back.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("mid", messageId)
        jsonObject.put("widgetId", widgetId)
        jsonObject.put("cg", controlGroup)
        jsonObject.put("cgMurmurHash", cgMurmurHash)
        jsonObject.put("cRepeat", cRepeat)
        jsonObject.put("cControlGroupData", cControlGroupData)

        return jsonObject
    }

    companion object Factory {
        /**
         * Missing keys fall back to 0 through optInt and optLong, so an empty JSONObject yields
         * all-zero fields.
         */
        fun fromJson(jsonObject: JSONObject): SMTControlGroupData {
            return SMTControlGroupData(
                messageId = jsonObject.optInt("mid"),
                widgetId = jsonObject.optInt("widgetId"),
                controlGroup = jsonObject.optInt("cg"),
                cgMurmurHash = jsonObject.optLong("cgMurmurHash"),
                cRepeat = jsonObject.optInt("cRepeat"),
                cControlGroupData = jsonObject.optInt("cControlGroupData")
            )
        }
    }
}
