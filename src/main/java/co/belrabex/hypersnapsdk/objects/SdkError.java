package co.belrabex.hypersnapsdk.objects;

/** {@link HVError} under the name one build of the app uses. */
public class SdkError extends HVError {
    public SdkError() {
    }

    public SdkError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
