/*
 * Keeps the SmartechConfig last passed to setConfig and answers lookups from it. Before setConfig
 * runs, or for unset fields, the getters return defaults: a built-in base URL, null for IDs and
 * keys, and false for flags.
 */
package com.pritanor.android.config

import com.pritanor.android.utility.config.SmartechConfig

internal object ConfigStore {

    private var config: SmartechConfig? = null

    fun setConfig(config: SmartechConfig) {
        this.config = config
    }

    fun getBaseUrl(): String {
        // An empty customInitUrl counts as unset, so the built-in URL is used.
        return config?.customInitUrl?.takeIf { it.isNotEmpty() } ?: "https://cpn.example/"
    }

    fun getHanselAppId(): String? {
        return config?.hanselAppId
    }

    fun getHanselAppKey(): String? {
        return config?.hanselAppKey
    }

    fun isHanselDisabled(): Boolean {
        return config?.isHanselDisabled ?: false
    }

    fun isInternetCheckDisabled(): Boolean = config?.isInternetCheckDisabled ?: false

    fun isEncryptSensitiveData(): Boolean = config?.encryptSensitiveData ?: false

    fun getSmartechAppId(): String? {
        return config?.smartechAppId
    }
}
