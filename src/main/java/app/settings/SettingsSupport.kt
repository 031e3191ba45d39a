/*
 * Bundles several unrelated callbacks behind one class, and the integer kind picks what
 * createValue returns. It supplies preference summaries, caps stack trace length, maps access
 * tokens to a placeholder in the shared RequestLogger cache, and produces values from measurement
 * getters. Callers use the preset instances in the companion, one for each kind from 12 to 29.
 * Token removal locks on the instance, so calls on the same object run one at a time.
 */
package app.settings

import android.text.TextUtils
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import app.analytics.RequestLogger
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import app.tasks.MeasurementFlags
import app.tasks.SdkCore
import app.tasks.SettingsHook
import com.google.android.gms.internal.measurement.zzoz
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpo
import com.google.android.gms.internal.measurement.zzqy
import com.norvotor.unocoinwallet.R
import ae.StackTraceSanitizer

class SettingsSupport(
    @JvmField val kind: Int
) : Preference.SummaryProvider<Preference>, StackTraceSanitizer, SettingsHook, SdkCore {
    companion object {
        /**
         * Starts as null, and nothing in this class assigns it.
         */
        @JvmField var instance: SettingsSupport? = null

        /**
         * Each preset fixes kind at construction. createValue gives 13 through 28 their own
         * branches and sends 12 and 29 to the final else branch.
         */
        @JvmField val kindSeed = SettingsSupport(12)
        @JvmField val booleanKind = SettingsSupport(13)
        @JvmField val kindFourteen = SettingsSupport(14)
        @JvmField val kindFifteen = SettingsSupport(15)
        @JvmField val kindSixteen = SettingsSupport(16)
        @JvmField val kindSeventeen = SettingsSupport(17)
        @JvmField val kindEighteen = SettingsSupport(18)
        @JvmField val kindNineteen = SettingsSupport(19)
        @JvmField val kindTwenty = SettingsSupport(20)
        @JvmField val kindTwentyOne = SettingsSupport(21)
        @JvmField val kindTwentyTwo = SettingsSupport(22)
        @JvmField val kindTwentyThree = SettingsSupport(23)
        @JvmField val kindTwentyFour = SettingsSupport(24)
        @JvmField val kindTwentyFive = SettingsSupport(25)
        @JvmField val kindTwentySix = SettingsSupport(26)
        @JvmField val kindTwentySeven = SettingsSupport(27)
        @JvmField val kindTwentyEight = SettingsSupport(28)
        @JvmField val kindTwentyNine = SettingsSupport(29)

        @JvmStatic
        fun log(behavior: LoggingBehavior, tag: String, string: String) {
            FacebookSdk.isLoggingBehaviorEnabled(behavior)
        }

        @JvmStatic
        fun log(
            behavior: LoggingBehavior,
            tag: String,
            format: String?,
            vararg args: Any?
        ) {
            FacebookSdk.isLoggingBehaviorEnabled(behavior)
        }

        @JvmStatic
        fun logMessage(behavior: LoggingBehavior, tag: String, string: String) {
            log(behavior, tag, string)
        }
    }

    /**
     * The cast is unconditional, so attaching this provider to any preference that is not an
     * EditTextPreference throws ClassCastException. Null and empty text both show the not_set
     * string resource, and any other text is shown unchanged.
     */
    override fun provideSummary(preference: Preference): CharSequence? {
        preference as EditTextPreference
        return if (TextUtils.isEmpty(preference.text)) {
            preference.context.getString(R.string.not_set)
        } else {
            preference.text
        }
    }

    /**
     * Caps a trace at 1024 frames by keeping the first 512 and the last 512 and dropping the
     * middle. For 1500 frames, indices 0 to 511 and 988 to 1499 survive. An array of 1024 frames
     * or fewer is returned as the same object.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        if (elements.size > 1024) {
            val trimmedElements = arrayOfNulls<StackTraceElement>(1024)
            System.arraycopy(elements, 0, trimmedElements, 0, 1024 / 2)
            // The source start of size minus 512 makes the tail copy end exactly at the last frame
            // and fill slots 512 to 1023.
            System.arraycopy(
                elements,
                elements.size - 1024 / 2,
                trimmedElements,
                1024 / 2,
                1024 / 2
            )
            return trimmedElements
        }
        return elements
    }

    override fun sanitize(type: String, info: String): String? {
        return null
    }

    @Synchronized
    fun removeAccessToken(accessToken: String) {
        FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)

        // Map the token to its placeholder.
        synchronized(this) {
            // Written under the instance lock. A repeated call for the same token overwrites the
            // same entry with the same placeholder.
            RequestLogger.cache[accessToken] = "ACCESS_TOKEN_REMOVED"
        }
    }

    /**
     * Every branch except 13 reads MeasurementFlags.flags before calling its getter. Branches 17
     * and 21 and the else branch pass the getter result through toInt before returning it.
     */
    override fun createValue(): Any? =
        when (kind) {
            13 -> zzpo.zzb()
            14 -> {
                MeasurementFlags.flags
                zzpc.zzb()
            }
            15 -> {
                MeasurementFlags.flags
                zzqy.zza()
            }
            16 -> {
                MeasurementFlags.flags
                zzoz.zza()
            }
            17 -> {
                MeasurementFlags.flags
                zzpc.zzak().toInt()
            }
            18 -> {
                MeasurementFlags.flags
                zzpc.zzau()
            }
            19 -> {
                MeasurementFlags.flags
                zzpc.zzN()
            }
            20 -> {
                MeasurementFlags.flags
                zzpc.zzU()
            }
            21 -> {
                MeasurementFlags.flags
                zzpc.zzK().toInt()
            }
            22 -> {
                MeasurementFlags.flags
                zzpc.zzS()
            }
            23 -> {
                MeasurementFlags.flags
                zzpc.zzI()
            }
            24 -> {
                MeasurementFlags.flags
                zzpc.zzav()
            }
            25 -> {
                MeasurementFlags.flags
                zzpc.zzi()
            }
            26 -> {
                MeasurementFlags.flags
                zzpc.zzV()
            }
            27 -> {
                MeasurementFlags.flags
                zzpc.zzh()
            }
            28 -> {
                MeasurementFlags.flags
                zzpc.zzap()
            }
            else -> {
                MeasurementFlags.flags
                zzpc.zzt().toInt()
            }
        }
}
