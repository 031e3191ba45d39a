/*
 * Wraps a nullable list of untyped schedule entries, empty by default.
 */
package com.pritanor.android.model

data class WhenTo (val schedule: List<Any>? = arrayListOf())
