package co.belrabex.hypersnapsdk.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import co.belrabex.hypersnapsdk.helpers.FaceTrack;

/**
 * The face detection result of one selfie frame: the face boxes found (each as left, top, right,
 * bottom in percent of the frame), the track of the face followed across frames, the preview
 * size, and the frame itself when it is kept (else null).
 */
public final class FaceFrameResult {
    public final ArrayList boxes;
    public final FaceTrack track;
    public final int previewHeight;
    public final int previewWidth;
    public final Bitmap frame;

    public FaceFrameResult(ArrayList boxes, FaceTrack track, int previewHeight, int previewWidth, Bitmap frame) {
        this.boxes = boxes;
        this.track = track;
        this.previewHeight = previewHeight;
        this.previewWidth = previewWidth;
        this.frame = frame;
    }
}
