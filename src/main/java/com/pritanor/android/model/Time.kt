/*
 * Holds a from and to pair of strings, both required, with no defaults.
 */
package com.pritanor.android.model

data class Time (val from:String,val to:String)
