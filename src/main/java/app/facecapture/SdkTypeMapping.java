/*
 * Translates FaceDetectorType ordinals to fixed case numbers: NPD to 1, MLKIT to 2, and every
 * other type to 0.
 */
package app.facecapture;

// Switch table that maps face detector types to case indices.
public abstract class SdkTypeMapping {
    public static final int[] $SwitchMap$co$belrabex$hypersnapsdk$helpers$FaceDetectorType = new int[co.belrabex.hypersnapsdk.helpers.FaceDetectorType.values().length];

    static {
        // A NoSuchFieldError leaves that slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$co$belrabex$hypersnapsdk$helpers$FaceDetectorType[co.belrabex.hypersnapsdk.helpers.FaceDetectorType.NPD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$co$belrabex$hypersnapsdk$helpers$FaceDetectorType[co.belrabex.hypersnapsdk.helpers.FaceDetectorType.MLKIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
