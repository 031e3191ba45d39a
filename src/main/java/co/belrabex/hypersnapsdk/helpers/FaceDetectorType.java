package co.belrabex.hypersnapsdk.helpers;

/** Which face detector the face capture uses: the SDK's own (NPD) or ML Kit. */
public enum FaceDetectorType {
    NPD,
    MLKIT
}
