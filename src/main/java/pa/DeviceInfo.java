package pa;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Device and app facts the push SDK sends with its requests.
 */
public final class DeviceInfo {
    public final String bundleId;
    public final String osVersion;
    public final String model;
    public final String make;

    public DeviceInfo(Context context) {
        this.bundleId = context.getPackageName();
        this.osVersion = Build.VERSION.RELEASE;
        this.model = Build.MODEL;
        this.make = Build.MANUFACTURER;
    }

    /** The facts as URL query parameters (no leading '?'). */
    public String getQueryParams() {
        return "osVersion=" + Uri.encode(String.valueOf(osVersion)) + "&make=" + Uri.encode(String.valueOf(make))
                + "&model=" + Uri.encode(String.valueOf(model));
    }
}
