/*
 * Maps each FaceStatus ordinal to a case number from 1 to 8 so a switch can branch on the enum.
 * The array is sized from FaceStatus.values(), so every ordinal has a slot, and any constant not
 * listed keeps 0, which matches no case.
 */
package app.facecapture;

import app.face.FaceStatus;

public abstract class FaceStatusMapping {
    public static final int[] $SwitchMap$app$face$FaceStatus = new int[FaceStatus.values().length];

    static {
        try {
            // NoSuchFieldError is caught per entry, so a constant absent at run time leaves its
            // slot at 0 instead of failing class initialisation.
            $SwitchMap$app$face$FaceStatus[FaceStatus.FACE_DETECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.FACE_NOT_DETECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.FACE_TOO_CLOSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.FACE_TOO_FAR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.MULTIPLE_FACES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.FACE_NOT_STRAIGHT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.FACE_STAY_STILL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$face$FaceStatus[FaceStatus.PHONE_NOT_STRAIGHT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
