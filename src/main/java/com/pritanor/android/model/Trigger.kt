/*
 * Names a widget by its id and name, both required.
 */
package com.pritanor.android.model

data class Trigger(
    val widgetId: Int,
    val widgetName: String
)
