package com.pritanor.android.utility.config

/**
 * Start-up settings of the SDK handed to ConfigStore.setConfig(). Every value is unset (null or
 * false) until the app sets it.
 */
class SmartechConfig {
    var customInitUrl: String? = null
    var hanselAppId: String? = null
    var hanselAppKey: String? = null
    var isHanselDisabled: Boolean = false
    var isInternetCheckDisabled: Boolean = false
    var encryptSensitiveData: Boolean = false
    var smartechAppId: String? = null
}
