/*
 * Groups a winner, a content list and two nullable maps, each empty by default.
 */
package com.pritanor.android.model

import java.util.HashMap

data class WhatTo (
    val winner: String = "",
    val content: List<Any>? = arrayListOf(),
    val customKeyValue: HashMap<Any, Any?>? = hashMapOf(),
    val gaParams:HashMap<Any, Any?>? = hashMapOf()
)
