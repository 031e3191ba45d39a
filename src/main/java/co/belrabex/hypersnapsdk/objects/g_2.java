package co.belrabex.hypersnapsdk.objects;

/** {@link HVError} under the short name one build of the app uses. */
public class g_2 extends HVError {
    public g_2() {
    }

    public g_2(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
