/*
 * Shared static list of FaceTrack entries, plus a constant of five.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.util.ArrayList;

public abstract class FaceTrackStore {
    public static final ArrayList tracks = new ArrayList();
    public static final int maxTracks = 5;
}
