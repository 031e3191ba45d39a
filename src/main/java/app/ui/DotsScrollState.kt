/*
 * Holds one of three kinds of state, chosen by the constructor: worm-indicator scroll tracking,
 * Play services lookups on a Context, or a byte grid. The two Int fields are reused per kind: as
 * the previous left and right dot indices (-1 before any scroll), as the cached version code and
 * IID source (0 meaning unresolved), or as grid width and height. Each method casts data to the
 * type of its own kind, so calling it on another kind throws ClassCastException.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.util.Log
import android.view.ViewGroup
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.common.util.PlatformVersion
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

// kind 0: worm indicator scroll tracking, 1: Play services metadata, 2: byte matrix.
class DotsScrollState private constructor(val kind: Int, val data: Any, var cachedValue: Int, var cachedState: Int) {

    constructor(check: Context) : this(1, check as Any, 0, 0)

    override fun toString(): String {

        when (kind) {
            2 -> {

                // Capacity is exact for this output: e.g. width 3 and height 2 reserve 14 chars,
                // 12 for two-character cells plus 2 newlines.
                val stringBuilder = StringBuilder(cachedValue * 2 * cachedState + 2)
                for (rowsIndex in 0 until cachedState) {
                    val row = (data as Array<ByteArray>)[rowsIndex]
                    for (iColsIndex in 0 until cachedValue) {
                        val bit = row[iColsIndex]
                        // Any byte other than 0 or 1 prints as two spaces, which keeps the columns
                        // aligned.
                        when (bit) {
                            0.toByte() -> stringBuilder.append(" 0")
                            1.toByte() -> stringBuilder.append(" 1")
                            else -> stringBuilder.append("  ")
                        }
                    }
                    stringBuilder.append('\n')
                }
                return stringBuilder.toString()
            }
            else -> return super.toString()
        }
    }




    constructor(data: WormDotsIndicator) : this(0, data, -1, -1)

    /**
     * Rows start zeroed; cachedValue holds the width and cachedState the height.
     */
    constructor(width: Int, height: Int) : this(2, Array(height) { ByteArray(width) }, width, height)




    /**
     * Takes column then row, but storage is row-major, hence data[j][i]; out-of-range indices
     * throw.
     */
    fun getCell(i: Int, j: Int): Byte {
        return (data as Array<ByteArray>)[j][i]
    }

    fun onPageScrolled(position: Float, positionOffsetPixels: Int) {
        var position = position
        position += positionOffsetPixels

        val indicator = data as WormDotsIndicator
        val lastPosition = (indicator.dots.size - 1).toFloat()
        // Nudging the last dot just below its index keeps a right neighbour, e.g. with 4 dots
        // position 3.0 becomes 2.9999, giving left 2 and right 3.
        if (position == lastPosition)
            position = lastPosition - 0.0001f

        val leftPosition = position.toInt()
        val rightPosition = leftPosition + 1
        // Positions outside the dots leave the springs untouched.
        if (rightPosition > lastPosition || leftPosition < 0) return

        val positionOffset = position % 1
        val dotParentLeft = indicator.dots[leftPosition]

        var imageLeftX = (dotParentLeft.parent as ViewGroup).left.toFloat()

        val midRightPosition = if (rightPosition == -1) leftPosition else rightPosition
        val dotRightParentLeft = indicator.dots[midRightPosition]

        val imageRightX = (dotRightParentLeft.parent as ViewGroup).left.toFloat()
        val imageWidth: Float
        // Up to 0.1 the indicator sits one dot wide on the left dot, up to 0.9 it stretches across
        // both dots, and beyond that it moves to the right dot; e.g. offset 0.5, dots 40px apart
        // and dotsSize 16 give width 56.
        when (positionOffset) {
            in 0f..0.1f -> {
                imageWidth = indicator.dotsSize
            }
            in 0.1f..0.9f -> {
                imageWidth = indicator.dotsSize + (imageRightX - imageLeftX)
            }
            else -> {
                imageWidth = indicator.dotsSize
                imageLeftX = imageRightX
            }
        }


        // Null springs are skipped.
        indicator.dotIndicatorXSpring?.animateToFinalPosition(imageLeftX)
        indicator.dotIndicatorWidthSpring?.animateToFinalPosition(imageWidth)

        if (cachedValue != -1) {

            // Step over the dots passed since the previous scroll.
            if (leftPosition > cachedValue) {
                val range = cachedValue until leftPosition
                for (it in range) {
                }
            }

            if (rightPosition < cachedState) {

                val range = leftPosition + 2 .. cachedState step 1
                for (it in range) {
                }
            }
        }

        cachedValue = leftPosition
        cachedState = rightPosition
    }
    fun setCell(i: Int, j: Int, value: Int) {
        (data as Array<ByteArray>)[j][i] = value.toByte()
    }
    fun setCellFlag(i: Int, j: Int, flag: Boolean) {
        (data as Array<ByteArray>)[j][i] = if (flag) java.lang.Byte.valueOf(1) else java.lang.Byte.valueOf(0)
    }



    /**
     * Caches the installed Play services version code; a missing package logs a warning and
     * returns 0, so the lookup runs again on the next call.
     */
    @Synchronized fun getVersionCode(): Int {
        if (cachedValue == 0) {

                var packageInfo: PackageInfo?
                try {
                    packageInfo = Wrappers.packageManager(data as Context).getPackageInfo("com.google.android.gms", 0)
                }catch (e: PackageManager.NameNotFoundException){
                    Log.w("Metadata", "Failed to find package " + e.toString())
                    packageInfo = null
                }
                if (packageInfo != null) {
                    cachedValue = packageInfo.versionCode
                }

        }

        return cachedValue


    }
    /**
     * Returns 0 without caching when Play services lacks the permission, 1 for the REGISTER
     * service and 2 for the TOKEN_REQUEST receiver; non-zero results are cached.
     */
    @Synchronized fun resolveIidSource(): Int {
        if (cachedState != 0) return  cachedState
        val context = (data as Context)
        val packageManager = context.getPackageManager()

            val permission = "com.google.android.c2dm.permission.SEND"

            if (Wrappers.packageManager(context).zza.getPackageManager().checkPermission(permission, "com.google.android.gms") == -1) {
                Log.e("Metadata", "Google Play services missing or without correct permission.")
                return 0
            }
            var iidService: List<ResolveInfo>? = null
            // The REGISTER service is probed only before Android O.
            if (!PlatformVersion.isAtLeastO()) {
                val resolveServiceIntent = Intent("com.google.android.c2dm.intent.REGISTER")
                resolveServiceIntent.setPackage("com.google.android.gms")
                iidService = packageManager.queryIntentServices(resolveServiceIntent, 0)
                if (iidService != null && !iidService.isEmpty()) {
                    cachedState = 1
                    return 1
                }
            }
            // check the alternative request intent
            val requestIntent = Intent("com.google.iid.TOKEN_REQUEST")
            requestIntent.setPackage("com.google.android.gms")
            iidService = packageManager.queryBroadcastReceivers(requestIntent, 0)
            if (iidService != null && !iidService.isEmpty()) {
                cachedState = 2
                return 2
            }
            // When neither resolves, the platform version alone decides: 2 on O and later,
            // otherwise 1.
            Log.w("Metadata", "Failed to resolve IID implementation package, falling back")
            if (PlatformVersion.isAtLeastO()) {
                cachedState = 2
                return 2
            }
            cachedState = 1
            return 1
    }
}
