/*
 * Processes one camera preview frame: it meters brightness to steer exposure through the owning
 * FaceThread, runs the native face detector, picks the largest face and posts the outcome to the
 * main thread. The newest unexpired FaceTrack in FaceTrackStore supplies the previous face box and
 * is read under the FaceTrackStore class lock. Brightness comes from a pending eye position in
 * FaceThread.eyePosition, which is used once and then reset to -1. Otherwise it comes from the
 * previous face box every tenth frame, counted by the shared static FaceThread.frameCounter, and
 * that reading is applied only if the new face sits at nearly the same spot.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.util.Log;

import androidx.fragment.app.y1_2;

import co.belrabex.facedetection.Detectors.NDPDetector;

import app.facedetect.FaceDetectUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import util.CameraUtils;

public final class FaceDetectTask implements Runnable {
    public final byte[] frame;
    public final int width;
    public final int height;
    public final int rotation;
    public final int cameraFacing;
    public ArrayList faces = new ArrayList();
    public final FaceTrack track;
    public final FaceThread thread;

    /**
     * Each task gets its own FaceTrack stamped with the creation time; run() later refreshes only
     * its lastUpdate.
     */
    public FaceDetectTask(FaceThread faceThread, byte[] frameData, int frameW, int frameH, int camFacing, int rot,
                          boolean bright, boolean eye) {
        thread = faceThread;
        frame = frameData;
        width = frameW;
        height = frameH;
        cameraFacing = camFacing;
        rotation = rot;
        long startedAt = System.currentTimeMillis();
        FaceTrack newTrack = new FaceTrack();
        newTrack.startTime = startedAt;
        track = newTrack;
    }

    /**
     * Each face is a list of Floats: box width is item 4 minus item 0, and height is item 3 minus
     * item 1. Starting from the first face, a face replaces the pick only when its area is
     * strictly larger, so ties keep the earlier face. For example, items 0.1, 0.2, -, 0.6, 0.5
     * give 0.4 × 0.4 = 0.16. An empty list throws, so callers must pass at least one face.
     */
    public static ArrayList pickLargestFace(ArrayList allFaces) {
        ArrayList finalFace = (ArrayList) allFaces.get(0);

        float largestFaceArea =
                ((Float) finalFace.get(4) - (Float) finalFace.get(0)) * ((Float) finalFace.get(3) - (Float) finalFace.get(1));

        for (ArrayList currentFace : (ArrayList<ArrayList>) allFaces) {
            if ((((Float) currentFace.get(4) - (Float) currentFace.get(0)) * ((Float) currentFace.get(3) - (Float) currentFace.get(1))) > largestFaceArea) {
                finalFace = currentFace;
                largestFaceArea
                        = ((Float) finalFace.get(4) - (Float) finalFace.get(0)) * ((Float) finalFace.get(3) - (Float) finalFace.get(1));
            }
        }

        return finalFace;
    }

    /**
     * Maps the normalised eye position (0 to 1 on each axis) into the frame's orientation. Both
     * new values are computed before either is written, because every case reads both old values.
     * For rotation 0, (0.2, 0.6) becomes (0.6, 0.8). Any rotation other than 0, 90 or 180 is
     * handled like 270.
     */
    public final void rotateEyePoints() {
        float newX = 0, newY = 0;
        switch (rotation) {
            case 0:
                newX = thread.eyePosition[1];
                newY = 1 - thread.eyePosition[0];
                break;
            case 90:
                newX = thread.eyePosition[0];
                newY = 1 - thread.eyePosition[1];
                break;
            case 180:
                newX = 1 - thread.eyePosition[1];
                newY = 1 - thread.eyePosition[0];
                break;
            case 270:
                newX = 1 - thread.eyePosition[0];
                newY = thread.eyePosition[1];
                break;
            default:
                newX = 1 - thread.eyePosition[0];
                newY = thread.eyePosition[1];
        }
        thread.eyePosition[0] = newX;
        thread.eyePosition[1] = newY;
    }

    @Override
    public final void run() {
        int avgIntensity = -1;

        try {
            FaceTrack lastTrack;
            // Only the newest entry counts, and an expired one is treated as having no previous
            // face.
            synchronized (FaceTrackStore.class) {
                if (FaceTrackStore.tracks.size() == 0) {
                    lastTrack = null;
                } else {
                    lastTrack = (FaceTrack) FaceTrackStore.tracks.get(FaceTrackStore.tracks.size() - 1);
                    if (lastTrack.isExpired()) {
                        lastTrack = null;
                    }
                }
            }

            // A value above zero means an eye point is pending; -1 means none. The frame is
            // metered over a window of up to 40×40 pixels around the point, clamped to the frame
            // edges, and the correction is applied at once. The point is then reset, so it is used
            // only once.
            if (thread.eyePosition[0] > 0) {
                rotateEyePoints();
                avgIntensity =
                        FaceDetectUtils.getAverageIntensity(frame, width, height,
                                Math.max(0, Math.round(thread.eyePosition[0] * width) - 20),
                                Math.min(width, Math.round(thread.eyePosition[0] * width) + 20),
                                Math.max(0, Math.round(thread.eyePosition[1] * height) - 20),
                                Math.min(height, Math.round(thread.eyePosition[1] * height) + 20), false);
                Log.i("avgtouch", avgIntensity + "");
                thread.adjustExposure(Math.log(89) - Math.log(avgIntensity));
                FaceThread.frameCounter = 0;

                thread.eyePosition[0] = -1;
                thread.eyePosition[1] = -1;
            } else if (lastTrack != null && FaceThread.frameCounter % 10 == 0) {
                avgIntensity =
                        FaceDetectUtils.getAverageIntensity(frame, width, height,
                                Math.round(width / 100f * (Float) lastTrack.points.get(0)),
                                Math.round(width / 100f * (Float) lastTrack.points.get(2)),
                                Math.round(height / 100f * (Float) lastTrack.points.get(1)),
                                Math.round(height / 100f * (Float) lastTrack.points.get(3)), true);
            }
            // Keeps the shared counter within 0 to 9; after the eye branch sets it to 0, it
            // becomes 1 here.
            FaceThread.frameCounter = ++FaceThread.frameCounter % 10;

            // The native detector is told whether the frame lies sideways
            int sideways = rotation % 180 == 0 ? 0 : 1;
            NDPDetector detector = FaceDetectUtils.detector;
            if (detector == null) {
                Log.e("b.a", "Detector not initialized");
                faces = null;
            } else if (frame == null) {
                faces = null;
            } else {
                try {
                    faces = NDPDetector.a(new JSONArray(detector.detectFaces(frame, width, height, sideways, null)), width, height);
                } catch (Exception e) {
                    Log.e("co.belrabex.facedetection.Detectors.NDPDetector", e.getLocalizedMessage());
                    faces = null;
                }
            }
            track.lastUpdate = System.currentTimeMillis();

            // Drops every callback and message still queued on the main handler, so only this
            // frame's result is delivered.
            thread.mainHandler.removeCallbacksAndMessages(null);
            if (faces == null || faces.size() == 0) {
                thread.mainHandler.post(new y1_2(thread, null, cameraFacing, track, null));
            } else {
                //At least 1 face was found.
                ArrayList finalFace = pickLargestFace(faces);


                // Each sum is twice the box centre in percent, so the difference times width / 200
                // is the centre shift in pixels. For example, width 640 and a 1% shift give 2 ×
                // 640 / 200 = 6.4 px, which is under the 15 px limit.
                if (avgIntensity > 0 && lastTrack != null) {
                    // Only trust the metering when the face has barely moved since it was measured
                    if (StrictMath.abs(((Float) finalFace.get(0) * 100f + (Float) finalFace.get(4) * 100f) - ((Float) lastTrack.points.get(0) + (Float) lastTrack.points.get(2))) * width / 200 < 15f) {
                        if (StrictMath.abs(((Float) finalFace.get(1) * 100f + (Float) finalFace.get(3) * 100f) - ((Float) lastTrack.points.get(1) + (Float) lastTrack.points.get(3))) * height / 200 < 15f) {
                            Log.i("avg", "" + avgIntensity);
                            thread.adjustExposure(Math.log(89) - Math.log(avgIntensity));
                            FaceThread.frameCounter = 1;
                        }
                    }
                }


                // The full face list is posted only when there are several faces; with a single
                // face, the last argument is null.
                if (faces != null && faces.size() > 1) {
                    thread.mainHandler.post(new y1_2(thread, finalFace, cameraFacing, track, faces));
                } else {
                    thread.mainHandler.post(new y1_2(thread, finalFace, cameraFacing, track, null));
                }
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here; detector failures were already turned
            // into a null face list above.
            Log.e("co.belrabex.hypersnapsdk.helpers.b", CameraUtils.formatError(e));
            if (SdkHelper.getInstance().errorCallback != null)
                SdkHelper.getInstance().errorCallback.onError();
        }

    }
}
