/*
 * Immutable data class holding one integer and two strings, compared by value.
 */
package com.pritanor.android.appinfo

internal data class SMTEncryptionConfig(
    val c: Int,
    val pKey: String,
    val aKey: String,
)
