/*
 * Extension that trims surrounding whitespace, returning an empty string for empty input.
 */
package com.pritanor.android.appinfo

internal fun String.trimOrEmpty(): String {
    return when (isNotEmpty()) {
        true -> trim()
        else -> ""
    }
}
