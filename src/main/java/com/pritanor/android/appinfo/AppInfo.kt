package com.pritanor.android.appinfo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.pritanor.android.logger.SMTLogger
import java.lang.ref.WeakReference

/**
 * Every property stays an empty string until load() is called; a later call re-reads and
 * overwrites all four.
 */
class AppInfo(private val context: Context) {

    /** App version name of the current application */
    var versionName = ""
        private set

    /** App version code of the current application */
    var versionCode = ""
        private set

    /**
     * Package name of the current application
     * e.g "com.example.smartech"
     */
    var packageName = ""
        private set

    /** SDK version of the current library */
    var sdkVersion = ""
        private set

    /** This is used for logging purpose */
    private val tag = "a"

    val contextHolder = ContextHolder.getInstance(WeakReference(context))

    /**
     * This method fetches app versionCode, versionName, packageName and SDK version
     */
    fun load() {
        versionName = fetchVersionName(context)
        versionCode = fetchVersionCode(context)
        packageName = context.packageName
        sdkVersion = libraryVersion()
    }

    /** SDK version of the current library */
    private fun libraryVersion(): String {
        return "3.7.6"
    }

    /** Fetch versionCode of the current application */
    private fun fetchVersionCode(context: Context): String {
        // Any failure, including a missing package, yields an empty string, so load() never throws
        // from here.
        return try {
            val sdkInt = Build.VERSION.SDK_INT
            // API 33 and above use the PackageInfoFlags overload; older releases only have the int
            // overload. Flags of 0 request no extra package data.
            val pInfo = if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            // From API 28, longVersionCode puts versionCodeMajor in the upper 32 bits, e.g. major
            // 1 and code 2 give "4294967298".
            val versionNumber =
                if (sdkInt >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode.toLong()
            versionNumber.toString()
        } catch (t: Throwable) {
            // If not found then simply return empty string
            SMTLogger.printStackTrace(t)
            ""
        }
    }

    /** Fetch versionName of the current application */
    private fun fetchVersionName(context: Context): String {
        val name = try {
            val pInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            pInfo.versionName
        } catch (t: Throwable) {
            SMTLogger.printStackTrace(t)
            SMTLogger.e(
                tag,
                "Unable to get app version name, error :- $t"
            )
            // Returns from the function, so the null check below is skipped.
            return ""
        }
        // versionName is null when the manifest sets none.
        return name ?: ""
    }
}
