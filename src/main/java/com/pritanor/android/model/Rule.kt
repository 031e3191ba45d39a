/*
 * Holds a rule's event, timing and filter settings, all with defaults; only eventTime can be
 * reassigned.
 */
package com.pritanor.android.model

data class Rule(
    val eventId: Int = 0,
    val eventName: String = "",
    val performed: String = "",
    val waitUntil: Long = 0,
    val filterType: String = "",
    var eventTime: String = "",
    val filters: List<Any>? = arrayListOf()
)
