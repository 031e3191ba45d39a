/*
 * Wraps a nullable list of untyped trigger entries, empty by default.
 */
package com.pritanor.android.model

data class WhereTo (val trigger: List<Any>? = arrayListOf())
