/*
 * Works out the partner-facing identity for the current user and device from the Smartech
 * instance, and returns it as a string, a parameter map or a JSON string. buildIdentity is the
 * shared core and returns a pair of external identity and encryption mode. It reuses an encrypted
 * identity cached in app preferences when one exists. Otherwise it encrypts the user identity and
 * caches the result together with its mode. If there is no identity, context or key, or anything
 * fails, it falls back to the device GUID with a "$A::" prefix. getUnbxdHashedIdentity follows a
 * separate hash-and-encode path and stores its result under its own preference key.
 */
package com.pritanor.android.appinfo

import android.content.Context
import com.pritanor.android.Smartech
import com.pritanor.android.crypto.CryptoHelper
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.utility.SMTCommonUtility
import org.json.JSONObject
import java.lang.ref.WeakReference

object PartnerIdentity {

    private val tag = PartnerIdentity::class.java.simpleName

    /**
     * Returns (externalIdentity, encryptionMode); externalIdentity is "$I::" plus the ciphertext
     * when an encrypted identity is available, otherwise "$A::" plus the GUID. The cached
     * ciphertext is not compared with the current identity, so it is only re-encrypted after
     * clearStoredIdentity empties it.
     */
    private fun buildIdentity(context: WeakReference<Context>): Pair<String, String> {
        val smartechInstance = Smartech.getInstance(context)
        val guid = smartechInstance.deviceUniqueId
        val identity = smartechInstance.userIdentity
        // These starting values form the GUID fallback; encryptionMode changes only when the
        // cached mode is read or an encrypt call succeeds.
        var externalIdentity = "\$A::$guid"
        var encryptionMode = "0"

        // isNullOrBlank sends a whitespace-only identity down the GUID path as well.
        if (!identity.isNullOrBlank()) {
            try {
                val ctx = context.get()
                // The WeakReference may have been cleared; without a Context there are no
                // preferences and no client id, so the GUID is used.
                if (ctx != null) {
                    val appPreference = SMTPreferenceHelper.getAppPreferenceInstance(ctx, null)

                    val storedEncrypted =
                        appPreference.getString(
                            "smt_partner_encrypted_identity_v2",
                            "",
                        )

                    // A cached ciphertext short-circuits encryption; its mode comes from its own
                    // key and reads as "0" if that key was never written.
                    if (storedEncrypted.isNotEmpty()) {
                        SMTLogger.internal(tag, "storedEncryptedIdentity $storedEncrypted")
                        externalIdentity = "\$I::$storedEncrypted"
                        encryptionMode = appPreference.getString(
                            "smt_partner_encrypted_identity_mode_v2",
                            "0",
                        )
                    } else {
                        // key is the padded client id, or "" in the cases getClientIdPadded
                        // rejects. An empty key skips encryption on both API paths, even though
                        // encryptV2 does not use key.
                        val key = getClientIdPadded(context = context)
                        val cryptoHelper = CryptoHelper
                        // If the hash were shorter than 16 characters, substring would throw and
                        // the outer catch would fall back to the GUID.
                        val cliEc = cryptoHelper.hash(
                            "KEY_SEED_PLACEHOLDER",
                        ).substring(0, 16)

                        if (key.isNotEmpty()) {
                            val encryptedIdentity =
                                try {
                                    // On Lollipop and later, encryptV2 gets the encoded client id,
                                    // a salt derived from the identity and a fresh IV; older
                                    // levels use encryptV1 with the padded key and cliEc. Each
                                    // branch sets its mode only after its encrypt call returns, so
                                    // a throw leaves the mode unchanged.
                                    if (SMTCommonUtility.isApiLevelGreaterThanOrEqualToLollipop()) {
                                        val encrypted = cryptoHelper.encryptV2(
                                            identity!!,
                                            cryptoHelper.encode(SMTCommonUtility.getClientId(ctx)),
                                            cryptoHelper.generateSalt(
                                                identity,
                                            ),
                                            cryptoHelper.generateIv(),
                                        )
                                        encryptionMode = "11258"
                                        encrypted
                                    } else {
                                        val encrypted = cryptoHelper.encryptV1(
                                            identity!!,
                                            key,
                                            cliEc,
                                        )
                                        encryptionMode = "11257"
                                        encrypted
                                    }
                                } catch (e: Throwable) {
                                    // Any Throwable from encryption becomes an empty ciphertext,
                                    // which the emptiness check below turns into the GUID
                                    // fallback.
                                    SMTLogger.printStackTrace(e)
                                    SMTLogger.internal(
                                        tag,
                                        "Exception occurred while encrypting identity.",
                                    )
                                    ""
                                }

                            if (encryptedIdentity.isNotEmpty()) {
                                SMTLogger.internal(tag, "encryptedIdentity $encryptedIdentity")
                                // Ciphertext and mode are written as a pair so that later calls
                                // take the cached branch and report the matching mode.
                                appPreference.setString(
                                    "smt_partner_encrypted_identity_v2",
                                    encryptedIdentity,
                                )
                                appPreference.setString(
                                    "smt_partner_encrypted_identity_mode_v2",
                                    encryptionMode,
                                )
                                externalIdentity = "\$I::$encryptedIdentity"
                            } else {
                                SMTLogger.internal(
                                    tag,
                                    "encryptedIdentity is empty, encryption not done and passing guid as external identity.",
                                )
                                externalIdentity = "\$A::$guid"
                            }
                        } else {
                            SMTLogger.internal(
                                tag,
                                "key is empty, encryption not done and passing guid as external identity.",
                            )
                            externalIdentity = "\$A::$guid"
                        }
                    }
                } else {
                    SMTLogger.internal(
                        tag,
                        "context is null, encryption not done and passing guid as external identity.",
                    )
                    externalIdentity = "\$A::$guid"
                }
            } catch (e: Throwable) {
                // Catches anything thrown above that is not handled inside, such as a preference
                // failure, and uses the GUID; encryptionMode keeps whatever value it had when the
                // throw happened.
                SMTLogger.internal(
                    tag,
                    "Exception occurred, encryption not done and passing guid as external identity.",
                )
                externalIdentity = "\$A::$guid"
                SMTLogger.printStackTrace(e)
            }
        } else {
            SMTLogger.internal(
                tag,
                "identity is null, encryption not done and passing guid as external identity.",
            )
            externalIdentity = "\$A::$guid"
        }

        return Pair(externalIdentity, encryptionMode)
    }

    /**
     * Example: client id "12345" becomes "12345" followed by 27 zeros, 32 characters in all. An id
     * of "0", an id of 32 or more characters, or a cleared context each give "".
     */
    private fun getClientIdPadded(context: WeakReference<Context>): String {
        return context.get()?.let { ctx ->
            val clientId = SMTCommonUtility.getClientId(ctx).toString()
            SMTLogger.d(tag, "clientId $clientId")
            if (clientId != "0" && clientId.length < 32) {
                // Right-pad the client id with zeros up to 32 characters.
                val paddedClientId = StringBuilder(clientId)
                paddedClientId.append("0".repeat(32 - clientId.length))
                paddedClientId.toString()
            } else {
                ""
            }
        } ?: ""
    }

    /**
     * Drops the mode but still runs the full build, so the first call may encrypt and write
     * preferences.
     */
    fun getExternalIdentity(context: WeakReference<Context>): String =
        buildIdentity(context).first

    /**
     * Independent of buildIdentity. Hashes the user identity, or the GUID when the identity is
     * empty, wraps the hash in double quotes, encodes it and stores the result. Returns "" when
     * the hash is empty or an Exception is thrown; unlike buildIdentity, it does not catch Errors.
     */
    fun getUnbxdHashedIdentity(context: WeakReference<Context>): String {
        var encryptedIdentity = ""
        try {
            val smartechInstance = Smartech.getInstance(context)
            var identity = smartechInstance.userIdentity
            val guid = smartechInstance.deviceUniqueId

            if (identity.isEmpty()) {
                identity = guid
            }
            if (identity.isNotEmpty()) {
                val cryptoHelper = CryptoHelper
                val cleanedHashIdentity = cryptoHelper.hash(identity)
                if (cleanedHashIdentity.isNotEmpty()) {
                    // The quotes are part of the encoded input, so the result encodes the quoted
                    // hash, not the bare hash.
                    encryptedIdentity = cryptoHelper.encode("\"$cleanedHashIdentity\"")
                    // With a cleared context the value is still returned but not stored.
                    val appPreference = context.get()?.let {
                        SMTPreferenceHelper.getAppPreferenceInstance(it, null)
                    }
                    appPreference?.setString(
                        "smt_unbxd_netcore_hashed_identity",
                        encryptedIdentity,
                    )
                }
            }
        } catch (e: Exception) {
            SMTLogger.printStackTrace(e)
            SMTLogger.e(tag, "Exception occurred while getting Unbxd Partner Identity: ${e.message}")
        }

        return encryptedIdentity
    }

    fun getPartnerParams(context: WeakReference<Context>): Map<String, String> {
        val smartechInstance = Smartech.getInstance(context)
        // appId becomes "" when appID is null; "ncExternalIdentity" carries the "$I::" or "$A::"
        // value and "x-e-code" carries its mode.
        val appId = smartechInstance.appID.orEmpty()
        val guid = smartechInstance.deviceUniqueId
        val (externalIdentity, encryptionMode) = buildIdentity(context)

        return hashMapOf(
            "appId" to appId,
            "guid" to guid,
            "ncExternalIdentity" to externalIdentity,
            "x-e-code" to encryptionMode,
        )
    }

    fun getPartnerParamsJson(context: WeakReference<Context>): String {
        val paramsMap = getPartnerParams(context)
        // Built from a HashMap, so the key order in the JSON output is not fixed.
        return JSONObject(paramsMap).toString()
    }

    /**
     * Only the ciphertext key is emptied and the stored mode stays. The empty ciphertext makes the
     * next buildIdentity encrypt again and overwrite both values.
     */
    fun clearStoredIdentity(context: WeakReference<Context>) {
        context.get()?.let { ctx ->
            SMTPreferenceHelper.getAppPreferenceInstance(ctx, null).setString(
                "smt_partner_encrypted_identity_v2",
                "",
            )
        }
    }
}
