package co.belrabex.hypersnapsdk.objects;

/**
 * What a face match compares the selfie with: an ID card image, a second face image, or an ID
 * card plus a face image.
 */
public enum FaceMatchType {
    FACE_ID,
    FACE_FACE,
    FACE_IDFACESTRING,
    FACE_ID_FACE_STRING
}
