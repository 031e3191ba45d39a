package co.belrabex.hypersnapsdk.objects;

/** {@link HVError} under the short name one build of the app uses. */
public class SdkError extends HVError {
    public SdkError() {
    }

    public SdkError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
