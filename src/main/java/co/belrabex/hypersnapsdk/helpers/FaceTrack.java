/*
 * Holds a face box with its timing; isExpired is true after 1.5 s without an update or 1.7 s after
 * start.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.util.ArrayList;

public final class FaceTrack {
    public ArrayList points;
    public long startTime;
    public long lastUpdate;

    public final boolean isExpired() {
        return (lastUpdate + 1500L < System.currentTimeMillis()) || (startTime + 1700L < System.currentTimeMillis());
    }
}
