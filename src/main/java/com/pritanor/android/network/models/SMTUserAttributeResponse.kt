/*
 * A response model holding optional user attribute data.
 */
package com.pritanor.android.network.models

import org.json.JSONObject

class SMTUserAttributeResponse : SMTResponse() {

    var attributesData: UserAttributesData? = null

    override fun toString(): String {
        return "SMTUserAttributeResponse(attributesData=$attributesData)"
    }

    class UserAttributesData {

        var updatedTime: String? = null
        var payload: String? = null

        /**
         * JSONObject.put with a null value removes the key, so unset fields are left out of the
         * string rather than shown as null.
         */
        override fun toString(): String {
            val jsonObject = JSONObject()
            jsonObject.apply {
                put("updatedTime", updatedTime)
                put("payload", payload)
            }

            return jsonObject.toString()
        }
    }
}
