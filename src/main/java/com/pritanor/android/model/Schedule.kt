/*
 * Pairs a day number with a nullable list of untyped time entries.
 */
package com.pritanor.android.model

data class Schedule(val day: Int, val time: List<Any>?)
