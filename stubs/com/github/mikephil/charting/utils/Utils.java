// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which the registry does not serve.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public abstract class Utils {
    /**
     * Does nothing here; conversions below work without it, unlike MPAndroidChart's.
     */
    public static void init(Context context) {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
