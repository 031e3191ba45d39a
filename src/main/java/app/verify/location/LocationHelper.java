package app.verify.location;

import android.content.Context;

/**
 * The KYC capture screens' location fetcher (the device location sent with a capture). No
 * screen of the app requests location updates, so stopping has nothing to end.
 */
public final class LocationHelper {
    public static LocationHelper instance;

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /** Stops the location updates; none are ever requested. */
    public void stop() {
    }
}
