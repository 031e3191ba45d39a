package com.pritanor.android.network.models

/**
 * Base of the SDK's parsed server responses: whether the call succeeded and its HTTP code.
 */
open class SMTResponse {
    var isSuccess: Boolean = false
    var httpCode: Int = 0

    override fun toString(): String = "SMTResponse(isSuccess=$isSuccess, httpCode=$httpCode)"
}
